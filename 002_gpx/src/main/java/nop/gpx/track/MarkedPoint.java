/*
 * Holds a named position with its time and elevation, plus a scope flag that callers set and read;
 * the constructor values cannot be changed afterwards.
 */
package nop.gpx.track;

import org.jxmapviewer.viewer.GeoPosition;

public class MarkedPoint {
        private String name;
        private GeoPosition pos;
        private long time;
        private double elevation;
        /**
         * False until setInCurrentScope is called.
         */
        private boolean inCurrentScope;

        public MarkedPoint(String name, double lat, double lon, long time, double ele) {
                this.name = name;
                pos = new GeoPosition(lat, lon);
                this.time = time;
                elevation = ele;
        }

        public GeoPosition getPosition() {
                return pos;
        }

        public long getTime() {
                return time;
        }

        public String getName() {
                return name;
        }

        public double getElevation() {
                return elevation;
        }

        public boolean isInCurrentScope() {
                return inCurrentScope;
        }

        public void setInCurrentScope(boolean inCurrentScope) {
                this.inCurrentScope = inCurrentScope;
        }

        /**
         * Builds a new track Point with the same coordinates, time, elevation and name; its
         * derived values start at zero.
         */
        public Point getPoint() {
                return new Point(pos.getLatitude(), pos.getLongitude(), time, elevation, this.name);
        }

        @Override
        public String toString() {
                return name;
        }
}
