/*
 * Starts with a missing track folder and checks the placeholder entry. It then chooses TRACKS in
 * the file chooser and expects newest-first listing and a stored trackDir. After that it checks
 * reloading, a missing folder again, an empty folder picked from the favourite box, and a file
 * given as the folder. Each case shows its own single message entry.
 */
package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import nop.gpx.gui.FolderFavoriteBox;

import org.junit.jupiter.api.Test;

/** Job 2: choosing, listing and reloading the track folder, and its message entries. */
class TrackFolderTest {

  @Test
  void folderIsChosenListedNewestFirstAndReloaded() throws Exception {
    prepare("trackDir=" + new File(WORK, "missing").getPath(), "loadFolderLimit=1");
    File empty = new File(WORK, "tracks/empty");
    // The folder history gets one entry, the empty folder, written with forward slashes.
    Files.writeString(new File(WORK, "saveFolders").toPath(),
        "folderHistorySize=1\nfolderHistoryEntry0=" + empty.getPath().replace("\\", "/") + "\n");
    gpx("older", true, START, new int[] {20}, false);
    // 86400000 ms is one day, so "newer" is dated one day after "older" and must be listed first.
    gpx("newer", false, START + 86400000L, new int[] {20}, false);
    TrackGuru guru = start();
    assertEquals(List.of("Gültiges Trackverzeichnis auswählen"), entries(trackList(guru)));

    // The chooser is opened through later(...), and its dialog is fetched with
    // dialog(JDialog.class).
    later(() -> button(guru, "Ändern").doClick());
    JDialog chooserDialog = dialog(JDialog.class);
    edt(() -> {
      JFileChooser chooser = find(chooserDialog, JFileChooser.class, c -> true);
      chooser.setSelectedFile(TRACKS);
      chooser.approveSelection();
    });
    // The list fills after approveSelection, so the test waits for both entries.
    waitFor(() -> trackList(guru).getModel().getSize() == 2);
    assertEquals(List.of("newer.gpx  -  [18.05.20]", "older.gpx  -  [17.05.20]"), entries(trackList(guru)));
    assertEquals(TRACKS.getPath(), TrackGuru.cfg.get("trackDir"));

    // "newest" is dated two days after START and appears only after "Neu laden".
    gpx("newest", true, START + 2 * 86400000L, new int[] {20}, false);
    edt(() -> button(guru, "Neu laden").doClick());
    assertTrue(entries(trackList(guru)).get(0).startsWith("newest.gpx"));
    edt(() -> guru.getController().setTrackDir(new File(WORK, "missing")));
    assertEquals(List.of("Gültiges Trackverzeichnis auswählen"), entries(trackList(guru)));

    empty.mkdirs();
    // the save folder below the full track folder list is chosen in the box
    FolderFavoriteBox box = find(guru, FolderFavoriteBox.class, c -> true);
    edt(() -> box.setSelectedIndex(1));
    // Choosing the empty folder switches trackDir and the box selection, and the list shows "Keine
    // GPX Dateien gefunden".
    assertEquals(List.of("Keine GPX Dateien gefunden"), entries(trackList(guru)));
    assertEquals(empty.getPath(), TrackGuru.cfg.get("trackDir"));
    assertEquals(empty.getPath(), box.getSelectedItem());
    // A file passed as the track folder makes the list show "Fehler beim Einlesen".
    edt(() -> guru.getController().setTrackDir(new File(TRACKS, "newer.gpx")));
    assertEquals(List.of("Fehler beim Einlesen"), entries(trackList(guru)));
  }
}
