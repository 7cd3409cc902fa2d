package nop.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * A button to select a file or directory.
 * The button is a small ... button, which can be connected to a text field.
 * After clicking on the button, a file dialog is shown to select a file or directory.
 * This text is used then as content of the text field.
 * The previously selected directory is remembered and used as default in the
 * next call.
 */
public class FileSelectButton extends JButton implements ActionListener,FileDropListener {
  private JTextField target;
  private boolean dirs;
  private boolean path;
  /**
   * Start directory for the next dialog. In path mode it is read from the text field on every
   * click; in name-only mode it keeps the last full path chosen.
   */
  protected String lastDir;
  
  /**
   * Constructor. Initializes this button with the text field target.
   * After clicking on this button a file dialog is shown.
   * If a file was selected within this dialog, it is used
   * as text for the target text field.
   * The complete path is copied to the text field.
   * @param target the target text field.
   */
  public FileSelectButton(JTextField target) {
    // Files can be selected and the full path goes to the field.
    this(target, false, true);
  }

  /**
   * Constructor. Initializes this button with the text field target.
   * After clicking on this button a file dialog is shown.
   * The selected file or directory is used
   * as text for the target text field.
   * The complete path is copied to the text field.
   * @param target the target text field.
   * @param dirs specifies, whether files, or only directories can be selected
   */
  public FileSelectButton(JTextField target, boolean dirs) {
  	this(target, dirs, true);
  }
  
  /**
   * Constructor. Initializes this button with the text field target.
   * After clicking on this button a file dialog is shown.
   * The selected file or directory is used
   * as text for the target text field. If only the name should
   * moved to the text field instead of the complete path, set
   * path to false.
   * If files and directories can be selected or only directories
   * depends on dirs.
   * @param target the target text field.
   * @param dirs specifies, whether files, or only directories can be selected
   * @param path true: the complete path is copied to the text field,
   *             false: only the name without path is copied
   */
  public FileSelectButton(JTextField target, boolean dirs, boolean path) {
    super("  ...  ");
    this.target = target;
    this.dirs = dirs;
    this.path = path;
    setBorder(BorderFactory.createRaisedBevelBorder());
    addActionListener(this);
    // Also makes the text field accept dropped files, which go to receivedFiles.
    new FileDropTarget(target, this);
  }
  
  
	/**
	 * Set the file pointed to as selected by the drop event.
	 * @see nop.gui.FileDropListener#receivedFiles(java.util.ArrayList)
	 */
	public void receivedFiles(ArrayList<File> files) {
		// An empty drop leaves the field unchanged. Only the first file is used, and lastDir is
		// not updated by a drop.
		if (files.isEmpty())
			return;
		File file = files.get(0);
	    if (path)
	      target.setText(file.getPath());
	    else
	      target.setText(file.getName());		
	}

	/**
   * Event-handler for a click on the button.
   */  
  public void actionPerformed(ActionEvent e) {
    // Directory mode starts in the directory typed in the field; file mode starts in its parent. A
    // bare name has no parent, so lastDir becomes null and JFileChooser opens its default
    // directory.
    if (path) {
      if (dirs)
        lastDir = target.getText();
      else
        lastDir = new File(target.getText()).getParent();
    }
    JFileChooser fileSel = new JFileChooser(lastDir);
    if (dirs) 
      fileSel.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    // The approve button text comes from the default library. On cancel the field and lastDir stay
    // unchanged.
    if (fileSel.showDialog(this, Lang.translate(null, "FileSelectButton.approveText", "OK")) == JFileChooser.APPROVE_OPTION) {
      // The full path is kept even when only the name is shown, so name-only mode still reopens at
      // the last selection.
      lastDir = fileSel.getSelectedFile().getPath();
      if (path)
        target.setText(lastDir);
      else
        target.setText(fileSel.getSelectedFile().getName());
    }
  }
}
