/*
 * Checks that the colour picker has 32 slots, that a right click stores the current colour into a
 * slot file, and that a new picker loads it. It also checks that a left click on a slot applies
 * only after OK, while Cancel keeps the earlier colour.
 */
package nop.gui;

import static nop.SwingFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

/** Job 30: colour picker with 32 stored colour slots. */
class ColorSelectDialogTest {

  /**
   * Delivers a click straight to the slot; BUTTON3 stores the current colour and BUTTON1 takes the
   * slot's colour.
   */
  static void click(ColorStorageButton slot, int button) throws Exception {
    edt(() -> slot.dispatchEvent(new MouseEvent(slot, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false, button)));
  }

  @Test
  void slotsStoreAndLoadColours() throws Exception {
    new File("colorSelector.props").delete();
    JDialog owner = new JDialog();
    ColorSelectDialog dialog = new ColorSelectDialog(owner);
    assertEquals(32, dialog.storage.length);
    edt(() -> dialog.setColor(Color.green));
    click(dialog.storage[5], MouseEvent.BUTTON3);
    assertEquals(Color.green, dialog.storage[5].getBackground());
    // Storing writes colorSelector.props in the working folder.
    assertTrue(new File("colorSelector.props").exists());

    ColorSelectDialog again = new ColorSelectDialog(owner);
    // Compared by RGB value because the loaded colour is a new object.
    assertEquals(Color.green.getRGB(), again.storage[5].getBackground().getRGB());
    edt(() -> again.setColor(Color.red));
    click(again.storage[5], MouseEvent.BUTTON1);
    // Cancel keeps red, the colour set before the click; OK below gives the slot's green.
    edt(() -> button(again, "Abbruch").doClick());
    assertEquals(Color.red, again.getColor());
    edt(() -> button(again, "OK").doClick());
    assertEquals(Color.green.getRGB(), again.getColor().getRGB());
  }
}
