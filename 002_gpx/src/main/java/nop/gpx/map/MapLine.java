/*
 * Common contract for map overlays: draw for a mode, report bounding positions, and take a
 * selection flag.
 */
package nop.gpx.map;

import java.awt.Graphics2D;
import java.util.Collection;

import org.jxmapviewer.JXMapViewer;
import org.jxmapviewer.viewer.GeoPosition;

public interface MapLine {
	void draw(Graphics2D g, JXMapViewer map, int mode, boolean showSpeed);
	Collection<? extends GeoPosition> getBounds();
	void setSelected(boolean set);
}
