/*
 * Accumulates totals over one or more point lists: counts, time span, summed deltaT, distance,
 * climb and descent, elevation extremes, and time and distance per speed band. Every collect call
 * adds to the same fields, so collecting a Track sums all its segments. The averages are
 * recomputed after each list from all data so far. The per-band arrays are sized from
 * Profiler.currentProfile at construction, so every point's speed range has to be a valid index in
 * that profile.
 */
package nop.gpx.stats;

import java.util.ArrayList;

import nop.gpx.map.MapSegment;
import nop.gpx.track.Point;
import nop.gpx.track.Segment;
import nop.gpx.track.Track;

public class Statistics {

	// Strecke
	private	int segCount = 0;
	private	int pointCount = 0, pointMoving = 0;
	/**
	 * startTime starts at Long.MAX_VALUE and endTime at 0, so the first point's time sets both.
	 */
	private long startTime = Long.MAX_VALUE, endTime = 0, duration = 0;
	private	double distance = 0;

	// Geschwindigkeit auf Strecke
	private	long[] speedTime;
	private	double[] speedDistance;
	private	double speedTotal = 0, speedMoving = 0, maxSpeed = 0;

	// Höhenmeter und Extreme
	private	double ascend = 0, descend = 0;
	/**
	 * top starts at -1000 and bottom at 100000, so any elevation above -1000 raises top and any
	 * below 100000 lowers bottom.
	 */
	private	double top = -1000, bottom = 100000;


	public Statistics() {
		speedTime = new long[Profiler.currentProfile.size()];
		speedDistance = new double[Profiler.currentProfile.size()];
	}


	public void collect(Track track) {
		track.getSegments().forEach((segment) -> {
			collect(segment);
		});
	}

	public void collect(Segment segment) {
		collect(segment.getPoints());
	}

	public void collect(MapSegment segment) {
		collect(segment.getPoints());
	}

	public void collect(ArrayList<Point> points) {
		segCount++;
		points.forEach(point -> {
			pointCount++;

			long time = point.getTime();

			startTime = Math.min(time, startTime);
			endTime = Math.max(time, endTime);
			duration += point.getDeltaT();
			int speedRange = point.getSpeedRange();

			speedTime[speedRange] += point.getDeltaT();
			speedDistance[speedRange] += point.getDistance();
			distance += point.getDistance();
			if (speedRange > 0) {	// nicht in Pause?
				speedMoving += point.getSpeed();
				pointMoving++;
			}

			maxSpeed = Math.max(maxSpeed, point.getSpeed());

			// A negative rise adds its magnitude to descend, so both totals stay positive; a zero
			// rise changes neither.
			double rise = point.getAscend();
			if (rise > 0)
				ascend += rise;
			else
				descend -= rise;

			top = Math.max(top, point.getElevation());
			bottom = Math.min(bottom, point.getElevation());
		});

		// Converts meters per second to km/h: e.g. 9000 m over 3600 s with 600 s in band 0 gives
		// 9000/3000*3.6 = 10.8 moving and 9000/3600*3.6 = 9 overall. With zero time the double
		// division gives infinity or NaN rather than an exception.
		speedMoving = distance / (duration - speedTime[0]) * 3.6;
		speedTotal = distance / duration * 3.6;
	}


	public int getSegmentCount() {
		return segCount;
	}

	public int getPointCount() {
		return pointCount;
	}


	public long getStartTime() {
		return startTime;
	}


	public long getEndTime() {
		return endTime;
	}


	public double getDistance() {
		return distance;
	}


	public double getSpeedTotal() {
		return speedTotal;
	}


	public double getMaxSpeed() {
		return maxSpeed;
	}


	public int getAscend() {
		return (int) ascend;
	}


	public int getDescend() {
		return (int) descend;
	}


	public int getTop() {
		return (int) top;
	}


	public int getBottom() {
		return (int) bottom;
	}


	public double getSpeedMoving() {
		return speedMoving;
	}


	/**
	 * Returns the array itself, indexed by speed band.
	 */
	public long[] getSpeedTime() {
		return speedTime;
	}


	public double[] getSpeedDistance() {
		return speedDistance;
	}


	public long getDuration() {
		return duration;
	}
}
