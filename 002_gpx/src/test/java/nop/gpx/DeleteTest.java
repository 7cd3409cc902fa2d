/*
 * Deletes a loaded track file twice: first after a YES to the question that names the file, then
 * right after the track was saved under another name, where the click deletes at once with no
 * question.
 */
package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/** Job 5: deleting the loaded track file. */
class DeleteTest {

  @Test
  void deleteAsksUnlessJustSavedUnderAnotherName() throws Exception {
    prepare();
    File first = gpx("first", true, START, new int[] {20}, false);
    File second = gpx("second", true, START + 86400000L, new int[] {20}, false);
    TrackGuru guru = start();

    load(guru, "first.gpx");
    CompletableFuture<String> question = answer(JOptionPane.YES_OPTION);
    later(() -> button(guru, "Löschen").doClick());
    assertTrue(answered(question).contains("first.gpx"));
    // Deleting also unloads the track and removes its entry from the list.
    waitFor(() -> !first.exists() && guru.getController().getTrack() == null);
    assertEquals(1, trackList(guru).getModel().getSize());

    load(guru, "second.gpx");
    later(() -> guru.getController().saveTrack(null));
    save("copy.gpx");
    waitFor(() -> new File(TRACKS, "copy.gpx").exists());
    // edt waits for the click, so no question may come up here, and the file is gone right
    // afterwards.
    edt(() -> button(guru, "Löschen").doClick());
    assertFalse(second.exists());
  }
}
