package nop.gpx.stats;

/**
 * Distances between positions on the earth.
 */
public class DistanceCalc {

	/** mean earth radius in meters */
	public static final double EARTH_RADIUS = 6371000;


	/**
	 * Distance in meters between two positions, on the earth's surface (haversine formula)
	 * combined with the height difference to the distance in space.
	 */
	public static double calcDist(double lat1, double lon1, double lat2, double lon2, double ascend) {
		double sinLat = Math.sin(Math.toRadians(lat2 - lat1) / 2);
		double sinLon = Math.sin(Math.toRadians(lon2 - lon1) / 2);
		double a = sinLat * sinLat
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * sinLon * sinLon;
		double surface = 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
		return Math.sqrt(surface * surface + ascend * ascend);
	}
}
