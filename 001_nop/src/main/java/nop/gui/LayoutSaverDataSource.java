package nop.gui;

import java.awt.Rectangle;

/**
 * A LayoutDataSource stores the rectangles for windows. The window
 * layout is restored the next time, the window is shown.
 */
public interface LayoutSaverDataSource {

	/**
	 * Stores the rectangle under windowId, replacing any earlier one; loadLayout returns it for
	 * the same id.
	 */
	public void saveLayout(String windowId, Rectangle layout);

	/**
	 * @param windowId id of the window in this data source
	 * @return window layout or null, if no layout was stored.
	 */
	public Rectangle loadLayout(String windowId);
}
