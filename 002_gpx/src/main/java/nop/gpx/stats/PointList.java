/*
 * Wraps a point list for reads by index and for removal in two steps. strip sets an entry to null
 * so later indices stay valid, and compact then drops the nulls into a new list.
 */
package nop.gpx.stats;

import java.util.ArrayList;

import nop.gpx.track.Point;

public class PointList {

	ArrayList<Point> points;


	public PointList(ArrayList<Point> points) {
		this.points = points;
	}

	public int size() {
		return points.size();
	}

	public double getLatitude(int currentIndex) {
		return points.get(currentIndex).getPosition().getLatitude();
	}

	public double getLongitude(int currentIndex) {
		return points.get(currentIndex).getPosition().getLongitude();
	}

	public double getElevation(int currentIndex) {
		return points.get(currentIndex).getElevation();
	}


	/**
	 * The getters fail with a NullPointerException on a stripped index until compact has run.
	 */
	public void strip(int index) {
		points.set(index, null);
	}


	/**
	 * Entfernt alle als null markierten Eintraege
	 */
	public void compact() {
		ArrayList<Point> remaining = new ArrayList<>();
		for (Point point: points)
			if (point != null)
				remaining.add(point);
		// Only the reference is replaced, so the list passed to the constructor or taken earlier
		// from getPoints still holds the nulls.
		points = remaining;
	}


	public ArrayList<Point> getPoints() {
		return points;
	}
}
