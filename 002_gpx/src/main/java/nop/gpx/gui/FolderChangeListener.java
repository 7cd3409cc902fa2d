package nop.gpx.gui;

/**
 * Listen for changes of the folder selection.
 */
public interface FolderChangeListener {
	/**
	 * Folder selection has been changed
	 * @param folder new folder
	 */
	public void folderChanged(String folder);
}
