/*
 * Builds a ConfigDialog over a heading, text, INT, BOOL and choice entries and checks that it
 * loads values from the Config on display and puts each label left of its field in the same row.
 * It then checks that Cancel discards edits without calling the listener. Last it checks that OK
 * stores the edits to the file and calls the listener.
 */
package nop.gui;

import static nop.SwingFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import nop.Config;

import org.junit.jupiter.api.Test;

/** Job 28: a settings dialog from entries, with OK and Cancel. */
class ConfigDialogTest {

  @Test
  void entriesAreReadAndWrittenOnOkOnly() throws Exception {
    new File("dialog.cfg").delete();
    Config cfg = new Config("dialog.cfg", "dialog");
    cfg.set("name", "alt");
    cfg.set("count", 3);
    cfg.set("active", true);
    // ConfigDialog needs a LayoutSaver data source before it is built.
    LayoutSaver.setDataSource(new ConfigLayoutDataSource(cfg));
    boolean[] changed = new boolean[1];
    ConfigDialog dialog = new ConfigDialog(new JFrame(), "Optionen", cfg, new ConfigEntry[] {
        new ConfigEntry("Allgemein", "head", ConfigEntry.LABEL),
        new ConfigEntry("Name", "name"),
        new ConfigEntry("Anzahl", "count", ConfigEntry.INT, "Wie viele"),
        new ConfigEntry("Aktiv", "active", ConfigEntry.BOOL),
        new ConfigEntry("Art", "kind", new String[] {"eine", "andere"})});
    dialog.setConfigChangeListener(() -> changed[0] = true);
    // The fields are told apart by their column count: 20 for text and 5 for INT.
    JTextField name = find(dialog, JTextField.class, f -> f.getColumns() == 20);
    JTextField count = find(dialog, JTextField.class, f -> f.getColumns() == 5);
    JCheckBox active = find(dialog, JCheckBox.class, c -> true);
    JComboBox<?> kind = find(dialog, JComboBox.class, c -> true);
    assertEquals("Wie viele", count.getToolTipText());

    edt(dialog::display);
    assertEquals("alt", name.getText());
    assertEquals("3", count.getText());
    assertTrue(active.isSelected());
    JLabel label = find(dialog, JLabel.class, l -> "Name".equals(l.getText()));
    // The label and its field share a row, and the label's column ends left of the field's column.
    assertEquals(label.getY(), name.getY());
    assertTrue(label.getX() + label.getWidth() < name.getX());

    edt(() -> {
      name.setText("neu");
      // Cancel hides the dialog, leaves cfg unchanged and does not call the listener.
      button(dialog, "Abbruch").doClick();
    });
    assertFalse(dialog.isVisible());
    assertEquals("alt", cfg.get("name"));
    assertFalse(changed[0]);

    edt(dialog::display);
    // Displaying again reloads from cfg, so the cancelled edit is gone.
    assertEquals("alt", name.getText());
    edt(() -> {
      // Empty text removes the key, a count that is not a number keeps 3, and the choice is stored
      // as its index.
      name.setText("");
      count.setText("viele");
      active.setSelected(false);
      kind.setSelectedIndex(1);
      button(dialog, "OK").doClick();
    });
    assertTrue(changed[0]);
    // Read from the file, so OK has also saved.
    Config saved = new Config("dialog.cfg", "dialog");
    assertNull(saved.get("name"));
    assertEquals(3, saved.getInt("count"));
    assertFalse(saved.isTrue("active"));
    assertEquals(1, saved.getInt("kind"));
  }
}
