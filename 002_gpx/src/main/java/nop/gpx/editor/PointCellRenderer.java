/*
 * Draws each point-table cell as an opaque, right-aligned label. Its tooltip gives the point's
 * name when marked, its time when set and its position. Background colours come from a shared
 * static table built from the first table's own colours: normal, error (orange tints) or pause
 * (green tints), each with a selected variant. Marked points get blue text.
 */
package nop.gpx.editor;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import nop.gpx.track.Point;

public class PointCellRenderer extends JLabel implements TableCellRenderer {
	private static SimpleDateFormat dfFull = new SimpleDateFormat("dd.MM.yy HH:mm:ss");

	public static final int NORMAL = 0;
	public static final int ERROR = 1;
	public static final int PAUSE = 2;
	/**
	 * MARKED indexes textColors, not backColors, so it may share the value of ERROR.
	 */
	public static final int MARKED = 1;

	private PointTableModel model;
	private StringBuilder tipBuilder;

	public PointCellRenderer(PointTableModel model) {
		this.model = model;
		setHorizontalAlignment(RIGHT);
		setOpaque(true);
		tipBuilder = new StringBuilder();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Point point = model.getRowData(row);
		
		// One builder is reused for every cell and emptied here so the tooltip doesn't grow across
		// calls.
		tipBuilder.setLength(0);
		
		if (point.isMarked()) {
			tipBuilder.append(point.getName());
			tipBuilder.append(": ");
		}
		if (point.getTime() > 0) {
			tipBuilder.append(dfFull.format(point.getTime()));
			tipBuilder.append(" - ");
		}
		tipBuilder.append(point.getPosition());
		setToolTipText(tipBuilder.toString());
		
		/* Farben den Tabellenfarben anpassen und den Zellen zuordnen */
		if (backColors == null) 
			defineColors(table);

		int index = NORMAL;
		if (point.isError()) index = ERROR;
		else if (point.getDeltaT() > 120) index = PAUSE;
		setBackground(backColors[index][isSelected ? 1 : 0]);
		setForeground(textColors[point.isMarked() ? MARKED : NORMAL]);	
		setText(value.toString());
		return this;
	}

	/**
	 * Static and filled once on the first render, so every renderer instance uses colours derived
	 * from whichever table was painted first.
	 */
	private static Color backColors[][];
	private static Color textColors[];
	private void defineColors(JTable table) {
		Color normal = table.getBackground();
		Color selected = table.getSelectionBackground();
		
		backColors = new Color[][] {
			{normal, selected},
			{new Color(255,212,180), new Color(255,170,100)},
			{new Color(212,255,180), new Color(170,255,100)}
		};
		textColors = new Color[] {Color.black, Color.blue};
	}
}
