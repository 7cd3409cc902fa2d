package nop.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import nop.NopUtil;

/**
 * Stores the layout of a window: The sizes and positions.
 * If an object of this class is created, the configuration is loaded
 * and set as layout of the target component, and any modification
 * of size or position yield to an update of the config data by this
 * listener.
 */
public class LayoutSaver extends ComponentAdapter {
  private String layoutName;
  private Component target;
  /**
   * One data source for all instances; setDataSource must be called before the first LayoutSaver
   * is created.
   */
  private static LayoutSaverDataSource data = null;

  /**
   * Constructor. Initializes all objects.
   * It loads the old size and position from the data source and sets it 
   * to the component. The data set is stored to and loaded from
   * the data source under the name layout; this object is connected
   * to the component as a listener: If the size or position changes, the data is written.
   * @param layout Layout ID, writes and loads information about this layout
   * 	into the connected data source 
   * @param comp Component to receive the configured layout.
   */
  public LayoutSaver(String layout, Component comp) {
	if (data == null) {
		throw new IllegalStateException("LayoutSaver: No data source connected!");
	}
    target = comp;
    layoutName = layout;
    // The stored position is used as is, while the stored size is raised to at least the minimum
    // size. Without a stored layout the component is centered.
    Rectangle location = data.loadLayout(layoutName);
    if (location != null) {
    	Dimension min = target.getMinimumSize();
    	target.setLocation(location.x, location.y);
    	if (location.width < min.width) location.width = min.width;
    	if (location.height < min.height) location.height = min.height;
        target.setSize(location.width, location.height);
    } else { 
      // component is not stored: center it on the screen
      NopUtil.center(comp);
    }
    // From here on every move and resize of the component is written to the data source.
    target.addComponentListener(this);
  }

  public void componentResized(ComponentEvent ce) {
    saveLayout();
  }

  public void componentMoved(ComponentEvent ce) {
    saveLayout();
  }

  private void saveLayout() {
    // Hidden components are skipped. Each event writes the screen position and the size again.
    if (target.isVisible()) {
      Dimension size = target.getSize();
      Point pos = target.getLocationOnScreen();
      data.saveLayout(layoutName, new Rectangle(pos.x, pos.y, size.width, size.height));
    }
  }
  
  public static void setDataSource(LayoutSaverDataSource data) {
	  LayoutSaver.data = data;
  }
}
