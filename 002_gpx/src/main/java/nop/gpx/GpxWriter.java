package nop.gpx;

import io.jenetics.jpx.GPX;
import io.jenetics.jpx.Route;
import io.jenetics.jpx.TrackSegment;
import io.jenetics.jpx.WayPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import nop.gpx.stats.DouglasPeucker;
import nop.gpx.stats.PointList;
import nop.gpx.track.MarkedPoint;
import nop.gpx.track.Point;
import nop.gpx.track.Segment;
import nop.gpx.track.Track;

import org.jxmapviewer.viewer.GeoPosition;

/**
 * Trackdaten in Datei speichern.
 */

public class GpxWriter {

	/**
	 * DELETE_TIME matches no case below, so no time is written for it.
	 */
	public static final int KEEP_TIME = 0;
	public static final int ANONYMIZE_TIME = 1;
	public static final int DELETE_TIME = 2;

	private long timeOffset;

	/**
	 * Track oder Segment speichern.
	 * @param track Trackdaten
	 * @param segment zu speicherndes Segment. null = alles speichern
	 * @param name Name des Tracks bzw. der Route
	 * @param path Datei in die gespeichert werden soll
	 * @param hideWaypoints true = keine Wegpunkte mitspeichern
	 * @param asRoute true = als Route statt als Track speichern
	 * @throws IOException the file could not be written
	 */
	public void save(Track track, Segment segment, String name, String path, boolean hideWaypoints, int timeOption,
								boolean simplify, boolean asRoute, boolean keepTimelessWaypoints) throws IOException {
		// -1 means no offset yet. It is reset for every save, so each file gets its own offset.
		timeOffset = -1;
		ArrayList<Segment> segments;
		if (segment != null) {
			 segments = new ArrayList<>();
			 segments.add(segment);
		}
		else segments = track.getSegments();
		GPX.Builder builder = GPX.builder();
		if (asRoute) {
			saveRouteData(segments, builder, name);
		}
		else {
			saveTrackData(segments, builder, name, timeOption, simplify);
			if (!hideWaypoints) saveWaypoints(track, segments, builder, timeOption, keepTimelessWaypoints);
		}
		// Write failures reach the caller.
		GPX.writer("\t").write(builder.build(), path);
	}

	private void saveWaypoints(Track track, ArrayList<Segment> segments, GPX.Builder builder, int timeOption, boolean keepTimelessWaypoints) {
		for (MarkedPoint point : track.getWaypoints()) {
			long time = point.getTime();
			// && binds tighter than ||. A waypoint is written when there are no segments, or it
			// has no time and timeless ones are wanted, or its time falls inside a saved segment.
			if (segments.isEmpty() || keepTimelessWaypoints && time == 0 || time > 0 && isInSegment(time, segments)) {
				GeoPosition pos = point.getPosition();
				WayPoint.Builder wpBuilder = WayPoint.builder();
				wpBuilder
					.name(point.getName())
					.lat(pos.getLatitude())
					.lon(pos.getLongitude())
					.ele(point.getElevation());
				if (point.getTime() != 0)
					switch (timeOption) {
					case KEEP_TIME: wpBuilder.time(point.getTime()); break;
					// Uses the offset set while writing track points, which is why waypoints are
					// saved after the track data. Without track points the first waypoint sets it.
					case ANONYMIZE_TIME:
						if (timeOffset < 0) {
							Calendar cal = Calendar.getInstance();
							cal.set(1995, Calendar.JANUARY, 01, 12, 00);
							timeOffset = point.getTime() - cal.getTimeInMillis();
						}
						wpBuilder.time(point.getTime() - timeOffset); break;
					}
				builder.addWayPoint(wpBuilder.build());
			}
		}
	}

	private boolean isInSegment(long time, ArrayList<Segment> segments) {
		for (Segment segment : segments) {
			if (segment.isInSegment(time))
				return true;
		}
		return false;
	}

	private void saveTrackData(ArrayList<Segment> segments, GPX.Builder builder, String name, int timeOption, boolean simplify) {
		// With no segments, no track element is written.
		if (segments.isEmpty()) return;
		io.jenetics.jpx.Track.Builder trackBuilder = io.jenetics.jpx.Track.builder();
		trackBuilder.name(name);
		for (Segment seg : segments) {
			TrackSegment.Builder segmentBuilder = TrackSegment.builder();
			ArrayList<Point> points = getPoints(seg, simplify);
			for (Point point : points) {
				GeoPosition pos = point.getPosition();
				WayPoint.Builder pointBuilder = WayPoint.builder();
				pointBuilder
					.lat(pos.getLatitude())
					.lon(pos.getLongitude())
					.ele(point.getElevation());
				if (point.isMarked()) pointBuilder.name(point.getName());
				saveTime(timeOption, point, pointBuilder);
				segmentBuilder.addPoint(pointBuilder.build());
			}
			trackBuilder.addSegment(segmentBuilder.build());
		}
		builder.addTrack(trackBuilder.build());
	}

	private void saveTime(int timeOption, Point point, WayPoint.Builder pointBuilder) {
		switch (timeOption) {
		case KEEP_TIME: pointBuilder.time(point.getTime()); break;
		case ANONYMIZE_TIME:
			if (timeOffset < 0) {
				Calendar cal = Calendar.getInstance();
				// Seconds and milliseconds keep the current values, so the
				// offset varies slightly between saves. The first point maps to about 1 Jan 1995
				// 12:00 local time, and later points keep their distance from it.
				cal.set(1995, Calendar.JANUARY, 01, 12, 00);
				timeOffset = point.getTime() - cal.getTimeInMillis();
			}
			pointBuilder.time(point.getTime() - timeOffset);
			break;
		}
	}

	private void saveRouteData(ArrayList<Segment> segments, GPX.Builder builder, String name) {
		Route.Builder routeBuilder = Route.builder();
		routeBuilder.name(name);
		for (Segment seg : segments) {
			// Routes are always simplified and carry only position, without elevation or time.
			ArrayList<Point> points = getPoints(seg, true);
			for (Point point : points) {
				GeoPosition pos = point.getPosition();
				WayPoint.Builder pointBuilder = WayPoint.builder();
				pointBuilder
					.lat(pos.getLatitude())
					.lon(pos.getLongitude());
				routeBuilder.addPoint(pointBuilder.build());
			}
		}
		builder.addRoute(routeBuilder.build());
	}

	private ArrayList<Point> getPoints(Segment seg, boolean simplify) {
		ArrayList<Point> points = seg.getPoints();
		if (simplify) {
			// Simplification works on a copy, so the segment's own list is left unchanged.
			PointList pl = new PointList(new ArrayList<Point>(points));
			DouglasPeucker dp = new DouglasPeucker();
			// The maximum distance comes from TrackGuru.cfg and defaults to 20. The simplified
			// list is used only when simplify returns a positive count.
			dp.setMaxDistance(TrackGuru.cfg.getInt("simplifyFilterRange", 20));
			if (dp.simplify(pl) > 0)
				points = pl.getPoints();
		}
		return points;
	}

}
