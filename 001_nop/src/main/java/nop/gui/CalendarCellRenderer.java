package nop.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This renderer just displays cell as text inside a table.
 * Weekends are marked.
 */
public class CalendarCellRenderer implements TableCellRenderer {
	/**
	 * One label is reused for every cell, so every call must set text, foreground and background
	 * again.
	 */
	private JLabel render;

	private Color yellow = new Color(255, 255, 180);

	/**
	 * Create the table cell renderer.
	 */
	public CalendarCellRenderer() {
		render = new JLabel();
		render.setOpaque(true);
		render.setHorizontalAlignment(JLabel.RIGHT);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The trailing spaces keep right-aligned numbers off the cell border. value is expected to
		// be non-null.
		render.setText(value.toString() + "  ");
		if (isSelected) {
			// A selected cell inverts to table-background text on blue.
			render.setForeground(table.getBackground());
			render.setBackground(java.awt.Color.blue);
		} else {
			render.setForeground(table.getForeground());
			// columns 5 and 6 are Saturday and Sunday
			if (column > 4) {
				render.setBackground(yellow);
			} else {
				render.setBackground(table.getBackground());
			}
		}
		return render;
	}
}
