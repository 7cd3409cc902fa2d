/*
 * Drives the save dialog of a started main window through five saves and checks the written files,
 * then calls GpxWriter once directly. open() fires the F10 action of the root pane and waits for
 * the SaveDialog, enter() fills the file name, track name and time option, and check() ticks a box
 * by its label. The saves run in order: anonymised, without times and simplified, as a route, a
 * declined overwrite, and a save onto a directory. The last step writes a file that has only a
 * waypoint.
 */
package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.CompletableFuture;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import nop.gpx.gui.SaveDialog;
import nop.gpx.track.Track;

import org.junit.jupiter.api.Test;

/** Job 17: the save dialog and its options. */
class SaveDialogTest {

  static SaveDialog open(TrackGuru guru) throws Exception {
    // The action bound to plain F10 is taken from the root pane and called with a null event. This
    // goes through later(...), and dialog(SaveDialog.class) then fetches the window.
    later(() -> guru.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0)).actionPerformed(null));
    return dialog(SaveDialog.class);
  }

  static void check(SaveDialog dialog, String text) {
    find(dialog, JCheckBox.class, box -> box.getText().equals(text)).setSelected(true);
  }

  static void enter(SaveDialog dialog, String fileName, String trackName, int times) {
    // The file name field is the first 25-column field that find returns. The track name field
    // also has 25 columns, so it is told apart by its tooltip and written second, after this line.
    find(dialog, JTextField.class, field -> field.getColumns() == 25).setText(fileName);
    find(dialog, JTextField.class, field -> field.getColumns() == 25 && field.getToolTipText().contains("Trackname"))
        .setText(trackName);
    // The time option is the only combo box with three items. In this test, index 1 gives a start
    // time near noon on 1 January 1995, index 2 gives a file without <time>, and index 0 is used
    // for the route.
    find(dialog, JComboBox.class, box -> box.getItemCount() == 3).setSelectedIndex(times);
  }

  @Test
  void optionsShapeTheSavedFile() throws Exception {
    // confirmOverwrite=1 turns on the question that the fourth save answers with No.
    TrackGuru guru = startWithTour(new int[] {60, 60}, true, "confirmOverwrite=1");

    SaveDialog dialog = open(guru);
    // Any combo box matches here; the first one found must be the folder box, and it starts at
    // TRACKS.
    assertEquals(TRACKS.getPath(), find(dialog, JComboBox.class, box -> true).getSelectedItem());
    assertEquals("tour", find(dialog, JTextField.class, f -> f.getToolTipText().contains("Trackname")).getText());
    edt(() -> {
      enter(dialog, "anon.gpx", "Anonym", 1);
      check(dialog, "aus Track übernehmen");
      check(dialog, "Wegpunkte entfernen");
      button(dialog, "Speichern").doClick();
    });
    File anon = new File(TRACKS, "anon.gpx");
    waitFor(anon::exists);
    Track saved = new Track(anon);
    assertEquals("Anonym", saved.getName());
    assertFalse(saved.hasWaypoints());
    // Calendar.getInstance keeps the current seconds and milliseconds, and set(...) does not clear
    // them. That is why the comparison below allows 60000 ms, one minute.
    Calendar anonymous = Calendar.getInstance();
    anonymous.set(1995, 0, 1, 12, 0);
    assertEquals(anonymous.getTimeInMillis(), saved.getStartTime(), 60000);
    assertEquals(START, anon.lastModified());
    assertTrue(new File(WORK, "saveFolders").exists());

    SaveDialog plain = open(guru);
    edt(() -> {
      enter(plain, "plain.gpx", "Ohne Zeit", 2);
      check(plain, "Wegpunkte ohne Zeit behalten");
      check(plain, "Vereinfachen");
      button(plain, "Speichern").doClick();
    });
    waitFor(() -> new File(TRACKS, "plain.gpx").exists());
    String text = Files.readString(new File(TRACKS, "plain.gpx").toPath());
    assertFalse(text.contains("<time>"));
    assertTrue(text.contains("Hütte") && text.contains("Gipfel"));
    // Splitting at "<trkpt" gives one more piece than there are occurrences: three points give
    // four pieces.
    assertTrue(text.split("<trkpt").length - 1 < 30, text);

    SaveDialog route = open(guru);
    edt(() -> {
      enter(route, "route.gpx", "Route", 0);
      check(route, "Als Route speichern");
      button(route, "Speichern").doClick();
    });
    waitFor(() -> new File(TRACKS, "route.gpx").exists());
    text = Files.readString(new File(TRACKS, "route.gpx").toPath());
    assertTrue(text.contains("<rte>") && !text.contains("<trk>") && !text.contains("<ele>"));

    SaveDialog overwrite = open(guru);
    // The answer is registered before the click. answered(question) returns the shown message. The
    // file name was left unchanged, so the dialog proposes tour.gpx, which already exists.
    CompletableFuture<String> question = answer(JOptionPane.NO_OPTION);
    later(() -> button(overwrite, "Speichern").doClick());
    assertEquals("<html>Die Datei tour.gpx ist bereits vorhanden.<br>Soll sie überschrieben werden?</html>", answered(question));
    assertTrue(overwrite.isVisible());
    edt(() -> button(overwrite, "Abbruch").doClick());

    // A directory named folder.gpx makes the save fail after Yes, and the log window opens.
    assertTrue(new File(TRACKS, "folder.gpx").mkdir());
    SaveDialog failing = open(guru);
    question = answer(JOptionPane.YES_OPTION);
    later(() -> {
      enter(failing, "folder.gpx", "Fehler", 0);
      button(failing, "Speichern").doClick();
    });
    answered(question);
    waitFor(() -> nop.Log.getInstance().isVisible());

    File waypoints = new File(TRACKS, "waypoints.gpx");
    Files.writeString(waypoints.toPath(), "<gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n"
        + point("wpt", 47.3, 8.5, 600, START, "Gipfel") + "</gpx>\n");
    // The file holds only a wpt element, so ANONYMIZE_TIME must move the waypoint time to the same
    // anonymous date.
    new GpxWriter().save(new Track(waypoints), null, "Anonym", waypoints.getPath(), false, GpxWriter.ANONYMIZE_TIME, false, false, false);
    assertEquals(anonymous.getTimeInMillis(), new Track(waypoints).getWaypoints().get(0).getTime(), 60000);
  }
}
