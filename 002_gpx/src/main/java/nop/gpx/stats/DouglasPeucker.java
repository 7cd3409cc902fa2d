package nop.gpx.stats;

import java.util.ArrayDeque;

/**
 * Reduces the points of a line (Douglas-Peucker): between two kept points, the point farthest
 * from the line joining them is kept if it lies at least the maximum distance away, and the two
 * halves are reduced the same way. Otherwise all points between them are removed.
 */
public class DouglasPeucker {

	private double maxDistance = 20;


	/**
	 * @param maxDistance distance in meters below which points are removed
	 */
	public void setMaxDistance(double maxDistance) {
		this.maxDistance = maxDistance;
	}


	/**
	 * Removes the points through strip() and compact().
	 *
	 * @return number of points removed
	 */
	public int simplify(PointList points) {
		int removed = 0;
		ArrayDeque<int[]> ranges = new ArrayDeque<>();
		ranges.push(new int[] {0, points.size() - 1});
		while (!ranges.isEmpty()) {
			int[] range = ranges.pop();
			int farthest = -1;
			double farthestDistance = -1;
			for (int i = range[0] + 1; i < range[1]; i++) {
				double distance = distanceToLine(points, i, range[0], range[1]);
				if (distance > farthestDistance) {
					farthestDistance = distance;
					farthest = i;
				}
			}
			if (farthest < 0)
				continue;
			if (farthestDistance >= maxDistance) {
				ranges.push(new int[] {range[0], farthest});
				ranges.push(new int[] {farthest, range[1]});
			} else {
				for (int i = range[0] + 1; i < range[1]; i++)
					points.strip(i);
				removed += range[1] - range[0] - 1;
			}
		}
		if (removed > 0)
			points.compact();
		return removed;
	}


	/**
	 * Distance in meters of a point from the line between two others, in a plane around the
	 * first point of the line.
	 */
	private double distanceToLine(PointList points, int index, int from, int to) {
		double lat0 = points.getLatitude(from);
		double lon0 = points.getLongitude(from);
		double scale = Math.toRadians(1) * DistanceCalc.EARTH_RADIUS;
		double lonScale = scale * Math.cos(Math.toRadians(lat0));
		double px = (points.getLongitude(index) - lon0) * lonScale;
		double py = (points.getLatitude(index) - lat0) * scale;
		double lx = (points.getLongitude(to) - lon0) * lonScale;
		double ly = (points.getLatitude(to) - lat0) * scale;
		double length = lx * lx + ly * ly;
		// beyond the ends of the line the distance to the nearest end counts
		double t = length > 0 ? Math.max(0, Math.min(1, (px * lx + py * ly) / length)) : 0;
		return Math.hypot(px - t * lx, py - t * ly);
	}
}
