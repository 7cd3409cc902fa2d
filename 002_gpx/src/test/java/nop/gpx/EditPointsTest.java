/*
 * Drives the editor's point table on an 80-point tour with extras: row colours, error selection
 * with F5, marking with F6 and removing the mark from the menu, deleting with F8 and undoing,
 * editing a point in its dialog, splitting the segment and thinning it. Each step checks the
 * track's points, which the table shows by row index.
 */
package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import nop.gpx.editor.Editor;
import nop.gpx.editor.PointEditDialog;
import nop.gpx.editor.PointTableModel;
import nop.gpx.track.Point;
import nop.gpx.track.Track;

import org.junit.jupiter.api.Test;

/** Job 12: the point table and its actions. */
class EditPointsTest {

  /** On the event thread, which paints with the same renderer. */
  static Color background(JTable table, int row) throws Exception {
    // The one-element array carries the colour out of the lambda, which cannot assign a local
    // variable.
    Color[] background = new Color[1];
    edt(() -> background[0] = table.prepareRenderer(table.getCellRenderer(row, 0), row, 0).getBackground());
    return background[0];
  }

  @Test
  void pointsAreColouredMarkedDeletedRestoredSplitSimplifiedAndEdited() throws Exception {
    TrackGuru guru = startWithTour(new int[] {80}, true);
    key(guru, KeyEvent.VK_F3, 0);
    Editor editor = find(guru, Editor.class, c -> true);
    JTable table = find(editor, JTable.class, t -> t.getModel() instanceof PointTableModel);
    Track track = guru.getController().getTrack();
    List<Point> points = track.getSegments().get(0).getPoints();

    assertEquals(80, table.getRowCount());
    // Row 10 has the plain background; row 30 is the error point of the extras and row 40 the
    // point after the 5-minute pause, each with its own tint.
    assertEquals(table.getBackground(), background(table, 10));
    assertEquals(new Color(255, 212, 180), background(table, 30));
    assertEquals(new Color(212, 255, 180), background(table, 40));

    key(guru, KeyEvent.VK_F5, 0);
    assertTrue(table.getSelectedRowCount() > 0);
    for (int row : table.getSelectedRows())
      assertTrue(points.get(row).isError());

    edt(() -> table.setRowSelectionInterval(50, 50));
    key(guru, KeyEvent.VK_F6, 0);
    assertTrue(track.getSegments().get(0).getPoints().get(50).isMarked());
    // The button with an icon opens a popup menu, the first element of the selected menu path,
    // whose item removes the mark again.
    edt(() -> find(editor, JButton.class, b -> b.getIcon() != null).doClick());
    JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    edt(() -> find(menu, JMenuItem.class, item -> item.getText().equals("Markierung entfernen (F6)")).doClick());
    assertFalse(track.getSegments().get(0).getPoints().get(50).isMarked());

    edt(() -> table.setRowSelectionInterval(50, 54));
    key(guru, KeyEvent.VK_F8, 0);
    // F8 deletes the five selected rows 50 to 54, leaving 75; Zurück brings all 80 back.
    assertEquals(75, table.getRowCount());
    edt(() -> button(editor, "Zurück").doClick());
    assertEquals(80, table.getRowCount());

    Rectangle cell = table.getCellRect(5, 1, true);
    // A press with click count 2 on row 5, column 1, opens the PointEditDialog; it goes through
    // later because the dialog is modal.
    later(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK,
        cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1)));
    PointEditDialog dialog = dialog(PointEditDialog.class);
    List<JTextField> fields = List.of(find(dialog, JTextField.class, f -> true),
        find(dialog, JTextField.class, f -> f.getText().length() > 0));
    edt(() -> {
      fields.get(0).setText("Brücke");
      fields.get(1).setText("hoch");
      button(dialog, "OK").doClick();
    });
    // The elevation "hoch" is not a number, so OK leaves the dialog open.
    assertTrue(dialog.isVisible());
    edt(() -> {
      fields.get(1).setText("777");
      button(dialog, "OK").doClick();
    });
    waitFor(() -> !dialog.isVisible());
    assertEquals("Brücke", track.getSegments().get(0).getPoints().get(5).getName());
    assertEquals(777, track.getSegments().get(0).getPoints().get(5).getElevation());
    // Raising the point from about 500 m to 777 m lifts its distance above 200 m, though the
    // points lie about 20 m apart on the ground.
    assertTrue(track.getSegments().get(0).getPoints().get(5).getDistance() > 200);

    edt(() -> table.setRowSelectionInterval(60, 60));
    edt(() -> button(editor, "Trennen").doClick());
    assertEquals(2, track.getSegments().size());
    assertEquals(60, track.getSegments().get(0).size());

    edt(() -> find(editor, JList.class, c -> true).setSelectedIndex(0));
    edt(() -> find(editor, JButton.class, b -> b.getToolTipText() != null
        && b.getToolTipText().contains("Anzahl der Punkte")).doClick());
    // The button found by its tooltip thins the selected first segment of 60 points to fewer than
    // 20.
    assertTrue(track.getSegments().get(0).size() < 20, "points: " + track.getSegments().get(0).size());
  }
}
