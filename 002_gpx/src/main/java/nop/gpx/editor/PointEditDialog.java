/*
 * Dialog that edits the name and elevation of one track Point. edit loads the point into two text
 * fields, clears the ok flag and shows the dialog. actionOK parses both fields and writes them
 * back only if both parse, while actionCancel just hides the dialog, so callers read isOk
 * afterwards to learn whether the point changed.
 */
package nop.gpx.editor;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nop.gpx.track.Point;
import nop.gui.AbstractDialog;
import nop.gui.CellLayout;
import nop.gui.LayoutSaver;

public final class PointEditDialog extends AbstractDialog {
  /** Name */
  private final JTextField nameFld;

  /** Elevation */
  private final JTextField elevationFld;

  /** Current point */
  private Point point;

  /** true if the user confirms with "OK" */
  private boolean ok;

  public PointEditDialog(JFrame owner) {
    super(owner, "", true);
    JPanel frame;
    JPanel main;
    getContentPane().add(frame = new JPanel(new BorderLayout()));
    frame.add(main = new JPanel(new CellLayout()));
    frame.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    main.add(new JLabel(translate("name", "Name")));
    main.add(nameFld = new JTextField(20));
    main.add(new JLabel(translate("elevation", "Höhe")));
    main.add(elevationFld = new JTextField(20));

    center();
    new LayoutSaver("PointEditDialog", this);
  }

  public void edit(Point point) {
    this.point = point;
    // Only a marked point shows its name; an unmarked one starts with an empty field.
    nameFld.setText(point.isMarked() ? point.getName() : "");
    double ele = point.getElevation();
    // Elevation is cut to whole units, so 523.7 shows as 523, and zero or below shows as an empty
    // field.
    elevationFld.setText(ele > 0 ? Integer.toString((int) ele) : "");
    ok = false;
    setVisible(true);
  }

  public void actionCancel() {
    setVisible(false);
  }

  public void actionOK() {
    String name = null;
    double elevation = 0;
    try {
      name = nameFld.getText();
      name = name.length() > 0 ? name : null;
      String ele = elevationFld.getText();
      // Both fields are read before the point is touched, so input such as 12a beeps and returns
      // with the point unchanged and the dialog still open; an empty field saves a null name or
      // elevation 0.
      elevation = (ele.length() > 0) ? Double.parseDouble(ele) : 0;
    } catch (NumberFormatException e) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    point.setName(name);
    point.setElevation(elevation);
    ok = true;
    setVisible(false);
  }

  public boolean isOk() {
    return ok;
  }
}
