/*
 * Holds the ordered points of one part of a track, with its name, color, time range and error
 * count. recalculate fills each point's derived values from its predecessor and sets the time
 * range, which is only valid after it runs. detectErrors computes bend angles, runs the bend,
 * no-progress and time filters over the list and counts the points flagged as errors. The editing
 * methods change the list by row index and mark the owning track dirty. fitToMapElevation replaces
 * the heights with elevation model values and smooths them.
 */
package nop.gpx.track;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import nop.gpx.TrackGuru;
import nop.gpx.dem.ElevationFitter;
import nop.gpx.dem.ViewFinderTile;
import nop.gpx.map.MapSegment;
import nop.gpx.stats.BendFilter;
import nop.gpx.stats.ElevationNoiseFilter;
import nop.gpx.stats.NoProgressFilter;
import nop.gpx.stats.TimeFilter;

import org.jxmapviewer.viewer.GeoPosition;

public class Segment {
        private Track track;

        private String name;
        private Color color;
        private ArrayList<Point> points;
        private long minTime;
        private long maxTime;

        private int errors;

        private MapSegment marker;

        public Segment(Track track) {
                this.track = track;
                // 2000 is only an initial capacity; the list grows as needed.
                points = new ArrayList<Point>(2000);

                marker = null;
        }

        public void add(Point point) {
                // Unlike the other edits, this does not mark the track dirty.
                points.add(point);
        }

        public ArrayList<Point> getPoints() {
                return points;
        }

        public void addAll(List<Point> points) {
                this.points.addAll(points);

                setDirty();
        }

        public MapSegment createMarker() {
                return marker = new MapSegment(color, points);
        }

        @Override
        public String toString() {
                return "     " + name;
        }

        public void recalculate() {
                // With these start values an empty segment has no time range: isInSegment is false
                // for every time, and hasTime is false.
                minTime = Long.MAX_VALUE;
                maxTime = 0;

                Point lastPoint = null;
                for (Point point : points) {
                        // The first point has no predecessor, so its derived values are left as
                        // they were.
                        if (lastPoint != null)
                                point.calculateDistanceFrom(lastPoint);
                        lastPoint = point;

                        long time = point.getTime();
                        minTime = Math.min(minTime, time);
                        maxTime = Math.max(maxTime, time);
                }
        }

        public int detectErrors() {
                // Bend angles are computed first, then the three filters run in turn, then the
                // flagged points are counted.
                calculateBends();

                new BendFilter().filter(points);
                new NoProgressFilter().filter(points);
                new TimeFilter().filter(points);

                errors = 0;
                // errors is a field because the lambda cannot assign to a local variable.
                points.forEach(point -> {
                        if (point.isError())
                                errors++;
                });

                return errors;
        }

        /**
         * For each point with a neighbour on both sides, stores the angle in whole degrees between
         * the incoming and outgoing directions, using raw latitude and longitude differences.
         * Example: straight on gives 0, a right-angle turn gives 90 and turning back gives 180.
         * The first and last points keep their earlier bend.
         */
        private void calculateBends() {
                Point incoming = null;
                Point bend = null;
                Point2D.Double in = null;

                for (Point outgoing : points) {
                        if (bend != null) {
                                GeoPosition bendPos = bend.getPosition();
                                GeoPosition outPos = outgoing.getPosition();
                                Point2D.Double out = new Point2D.Double(outPos.getLatitude() - bendPos.getLatitude(),
                                                outPos.getLongitude() - bendPos.getLongitude());

                                if (incoming != null) {
                                        double scalar = in.x * out.x + in.y * out.y;
                                        double inLen = Math.sqrt(in.x * in.x + in.y * in.y);
                                        double outLen = Math.sqrt(out.x * out.x + out.y * out.y);

                                        // A repeated point gives 0/0. A ratio rounded just past 1
                                        // makes acos return NaN. In both cases the cast stores 0.
                                        // One rounded just below -1 is taken as -1, a full reversal.
                                        bend.setBend((int) Math.toDegrees(Math.acos(Math.max(-1, scalar / (inLen * outLen)))));
                                }
                                in = out;
                        }
                        // Shifts the window: the old middle point becomes the incoming one and the
                        // current point becomes the new middle.
                        incoming = bend;
                        bend = outgoing;
                }
        }

        public Color getColor() {
                return color;
        }

        public MapSegment getMarker() {
                return marker;
        }

        public void fitToMapElevation(ElevationFitter callback) {

                for (int i = 0; i < points.size(); i++) {
                        Point point = points.get(i);

                        GeoPosition pos = point.getPosition();

                        // The elevation lookup takes longitude before latitude.
                        float ele = ViewFinderTile.getElevation(pos.getLongitude(), pos.getLatitude(), callback);
                        point.setElevation(ele);
                }

                // Smooths the new heights over a range read from the configuration, 100 if unset.
                new ElevationNoiseFilter(this).smoothDistance(TrackGuru.cfg.getInt("demElevationFilterRange", 100));
        }

        public int size() {
                return points.size();
        }

        public void setColor(Color nextColor) {
                color = nextColor;
        }

        public boolean isInSegment(long time) {
                return time >= minTime && time <= maxTime;
        }

        public long getStartTime() {
                return minTime;
        }

        public long getEndTime() {
                return maxTime;
        }

        public boolean hasTime() {
                // True only when the time span is more than 1 ms.
                return maxTime - minTime > 1;
        }

        public void setName(String name) {
                this.name = name;
        }

        public void remove(int[] rows) {
                // Removes from the last entry backward, so with rows in ascending order each index
                // still points at the intended point.
                for (int i = rows.length - 1; i >= 0; i--)
                        points.remove(rows[i]);

                setDirty();
        }

        public String getName() {
                return name;
        }

        public void insertNameCounter(String insert) {
                // The name must contain a space, and the text goes in right before the first one.
                // Example: "Track 2" with "#1" becomes "Track#1 2".
                int pos = name.indexOf(" ");
                name = name.substring(0, pos) + insert + name.substring(pos);
        }

        public int getErrors() {
                return errors;
        }

        public void setPoints(ArrayList<Point> points) {
                this.points = points;

                setDirty();
        }

        public void move(int[] rows, double deltaLat, double deltaLon) {
                for (int row : rows) {
                        Point pt = points.get(row);
                        GeoPosition oldPos = pt.getPosition();
                        // The replacement point carries over only time and elevation, not the
                        // name, so derived values need a recalculate.
                        points.set(row,
                                        new Point(oldPos.getLatitude() + deltaLat, oldPos.getLongitude() + deltaLon,
                                                        pt));
                }

                setDirty();
        }

        public void mark(int row) {
                points.get(row).toggleMarked();

                setDirty();
        }

        public void setDirty() {
                track.setDirty(true);
        }

        public void setPoint(int row, Point point) {
                points.set(row, point);

                setDirty();
        }
}
