/*
 * Loads a track, presses F2 and measures the largest bend of the elevation profile. It then clicks
 * "Höhen glätten" and expects the bend to be at most half as large and the status to read
 * "Verändert". The list is read again after smoothing, so the test relies on the points being
 * updated in this same list.
 */
package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.util.List;

import nop.gpx.gui.TrackStatus;
import nop.gpx.track.Point;

import org.junit.jupiter.api.Test;

/** Job 9: "Höhen glätten" takes the noise out of the elevations. */
class SmoothTest {

  /** largest bend of the elevation profile; the first point keeps its elevation */
  static double zigzag(List<Point> points) {
    double bend = 0;
    // The bend at i is the second difference e[i+1] − 2·e[i] + e[i−1]; elevations 100, 110, 100
    // give |100 − 220 + 100| = 20. Starting at i = 2 leaves out the bend that uses the first
    // point. Lists with fewer than four points give 0.
    for (int i = 2; i < points.size() - 1; i++)
      bend = Math.max(bend, Math.abs(points.get(i + 1).getElevation() - 2 * points.get(i).getElevation()
          + points.get(i - 1).getElevation()));
    return bend;
  }

  @Test
  void smoothingReducesTheZigzagAndMarksTheTrackChanged() throws Exception {
    TrackGuru guru = startWithTour(new int[] {60}, false);
    key(guru, KeyEvent.VK_F2, 0);
    List<Point> points = guru.getController().getTrack().getSegments().get(0).getPoints();
    double before = zigzag(points);
    // The fixture must be noisy enough that halving the bend shows a real effect.
    assertTrue(before > 10);

    edt(() -> button(guru, "Höhen glätten").doClick());
    assertTrue(zigzag(points) < before / 2, "zigzag " + zigzag(points));
    assertEquals("Verändert: tour.gpx", find(guru, TrackStatus.class, c -> true).getText());
  }
}
