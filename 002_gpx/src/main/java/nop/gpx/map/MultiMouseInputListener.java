/*
 * Handles one press-drag-release gesture per drag. mousePressed decides whether the gesture moves
 * the selection and records the start point and cursor. mouseDragged passes the live pixel offset
 * to the MapViewer for preview, and mouseReleased converts both ends to geo positions and gives
 * their difference to the controller.
 */
package nop.gpx.map;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import nop.gpx.Controller;

import org.jxmapviewer.input.PanMouseInputListener;
import org.jxmapviewer.viewer.GeoPosition;

/**
 * Ctrl plus left drag moves the selection when the viewer is in EDIT mode and has a selection. Every
 * other drag pans the map.
 */
public class MultiMouseInputListener extends PanMouseInputListener {
	
	private MapViewer mapViewer;
	private boolean editMode;
	private Point start, end;
	private Cursor priorCursor;

	public MultiMouseInputListener(MapViewer mapViewer) {
		super(mapViewer.getMap());
		this.mapViewer = mapViewer;
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		// Decided only on press and kept until release, so releasing Ctrl or changing the mode
		// during a drag doesn't switch the behavior.
		editMode = evt.isControlDown() && SwingUtilities.isLeftMouseButton(evt) &&
				mapViewer.getMode() == Controller.EDIT && mapViewer.hasSelection();
		if (editMode) {
			start = evt.getPoint();
			end = new Point(start);
			priorCursor = mapViewer.getMap().getCursor();
			mapViewer.getMap().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		} else
			super.mousePressed(evt);
	}

	@Override
	public void mouseDragged(MouseEvent evt) {
		if (editMode) {
			end = evt.getPoint();
			// The offset is in screen pixels from the press point; e.g. a press at (100,50)
			// dragged to (130,40) gives (30,-10).
			mapViewer.setSelectionOffset(end.x - start.x, end.y - start.y);
			mapViewer.repaint();
		} else
			super.mouseDragged(evt);
	}


	@Override
	public void mouseReleased(MouseEvent evt) {
		if (editMode) {
			int zoom = mapViewer.getMap().getZoom();
			Rectangle viewport = mapViewer.getMap().getViewportBounds();
			// Event points are relative to the viewport; adding the viewport origin turns them
			// into the world pixel coordinates that pixelToGeo expects.
			start.setLocation(start.x + viewport.x, start.y + viewport.y);
			end.setLocation(end.x + viewport.x, end.y + viewport.y);
			GeoPosition fromPos = mapViewer.getMap().getTileFactory().pixelToGeo(
					start, zoom);
			GeoPosition toPos = mapViewer.getMap().getTileFactory().pixelToGeo(
					end, zoom);
			// Passes the latitude and longitude differences between the geo positions of the two
			// ends, not the pixel offset.
			mapViewer.getController().moveSelection(toPos.getLatitude() - fromPos.getLatitude(),
					toPos.getLongitude() - fromPos.getLongitude());
			// Clears the preview offset once the move has been handed to the controller, and the
			// prior cursor is restored.
			mapViewer.setSelectionOffset(0, 0);
			mapViewer.getMap().setCursor(priorCursor);
			mapViewer.repaint();
		} else
			super.mouseReleased(evt);
	}
}
