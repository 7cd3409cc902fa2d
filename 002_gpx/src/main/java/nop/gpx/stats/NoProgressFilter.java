/*
 * Flags every point in a seven-point window as an error when the straight-line progress from the
 * window's first point to its last, elevation included, is less than a thirtieth of the distances
 * summed over the window.
 */
package nop.gpx.stats;

import java.util.ArrayList;

import nop.gpx.track.Point;

/**
 *
 * ermittelt FehlerZone für fehlenden Fortschritt
 */
public class NoProgressFilter {

	public static final int SAMPLES = 6; // Mindestgroesse des Buffer


	public void filter(ArrayList<Point> points) {
		if (points.size() < SAMPLES)
			return;
		// The last start is size-SAMPLES-1, so the window end start+SAMPLES never passes the last
		// index.
		for (int start = 0; start < points.size() - SAMPLES; start++) {
			int end = start + SAMPLES;
			double travelled = 0.0;
			for (int i = start; i <= end; i++)
				travelled += points.get(i).getDistance();

			Point from = points.get(start);
			Point to = points.get(end);
			double progressed = calcProgress(from, to);
			// E.g. 300 m summed in the window but ends only 8 m apart: 8 is less than 10, so all
			// seven points are flagged.
			if (progressed < travelled / 30) {
				for (int i = start; i <= end; i++)
					points.get(i).setError(true);
			}
		}
	}


	private double calcProgress(Point from, Point to) {
		double ascend = to.getElevation() - from.getElevation();
		return DistanceCalc.calcDist(from.getPosition().getLatitude(), from.getPosition().getLongitude(),
				to.getPosition().getLatitude(), to.getPosition().getLongitude(), ascend);
	}
}
