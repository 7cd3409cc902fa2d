package nop.gui;

import java.awt.Rectangle;

import nop.Config;

/**
 * A LayoutDataSource stores the rectangles for windows. The window
 * layout is restored the next time, the window is shown.
 */
public class ConfigLayoutDataSource implements LayoutSaverDataSource {
  /**
   * Shared configuration; every saveLayout call writes to it and saves it at once.
   */
  private Config data;
  
  public ConfigLayoutDataSource(Config data) {
    this.data = data;
  }
  
  public void saveLayout(String windowId, Rectangle layout) {
    data.set(windowId+".x", layout.x);
    data.set(windowId+".y", layout.y);
    data.set(windowId+".w", layout.width);
    data.set(windowId+".h", layout.height);
    data.save();
  }
  
  public Rectangle loadLayout(String windowId) {
    // The x key alone decides whether a layout exists: Integer.MIN_VALUE marks it absent, so a
    // stored x of exactly that value also yields null. Missing y, w and h fall back to 10, 200 and
    // 100.
    int x = data.getInt(windowId + ".x", Integer.MIN_VALUE);
    if (x > Integer.MIN_VALUE) {
      return new Rectangle(x,
        data.getInt(windowId + ".y", 10),
        data.getInt(windowId + ".w", 200),
        data.getInt(windowId + ".h", 100));
    }
    return null;
  }
}
