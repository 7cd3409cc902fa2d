/*
 * Clicks the map's icon button twice and checks that the lower part of the split pane shrinks to
 * zero height and then returns to its former height.
 */
package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JButton;
import javax.swing.JSplitPane;

import nop.gpx.map.MapViewer;

import org.junit.jupiter.api.Test;

/** Job 16: the expand button gives the map the full height and back. */
class ExpandTest {

  @Test
  void expandButtonTogglesTheDiagramArea() throws Exception {
    prepare();
    TrackGuru guru = start();
    JSplitPane split = find(guru, JSplitPane.class, c -> true);
    JButton expand = find(find(guru, MapViewer.class, c -> true), JButton.class, b -> b.getIcon() != null);
    int height = split.getBottomComponent().getHeight();
    assertTrue(height > 50);

    edt(expand::doClick);
    // validate lays the split pane out anew, so the height read next reflects the click; the
    // second check allows 2 pixels for rounding.
    edt(split::validate);
    assertEquals(0, split.getBottomComponent().getHeight());
    edt(expand::doClick);
    edt(split::validate);
    assertEquals(height, split.getBottomComponent().getHeight(), 2);
  }
}
