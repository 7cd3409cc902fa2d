/*
 * Opens the settings with the "Einstellungen" button, sets each entry through the control next to
 * its label, and confirms with OK. Because the language changed, a restart notice appears first.
 * The test then reads guru.cfg through a separate Config and compares every key. Finally it checks
 * that distance formatting follows the stored unit.
 */
package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.CompletableFuture;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import nop.gui.ConfigDialog;

import org.junit.jupiter.api.Test;

/** Job 19: the settings dialog stores every entry; the language asks for a restart. */
class SettingsTest {

  /** the field beside the label */
  static Component field(ConfigDialog dialog, String label) {
    JLabel found = find(dialog, JLabel.class, l -> label.equals(l.getText()));
    Container row = found.getParent();
    // Scans the label's parent for the label and returns its next sibling. This relies on each
    // input directly following its label in the same container.
    for (int i = 0; i < row.getComponentCount(); i++)
      if (row.getComponent(i) == found)
        return row.getComponent(i + 1);
    return null;
  }

  @Test
  void everyEntryIsStored() throws Exception {
    TrackGuru guru = startWithTour(new int[] {60}, false);
    edt(() -> button(guru, "Einstellungen").doClick());
    ConfigDialog dialog = dialog(ConfigDialog.class);
    assertTrue(find(dialog, JEditorPane.class, c -> true).getText().contains("viewfinderpanoramas.org"));

    edt(() -> {
      ((JComboBox<?>) field(dialog, "Sprache")).setSelectedIndex(1);
      // Check boxes carry their own text instead of a label, so they are found by that text.
      find(dialog, JCheckBox.class, box -> box.getText().equals("auf neue Versionen prüfen")).setSelected(true);
      ((JTextField) field(dialog, "Kacheln löschen älter als")).setText("7");
      ((JComboBox<?>) field(dialog, "Entfernung")).setSelectedIndex(2);
      ((JComboBox<?>) field(dialog, "Höhe")).setSelectedIndex(1);
      ((JComboBox<?>) field(dialog, "Geschwindigkeit")).setSelectedIndex(4);
      ((JComboBox<?>) field(dialog, "Bei Auswahl von Punkten")).setSelectedIndex(2);
      ((JTextField) field(dialog, "Schritte für Wiederherstellen")).setText("3");
      ((JTextField) field(dialog, "Bereich von Hand")).setText("80");
      ((JTextField) field(dialog, "Bereich bei Übernahme")).setText("50");
      ((JTextField) field(dialog, "Maximaler Abstand")).setText("30");
      ((JTextField) field(dialog, "Anzahl beim Laden")).setText("4");
      ((JTextField) field(dialog, "Anzahl beim Speichern")).setText("6");
      find(dialog, JCheckBox.class, box -> box.getText().equals("Speichern in eigenes Zielverzeichnis")).setSelected(true);
      find(dialog, JCheckBox.class, box -> box.getText().equals("Überschreiben von Tracks bestätigen")).setSelected(true);
    });
    // The OK click shows a notice that has to be answered. The answer is prepared first and the
    // click goes through later(...).
    CompletableFuture<String> notice = answer(JOptionPane.OK_OPTION);
    later(() -> button(dialog, "OK").doClick());
    assertEquals("Der Sprachwechsel wird erst nach einem Neustart wirksam.", answered(notice));

    // Each entry is split at "=" into key and expected stored text: "maxCacheAge=7" gives the key
    // maxCacheAge and the value "7".
    String[] expected = {"language=1", "autoUpdate=1", "maxCacheAge=7", "distanceUnit=2", "elevationUnit=1", "speedUnit=4",
        "manualZoom=2", "undoSteps=3", "manualElevationFilterRange=80", "demElevationFilterRange=50",
        "simplifyFilterRange=30", "loadFolderLimit=4", "saveFolderLimit=6", "useExtraSaveDir=1", "confirmOverwrite=1"};
    // A separate Config on guru.cfg is queried, not the TrackGuru.cfg object.
    nop.Config stored = new nop.Config("guru.cfg", "check");
    for (String entry : expected)
      assertEquals(entry.split("=")[1], stored.get(entry.split("=")[0]), entry);
    // 1609.344 m is one statute mile. distanceUnit=2, set above with index 2, shows it as "1.0
    // mi".
    assertTrue(nop.gpx.gui.Units.formatDistance(1609.344).equals("1.0 mi"));
  }
}
