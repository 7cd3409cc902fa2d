/*
 * Marks every point with a negative getDeltaT as an error and leaves all other points as they are.
 */
package nop.gpx.stats;

import java.util.ArrayList;

import nop.gpx.track.Point;

public class TimeFilter {

	public void filter(ArrayList<Point> points) {
		points.forEach((point) -> {
			if (point.getDeltaT() < 0)
				point.setError(true);
		});
	}
}
