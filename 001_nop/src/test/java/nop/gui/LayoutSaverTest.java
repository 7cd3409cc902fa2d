/*
 * Checks that LayoutSaver centres a new window, keeps its bounds in a Config through
 * ConfigLayoutDataSource once the window moves, and gives stored bounds to later windows under the
 * same key, where a larger minimum size wins over the stored size.
 */
package nop.gui;

import static nop.SwingFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JFrame;

import nop.Config;

import org.junit.jupiter.api.Test;

/** Job 32: window bounds kept in a Config. */
class LayoutSaverTest {

  @Test
  void boundsAreStoredAndRestored() throws Exception {
    new File("layout.cfg").delete();
    Config cfg = new Config("layout.cfg", "layout");
    LayoutSaver.setDataSource(new ConfigLayoutDataSource(cfg));
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

    JFrame first = new JFrame("first");
    first.setSize(300, 200);
    new LayoutSaver("window", first);
    // Centred horizontally: on a 1920 pixel wide screen, (1920 - 300) / 2 puts the frame at x 810.
    assertEquals((screen.width - 300) / 2, first.getX());
    first.setVisible(true);
    edt(() -> first.setBounds(30, 40, 320, 210));
    // the position on screen is read back from the X server, the size is exact
    waitFor(() -> cfg.getInt("window.w", 0) == 320 && cfg.getInt("window.h", 0) == 210);
    // The expected rectangle is read back from the file rather than taken from the values set.
    Rectangle stored = new ConfigLayoutDataSource(new Config("layout.cfg", "layout")).loadLayout("window");

    JFrame second = new JFrame("second");
    new LayoutSaver("window", second);
    assertEquals(stored, second.getBounds());
    JFrame large = new JFrame("large");
    large.setMinimumSize(new Dimension(400, 300));
    new LayoutSaver("window", large);
    assertEquals(new Dimension(400, 300), large.getSize());
  }
}
