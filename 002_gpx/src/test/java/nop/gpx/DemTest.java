/*
 * Runs the map server of stubs/ as its own process, answers YES to the download question of "Höhen
 * aus Karte" and waits for the ElevationFitter dialog and for the track to be marked changed.
 * Every point must then lie within 2 m of terrain(), and two DEM sheets must be in WORK/dem.
 */
package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.concurrent.CompletableFuture;

import javax.swing.JOptionPane;

import nop.gpx.dem.ElevationFitter;
import nop.gpx.track.Point;

import org.junit.jupiter.api.Test;

/** Job 10: "Höhen aus Karte" asks, downloads the DEM sheet and fits the elevations to it. */
class DemTest {

  /** the terrain that stubs/MapServerStub.java serves */
  static double terrain(double lat, double lon) {
    // Ranges from 350 to 850 m, since the product of sine and cosine stays within ±1.
    return 600 + 250 * Math.sin(lat * 20) * Math.cos(lon * 15);
  }

  @Test
  void elevationsComeFromTheDownloadedModel() throws Exception {
    Process stub = startStub();
    try {
      TrackGuru guru = startWithTour(new int[] {60}, false);
      key(guru, KeyEvent.VK_F2, 0);

      CompletableFuture<String> question = answer(JOptionPane.YES_OPTION);
      later(() -> button(guru, "Höhen aus Karte").doClick());
      assertTrue(answered(question).contains("herunterladen"));
      dialog(ElevationFitter.class);
      waitFor(() -> guru.getController().getTrack().isDirty());

      for (Point point : guru.getController().getTrack().getSegments().get(0).getPoints())
        assertEquals(terrain(point.getPosition().getLatitude(), point.getPosition().getLongitude()),
            point.getElevation(), 2);
      assertTrue(new File(WORK, "dem/N47E008.hgt").exists());
      assertTrue(new File(WORK, "dem/N44E006.hgt").exists());
    } finally {
      // The server process is stopped even when an assertion fails.
      stub.destroy();
    }
  }
}
