/*
 * Describes one track by file name, file size, start time and the corners of its bounding box, so
 * a list of tracks can be shown without reading each file again. An outline is made either by
 * parsing one cache line or by scanning every point of a track file, and save writes the same
 * seven-field line back. On the map it is drawn as a box: red when selected, grey with a label
 * otherwise. It offers its corners for fitting the view only when it has a positive start time.
 */
package nop.gpx.track;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import nop.gpx.map.MapLine;

import org.jxmapviewer.JXMapViewer;
import org.jxmapviewer.viewer.GeoPosition;

/*
 * Outline of a track
 *
 * "file1.gpx",9270417,1262347819000,47.286805,8.91879,47.073892,9.692986
 */
public class Outline implements MapLine {
        private String fileName;
        private long length;
        private long startTime;
        private GeoPosition topLeft;
        private GeoPosition lowRight;

        /**
         * Kept as fields, not locals, because the lambdas in the file constructor assign to them.
         * Each start value lies past the opposite edge, so the first point replaces all four.
         */
        private double left = 180;
        private double top = -90;
        private double right = -180;
        private double low = 90;

        private boolean selected;
        private String shortName;

        public Outline(String line) {
                String[] parts = line.split(",");

                // The name is the first field without its surrounding quotes. Splitting on commas
                // works because normalize turns commas in names into underscores.
                fileName = parts[0].substring(1, parts[0].length() - 1);
                length = Long.parseLong(parts[1]);
                startTime = Long.parseLong(parts[2]);
                topLeft = new GeoPosition(Double.parseDouble(parts[3]), Double.parseDouble(parts[4]));
                lowRight = new GeoPosition(Double.parseDouble(parts[5]), Double.parseDouble(parts[6]));
        }

        /**
         * For a track with no points the box stays at the start values, top-left (-90, 180) and
         * low-right (90, -180).
         */
        public Outline(File trackFile) {
                fileName = normalize(trackFile.getName());
                length = trackFile.length();

                Track track = new Track(trackFile);

                startTime = track.getStartTime();

                left = 180;
                top = -90;
                right = -180;
                low = 90;

                track.getSegments().forEach(segment -> {
                        segment.getPoints().forEach(point -> {
                                GeoPosition position = point.getPosition();
                                top = Math.max(top, position.getLatitude());
                                low = Math.min(low, position.getLatitude());
                                left = Math.min(left, position.getLongitude());
                                right = Math.max(right, position.getLongitude());
                        });
                });

                topLeft = new GeoPosition(top, left);
                lowRight = new GeoPosition(low, right);
        }

        public static String normalize(String name) {
                // Example: "Tour,Alps.GPX" becomes "tour_alps.gpx".
                return name.toLowerCase().replace(",", "_");
        }

        /**
         * Writes the fields in the order the string constructor reads them, with the name in
         * double quotes and a line break at the end.
         */
        public void save(PrintWriter out) {
                out.print("\"");
                out.print(fileName);
                out.print("\",");
                out.print(length);
                out.print(",");
                out.print(startTime);
                out.print(",");
                out.print(topLeft.getLatitude());
                out.print(",");
                out.print(topLeft.getLongitude());
                out.print(",");
                out.print(lowRight.getLatitude());
                out.print(",");
                out.println(lowRight.getLongitude());
        }

        public String getName() {
                return fileName;
        }

        private static final BasicStroke strokeNarrow = new BasicStroke(1f);
        private static final BasicStroke strokeWide = new BasicStroke(3f);
        private static Color frameColor = new Color(64, 64, 64, 128);
        private static Color fillColor = new Color(180, 180, 180, 42);
        private static Color selectFillColor = new Color(255, 0, 0, 64);
        private static Color textFillColor = new Color(255, 255, 255, 140);

        @Override
        public void draw(Graphics2D g, JXMapViewer map, int mode, boolean showSpeed) {
                // Both corners become world pixel positions at the current zoom.
                Point2D tl = map.getTileFactory().geoToPixel(topLeft, map.getZoom());
                Point2D lr = map.getTileFactory().geoToPixel(lowRight, map.getZoom());

                int x = (int) tl.getX();
                int y = (int) tl.getY();
                // Each side is at least 5 pixels, so a very small track still shows as a box.
                int width = Math.max((int) (lr.getX() - tl.getX()), 5);
                int height = Math.max((int) (lr.getY() - tl.getY()), 5);

                // A selected outline gets a red fill and a wide red frame, but no label.
                if (selected) {
                        g.setStroke(strokeWide);
                        g.setColor(selectFillColor);
                        g.fillRect(x, y, width, height);

                        g.setColor(Color.red);
                        g.drawRect(x, y, width, height);
                } else {
                        g.setColor(fillColor);
                        g.fillRect(x, y, width, height);

                        g.setStroke(strokeNarrow);
                        g.setColor(frameColor);
                        g.drawRect(x, y, width, height);

                        // The label is the file name with every ".gpx" removed; it is computed
                        // once and cached.
                        if (shortName == null)
                                shortName = fileName.replace(".gpx", "");
                        Rectangle2D bounds = g.getFontMetrics().getStringBounds(shortName, g);
                        // The label is drawn only when the box is wider than the text. Its
                        // background is the text bounds moved to the baseline, 5 right and 20 down
                        // from the box corner.
                        if (width > bounds.getWidth()) {
                                g.setColor(textFillColor);

                                g.fillRect(x + 5 + (int) bounds.getX(), y + 20 + (int) bounds.getY(),
                                                (int) bounds.getWidth(), (int) bounds.getHeight());

                                g.setColor(Color.darkGray);
                                g.drawString(shortName, x + 5, y + 20);
                        }
                }
        }

        @Override
        public Collection<? extends GeoPosition> getBounds() {
                Set<GeoPosition> bounds = new HashSet<GeoPosition>();

                // An outline without a positive start time gives an empty set.
                if (startTime > 0) {
                        bounds.add(topLeft);
                        bounds.add(lowRight);
                }

                return bounds;
        }

        @Override
        public void setSelected(boolean set) {
                selected = set;
        }

        public long getLength() {
                return length;
        }

        public long getStartTime() {
                return startTime;
        }
}
