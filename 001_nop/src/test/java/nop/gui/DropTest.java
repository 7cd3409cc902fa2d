/*
 * Checks that FileSelectButton fills its field from the file chooser and installs a FileDropTarget
 * that puts a dropped file's path into the field. It also checks that a TextDropTarget passes a
 * dropped string, or a dropped file's path, to its callback. Drops are simulated with a hand-made
 * event carrying a chosen Transferable.
 */
package nop.gui;

import static nop.SwingFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Job 31: choose or drop files and text. */
class DropTest {

  /** a drop of the given data, as the desktop would deliver it */
  static class Drop extends DropTargetDropEvent {
    /**
     * Returned in place of the data the drop context would supply.
     */
    private final Transferable data;

    Drop(DropTarget target, Transferable data) {
      // Drops at point (1, 1) with copy as both the source actions and the drop action.
      super(target.getDropTargetContext(), new Point(1, 1), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY);
      this.data = data;
    }

    @Override
    public Transferable getTransferable() {
      return data;
    }
  }

  /**
   * Offers only the Java file list flavour and returns the files as a list.
   */
  static Transferable files(File... files) {
    return new Transferable() {
      public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
      public boolean isDataFlavorSupported(DataFlavor flavor) { return flavor.equals(DataFlavor.javaFileListFlavor); }
      public Object getTransferData(DataFlavor flavor) { return List.of(files); }
    };
  }

  @Test
  void filesAreChosenOrDroppedAndTextIsDropped() throws Exception {
    File chosen = new File("chosen.txt").getAbsoluteFile();
    File dropped = new File("dropped.txt").getAbsoluteFile();
    chosen.createNewFile();
    JTextField field = new JTextField(20);
    FileSelectButton select = new FileSelectButton(field);

    // Started through later because the chooser dialog is modal.
    later(select::doClick);
    JDialog chooserDialog = dialog(JDialog.class);
    edt(() -> {
      JFileChooser chooser = find(chooserDialog, JFileChooser.class, c -> true);
      chooser.setSelectedFile(chosen);
      chooser.approveSelection();
    });
    // The field is filled after the chooser closes, so the test waits for it.
    waitFor(() -> chosen.getPath().equals(field.getText()));

    DropTarget fileTarget = field.getDropTarget();
    // FileSelectButton has installed a FileDropTarget on the field.
    assertTrue(fileTarget instanceof FileDropTarget);
    edt(() -> fileTarget.drop(new Drop(fileTarget, files(dropped))));
    assertEquals(dropped.getPath(), field.getText());

    String[] received = new String[1];
    JLabel label = new JLabel("Ziel");
    TextDropTarget textTarget = new TextDropTarget(label, text -> received[0] = text);
    edt(() -> textTarget.drop(new Drop(textTarget, new StringSelection("Hallo"))));
    assertEquals("Hallo", received[0]);
    // A file list dropped on the text target gives the file's path as the text.
    edt(() -> textTarget.drop(new Drop(textTarget, files(dropped))));
    assertEquals(dropped.getPath(), received[0]);
  }
}
