/*
 * The first test finds the profile box by its first item being a SpeedProfile. It checks that
 * switching the profile relabels the moving time and stores currentProfile. It then checks that
 * "Geschwindigkeiten anzeigen" brings the band colours onto the map and the diagram and sets
 * showSpeed. The second test reads a profile file with a blank line and loads the main window
 * without the profile folder.
 */
package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;

import nop.gpx.gui.Graph;
import nop.gpx.map.MapViewer;
import nop.gpx.stats.SpeedProfile;

import org.junit.jupiter.api.Test;

/** Job 8: the speed profile box recomputes, "Geschwindigkeiten anzeigen" colours map and diagram. */
class SpeedProfileTest {

  @Test
  void profileChangesBandsAndShowSpeedColoursMapAndDiagram() throws Exception {
    TrackGuru guru = startWithTour(new int[] {60}, false);
    key(guru, KeyEvent.VK_F2, 0);

    JComboBox<?> profiles = find(guru, JComboBox.class, box -> box.getItemAt(0) instanceof SpeedProfile);
    assertEquals("Wandern", profiles.getSelectedItem().toString());
    // The same 9 min 50 sec appears under "Laufen" with "Wandern" and under "in Bewegung" with
    // profile 0. Only the band label changes.
    assertTrue(info(guru).stream().anyMatch(line -> line.startsWith("Laufen:  9 min 50 sec")));
    edt(() -> profiles.setSelectedIndex(0));
    assertTrue(info(guru).stream().anyMatch(line -> line.startsWith("in Bewegung:  9 min 50 sec")), info(guru).toString());
    assertEquals(0, TrackGuru.cfg.getInt("currentProfile"));
    edt(() -> profiles.setSelectedIndex(1));

    // Before the button is clicked, neither the map nor the diagram has a pixel in this colour or
    // in orange.
    Color laufen = new Color(0x0080ff);
    MapViewer map = find(guru, MapViewer.class, c -> true);
    // Graph::isShowing picks the diagram that is on screen.
    Graph graph = find(guru, Graph.class, Graph::isShowing);
    assertEquals(0, pixels(map.getMap(), laufen));
    assertEquals(0, pixels(graph, Color.orange));
    edt(() -> button(guru, "Geschwindigkeiten anzeigen").doClick());
    assertTrue(TrackGuru.cfg.isTrue("showSpeed"));
    assertTrue(pixels(map.getMap(), laufen) > 0);
    assertTrue(pixels(graph, Color.orange) > 0);
  }

  @Test
  void blankLinesAndAMissingFolderLeaveUsableProfiles() throws Exception {
    prepare();
    File profile = new File(WORK, "Kurz.profile");
    // Three lines, one of them blank; the profile is expected to end up with two entries.
    Files.writeString(profile.toPath(), "Pause,2,808080\n\nFehler,999,ff0000\n");
    assertEquals(2, new SpeedProfile(profile.getPath()).size());
    // Without the profile folder the box still offers one profile and selects it.
    delete(new File(WORK, "profile"));
    TrackGuru guru = start();
    JComboBox<?> profiles = find(guru, JComboBox.class, box -> box.getItemAt(0) instanceof SpeedProfile);
    assertEquals(1, profiles.getItemCount());
    assertEquals(0, profiles.getSelectedIndex());
  }
}
