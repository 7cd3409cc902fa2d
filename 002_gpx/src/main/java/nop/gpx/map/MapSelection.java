/*
 * Draws a selection of points in cyan, either as a 3-pixel polyline or, for a single point, as a
 * cross with a black rim. Every drawn coordinate is shifted by the offset from setOffset, so the
 * drawing can be displaced on screen while the points stay unchanged. It reports null bounds and
 * ignores selection changes.
 */
package nop.gpx.map;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;

import nop.gpx.track.Point;

import org.jxmapviewer.JXMapViewer;
import org.jxmapviewer.viewer.GeoPosition;

public class MapSelection implements MapLine {
	private static final Color uniColor = Color.cyan;
	private static final BasicStroke strokeNarrow = new BasicStroke(3);
	private static final BasicStroke strokeWide = new BasicStroke(5);
	private ArrayList<Point> points;
	private int xOffset, yOffset;
	
	public MapSelection(ArrayList<Point> points) {
		this.points = points;
		xOffset = 0;
		yOffset = 0;
	}

	@Override
	public void draw(Graphics2D g, JXMapViewer map, int mode, boolean showSpeed) {
		int lastX = 0;
		int lastY = 0;
		boolean first = true;
		g.setColor(uniColor);
		g.setStroke(strokeNarrow);
		if (points.size() > 1) {
			for (Point gp: points) {
				Point2D pt = map.getTileFactory().geoToPixel(gp.getPosition(), map.getZoom());
				if (first) {
					first = false;
				} else {
					// lastX and lastY already include the offset, so both ends of each piece are
					// shifted equally.
					g.drawLine(lastX, lastY, (int)pt.getX() + xOffset, (int)pt.getY() + yOffset);
				}
				lastX = (int) pt.getX() + xOffset;
				lastY = (int) pt.getY() + yOffset;
			}
		} else {
			GeoPosition gp = points.get(0).getPosition();
			Point2D pt = map.getTileFactory().geoToPixel(gp, map.getZoom());
			lastX = (int)pt.getX() + xOffset;
			lastY = (int)pt.getY() + yOffset;
			// A black 5-pixel cross 22 pixels wide is drawn first, then a cyan 3-pixel cross 20
			// pixels wide over it, leaving a black rim.
			g.setColor(Color.black);
			g.setStroke(strokeWide);
			g.drawLine(lastX - 11, lastY, lastX + 11, lastY);
			g.drawLine(lastX, lastY - 11, lastX, lastY + 11);
			g.setColor(uniColor);
			g.setStroke(strokeNarrow);
			g.drawLine(lastX - 10, lastY, lastX + 10, lastY);
			g.drawLine(lastX, lastY - 10, lastX, lastY + 10);
		}
	}

	@Override
	public Collection<? extends GeoPosition> getBounds() {
		return null;
	}

	@Override
	public void setSelected(boolean set) {
		;
	}

	/**
	 * The offset takes effect on the next paint; a zero offset draws the points in place.
	 */
	public void setOffset(int x, int y) {
		xOffset = x;
		yOffset = y;
	}
	

}
