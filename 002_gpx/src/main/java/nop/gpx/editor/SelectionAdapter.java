package nop.gpx.editor;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import nop.gpx.Controller;
import nop.gpx.gui.Diagram;
import nop.gpx.map.MapViewer;

import org.jxmapviewer.JXMapViewer;
import org.jxmapviewer.viewer.GeoPosition;

/**
 * Right-click and drag spans a selection rectangle over the diagram or the map. On release in
 * edit mode, the points under it are selected.
 */
public class SelectionAdapter extends MouseInputAdapter {
	private Diagram diagram;
	private MapViewer mapViewer;
	private JXMapViewer map;
	private Point start;
	private Rectangle rectangle;

	public SelectionAdapter(Diagram diagram) {
		this.diagram = diagram;
	}

	public SelectionAdapter(MapViewer mapViewer, JXMapViewer map) {
		this.mapViewer = mapViewer;
		this.map = map;
	}

	/**
	 * @return the rectangle while dragging, otherwise null
	 */
	public Rectangle getRectangle() {
		return rectangle;
	}

	private Component getOwner() {
		return diagram != null ? diagram : map;
	}

	private int getMode() {
		return diagram != null ? diagram.getMode() : mapViewer.getMode();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			start = e.getPoint();
			rectangle = new Rectangle(start);
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (start != null) {
			rectangle = new Rectangle(start);
			rectangle.add(e.getPoint());
			// kept within the owner, so a drag past its edge ends at the edge
			rectangle = rectangle.intersection(new Rectangle(getOwner().getSize()));
			getOwner().repaint();
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (start == null)
			return;
		Rectangle rc = rectangle;
		start = null;
		rectangle = null;
		getOwner().repaint();
		if (getMode() != Controller.EDIT)
			return;
		if (diagram != null) {
			diagram.selectRange(rc.x, rc.x + rc.width);
		} else {
			// component pixels plus the viewport origin give world pixels for pixelToGeo
			Rectangle viewport = map.getViewportBounds();
			GeoPosition from = map.getTileFactory().pixelToGeo(
					new Point(rc.x + viewport.x, rc.y + viewport.y), map.getZoom());
			GeoPosition to = map.getTileFactory().pixelToGeo(
					new Point(rc.x + rc.width + viewport.x, rc.y + rc.height + viewport.y), map.getZoom());
			mapViewer.selectBox(from, to);
		}
	}
}
