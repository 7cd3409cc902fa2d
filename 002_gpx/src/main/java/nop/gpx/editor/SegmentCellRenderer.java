/*
 * Renders each list entry as the default label, with a 10 pixel border on its left side in the
 * segment's colour.
 */
package nop.gpx.editor;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import nop.gpx.track.Segment;

/**
 * Shows a segment's name beside a bar in the segment's map colour.
 */
public class SegmentCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Every value is cast to Segment, so the list may hold nothing else.
		setBorder(BorderFactory.createMatteBorder(0, 10, 0, 0, ((Segment) value).getColor()));
		return this;
	}
}
