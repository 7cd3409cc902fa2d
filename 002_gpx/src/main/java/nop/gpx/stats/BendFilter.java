/*
 * Marks runs of consecutive points with large bend values as errors. A bend of 60 or more counts
 * toward a SHARP run, and one of 140 or more also counts toward a BACKWARD run. A run is flagged
 * when a lower bend ends it and it has reached 4 points for SHARP or 2 for BACKWARD.
 */
package nop.gpx.stats;

import java.util.ArrayList;

import nop.gpx.track.Point;

public class BendFilter {

	public static final int SHARP = 0;
	public static final int BACKWARD = 1;

	ArrayList<Point> points;
	private int[] counter = new int[2];
	private int[] startIndex = new int[2];
	private int[] endIndex = new int[2];
	/**
	 * Minimum run lengths, indexed by SHARP and BACKWARD.
	 */
	private int[] minSequence = {4, 2};


	public void filter(ArrayList<Point> points) {
		// Lists with fewer than five points are left unchanged.
		if (points.size() < 5)
			return;
		this.points = points;

		for (int i = 0; i < points.size(); i++) {
			Point point = points.get(i);
			int bend = point.getBend();
			// E.g. bends 70, 150, 150, 30, 30: SHARP reaches 3 and BACKWARD 2, so at the first 30
			// only the BACKWARD points 1 and 2 are flagged.
			if (bend < 60) {
				reset(SHARP);
				reset(BACKWARD);
			} else if (bend < 140) {
				count(SHARP, i);
				reset(BACKWARD);
			} else {
				count(SHARP, i);
				count(BACKWARD, i);
			}
		}
	}


	private void count(int category, int index) {
		counter[category]++;
		if (startIndex[category] <= 0)
			startIndex[category] = index;
		endIndex[category] = index;
	}


	/**
	 * Evaluates before clearing, so a run is judged only at the moment a lower bend ends it.
	 */
	private void reset(int category) {
		evaluate(category);
		counter[category] = 0;
		startIndex[category] = 0;
	}

	private void evaluate(int category) {
		if (counter[category] >= minSequence[category]) {
			for (int i = startIndex[category]; i <= endIndex[category]; i++) {
				points.get(i).setError(true);
			}
		}
	}
}
