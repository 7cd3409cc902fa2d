/*
 * Holds one track point: position, time, elevation and an optional name, plus values derived from
 * the previous point. calculateDistanceFrom fills distance, ascent, time step, speed, speed range
 * and the error flag, taking the range and the error from Profiler.currentProfile. Bend, total
 * distance and the error flag can also be set from outside. A non-null name marks the point, and
 * toggleMarked creates or clears such a label.
 */
package nop.gpx.track;

import nop.gpx.gui.Units;
import nop.gpx.stats.DistanceCalc;
import nop.gpx.stats.Profiler;

import org.jxmapviewer.viewer.GeoPosition;

public class Point implements Cloneable {
        private GeoPosition pos;
        private long time;
        private double elevation;
        private String name;
        private double distance;
        private double ascend;
        private double deltaT;
        private double speed;
        private int speedRange;
        private int bend;
        private boolean error;
        /**
         * Set from outside; calculateDistanceFrom does not touch it.
         */
        private double totalDistance;

        public Point(double lat, double lon, long time, double ele, String name) {
                pos = new GeoPosition(lat, lon);
                this.time = time;
                elevation = ele;
                this.name = name;
        }

        /**
         * Copies only time and elevation from src; the name and all derived values start at their
         * defaults.
         */
        public Point(double lat, double lon, Point src) {
                pos = new GeoPosition(lat, lon);
                time = src.time;
                elevation = src.elevation;
        }

        @Override
        public Point clone() {
                try {
                        // A shallow copy, so the clone shares the same GeoPosition object. The
                        // class implements Cloneable, so Object.clone does not throw here.
                        return (Point) super.clone();
                } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        return null;
                }
        }

        public GeoPosition getPosition() {
                return pos;
        }

        public void setPosition(GeoPosition pos) {
                this.pos = pos;
        }

        public long getTime() {
                return time;
        }

        public double getElevation() {
                return elevation;
        }

        public void setElevation(double elevation) {
                this.elevation = elevation;
        }

        public double getDistance() {
                return distance;
        }

        public double getAscend() {
                return ascend;
        }

        public double getDeltaT() {
                return deltaT;
        }

        public double getSpeed() {
                return speed;
        }

        public void setSpeed(double speed) {
                this.speed = speed;
        }

        public int getSpeedRange() {
                return speedRange;
        }

        public double getTotalDistance() {
                return totalDistance;
        }

        public void setTotalDistance(double totalDistance) {
                this.totalDistance = totalDistance;
        }

        public void calculateDistanceFrom(Point last) {
                ascend = elevation - last.elevation;
                // ascend is the elevation change since last, positive when climbing.
                distance = DistanceCalc.calcDist(last.pos.getLatitude(), last.pos.getLongitude(), pos.getLatitude(),
                                pos.getLongitude(), ascend);

                // Seconds with their fraction. Example: 1500 ms gives 1.5.
                deltaT = (time - last.time) / 1000.0;

                // With no time step, speed keeps its earlier value, the range becomes 0 and the
                // error flag is left unchanged.
                if (deltaT > 0) {
                        // Distance per second times 3.6. Example: 100 over 10 s gives 36.
                        speed = distance / deltaT * 3.6;
                        speedRange = Profiler.currentProfile.findRange(speed);
                        error = Profiler.currentProfile.isError(speedRange);
                } else
                        speedRange = 0;

        }

        public void setError(boolean set) {
                error = set;
        }

        public boolean isError() {
                return error;
        }

        public void setBend(int bend) {
                this.bend = bend;
        }

        public int getBend() {
                return bend;
        }

        public String getName() {
                return name;
        }

        public void setName(String name) {
                this.name = name;
        }

        public boolean isMarked() {
                // Marked exactly when a name is set.
                return name != null;
        }

        public void toggleMarked() {
                // A marked point loses its name; an unmarked one gets a distance label.
                if (name == null) {
                        String unit = Units.getDistanceUnit();
                        // For km the total distance is rounded to the nearest 50 and shown with
                        // two decimals. Example: 1234 gives round(24.68) = 25, and 25 divided by
                        // 20 is 1.25, so the label is "1.25 km". String.format uses the default
                        // locale for the decimal mark.
                        if (unit.equals("km"))
                                name = String.format("%.2f km", Math.round(getTotalDistance() / 50d) / 20d);
                        else
                                name = Units.formatDistance(getTotalDistance(), 2, true);
                } else
                        name = null;
        }
}
