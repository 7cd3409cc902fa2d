/*
 * Writes a customMap.source beside the seven built-in styles and starts with mapStyle=3. It then
 * selects each of the eight styles and checks that the attribution label, the stored mapStyle and
 * the tile server follow the selection. The custom file is deleted even if an assertion fails.
 */
package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import nop.gpx.map.MapViewer;
import nop.gpx.map.tiles.TileSource;

import org.junit.jupiter.api.Test;
import org.jxmapviewer.viewer.DefaultTileFactory;

/** Job 15: the map style box with seven built-in styles, customMap.source and the attribution. */
class MapStyleTest {

  @Test
  void everyStyleSetsItsTilesAndAttribution() throws Exception {
    prepare("mapStyle=3");
    File custom = new File(WORK, "customMap.source");
    Files.writeString(custom.toPath(), "name=Eigene Karte\nattribution=Karte von hier\nbaseUrl=http://tiles.example.org\nzoomLevels=17\n");
    try {
      TrackGuru guru = start();
      MapViewer viewer = find(guru, MapViewer.class, c -> true);
      JComboBox<?> styles = find(viewer, JComboBox.class, box -> box.getItemAt(0) instanceof TileSource);
      // The label is found by text starting with "Karte", which the style at index 3 must show at
      // start.
      JLabel attribution = find(viewer, JLabel.class, label -> label.getText() != null && label.getText().startsWith("Karte"));
      assertEquals(8, styles.getItemCount());
      assertEquals(3, styles.getSelectedIndex());

      Set<String> hosts = new HashSet<>();
      for (int i = 0; i < styles.getItemCount(); i++) {
        int index = i;
        edt(() -> styles.setSelectedIndex(index));
        TileSource source = (TileSource) styles.getSelectedItem();
        assertEquals(source.getAttribution(), attribution.getText());
        assertEquals(index, TrackGuru.cfg.getInt("mapStyle"));
        // Tile x 2, y 1 at zoom 15 must end in /4/2/1.png for every style; the part before it is
        // collected, so 8 distinct hosts show that each style has its own server.
        String url = ((DefaultTileFactory) viewer.getMap().getTileFactory()).getInfo().getTileUrl(2, 1, 15);
        assertTrue(url.startsWith("http://") && url.endsWith("/4/2/1.png"), url);
        hosts.add(url.substring(0, url.indexOf("/4/2/1.png")));
      }
      assertEquals(8, hosts.size());
      // The last style is the custom one from customMap.source.
      assertEquals("Karte von hier", attribution.getText());
    } finally {
      custom.delete();
    }
  }
}
