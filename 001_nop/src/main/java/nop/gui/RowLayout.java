package nop.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Layouts components in one row, optionally placing them on certain
 * tabulator stops.
 */
public class RowLayout implements LayoutManager {
    /** gap between two elements of the line */
    private int hgap;
    /** length of line as computed by preferredLayoutSize and reused by layoutContainer,
     * if both are called in given order */
    private int lineWidth;
    /** counter for number of components significant when placing them on different tabulator stops */
    private int labelCount;
    /** place new component on next tabulator stop (defined by labelCount) if true */
    private boolean tabs;

    public RowLayout() {
        hgap = 5;
        tabs = false;
    }

    /**
     * Create layouter with given gap and tab setting.
     *
     * @param gap gap between two components
     * @param tab true: tabulator placing of intermediate labels
     */
    public RowLayout(int gap, boolean tab) {
        hgap = gap;
        this.tabs = tab;
    }

    /**
     * Create layouter with given gap and no tabulator positions.
     *
     * @param gap gap in pixels
     */
    public RowLayout(int gap) {
        hgap = gap;
        tabs = false;
    }

    /**
     * Create layouter with given tab setting and gap 5 pixels.
     *
     * @param tab true: tabulator placing of intermediate labels
     */
    public RowLayout(boolean tab) {
        hgap = 5;
        this.tabs = tab;
    }

    /**
     * Called by swing manager nothing to do yet.
     *
     * @param name ignored
     * @param comp ignored
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    /**
     * Called by swing nothing to do yet.
     *
     * @param comp ignored
     */
    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Compute preferred size of row.
     *
     * @param parent parent component, all children are in one row
     * @return size as layouted
     */
    public Dimension preferredLayoutSize(Container parent) {
        // Besides returning the size, this stores lineWidth and labelCount for layoutContainer.
        // minimumLayoutSize runs the same code, so both hold the values of whichever call ran
        // last.
        int len = parent.getComponentCount();
        this.lineWidth = 0;
        //now compute total length of components on the line
        // needed for possible additional space distribution
        int totHeight = 0;
        labelCount = 0;
        for (int i = 0; i < len; i++) {
            Component comp = parent.getComponent(i);
            Dimension d = comp.getPreferredSize();
            lineWidth += d.width; //compute total desired length
            totHeight = Math.max(totHeight, d.height);
            //count components that may start at a tabulator stop
            if ((comp instanceof JLabel) || (comp instanceof JCheckBox)) ++labelCount;
        }
        // The extra stop leaves a column for components that are not labels. Example: label,
        // field, label, field gives labelCount 3.
        if (labelCount < len) ++labelCount; //add one more to avoid overspilling
        // Gaps lie only between components, so n components add n-1 gaps.
        lineWidth += hgap * Math.max(len - 1, 0);
        return new Dimension(lineWidth, totHeight);
    }

    /**
     * Compute min dimension. Same as preferred, often use the same.
     *
     * @param parent row container
     * @return minimum size as computed
     */
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    /**
     * Layout children by aligning them in one row.
     * Place them on tabulator stops if so designed.
     *
     * @param parent container of children
     */
    public void layoutContainer(Container parent) {
        int len = parent.getComponentCount();
        // Stops divide the larger of the preferred and the actual width. Example: width 600 and
        // labelCount 3 give stops at 200 and 400. Without an earlier preferredLayoutSize,
        // labelCount is 0 and the step is the full width.
        int tabStep = Math.max(lineWidth, parent.getWidth());
        if (labelCount > 0)
            //distribute layout space equally into possible tab positions
            tabStep = tabStep / (labelCount);
        int nextTab = tabStep;
        int pos = 0; //tabulator position to keep pace after large component
        int totHeight = 0;
        Component comp = null;
        for (int i = 0; i < len; i++) {
            comp = parent.getComponent(i);
            Dimension s = comp.getPreferredSize();
            //place component on tabulator stop is designed so
            if (tabs && i > 0) //keep first label in first col
                if ((comp instanceof JLabel) || (comp instanceof JCheckBox)) {
                    // at tab stop allow space (but position at next stop if space used up
                    if (pos < nextTab) pos = nextTab;
                    // A label already past its stop keeps its position, and the stop still moves
                    // on by one step only. Example: widths 50, 100, 50 with gap 5 put the second
                    // label at 160, which is moved to 200.
                    nextTab += tabStep; //compute next possible tab stop
                }
            // Every component sits at y 0 with its preferred size; none is stretched to the row
            // height.
            comp.setBounds(pos, 0, s.width, s.height);
            pos += s.width + hgap;
        }
    }

}
