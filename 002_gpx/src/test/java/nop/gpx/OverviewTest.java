/*
 * Builds the overview map of two tracks after a YES answer and checks essence.csv and the list
 * entries. Moving the mouse over an entry outlines its track in red. One file is then made
 * outdated and the map rebuilt, the question about a changed track is checked, and "Zeiten setzen"
 * gives a file its date back.
 */
package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

import nop.gpx.gui.TrackLister;
import nop.gpx.map.MapViewer;

import org.junit.jupiter.api.Test;

/** Job 6: the overview map, its status, the highlighted outline, update and file dates. */
class OverviewTest {

  @Test
  void overviewIsBuiltHighlightedUpdatedAndSetsFileDates() throws Exception {
    prepare();
    File first = gpx("first", true, START, new int[] {20}, false);
    gpx("second", true, START + 86400000L, new int[] {20}, false);
    TrackGuru guru = start();
    TrackLister lister = find(guru, TrackLister.class, c -> true);
    JLabel status = find(lister, JLabel.class, label -> label.getToolTipText() != null && label.getToolTipText().contains("veraltet"));

    CompletableFuture<String> question = answer(JOptionPane.YES_OPTION);
    later(() -> button(guru, "Übersichtskarte").doClick());
    answered(question);
    waitFor(() -> "Bekannt: 2".equals(status.getText()));
    // The file holds one line per known track.
    assertEquals(2, Files.readAllLines(new File(TRACKS, "essence.csv").toPath()).size());
    // The newest track, a day after START, comes first; its date follows two spaces and a dash.
    assertEquals("second.gpx  -  18.05.20", entries(trackList(guru)).get(0));

    MapViewer map = find(guru, MapViewer.class, c -> true);
    assertEquals(0, pixels(map.getMap(), Color.red));
    JList<GpxFile> list = trackList(guru);
    Rectangle cell = list.getCellBounds(1, 1);
    // Hovering over the second entry, first.gpx, draws its outline in red on the map.
    edt(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 5, cell.y + 5, 0, false)));
    assertTrue(pixels(map.getMap(), Color.red) > 0);

    // Appending a newline changes first.gpx, which the status reports after reloading.
    try (FileWriter out = new FileWriter(first, true)) {
      out.write("\n");
    }
    edt(() -> button(guru, "Neu laden").doClick());
    assertEquals("Unbekannt: 1 / Veraltet 1", status.getText());
    edt(() -> button(guru, "Übersichtskarte").doClick());
    waitFor(() -> "Bekannt: 2".equals(status.getText()));

    load(guru, "second.gpx");
    guru.getController().getTrack().setDirty(true);
    question = answer(JOptionPane.NO_OPTION);
    later(() -> button(guru, "Übersichtskarte").doClick());
    assertTrue(answered(question).contains("wurde bearbeitet"));

    // Zeiten setzen puts the file's date back to START, the start time written into its points.
    first.setLastModified(START + 1000000000L);
    edt(() -> button(guru, "Zeiten setzen").doClick());
    assertEquals(START, first.lastModified());
  }
}
