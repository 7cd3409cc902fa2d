/*
 * Draws one track segment as a polyline, first as a 5-pixel black casing and then as a 3-pixel
 * coloured line on top. A segment with only one point is drawn as a small square instead. The
 * colour of each piece depends on the controller mode, the selection flag and, in analysis mode,
 * the speed profile. Bounds are computed once, in the constructor, from the point list given at
 * that time.
 */
package nop.gpx.map;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Set;

import nop.gpx.Controller;
import nop.gpx.stats.Bounds;
import nop.gpx.stats.Profiler;
import nop.gpx.track.Point;

import org.jxmapviewer.JXMapViewer;
import org.jxmapviewer.viewer.GeoPosition;

public class MapSegment implements MapLine {
	private static final Color uniColor = Color.red;
	private static final BasicStroke strokeNarrow = new BasicStroke(3);
	private static final BasicStroke strokeWide = new BasicStroke(5);
	private boolean selected;
	private Color color, unselectedColor;
	private ArrayList<Point> points;
	private Set<GeoPosition> bounds;
	
	public MapSegment(Color color, ArrayList<Point> points) {
		this.points = points;
		this.color = color;
		// Unselected segments are drawn in a darker shade of their own colour.
		unselectedColor = color.darker();
		// New segments start out selected.
		selected = true;
		findBounds();
	}
	
	public ArrayList<Point> getPoints() {
		return points;
	}

	@Override
	public void draw(Graphics2D g, JXMapViewer map, int mode, boolean showSpeed) {
		// With two or more points, the casing is drawn and then the coloured pieces; otherwise
		// only the first point is marked.
		if (points.size() > 1) {
			drawCasing(g, map);
			g.setStroke(strokeNarrow);
			int lastX = 0;
			int lastY = 0;
			boolean first = true;
			for (Point gp: points) {
				// Converts each position to world pixels at the current zoom; the casts below
				// truncate to int.
				Point2D pt = map.getTileFactory().geoToPixel(gp.getPosition(), map.getZoom());
				if (first) {
					first = false;
				} else {
					// Each piece is coloured by its end point. BROWSE is uniform red, ANALYZE uses
					// the segment or speed colour, EDIT marks error points red.
					switch (mode) {
						case Controller.BROWSE: g.setColor(uniColor); break;
						case Controller.ANALYZE: 
							if (selected) {
								if (showSpeed)
									g.setColor(Profiler.currentProfile.getColor(gp.getSpeedRange()));
								else
									g.setColor(color);
							} else
								g.setColor(unselectedColor);
							break;
						case Controller.EDIT:
							// In edit mode, error points stay red even when the segment is
							// unselected.
							if (gp.isError()) 
								g.setColor(Color.red);
							else 
								g.setColor(selected ? color : unselectedColor);
							break;
					}
					// In a mode not listed above, the pen keeps the black colour set by
					// drawCasing.
					g.drawLine(lastX, lastY, (int)pt.getX(), (int)pt.getY());
				}
				lastX = (int) pt.getX();
				lastY = (int) pt.getY();
			}
		} else {
			GeoPosition gp = points.get(0).getPosition();
			Point2D pt = map.getTileFactory().geoToPixel(gp, map.getZoom());
			// The single point is drawn as a 4-by-4 square with its top-left corner at the point,
			// in whatever colour and stroke the graphics holds.
			g.drawRect((int)pt.getX(), (int)pt.getY(), 4, 4);
		}
	}
	
	/**
	 * Runs as a separate pass so the whole black outline lies under the coloured line, and no
	 * later piece's casing covers an earlier coloured piece.
	 */
	private void drawCasing(Graphics2D g, JXMapViewer map) {
		int lastX = 0;
		int lastY = 0;
		boolean first = true;
		g.setColor(Color.black);
		g.setStroke(strokeWide);
		for (Point gp: points) {
			Point2D pt = map.getTileFactory().geoToPixel(gp.getPosition(), map.getZoom());
			if (first) {
				first = false;
			} else {
				g.drawLine(lastX, lastY, (int)pt.getX(), (int)pt.getY());
			}
			lastX = (int) pt.getX();
			lastY = (int) pt.getY();
		}
	}

	private void findBounds() {
		Bounds bnd = new Bounds();
		bnd.boundsFromPoints(points);
		bounds = bnd.asSet();
	}

	@Override
	public Set<GeoPosition> getBounds() {
		// Returns the set computed in the constructor, not a fresh one.
		return bounds;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
