/*
 * Starts TrackGuru with a two-segment tour, presses F2 and checks the statistics lines, the
 * diagram, and how selecting one segment or all of them changes the point count.
 */
package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JList;

import nop.gpx.gui.Graph;
import nop.gpx.gui.TrackInfo;

import org.junit.jupiter.api.Test;

/** Job 7: analyze mode with its statistics for all or one segment, and the diagram. */
class AnalyzeTest {

  @Test
  void f2ShowsStatisticsOfTheTrackOrOneSegment() throws Exception {
    // The tour has two segments of 60 points each, 120 in all.
    TrackGuru guru = startWithTour(new int[] {60, 60}, false);
    key(guru, KeyEvent.VK_F2, 0);

    List<String> lines = info(guru);
    assertTrue(lines.contains("Punkte:  120"));
    assertTrue(lines.contains("Dauer:  19 min 40 sec"), lines.toString());
    for (String start : new String[] {"Start:", "Ende:", "Strecke:  2.5 km", "Durchschnitt:", "Pause:", "Gehen:", "Laufen:",
        "Radfahren:", "Anstieg:", "Abstieg:", "Höchster Punkt:  555 m", "Tiefster Punkt:  450 m"})
      assertTrue(lines.stream().anyMatch(line -> line.startsWith(start)), start + " in " + lines);
    // The diagram is shown alongside the statistics.
    assertNotNull(find(guru, Graph.class, Graph::isShowing));

    JList<?> segments = find(find(guru, TrackInfo.class, c -> true), JList.class, c -> true);
    assertEquals(2, segments.getModel().getSize());
    edt(() -> segments.setSelectedIndex(1));
    // Selecting the second segment limits the statistics to its 60 points.
    assertTrue(info(guru).contains("Punkte:  60"));
    edt(() -> button(guru, "Alles wählen").doClick());
    // Choosing all segments again restores the count of 120.
    assertTrue(info(guru).contains("Punkte:  120"));
  }
}
