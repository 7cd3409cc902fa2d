/*
 * Sends mouse events to the map and the diagram of an 80-point tour. A left drag pans, a wheel
 * step zooms, and a double click centres. A right drag draws a box that selects points 10 to 20 in
 * the editor table, a Ctrl drag moves one point, and a right drag in the diagram selects a range
 * up to the last point.
 */
package nop.gpx;

import static java.awt.event.MouseEvent.*;
import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import javax.swing.JTable;

import nop.gpx.editor.Editor;
import nop.gpx.editor.PointTableModel;
import nop.gpx.gui.Graph;
import nop.gpx.map.MapViewer;
import nop.gpx.track.Point;

import org.junit.jupiter.api.Test;
import org.jxmapviewer.JXMapViewer;
import org.jxmapviewer.viewer.GeoPosition;

/** Job 14: pan, zoom and centre the map; select points by box and diagram range; move them. */
class MapMouseTest {

  /**
   * The tile factory gives world pixels at the current zoom, and subtracting the viewport's
   * top-left corner makes them relative to the visible map.
   */
  static java.awt.Point pixel(JXMapViewer map, GeoPosition position) {
    Point2D world = map.getTileFactory().geoToPixel(position, map.getZoom());
    Rectangle viewport = map.getViewportBounds();
    return new java.awt.Point((int) world.getX() - viewport.x, (int) world.getY() - viewport.y);
  }

  @Test
  void mapIsPannedZoomedCentredAndSelectsAndMovesPoints() throws Exception {
    prepare();
    gpx("tour", true, START, new int[] {80}, false);
    TrackGuru guru = start();
    JXMapViewer map = find(guru, MapViewer.class, c -> true).getMap();

    GeoPosition before = map.getCenterPosition();
    mouse(map, MOUSE_PRESSED, 100, 100, BUTTON1_DOWN_MASK, BUTTON1, 1);
    mouse(map, MOUSE_DRAGGED, 150, 130, BUTTON1_DOWN_MASK, NOBUTTON, 0);
    mouse(map, MOUSE_RELEASED, 150, 130, 0, BUTTON1, 1);
    // Dragging 50 px right and 30 px down pulls the map with the mouse, so the centre moves north
    // and west.
    assertTrue(map.getCenterPosition().getLatitude() > before.getLatitude());
    assertTrue(map.getCenterPosition().getLongitude() < before.getLongitude());

    int zoom = map.getZoom();
    edt(() -> map.dispatchEvent(new MouseWheelEvent(map, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 200, 200, 0, false,
        MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
    // One wheel unit raises the zoom value by exactly one.
    assertEquals(zoom + 1, map.getZoom());

    // The target is read before the double click, whose click count of 2 centres the map on that
    // pixel.
    GeoPosition target = map.convertPointToGeoPosition(new java.awt.Point(60, 70));
    mouse(map, MOUSE_PRESSED, 60, 70, BUTTON1_DOWN_MASK, BUTTON1, 2);
    mouse(map, MOUSE_RELEASED, 60, 70, 0, BUTTON1, 2);
    assertEquals(target.getLatitude(), map.getCenterPosition().getLatitude(), 1e-6);
    assertEquals(target.getLongitude(), map.getCenterPosition().getLongitude(), 1e-6);

    load(guru, "tour.gpx");
    key(guru, KeyEvent.VK_F3, 0);
    JTable table = find(find(guru, Editor.class, c -> true), JTable.class, t -> t.getModel() instanceof PointTableModel);
    java.util.List<Point> points = guru.getController().getTrack().getSegments().get(0).getPoints();
    java.awt.Point from = pixel(map, points.get(10).getPosition());
    java.awt.Point to = pixel(map, points.get(20).getPosition());
    // The box corners lie a margin outside points 10 and 20, a thirtieth of their horizontal
    // distance but at least 1 px; the points run north-east, so the box goes from lower left to
    // upper right.
    int margin = Math.max(1, (to.x - from.x) / 30);
    mouse(map, MOUSE_PRESSED, from.x - margin, from.y + margin, BUTTON3_DOWN_MASK, BUTTON3, 1);
    mouse(map, MOUSE_DRAGGED, to.x + margin, to.y - margin, BUTTON3_DOWN_MASK, NOBUTTON, 0);
    mouse(map, MOUSE_RELEASED, to.x + margin, to.y - margin, 0, BUTTON3, 1);
    assertEquals(10, table.getSelectionModel().getMinSelectionIndex());
    assertEquals(20, table.getSelectionModel().getMaxSelectionIndex());

    GeoPosition old = points.get(15).getPosition();
    java.awt.Point grab = pixel(map, old);
    // Ctrl with the left button drags the grabbed point 40 px east.
    mouse(map, MOUSE_PRESSED, grab.x, grab.y, BUTTON1_DOWN_MASK | CTRL_DOWN_MASK, BUTTON1, 1);
    mouse(map, MOUSE_DRAGGED, grab.x + 40, grab.y, BUTTON1_DOWN_MASK | CTRL_DOWN_MASK, NOBUTTON, 0);
    mouse(map, MOUSE_RELEASED, grab.x + 40, grab.y, CTRL_DOWN_MASK, BUTTON1, 1);
    GeoPosition moved = guru.getController().getTrack().getSegments().get(0).getPoints().get(15).getPosition();
    assertEquals(old.getLatitude(), moved.getLatitude(), 1e-6);
    assertTrue(moved.getLongitude() > old.getLongitude());
    // Point 9 keeps the longitude 8.5 + 9 × 0.00019 written by gpx(), so the move left it in
    // place.
    assertEquals(8.5 + 9 * 0.00019, guru.getController().getTrack().getSegments().get(0).getPoints().get(9)
        .getPosition().getLongitude(), 1e-6);

    Graph graph = find(guru, Graph.class, Graph::isShowing);
    int y = graph.getHeight() / 2;
    // The drag starts mid-diagram and ends 20 px past its right edge, so the range reaches the
    // last point, index 79.
    mouse(graph, MOUSE_PRESSED, graph.getWidth() / 2, y, BUTTON3_DOWN_MASK, BUTTON3, 1);
    mouse(graph, MOUSE_DRAGGED, graph.getWidth() + 20, y, BUTTON3_DOWN_MASK, NOBUTTON, 0);
    mouse(graph, MOUSE_RELEASED, graph.getWidth() + 20, y, 0, BUTTON3, 1);
    assertTrue(table.getSelectionModel().getMinSelectionIndex() > 30);
    assertEquals(79, table.getSelectionModel().getMaxSelectionIndex());
  }
}
