/*
 * Accumulates a latitude/longitude bounding box over points or positions. Each call widens the
 * current box, so several calls combine. The start values of 360 and -360 lie outside any valid
 * coordinate, so the first position sets all four edges.
 */
package nop.gpx.stats;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import nop.gpx.track.Point;

import org.jxmapviewer.viewer.GeoPosition;

public class Bounds {

	double minLat = 360, minLon = 360, maxLat = -360, maxLon = -360;


	public void boundsFromPoints(Collection<Point> points) {
		for (Point point: points) {
			GeoPosition pos = point.getPosition();
			minLat = Math.min(minLat, pos.getLatitude());
			minLon = Math.min(minLon, pos.getLongitude());
			maxLat = Math.max(maxLat, pos.getLatitude());
			maxLon = Math.max(maxLon, pos.getLongitude());
		}
	}


	public void boundsFromGeoPositions(Collection<GeoPosition> positions) {
		for (GeoPosition pos: positions) {
			minLat = Math.min(minLat, pos.getLatitude());
			minLon = Math.min(minLon, pos.getLongitude());
			maxLat = Math.max(maxLat, pos.getLatitude());
			maxLon = Math.max(maxLon, pos.getLongitude());
		}
	}


	/**
	 * Returns the corners (minLat, minLon) and (maxLat, maxLon); with no input yet they still hold
	 * the 360/-360 start values.
	 */
	public Set<GeoPosition> asSet() {
		Set<GeoPosition> bounds = new HashSet<>();
		bounds.add(new GeoPosition(minLat, minLon));
		bounds.add(new GeoPosition(maxLat, maxLon));
		return bounds;
	}


	public double getMinLat() {
		return minLat;
	}

	public double getMinLon() {
		return minLon;
	}

	public double getMaxLat() {
		return maxLat;
	}

	public double getMaxLon() {
		return maxLon;
	}

}
