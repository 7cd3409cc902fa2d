/*
 * The first test starts with miles, feet and mph and checks the statistics lines and the point
 * table headers. The second test sets each mode on a fresh Config and formats fixed values.
 */
package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JTable;

import nop.gpx.editor.Editor;
import nop.gpx.editor.PointTableModel;
import nop.gpx.gui.Units;

import org.junit.jupiter.api.Test;

/** Job 20: the chosen units wherever values are shown. */
class UnitsTest {

  @Test
  void statisticsAndPointTableUseTheChosenUnits() throws Exception {
    TrackGuru guru = startWithTour(new int[] {60}, false, "distanceUnit=2", "elevationUnit=1", "speedUnit=3");
    key(guru, KeyEvent.VK_F2, 0);
    List<String> lines = info(guru);
    assertTrue(lines.contains("Strecke:  0.7 mi"), lines.toString());
    assertTrue(lines.contains("Höchster Punkt:  1820 ft"), lines.toString());
    // Only the first decimal of the average speed is left open.
    assertTrue(lines.stream().anyMatch(line -> line.matches("Durchschnitt:  4\\.\\d mph")), lines.toString());

    key(guru, KeyEvent.VK_F3, 0);
    // The nested find limits the search to the editor, then to the table whose model is a
    // PointTableModel.
    JTable table = find(find(guru, Editor.class, c -> true), JTable.class, t -> t.getModel() instanceof PointTableModel);
    assertEquals("Länge ft", table.getColumnName(2));
    assertEquals("Strecke mi", table.getColumnName(3));
    assertEquals("Tempo mph", table.getColumnName(4));
    assertEquals("Höhe ft", table.getColumnName(5));
  }

  @Test
  void everyUnitConverts() throws Exception {
    prepare();
    TrackGuru.cfg = new nop.Config("guru.cfg", "units");
    // 1852 m is one nautical mile; the array index is the distanceUnit mode.
    String[] distances = {"1.8 km", "1852 m", "1.1 mi", "1.0 nmi"};
    for (int mode = 0; mode < distances.length; mode++) {
      TrackGuru.cfg.set("distanceUnit", mode);
      assertEquals(distances[mode], Units.formatDistance(1852));
    }
    TrackGuru.cfg.set("elevationUnit", 1);
    // 100 m / 0.3048 = 328.08 ft, shown as 328 ft.
    assertEquals("328 ft", Units.formatElevation(100));
    // The argument 36 is 10 m/s in km/h: mode 3 gives 10 × 2.237 = 22.3 mph and mode 4 gives 19.4
    // kn. Mode 2 is a pace, the one mode where supportsSpeed is false.
    String[] speeds = {"36.0 km/h", "10 m/s", "1.6 min/km", "22.3 mph", "19.4 kn"};
    for (int mode = 0; mode < speeds.length; mode++) {
      TrackGuru.cfg.set("speedUnit", mode);
      assertEquals(speeds[mode], Units.formatSpeed(36));
      assertEquals(mode != 2, Units.supportsSpeed());
    }
  }
}
