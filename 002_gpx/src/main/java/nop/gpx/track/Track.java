/*
 * Reads a GPX 1.0 or 1.1 file with the jpx library into a list of coloured segments and a list of
 * named waypoints, then lets callers edit the result by splitting or removing segments, fitting
 * elevations, merging another loaded track and deleting waypoints. The constructor checks the
 * start of the file to pick the version, reads it with the matching reader, and parses tracks
 * before waypoints, because waypoint filtering tests timestamps against the segments already
 * built. Each editing method here sets the dirty flag, which callers read and reset through
 * isDirty and setDirty.
 */
package nop.gpx.track;

import io.jenetics.jpx.GPX;
import io.jenetics.jpx.Length;
import io.jenetics.jpx.TrackSegment;
import io.jenetics.jpx.WayPoint;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JOptionPane;

import nop.gpx.dem.ElevationFitter;
import nop.gpx.map.ColorRotation;
import nop.gui.Lang;

/**
 * Die Klasse für einen geladenen Track.
 */
public class Track
{
    private static final Length seaLevel = Length.of(0.0, Length.Unit.METER);
    /**
     * Shared formatter for segment names; the two spaces on each side produce names like "#1
     * dd.MM.yy HH:mm  Name".
     */
    private static SimpleDateFormat dfFull = 
                                    new SimpleDateFormat("  dd.MM.yy HH:mm  ");
    
    /**
     * Translated once when the class loads; used as the fallback waypoint label.
     */
    private static final String emptyName = 
                        Lang.translate(null, "Track.emptyName", "<Leer>");
    
    /**
     * Format codes returned by detectFormat; the constructor loads a file only for GPX10 or GPX11.
     */
    public static final int NO_GPX = -1;
    public static final int GPX10 = 0;
    public static final int GPX11 = 1;
    
    private ColorRotation colorRotation;
    /**
     * Source files of this track: the constructor's file first, with files appended by each merge
     * that brings segments.
     */
    private ArrayList<File> content;
    private String name;
    private boolean dirty = false;
    private ArrayList<Segment> segments;
    private ArrayList<MarkedPoint> waypoints;

    public Track(File file)
    {
        content = new ArrayList<>();
        content.add(file);
        
        colorRotation = new ColorRotation();
        
        segments = new ArrayList<>();
        waypoints = new ArrayList<>();
        GPX gpx = null;
        // For an unknown format or a read error, gpx stays null and the track stays empty, with a
        // null name.
        int format = detectFormat(file);
        if (format == GPX10)
            gpx = loadGPX10(file);
        if (format == GPX11)
            gpx = loadGPX11(file);
        
        if (gpx == null)
            return;

        List<io.jenetics.jpx.Track> gpxTracks = gpx.getTracks();
        if (!gpxTracks.isEmpty())
            parseTracks(gpxTracks);

        List<WayPoint> gpxWaypoints = gpx.getWayPoints();
        // When the file has no tracks there are no segments, so isInSegments would reject every
        // time-stamped waypoint; forceImport keeps them.
        if (!gpxWaypoints.isEmpty())
            parseWaypoints(gpxWaypoints, gpxTracks.isEmpty());
    }

    private int detectFormat(File file)
    {
        int type = NO_GPX;
        try (RandomAccessFile aFile = new RandomAccessFile(file, "r"))
        {
            FileChannel inChannel = aFile.getChannel();
            // At most the first 1000 bytes are read, so the namespace URI must appear there; a
            // 300-byte file is read whole.
            int readSize = (int) Math.min(inChannel.size(), 1000);
            ByteBuffer buffer = ByteBuffer.allocate(readSize);
            inChannel.read(buffer);
            buffer.flip();
            String header = new String(buffer.array());

            // 1.1 is tested first; a head containing both URIs counts as GPX 1.1.
            if (header.contains("www.topografix.com/GPX/1/1"))
                type = GPX11;
            else if (header.contains("www.topografix.com/GPX/1/0"))
                type = GPX10;
        }
        catch (IOException exc)
        {
            // An I/O error leaves the type at NO_GPX, which the constructor treats as no data.
            exc.printStackTrace();
        }
        return type;
    }
    
    /**
     * Returns null if reading throws an IOException; the constructor then leaves the track empty.
     */
    private GPX loadGPX11(File file)
    {
        FileInputStream inputStream = null;
        GPX result = null;
        try
        {
            inputStream = new FileInputStream(file);
            result = GPX.read(inputStream);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                inputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    
    private GPX loadGPX10(File file)
    {
        FileInputStream inputStream = null;
        GPX result = null;
        try
        {
            inputStream = new FileInputStream(file);
            // The explicit V10 reader parses the GPX 1.0 schema, which the default GPX.read used
            // for 1.1 is not asked to handle.
            result = GPX.reader(GPX.Version.V10).read(inputStream);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                inputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Waypoints without a name are skipped. Times become epoch milliseconds (seconds times 1000,
     * or 0 if missing), and a missing elevation becomes 0 m.
     */
    private void parseWaypoints(List<WayPoint> gpxWaypoints, boolean forceImport)
    {
        for (WayPoint gpxWaypoint : gpxWaypoints)
            if (gpxWaypoint.getName().isPresent())
            {

                Optional<ZonedDateTime> time = gpxWaypoint.getTime();
                // ohne forceImport werden WPs außerhalb der
                // Aufzeichnungszeit des Tracks übergangen
                if (forceImport || !time.isPresent() || isInSegments(
                                                time.get().toEpochSecond() * 1000))
                {
                    MarkedPoint waypoint = new MarkedPoint(
                                gpxWaypoint.getName().orElse(emptyName),
                                gpxWaypoint.getLatitude().doubleValue(),
                                gpxWaypoint.getLongitude().doubleValue(),
                                time.isPresent() 
                                    ? time.get().toEpochSecond() * 1000 : 0,
                                gpxWaypoint.getElevation()
                                       .orElse(seaLevel).doubleValue());
                    waypoints.add(waypoint);
                }
            }
    }
    
    /*
     * Findet heraus, ob ein gegebener Zeitpunkt in einem der Segmente
     * dieses Tracks liegt. Wird *nur* beim Einlesen verwendet.
     */
    private boolean isInSegments(long time)
    {
        for (Segment segment : segments)
            if (segment.isInSegment(time))
                return true;
        return false;
    }

    /**
     * Only the first GPX track's name is kept, and every segment name uses it. segIndex counts
     * kept segments only, so source segments of 3, 10 and 8 points become "#1…" and "#2…", and the
     * 3-point one is dropped.
     */
    private void parseTracks(List<io.jenetics.jpx.Track> gpxTracks)
    {
        int segIndex = 1;
        for (io.jenetics.jpx.Track gpxTrack : gpxTracks)
        {
            if (name == null)
                name = gpxTrack.getName().orElse("Unbenannter Track");
            
            for (TrackSegment gpxSegment : gpxTrack.getSegments())
            {
                boolean segNeedsName = true;
                Segment seg = new Segment(this);
                for (WayPoint gpxPoint : gpxSegment.getPoints())
                {
                    Optional<ZonedDateTime> timestamp = gpxPoint.getTime();
                    Point point = new Point(gpxPoint.getLatitude().doubleValue(),
                                            gpxPoint.getLongitude().doubleValue(),
                                            timestamp.isPresent() 
                                                ? timestamp.get()
                                                           .toEpochSecond() * 1000
                                                : 0,
                                            gpxPoint.getElevation()
                                                    .orElse(seaLevel)
                                                    .doubleValue(),
                                            gpxPoint.getName().orElse(null));
                    seg.add(point);
                    
                    // The name is built from the first point's time and the current segIndex, so a
                    // segment is named at most once and an empty segment never gets a name.
                    if (segNeedsName)
                    {
                        seg.setName("#" + (segIndex)
                                     + dfFull.format(point.getTime()) + name);
                        segNeedsName = false;
                    }
                }
                // Segments with five or fewer points are discarded. Only kept segments take a
                // colour and are recalculated, so the rotation is not used up by dropped ones.
                if (seg.size() > 5)
                {
                    segIndex++;
                    segments.add(seg);
                    seg.setColor(colorRotation.getNextColor());
                    seg.recalculate();
                }
            }
        }
    }

    /**
     * Returns the live list; changes made through it do not set the dirty flag.
     */
    public ArrayList<Segment> getSegments()
    {
        return segments;
    }

    public boolean isEmpty()
    {
        return segments.isEmpty() && waypoints.isEmpty();
    }

    public boolean hasWaypoints()
    {
        return !waypoints.isEmpty();
    }

    public String getName()
    {
        return name;
    }

    /*
     * Passt die Höhen der Punkte aller Segmente mit dem gegebenen
     * ElevationFitter an.
     */
    public void fitToMapElevation(ElevationFitter callback)
    {
        // Each segment is recalculated after its points change, as split and parseTracks also do.
        segments.forEach(segment ->
        {
            segment.fitToMapElevation(callback);
            segment.recalculate();
        });
        dirty = true;
    }

    public List<MarkedPoint> getWaypoints()
    {
        return waypoints;
    }

    public void remove(Segment segment)
    {
        segments.remove(segment);
        dirty = true;
    }

    /**
     * Moves the points from index to the end into a new segment inserted right after the original.
     * With 10 points and index 4, the original keeps 4 and the new one gets 6. index must lie
     * between 0 and the point count, or subList throws.
     */
    public Segment split(Segment segment, int index)
    {
        Segment newSegment = new Segment(this);
        int pos = segments.indexOf(segment);
        segments.add(pos + 1, newSegment);
        newSegment.setColor(colorRotation.getNextColor());
        // The new segment copies the full name first, and then both names get their counters, ".1"
        // and ".2".
        newSegment.setName(segment.getName());
        segment.insertNameCounter(".1");
        newSegment.insertNameCounter(".2");
        ArrayList<Point> points = segment.getPoints();
        List<Point> newPoints = points.subList(index, points.size());
        // newPoints is a view of the original list, so copying must come before clear(); clearing
        // the view removes those points from the original segment.
        newSegment.addAll(newPoints);
        newPoints.clear();
        segment.recalculate();
        newSegment.recalculate();
        dirty = true;
        return newSegment;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    public ArrayList<File> getContent()
    {
        return content;
    }

    /**
     * Appends another track's segments, waypoints and files. If the incoming data start before
     * this track's last segment ends, the user is asked first. Only an explicit No aborts, so
     * closing the dialog proceeds.
     */
    public void merge(Track in)
    {
        if (!in.segments.isEmpty())
        {
            if (!segments.isEmpty())
            {
                long lastTime = segments.get(segments.size()-1).getEndTime();
                long firstTime = in.segments.get(0).getStartTime();
                if (lastTime > firstTime)
                {
                    int action = 
                        JOptionPane.showConfirmDialog(null,
                             Lang.translate(null, "Track.wrongOrderMessageHTML", 
                        "Dieser Track wurde vor den bereits geladenen Daten|"
                      + "aufgezeichnet. Tracks sollten nur in korrekter|"
                      + "zeitlicher Reihenfolge zusammengeführt werden.|"
                      + "Trotzdem fortfahren?"),
                             Lang.translate(null, "Track.wrongOrderTitle", 
                                                            "Falsche Reihenfolge"
                                                            ),
                             JOptionPane.YES_NO_OPTION);
                    if (action == JOptionPane.NO_OPTION)
                        return;
                }
            }
            
            content.addAll(in.content);
            // Incoming segments are recoloured from this track's rotation so their colours
            // continue its sequence.
            in.segments.forEach(segment -> 
                                segment.setColor(colorRotation.getNextColor()));
            
            segments.addAll(in.segments);
        }
        
        // Waypoints are merged even when the other track has no segments; in that case the files
        // are not appended.
        waypoints.addAll(in.waypoints);
        dirty = true;
    }

    /**
     * Returns 0 when there are no segments or the first segment has no time; only the first
     * segment is checked.
     */
    public long getStartTime()
    {
        if (segments.isEmpty())
            return 0;
        
        Segment segment = segments.get(0);
        if (segment.hasTime())
            return segment.getStartTime();
        
        return 0;
    }

    public void removeWaypoints(int[] rows)
    {
        // Indices are removed from the highest down so earlier removals don't shift later ones.
        // For rows {1,3}, 3 is removed before 1. This relies on rows being in ascending order.
        for (int i = rows.length - 1; i >= 0; i--)
            waypoints.remove(rows[i]);        
        dirty = true;
    }
}
