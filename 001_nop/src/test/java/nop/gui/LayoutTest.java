/*
 * Builds panels with RowLayout and CellLayout and checks their preferred sizes and child positions
 * against the children's own preferred sizes, with a gap of 5 pixels between neighbours.
 */
package nop.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Job 35: RowLayout with tab stops and CellLayout in label / field pairs. */
class LayoutTest {

  @Test
  void rowLayoutPutsLabelsOnTabStops() {
    JPanel row = new JPanel(new RowLayout(5, true));
    JLabel first = new JLabel("a");
    JLabel second = new JLabel("b");
    row.add(first);
    row.add(new JTextField(5));
    row.add(second);
    row.add(new JTextField(5));
    int width = 0;
    for (int i = 0; i < 4; i++)
      width += row.getComponent(i).getPreferredSize().width;
    // Four components leave three gaps, so the width is the sum of preferred widths plus 3 * 5.
    assertEquals(width + 15, row.getPreferredSize().width);
    row.setSize(600, 30);
    row.doLayout();
    assertEquals(0, first.getX());
    // two labels and one more stop: 600 / 3
    assertEquals(200, second.getX());
  }

  @Test
  void cellLayoutAlignsPairsInTwoColumns() {
    JPanel form = new JPanel(new CellLayout());
    JLabel shortLabel = new JLabel("Ort");
    JLabel longLabel = new JLabel("Ein langer Name");
    JTextField small = new JTextField(5);
    JTextField wide = new JTextField(30);
    form.add(shortLabel);
    form.add(wide);
    form.add(longLabel);
    form.add(small);
    Dimension size = form.getPreferredSize();
    int labels = longLabel.getPreferredSize().width;
    int fields = wide.getPreferredSize().width;
    int rows = shortLabel.getPreferredSize().height;
    rows = Math.max(rows, wide.getPreferredSize().height) + Math.max(longLabel.getPreferredSize().height,
        small.getPreferredSize().height);
    // The width is the widest label plus the widest field plus one gap, whichever row each comes
    // from.
    assertEquals(labels + fields + 5, size.width);
    // Each row is as tall as its taller member, and two rows leave one gap.
    assertEquals(rows + 5, size.height);

    form.setSize(size);
    form.doLayout();
    assertEquals(labels + 5, wide.getX());
    assertEquals(labels + 5, small.getX());
    // The narrow field is stretched to the width of the field column.
    assertEquals(fields, small.getWidth());
    // The second row starts one gap below the end of the first.
    assertEquals(wide.getY() + wide.getHeight() + 5, longLabel.getY());
    assertEquals(longLabel.getY(), small.getY());
  }
}
