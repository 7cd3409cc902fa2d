package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.KeyEvent;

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
    assertTrue(info(guru).stream().anyMatch(line -> line.startsWith("Laufen:  9 min 50 sec")));
    edt(() -> profiles.setSelectedIndex(0));
    assertTrue(info(guru).stream().anyMatch(line -> line.startsWith("in Bewegung:  9 min 50 sec")), info(guru).toString());
    assertEquals(0, TrackGuru.cfg.getInt("currentProfile"));
    edt(() -> profiles.setSelectedIndex(1));

    Color laufen = new Color(0x0080ff);
    MapViewer map = find(guru, MapViewer.class, c -> true);
    Graph graph = find(guru, Graph.class, Graph::isShowing);
    assertEquals(0, pixels(map.getMap(), laufen));
    assertEquals(0, pixels(graph, Color.orange));
    edt(() -> button(guru, "Geschwindigkeiten anzeigen").doClick());
    assertTrue(TrackGuru.cfg.isTrue("showSpeed"));
    assertTrue(pixels(map.getMap(), laufen) > 0);
    assertTrue(pixels(graph, Color.orange) > 0);
  }
}
