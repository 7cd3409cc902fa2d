/*
 * Draws a list of MapLine items as a JXMapViewer overlay, in insertion order. Each item receives
 * the owning MapViewer's current mode and speed-colouring flag. The list is managed through add,
 * remove and clear, and setSelectedAll changes the selection flag of every item.
 */
package nop.gpx.map;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.jxmapviewer.JXMapViewer;
import org.jxmapviewer.painter.Painter;
import org.jxmapviewer.viewer.GeoPosition;

public class LinePainter implements Painter<JXMapViewer> {
	private MapViewer mapViewer;
	private ArrayList<MapLine> segments;
	
	public LinePainter(MapViewer map) {
		segments = new ArrayList<MapLine>();
		mapViewer = map;
	}

	@Override
	public void paint(Graphics2D g, JXMapViewer map, int w, int h) {
		// Works on a copy of the graphics so the translation and antialiasing do not carry over to
		// later painters; the copy is disposed at the end.
		g = (Graphics2D)g.create();
		// convert from viewport to world bitmap
		Rectangle rect = map.getViewportBounds();
		// Lines are drawn in world-bitmap pixels, so the viewport origin is shifted out.
		g.translate(-rect.x, -rect.y);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		for (MapLine segment: segments)
			segment.draw(g, map, mapViewer.getMode(), mapViewer.getController().isShowSpeed());
		g.dispose();
	}
	
	public void clear() {
		segments.clear();
	}
	
	public void add(MapLine mapSegment) {
		segments.add(mapSegment);
	}

	public Set<GeoPosition> getBounds() {
		// Collects the union of every line's bound positions, which callers use for zooming to
		// fit.
		Set<GeoPosition> bounds = new HashSet<GeoPosition>();
		for (MapLine segment: segments)
			bounds.addAll(segment.getBounds());
		return bounds;
	}

	public void setSelectedAll(boolean set) {
		segments.forEach(mapSegment -> mapSegment.setSelected(set));
	}

	public void remove(MapLine mapSegment) {
		segments.remove(mapSegment);
	}

	public boolean isEmpty() {
		return segments.isEmpty();
	}
}
