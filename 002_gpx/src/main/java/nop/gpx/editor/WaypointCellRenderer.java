/*
 * Renders every cell of the waypoint table with one reused label: right-aligned text, grey for
 * points outside the current scope and black for those inside, the table's selection colours, and
 * a tooltip built from the row's MarkedPoint. The scope flag it reads is the one
 * WaypointTableModel.activatePoints sets.
 */
package nop.gpx.editor;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import nop.gpx.track.MarkedPoint;

public class WaypointCellRenderer extends JLabel implements TableCellRenderer {
  private static SimpleDateFormat dfFull = new SimpleDateFormat("dd.MM.yy HH:mm:ss");

  public static final int OUT_OF_SCOPE = 0;
  public static final int IN_SCOPE = 1;

  private static Color[] textColors;
  private WaypointTableModel model;
  private StringBuilder tipBuilder;

  /**
   * Constructor
   *
   * @param model table model
   */
  public WaypointCellRenderer(WaypointTableModel model) {
    this.model = model;
    setHorizontalAlignment(SwingConstants.RIGHT);
    setOpaque(true);
    tipBuilder = new StringBuilder();
  }

  @Override
  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // The colour table is created on first use and shared by all renderers; IN_SCOPE and
    // OUT_OF_SCOPE are its indices.
    if (textColors == null) {
      textColors = new Color[] {Color.gray, Color.black};
    }

    MarkedPoint point = model.getRowData(row);
    tipBuilder.setLength(0);
    tipBuilder.append(point.getName());
    tipBuilder.append(": ");
    // A time of zero or less leaves the date out, giving just name: position.
    if (point.getTime() > 0) {
      tipBuilder.append(dfFull.format(point.getTime()));
      tipBuilder.append(" - ");
    }
    tipBuilder.append(point.getPosition());
    setToolTipText(tipBuilder.toString());

    setForeground(textColors[point.isInCurrentScope() ? IN_SCOPE : OUT_OF_SCOPE]);
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    setText(value.toString());
    return this;
  }
}
