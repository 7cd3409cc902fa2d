/*
 * Drives MenuAction, MenuState, MenuThreadAction and MenuWindowToggle through their items and
 * buttons on the event thread, checking counted actions, selection kept in a Config, the worker
 * thread's name and window visibility.
 */
package nop.gui;

import static nop.SwingFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.JFrame;

import nop.Config;

import org.junit.jupiter.api.Test;

/** Job 33: menu items and buttons of MenuAction, MenuState, MenuThreadAction, MenuWindowToggle. */
class MenuTest {

  @Test
  void actionsStatesThreadsAndWindowToggles() throws Exception {
    int[] acted = new int[1];
    MenuAction action = new MenuAction("Öffnen", 'f') {
      public void act() {
        acted[0]++;
      }
    };
    edt(() -> {
      action.getItem().doClick();
      action.getButton().doClick();
      action.setEnabled(false);
      action.getItem().doClick();
    });
    // The item click and the button click count, but the click after setEnabled(false) does not.
    assertEquals(2, acted[0]);
    assertFalse(action.getButton().isEnabled());
    // The mnemonic given as 'f' comes back as the key code 'F'.
    assertEquals('F', action.getItem().getMnemonic());

    new File("menu.cfg").delete();
    Config cfg = new Config("menu.cfg", "menu");
    MenuState.setConfig(cfg);
    MenuState grid = new MenuState("Raster", "grid");
    edt(() -> grid.getItem().doClick());
    assertTrue(grid.isSelected());
    assertTrue(grid.getButton().isSelected());
    // A new state under the same key starts selected, read from the Config.
    assertTrue(new MenuState("Raster", "grid").isSelected());

    String[] thread = new String[1];
    MenuThreadAction background = new MenuThreadAction("Lesen") {
      public void act() {
        thread[0] = Thread.currentThread().getName();
      }
    };
    edt(() -> background.getButton().doClick());
    waitFor(() -> thread[0] != null);
    // The action runs on a thread named after the label plus " (action)".
    assertEquals("Lesen (action)", thread[0]);

    JFrame window = new JFrame("Fenster");
    MenuWindowToggle toggle = new MenuWindowToggle("Fenster", window, "showWindow");
    assertFalse(window.isVisible());
    edt(() -> toggle.getItem().doClick());
    assertTrue(window.isVisible());
    assertEquals(1, cfg.getInt("showWindow"));
    edt(() -> window.setVisible(false));
    // Hiding the window directly clears the toggle and stores 0, and waitFor allows for that
    // arriving later.
    waitFor(() -> !toggle.isSelected());
    assertEquals(0, cfg.getInt("showWindow"));
  }
}
