/*
 * Paints the rectangle that the SelectionAdapter reports during a drag over the map, as a blue
 * frame with a translucent light blue fill.
 */
package nop.gpx.map;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import nop.gpx.editor.SelectionAdapter;

import org.jxmapviewer.JXMapViewer;
import org.jxmapviewer.painter.Painter;

/**
 * Draws the rectangle that is spanned by the selection adapter over the map.
 */
public class SelectionPainter implements Painter<JXMapViewer> {
	/**
	 * Alpha 128 in both colours keeps the map visible beneath.
	 */
	private Color fillColor = new Color(128, 192, 255, 128);
	private Color frameColor = new Color(0, 0, 255, 128);
	private SelectionAdapter selectionAdapter;

	public SelectionPainter(SelectionAdapter selectionAdapter) {
		this.selectionAdapter = selectionAdapter;
	}

	@Override
	public void paint(Graphics2D g, JXMapViewer map, int w, int h) {
		Rectangle rc = selectionAdapter.getRectangle();
		// The rectangle is null outside a drag, so nothing is painted then.
		if (rc != null) {
			g.setColor(frameColor);
			g.draw(rc);
			g.setColor(fillColor);
			g.fill(rc);
		}
	}
}
