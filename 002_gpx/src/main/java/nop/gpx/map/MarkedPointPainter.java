/*
 * Draws the held marked points on a JXMapViewer, either as outlined dots or, at zoom 4 and below,
 * as their names on a translucent backing box. Points are added with add and removed with clear,
 * and getBounds and isEmpty report on the same list. The dot color is read from the MapViewer's
 * mode on every paint, so a mode change shows up at the next repaint.
 */
package nop.gpx.map;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nop.gpx.Controller;
import nop.gpx.track.MarkedPoint;

import org.jxmapviewer.JXMapViewer;
import org.jxmapviewer.painter.Painter;
import org.jxmapviewer.viewer.GeoPosition;

public class MarkedPointPainter implements Painter<JXMapViewer> {

	public static final Font font = new Font("default", Font.BOLD, 16); 
	private static final Color mask = new Color(0, 0, 0, 64);
	private MapViewer mapViewer;
	private ArrayList<MarkedPoint> waypoints = new ArrayList<MarkedPoint>();

	public MarkedPointPainter(MapViewer map) {
		this.mapViewer = map;
	}
	

	@Override
	public void paint(Graphics2D g, JXMapViewer map, int w, int h) {
		int zoom = map.getZoom();
		
		// create new context with same coordinate system as map
		g = (Graphics2D) g.create();
		// Shifts the world pixel coordinates from geoToPixel into viewport coordinates, so each
		// mark lands where the map shows that position.
		Rectangle rect = map.getViewportBounds();
		g.translate(-rect.x, -rect.y);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		
		Color dotColor = Color.cyan;
		// Dots are red in BROWSE mode and cyan in every other mode.
		if (mapViewer.getMode() == Controller.BROWSE)
			dotColor = Color.red;
		
		// draw waypoints
		g.setFont(font);
		for (MarkedPoint waypoint: waypoints) {
			Point2D pt = map.getTileFactory().geoToPixel(waypoint.getPosition(), map.getZoom());
			
			// Above zoom 4 each point is an 8-pixel black disc with a 6-pixel colored disc on top,
			// which leaves a 1-pixel outline.
			if (zoom > 4) {
				g.setColor(Color.black);
				g.fillOval((int) pt.getX() - 4, (int) pt.getY() - 4, 8, 8);

				g.setColor(dotColor);
				g.fillOval((int) pt.getX() - 3, (int) pt.getY() - 3, 6, 6);

			} else {
				String name = waypoint.getName();
				Rectangle2D bounds = g.getFontMetrics().getStringBounds(name, g);
				g.setColor(mask);
				// The string bounds start above the baseline (negative y), so adding them to the
				// point puts the box behind the text, 2 pixels wider on each side.
				g.fillRoundRect((int) (pt.getX() + bounds.getX() - 2),
						(int) (pt.getY() + bounds.getY()),
						(int) bounds.getWidth() + 4, (int) bounds.getHeight(), 2, 2);
				// Labels are cyan in every mode.
				g.setColor(Color.cyan);
				g.drawString(name, (int) pt.getX(), (int) pt.getY());
			}
		}
		
		// Disposes only the copy made by create, so the map's own graphics context keeps its
		// translation and hints.
		g.dispose();
	}


	public void clear() {
		waypoints.clear();
	}
	

	/**
	 * Appends without removing duplicates; call clear first to replace the shown points.
	 */
	public void add(List<MarkedPoint> waypoints) {
		this.waypoints.addAll(waypoints);
	}
	

	/**
	 * Identical positions collapse in the set, so its size can be smaller than the point count.
	 */
	public Set<GeoPosition> getBounds() {
		Set<GeoPosition> bounds = new HashSet<>();
		for (MarkedPoint waypoint: waypoints)
			bounds.add(waypoint.getPosition());
		return bounds;
	}

	
	public boolean isEmpty() {
		return waypoints.isEmpty();
	}
}
