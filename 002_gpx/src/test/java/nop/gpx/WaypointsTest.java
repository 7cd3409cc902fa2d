/*
 * Loads a track with waypoints and opens the editor with F3. The waypoint table starts with two
 * rows. The button whose tooltip contains "außerhalb" removes one, leaves "Gipfel" and marks the
 * track changed. Selecting the remaining row centres the map on it. The button for selected
 * waypoints then empties both the table and the track.
 */
package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JTable;

import nop.gpx.editor.Editor;
import nop.gpx.editor.WaypointTableModel;
import nop.gpx.gui.TrackStatus;
import nop.gpx.map.MapViewer;
import nop.gpx.track.Track;

import org.jxmapviewer.viewer.GeoPosition;
import org.junit.jupiter.api.Test;

/** Job 13: the waypoint list: reduce, select to focus the map, delete. */
class WaypointsTest {

  @Test
  void waypointsAreReducedFocusedAndDeleted() throws Exception {
    TrackGuru guru = startWithTour(new int[] {80}, true);
    key(guru, KeyEvent.VK_F3, 0);
    Editor editor = find(guru, Editor.class, c -> true);
    JTable table = find(editor, JTable.class, t -> t.getModel() instanceof WaypointTableModel);
    // The track is taken once; the later checks read its waypoint list through this same object.
    Track track = guru.getController().getTrack();
    assertEquals(2, table.getRowCount());

    edt(() -> find(editor, JButton.class, b -> b.getToolTipText() != null
        && b.getToolTipText().contains("außerhalb")).doClick());
    assertEquals(1, table.getRowCount());
    assertEquals("Gipfel", track.getWaypoints().get(0).getName());
    assertEquals("Verändert: tour.gpx", find(guru, TrackStatus.class, c -> true).getText());

    edt(() -> table.setRowSelectionInterval(0, 0));
    GeoPosition center = find(guru, MapViewer.class, c -> true).getMap().getCenterPosition();
    // 0.0005° of latitude is about 111195 × 0.0005 ≈ 56 m.
    assertEquals(47.3013, center.getLatitude(), 0.0005);
    assertEquals(8.5019, center.getLongitude(), 0.0005);

    edt(() -> find(editor, JButton.class, b -> b.getToolTipText() != null
        && b.getToolTipText().contains("Ausgewählte Wegpunkte")).doClick());
    assertEquals(0, table.getRowCount());
    assertTrue(track.getWaypoints().isEmpty());
  }
}
