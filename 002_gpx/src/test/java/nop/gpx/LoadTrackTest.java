/*
 * Loads a GPX 1.1 tour of two 60-point segments with extras and a GPX 1.0 tour of one 80-point
 * segment a day later, checking segments, waypoints, status text, info lines and the buttons that
 * need a track.
 */
package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JList;

import nop.gpx.gui.InfoBox;
import nop.gpx.gui.TrackStatus;
import nop.gpx.track.Track;

import org.junit.jupiter.api.Test;

/** Job 3: loading a GPX 1.1 and a GPX 1.0 track. */
class LoadTrackTest {

  @Test
  void gpx11And10TracksLoadWithSegmentsWaypointsAndSummary() throws Exception {
    prepare();
    gpx("tour11", true, START, new int[] {60, 60}, true);
    gpx("tour10", false, START + 86400000L, new int[] {80}, false);
    TrackGuru guru = start();

    load(guru, "tour11.gpx");
    Track track = guru.getController().getTrack();
    assertEquals(2, track.getSegments().size());
    assertNotEquals(track.getSegments().get(0).getColor(), track.getSegments().get(1).getColor());
    // The second segment carries a marker, and both waypoints count: the one timed inside the
    // track and the one without a time.
    assertNotNull(track.getSegments().get(1).getMarker());
    assertEquals(2, track.getWaypoints().size());
    assertEquals("Geladen: tour11.gpx", find(guru, TrackStatus.class, c -> true).getText());
    // "120 Punkte" adds up both segments; the name line is the track name that gpx() wrote into
    // the file.
    assertTrue(entries(find(find(guru, InfoBox.class, c -> c.isShowing()), JList.class, c -> true))
        .containsAll(java.util.List.of("120 Punkte", "2 markierte Wegpunkte", "tour11", "2 Abschnitt(e)")));
    assertTrue(button(guru, "Auswerten").isEnabled());
    assertTrue(button(guru, "Bearbeiten").isEnabled());

    load(guru, "tour10.gpx");
    assertEquals(1, guru.getController().getTrack().getSegments().size());
    assertEquals(80, guru.getController().getTrack().getSegments().get(0).size());
    assertEquals("Geladen: tour10.gpx", find(guru, TrackStatus.class, c -> true).getText());
  }
}
