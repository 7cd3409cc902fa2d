/*
 * Smooths the elevations of a segment's points in place. smoothNeighbors averages each point with
 * its two neighbors, and smoothDistance averages it with every neighbor inside a distance window.
 * Both first compute all averages in avgEle from the original elevations and then write them back
 * rounded to 0.1. prepare re-reads the segment's points on every call, and the first point is
 * never changed.
 */
package nop.gpx.stats;

import java.util.ArrayList;

import nop.gpx.track.Point;
import nop.gpx.track.Segment;

public class ElevationNoiseFilter {

	private Segment segment;
	private ArrayList<Point> points;
	private double[]		 avgEle;


	public ElevationNoiseFilter(Segment segment) {
		this.segment = segment;
	}

	private void prepare() {
		points = segment.getPoints();
		avgEle = new double[points.size()];
	}

	public void smoothDistance(double distanceLimit) {
		prepare();
		int count, end = avgEle.length;

		for (int i = 0; i < end; i++) {
			avgEle[i] = points.get(i).getElevation();
			// A marked point keeps its own elevation, but its elevation still enters the averages
			// of unmarked neighbors.
			if (!points.get(i).isMarked()) {
				count = 1;
				double distance = points.get(i).getDistance();

				// Starts with point i's own getDistance and adds each earlier point's distance
				// after using it. E.g. limit 20 and every distance 5: sums 5, 10, 15 and 20 take
				// in 4 earlier points, and 25 stops the loop.
				for (int i2 = i - 1; i2 >= 0 && distance <= distanceLimit;
						distance += points.get(i2).getDistance(), i2--) {
					avgEle[i] += points.get(i2).getElevation();
					count++;
				}

				int i2 = i + 1;
				if (i2 < end) { // beim letzten gehts natürlich wohl nicht mehr...
					distance = points.get(i2).getDistance();

					// Uses a strict limit; with the same numbers, sums 5, 10 and 15 take in 3
					// later points, so count is 1+4+3 = 8.
					while (i2 < end && distance < distanceLimit) {
						avgEle[i] += points.get(i2).getElevation();
						count++;
						if (++i2 < end)
							distance += points.get(i2).getDistance();
					}
				}

				avgEle[i] /= count;
			} // if not marked
		} // for
		// end is the list length here, so the last point is written too.
		writeResult(1, end);
	}


	public void smoothNeighbors() {
		prepare();
		int end = avgEle.length - 1;

		// Runs from 1 to the second-to-last index so that i-1 and i+1 exist, and writeResult
		// leaves both end points unchanged.
		for (int i = 1; i < end; i++) {
			double ele = points.get(i - 1).getElevation() +
					points.get(i).getElevation() +
					points.get(i + 1).getElevation();
			avgEle[i] = ele / 3;
		}
		writeResult(1, end);
	}


	private void writeResult(int start, int end) {
		for (int i = start; i < end; i++) {
			// Rounds to one decimal, e.g. 123.456 becomes 123.5.
			points.get(i).setElevation(Math.round(avgEle[i] * 10 ) / 10.0);	
		}
	}
}
