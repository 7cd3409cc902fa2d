package nop.gpx.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import nop.gui.Lang;

/**
 * Combined list of last used folders and button for opening a file dialog. Can be attached to a folder chooser in order
 * to provide easy selection of default folders.
 */
public class FolderFavoriteBox extends JComboBox<String> {
	/** Stored list of most recently used folders */
	private FolderHistory history;

	/** Optional second history folder (read only) */
	private FolderHistory secondaryHistory;

	/**
	 * The model holds a merged copy of both histories and is rebuilt by refresh().
	 */
	private FolderComboBoxModel model;
	private JButton chooseBtn;
	private FolderChangeListener listener;

	/**
	 * Constructor
	 *
	 * @param name name for stored list
	 * @param limit max number of entries in recent folder list
	 * @param secondary optional secondary list with read only folders or null
	 */
	public FolderFavoriteBox(String name, int limit, String secondary) {
		super();
		history = new FolderHistory(name, limit);
		if (secondary != null) {
			// The secondary list holds up to 99 entries. This box only loads it and never stores
			// into it.
			secondaryHistory = new FolderHistory(secondary, 99);
		}
		model = new FolderComboBoxModel();
		setModel(model);
		setEditable(false);

		// Every selection from the list also moves that folder to the top of the primary history.
		addActionListener(e -> selectFolder((String) getSelectedItem()));
		chooseBtn = new JButton("...");
		chooseBtn.addActionListener(e -> chooseFolder());

		load();
	}

	/**
	 * Set listener for receiving change of folder events
	 *
	 * @param listener the listener
	 */
	public void setFolderChangeListener(FolderChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Select folder and inform listener
	 *
	 * @param selection the selected folder
	 */
	private void selectFolder(String selection) {
		// A null selection, such as one left by a refresh, is ignored.
		if (selection == null) {
			return;
		}
		history.store(selection);
		// The entry is selected again after refresh, because the entry order has changed.
		model.refresh(history, secondaryHistory);
		setSelectedItem(selection);

		if (listener != null) {
			listener.folderChanged(selection);
		}
	}

	/**
	 * Choose a folder in a file dialog.
	 */
	private void chooseFolder() {
		// The chooser opens at the current selection; with none it uses the platform default
		// directory.
		JFileChooser chooser = new JFileChooser((String) getSelectedItem());
		chooser.setDialogTitle(Lang.translate(null, "TrackLister.chooseFolder", "Verzeichnis auswählen"));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File selection = chooser.getSelectedFile();
			// Only existing directories are accepted, even when the chooser approved the choice.
			if (selection.exists()) { // just to make sure
				selectFolder(selection.getPath());
			}
		}
	}

	private void load() {
		history.load();
		if (secondaryHistory != null) {
			secondaryHistory.load();
		}
		model.refresh(history, secondaryHistory);
	}

	/**
	 * Set folder and store it in the history if not already selected
	 *
	 * @param folder the folder
	 * @return true, if folder is an existing directory
	 */
	public boolean setFolder(File folder) {
		if (folder.exists() && folder.isDirectory()) {
			String path = folder.getPath();
			// A folder that is already selected is not stored again, so the history order stays
			// unchanged.
			if (!path.equals(getSelectedItem())) {
				history.store(path);
				model.refresh(history, secondaryHistory);
				setSelectedItem(path);
			}
			return true;
		}
		return false;
	}

	/**
	 * Get selected entry as File
	 *
	 * @return File or null
	 */
	public File getFolder() {
		// Returns null when nothing is selected.
		if (getSelectedItem() == null) {
			return null;
		}
		return new File((String)getSelectedItem());
	}

	/**
	 * Get the button for selecting a folder in a file dialog.
	 *
	 * @return file dialog button
	 */
	public JButton getChooseButton() {
		return chooseBtn;
	}

	/**
	 * Get recent folder or if not found the given default
	 *
	 * @param folder the file
	 * @return recent folder, default folder or null
	 */
	public File getDefaultFolder(File folder) {
		// The first entry is the most recently used primary folder; the secondary list is not
		// consulted.
		if (!history.getHistory().isEmpty()) {
			return new File(history.getHistory().get(0));
		}
		return folder;
	}

	/**
	 * Model for combo box, derived from folder favorites
	 */
	class FolderComboBoxModel implements ComboBoxModel<String> {
		private List<String> history;
		private int selected;
		private ArrayList<ListDataListener> listDataListeners;

		public FolderComboBoxModel() {
			history = new LinkedList<>();
			selected = -1;
			listDataListeners = new ArrayList<>();
		}

		@Override
		public void setSelectedItem(Object anItem) {
			// Items not in the list give -1, and getSelectedItem() then returns null.
			selected = history.indexOf(anItem);
		}

		@Override
		public Object getSelectedItem() {
			if (selected >= 0) {
				return history.get(selected);
			} else {
				return null;
			}
		}

		@Override
		public int getSize() {
			return history.size();
		}

		@Override
		public String getElementAt(int index) {
			return history.get(index);
		}

		@Override
		public void addListDataListener(ListDataListener l) {
			listDataListeners.add(l);
		}

		@Override
		public void removeListDataListener(ListDataListener l) {
			listDataListeners.remove(l);
		}

		/**
		 * Aktualisiert den Inhalt der Combo
		 */
		public void refresh(FolderHistory primary, FolderHistory secondary) {
			// The selection is kept by its folder, not by its place in the list.
			Object selection = getSelectedItem();
			// copy, so the secondary entries do not end up in the stored primary history
			history = new LinkedList<>(primary.getHistory());
			if (secondary != null) {
				for (String path : secondary.getHistory()) {
					// Secondary folders come after all primary ones, and duplicates are skipped.
					if (!history.contains(path)) {
						history.add(path);
					}
				}
			}
			selected = history.indexOf(selection);
			// When the merged list is empty, the event range ends at -1.
			listDataListeners.forEach(
					listener -> listener.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, history.size()-1)));
		}
	}
}
