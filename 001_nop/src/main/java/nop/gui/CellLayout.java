package nop.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layouts components in two columns, the children are added as label / field pairs.
 * Each column is as wide as its widest cell, each row as tall as its tallest cell.
 */
public class CellLayout implements LayoutManager {
    /** gap between the columns and between the rows */
    private static final int GAP = 5;
    /** widths of the two columns as computed by measure */
    private int[] widths;
    /** heights of the rows as computed by measure */
    private int[] heights;

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Compute column widths and row heights from the preferred sizes of the children.
     *
     * @param parent container of the pairs
     */
    private void measure(Container parent) {
        int len = parent.getComponentCount();
        widths = new int[2];
        heights = new int[(len + 1) / 2];
        for (int i = 0; i < len; i++) {
            Dimension d = parent.getComponent(i).getPreferredSize();
            widths[i % 2] = Math.max(widths[i % 2], d.width);
            heights[i / 2] = Math.max(heights[i / 2], d.height);
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        measure(parent);
        Insets insets = parent.getInsets();
        int height = 0;
        for (int h : heights) height += h + GAP;
        return new Dimension(insets.left + widths[0] + GAP + widths[1] + insets.right,
                insets.top + Math.max(height - GAP, 0) + insets.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    /**
     * Place the labels in the first column and the fields in the second, row by row.
     *
     * @param parent container of the pairs
     */
    public void layoutContainer(Container parent) {
        measure(parent);
        Insets insets = parent.getInsets();
        int y = insets.top;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            int x = (i % 2 == 0) ? insets.left : insets.left + widths[0] + GAP;
            parent.getComponent(i).setBounds(x, y, widths[i % 2], heights[i / 2]);
            if (i % 2 == 1) y += heights[i / 2] + GAP;
        }
    }
}
