package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

import nop.Config;
import nop.gpx.gui.InfoBox;
import nop.gpx.gui.TrackLister;
import nop.gpx.gui.TrackStatus;
import nop.gpx.map.MapViewer;
import nop.gui.ConfigLayoutDataSource;

import org.junit.jupiter.api.Test;
import org.jxmapviewer.viewer.GeoPosition;

/** Job 1: the main window, and its layout, map position and divider height across starts. */
class StartTest {

  @Test
  void mainWindowKeepsLayoutMapPositionAndDivider() throws Exception {
    prepare();
    TrackGuru guru = start();
    assertNotNull(find(guru, TrackLister.class, c -> true));
    assertNotNull(find(guru, InfoBox.class, c -> true));
    assertEquals("Kein Track geladen", find(guru, TrackStatus.class, c -> true).getText());
    assertTrue(find(guru, JButton.class, b -> b.getText().equals("Auswahl")).isEnabled());
    assertFalse(find(guru, JButton.class, b -> b.getText().equals("Auswerten")).isEnabled());
    assertFalse(find(guru, JButton.class, b -> b.getText().equals("Bearbeiten")).isEnabled());

    MapViewer map = find(guru, MapViewer.class, c -> true);
    JSplitPane split = find(guru, JSplitPane.class, c -> true);
    // the packed height stays: a late configure event of the X server with the packed height would
    // move the divider of the next start before the diagram is painted
    int height = guru.getHeight();
    edt(() -> guru.setBounds(40, 30, 1700, height));
    edt(() -> {
      map.getMap().setCenterPosition(new GeoPosition(48.1, 11.5));
      split.setDividerLocation(split.getHeight() - split.getDividerSize() - 250);
    });
    waitFor(() -> TrackGuru.cfg.getInt("diagramSize", 0) == split.getBottomComponent().getHeight());
    int diagramSize = split.getBottomComponent().getHeight();
    assertEquals(250, diagramSize, 2);
    guru.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    edt(() -> guru.dispatchEvent(new WindowEvent(guru, WindowEvent.WINDOW_CLOSING)));

    // the position on screen is read back from the X server, the size is exact
    Rectangle stored = new ConfigLayoutDataSource(new Config("guru.cfg", "check")).loadLayout("SageMainFrame");
    assertEquals(new Dimension(1700, height), stored.getSize());

    TrackGuru again = start();
    assertNotSame(guru, again);
    assertEquals(stored, again.getBounds());
    GeoPosition center = find(again, MapViewer.class, c -> true).getMap().getCenterPosition();
    assertEquals(48.1, center.getLatitude(), 0.01);
    assertEquals(11.5, center.getLongitude(), 0.01);
    assertEquals(diagramSize, find(again, JSplitPane.class, c -> true).getBottomComponent().getHeight());
    again.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    edt(() -> again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING)));
    assertEquals(48100, TrackGuru.cfg.getInt("mapLat", 0));
    assertEquals(11500, TrackGuru.cfg.getInt("mapLon", 0));
  }
}
