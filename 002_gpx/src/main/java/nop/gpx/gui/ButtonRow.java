package nop.gpx.gui;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Button row at the lower end of a dialog or component
 */
public class ButtonRow extends JPanel {
  /** the button row */
  JPanel buttons;

  /**
   * Constructor
   */
  public ButtonRow() {
    super(new BorderLayout());
    buttons = new JPanel();
    // WEST keeps the buttons left-aligned at their preferred size.
    add(buttons, BorderLayout.WEST);
  }

  /**
   * Constructor
   *
   * @param btns an array of buttons
   */
  public ButtonRow(final JComponent... btns) {
    this();
    for (JComponent btn : btns) {
      buttons.add(btn);
    }
  }

  /**
   * Add a button
   *
   * @param btn the button
   */
  public void add(final JButton btn) {
    // Buttons added here go to the inner row. Other add() overloads still add to the BorderLayout
    // panel itself.
    buttons.add(btn);
  }

  /**
   * Attach button row to parent
   *
   * @param parent parent container
   */
  public void attach(final JPanel parent) {
    // The parent must use BorderLayout for SOUTH to place the row at the bottom.
    parent.add(this, BorderLayout.SOUTH);
  }
}
