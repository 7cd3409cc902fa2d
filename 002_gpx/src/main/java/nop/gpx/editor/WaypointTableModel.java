/*
 * Read-only Swing table model listing waypoints in three text columns: time, name and elevation.
 * Headers come from one translated string split at each |, with the elevation unit filled in.
 * activatePoints marks each waypoint as in or out of a given segment by its time, which
 * WaypointCellRenderer then shows as black or grey text, and it returns the first matching row.
 */
package nop.gpx.editor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import nop.gpx.gui.Units;
import nop.gpx.track.MarkedPoint;
import nop.gpx.track.Segment;
import nop.gui.Lang;

public class WaypointTableModel extends AbstractTableModel {
  private static SimpleDateFormat dfShort = new SimpleDateFormat("HH:mm.ss  ");

  private String[] columns;
  private List<MarkedPoint> points;

  public WaypointTableModel() {
    String headers =
        Lang.translate(
            null,
            "WaypointTableModel",
            "headers",
            "Zeit|Name|Höhe ${1}",
            new String[] {Units.getElevationUnit()});
    columns = headers.split("\\|");
    // clear makes sure points is never null before setData.
    clear();
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    MarkedPoint wp = points.get(rowIndex);
    switch (columnIndex) {
      case 0:
        return dfShort.format(new Date(wp.getTime()));
      case 1:
        return wp.getName();
      case 2:
        return Units.formatElevation(wp.getElevation(), false);
    }
    // Columns past the third yield null.
    return null;
  }

  /** Initialisiert */
  public void clear() {
    points = new ArrayList<>();
    fireTableDataChanged();
  }

  /**
   * Set points
   *
   * @param pointList points
   */
  public void setData(List<MarkedPoint> pointList) {
    // The caller's list is kept as given, not copied.
    points = pointList;
    fireTableDataChanged();
  }

  /**
   * Check which points are in segment and mark them.
   *
   * @param segment the segment
   * @return index of first point in scope
   */
	public int activatePoints(Segment segment) {
		// firstHit stays -1 when no waypoint falls in the segment, and count tracks the row index
		// alongside the for-each loop. If only rows 3 and 5 are in the segment, both get flagged
		// and 3 is returned.
		int firstHit = -1;
		int count = 0;
		for (MarkedPoint point : points) {
			boolean inSegment = segment.isInSegment(point.getTime());
			point.setInCurrentScope(inSegment);
			if (inSegment && firstHit < 0) {
				firstHit = count;
			}
			count++;
		}
		// Fired after every flag is set, so all rows redraw with their new colours.
		fireTableDataChanged();
		return firstHit;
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
   * Gibt den MarkedPoint-Datensatz für die ausgewählte Zeile zurück
   *
   * @param row Zeilennr.
   * @return Daten-Row
   */
  public MarkedPoint getRowData(final int row) {
    return points.get(row);
  }

  public boolean isEmpty() {
    return points.isEmpty();
  }
}
