/*
 * Read-only Swing table model that shows a list of track points as six text columns: time, time
 * step, step length, running total, speed and elevation. The column headers come from one
 * translated string split at each |, with the unit names passed in for the numbered placeholders.
 * getValueAt formats each cell on demand from the row's Point. setData swaps in the caller's list
 * and clear swaps in an empty one, each firing a full data change so the table reloads.
 */
package nop.gpx.editor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import nop.gpx.gui.Units;
import nop.gpx.track.Point;
import nop.gui.Lang;

public class PointTableModel extends AbstractTableModel {
  private static SimpleDateFormat dfShort = new SimpleDateFormat("HH:mm.ss  ");

  private String[] columns;
  private List<Point> points;

  public PointTableModel() {
    String headers =
        Lang.translate(
            null,
            "PointTableModel",
            "headers",
            "Zeit|Dauer s|Länge ${1}|Strecke ${2}|Tempo ${3}|Höhe ${4}",
            new String[] {
              Units.getElevationUnit(),
              Units.getDistanceUnit(),
              Units.getSpeedUnit(),
              Units.getElevationUnit()
            });
    // The number of |-separated parts becomes the column count.
    columns = headers.split("\\|");
    // clear gives points an empty list, so row counts work before any setData.
    clear();
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    Point point = points.get(rowIndex);
    switch (columnIndex) {
      case 0:
        return dfShort.format(new Date(point.getTime()));
      case 1:
        // The time step is cut to whole seconds, so 12.8 shows as 12.
        return String.format("%d   ", (int) point.getDeltaT());
      case 2:
        return Units.formatElevation(point.getDistance(), false);
      case 3:
        return Units.formatDistance(point.getTotalDistance(), 3, false);
      case 4:
        return Units.formatSpeed(point.getSpeed(), false);
      case 5:
        return Units.formatElevation(point.getElevation(), false);
    }
    // Any column past the sixth yields null.
    return null;
  }

  /** Initialisiert */
  public void clear() {
    points = new ArrayList<>();
    fireTableDataChanged();
  }

  /**
   * Set data
   *
   * @param pointList points
   */
  public void setData(List<Point> pointList) {
    // The list is kept as given rather than copied.
    points = pointList;
    fireTableDataChanged();
  }

  @Override
  public int getRowCount() {
    return points.size();
  }

  @Override
  public int getColumnCount() {
    return columns.length;
  }

  @Override
  public String getColumnName(final int columnIndex) {
    return columns[columnIndex];
  }

  @Override
  public Class<?> getColumnClass(final int columnIndex) {
    return String.class;
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  /**
   * Gibt den Point-Datensatz für die ausgewählte Zeile zurück
   *
   * @param row Zeilennr.
   * @return Daten-Row
   */
  public Point getRowData(final int row) {
    return points.get(row);
  }

  public boolean isEmpty() {
    return points.isEmpty();
  }
}
