/*
 * With later.gpx loaded, selecting both list entries asks whether to merge earlier.gpx and then
 * asks about the time order. After two YES answers the track holds two segments from two files, is
 * marked changed, and the status lists both files.
 */
package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CompletableFuture;

import javax.swing.JOptionPane;

import nop.gpx.gui.TrackStatus;

import org.junit.jupiter.api.Test;

/** Job 4: merging selected files, with the question about the time order. */
class MergeTest {

  @Test
  void selectedFilesAreMergedAfterConfirmingTheOrder() throws Exception {
    prepare();
    gpx("earlier", true, START, new int[] {20}, false);
    gpx("later", true, START + 86400000L, new int[] {30}, false);
    TrackGuru guru = start();
    load(guru, "later.gpx");

    CompletableFuture<String> merge = answer(JOptionPane.YES_OPTION);
    later(() -> trackList(guru).setSelectionInterval(0, 1));
    assertTrue(answered(merge).contains("earlier.gpx"));
    // The second answer is set up only after the first question was answered, so each future takes
    // its own dialog.
    CompletableFuture<String> order = answer(JOptionPane.YES_OPTION);
    assertTrue(answered(order).contains("Reihenfolge"));
    waitFor(() -> guru.getController().getTrack().getSegments().size() == 2);

    assertEquals(2, guru.getController().getTrack().getContent().size());
    assertTrue(guru.getController().getTrack().isDirty());
    assertEquals("Verändert: (2) later.gpx, earlier.gpx", find(guru, TrackStatus.class, c -> true).getText());
  }
}
