/*
 * Callback that FileDropTarget calls with the list of files dropped onto its component.
 */
package nop.gui;

import java.io.File;
import java.util.ArrayList;

public interface FileDropListener {
	public void receivedFiles(ArrayList<File> files);
}
