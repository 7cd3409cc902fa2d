/*
 * A panel that lists the GPX files of the track folder and offers the overview map, file-date
 * adjustment and deletion. loadTrackList reads the folder, builds an Essence for it and annotates
 * each file with the start time known to it. It then sorts the entries. Errors and empty folders
 * appear as a single list entry without a file, and isEmpty and selectTrack treat such an entry as
 * no track. Selecting one file loads it, selecting several merges them, and hovering highlights
 * outlines only after showOverview.
 */
package nop.gpx.gui;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import nop.gpx.Controller;
import nop.gpx.GpxFile;
import nop.gpx.TrackGuru;
import nop.gpx.track.Essence;
import nop.gpx.track.Outline;
import nop.gui.TranslatingPanel;

/**
 * Trackliste, Knopf für Übersichtskarte und Trackverzeichnis.
 * 
 */
@SuppressWarnings("serial")
public final class TrackLister extends TranslatingPanel {
	
	private Controller control;


	/**
	 * overview is null when the folder's Essence is empty. currentHover is the list index last
	 * passed to the controller while hovering. overviewVisible is set by showOverview and cleared
	 * on every selection or reload.
	 */
	private Essence overview;
	private int currentHover;
	private boolean overviewVisible;
	
	private FolderFavoriteBox trackDirBox;
	
	private JList<GpxFile> trackListFld;
	private DefaultListModel<GpxFile> trackListModel;
	private JLabel overviewStatus;
	private JButton overviewBtn;
	private JButton adjustFileDateBtn;
	private JButton deleteFileBtn;

	
	public TrackLister(Controller control) {
		super(new BorderLayout(5, 5));
		this.control = control;
		JPanel dirPane = new JPanel(new BorderLayout(5, 5));
		add(dirPane, BorderLayout.NORTH);
		dirPane.add(new JLabel(translate("title", "Trackverzeichnis")));
		
		// This box mirrors the one in SaveDialog: it stores under "trackFolders", has its limit in
		// "loadFolderLimit" (default 5) and names "saveFolders" as its counterpart.
		trackDirBox = new FolderFavoriteBox(
				"trackFolders", TrackGuru.cfg.getInt("loadFolderLimit", 5), "saveFolders");
		
		JButton reloadDirBtn = new JButton(translate("reload", "Neu laden"));
		reloadDirBtn.setToolTipText(translate("reloadToolTipHTML", "Inhalt des Trackverzeichnisses neu laden."));
		JButton chooseButton = trackDirBox.getChooseButton();
		chooseButton.setText(translate("choose", "Ändern"));
		chooseButton.setToolTipText(translate("chooseToolTipHTML", "Anderes Verzeichnis mit Tracks auswählen."));
		
		JPanel buttons = new JPanel();
		dirPane.add(buttons, BorderLayout.EAST);
		buttons.add(reloadDirBtn);
		buttons.add(chooseButton);
	
		dirPane.add(trackDirBox, BorderLayout.SOUTH);
		
		trackListModel = new DefaultListModel<GpxFile>();
		add(new JScrollPane(trackListFld = new JList<GpxFile>(trackListModel),
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
		
		trackListFld.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		trackListFld.setToolTipText(translate("trackListToolTipHTML",
				"Mausklick: Auswählen eines Tracks|Strg-Mausklick: Hinzufügen eines weiteren Tracks"));		
		
		overviewBtn =  new JButton(translate("overview", "Übersichtskarte"));
		overviewBtn.setToolTipText(translate("overviewToolTipHTML",
				"Regionen aller Tracks auf einer Übersichtskarte anzeigen.|Der Track unter dem Mauszeiger wird farbig markiert.|Für die Übersicht werden beim ersten Aufruf Informationen aus|allen Tracks ausgelesen. Das kann einige Sekunden dauern."));
		adjustFileDateBtn =  new JButton(translate("adjustTime", "Zeiten setzen"));
		adjustFileDateBtn.setToolTipText(translate("adjustTimeToolTipHTML",
				"Datum aller Tracks in der Übersicht auf den Startzeitpunkt|der enthaltenen Aufzeichnung setzen."));
		overviewStatus = new JLabel();
		overviewStatus.setToolTipText(translate("overviewStatusToolTipHTML",
				"Zeigt die Anzahl der unbekannten oder veralteten Trackinformationen in der Übersicht an.|Sie werden mit dem Knopf 'Übersichtskarte' aktualisiert."));
		
		deleteFileBtn = new JButton(translate("deleteFile", "Löschen"));
		deleteFileBtn.setToolTipText(translate("deleteFileToolTipHTML", "Die Trackdatei wird dauerhaft gelöscht."));
		// The ButtonRow goes below the list, and the delete button is wrapped into the row's east
		// side so it sits apart from the overview controls.
		ButtonRow row = new ButtonRow(overviewBtn, adjustFileDateBtn, overviewStatus);
		row.attach(this);
		JPanel wrapper = new JPanel();
		wrapper.add(deleteFileBtn);
		row.add(wrapper, BorderLayout.EAST);

		// Changing the folder only asks the controller to switch folders. The list itself is
		// rebuilt through setTrackDir or loadTrackList.
		trackDirBox.setFolderChangeListener((e)-> {selectTrackDir();});
		
		reloadDirBtn.addActionListener((e)-> loadTrackList());
		
		trackListFld.addListSelectionListener((e)-> {
			if(!e.getValueIsAdjusting())
				selectTrack();
		});
		
		trackListFld.addMouseMotionListener(new MouseMotionListener() {

			@Override
			public void mouseDragged(MouseEvent e) {}

			@Override
			public void mouseMoved(MouseEvent e) {
				hover(e);
			}});
		
		// The current overview is handed over as it is, so it may be null when the folder had no
		// stored information.
		overviewBtn.addActionListener((e)-> control.requestOverview(overview));
		
		adjustFileDateBtn.addActionListener((e)-> adjustFileDates());
		
		deleteFileBtn.addActionListener((e)-> control.deleteTrackFile());
	}
	
	
	/**
	 * Each listed file that exists and has an outline with a positive start time gets that start
	 * time as its last-modified time. Files without such information are left unchanged.
	 */
	private void adjustFileDates() {
		if(overview == null)
			return;
		for(int i=0; i<trackListModel.size(); i++) {
			File file = trackListModel.get(i).getFile();
			if(file.exists()) {
				Outline outline = overview.find(file);
				if(outline != null && outline.getStartTime() > 0)
					file.setLastModified(outline.getStartTime());
			}
		}
	}
	

	/**
	 * While the overview is shown, moving into another row selects that file's outline and passes
	 * it to the controller. Moving within the same row sends nothing again.
	 */
	private void hover(MouseEvent e) {
		if(!overviewVisible)
			return;
		int index = trackListFld.locationToIndex(e.getPoint());
		if(index != currentHover) {
			currentHover = index;
			Outline selected = overview.select(trackListModel.get(index));
			control.selectOutline(selected);
		}
	}
	
	
	/**
	 * Any selection change ends the hover highlighting. A single entry is loaded only when it
	 * carries a file, so a message entry is ignored. preventDataLoss runs before the switch so
	 * that unsaved edits are handled first.
	 */
	private void selectTrack() {
		overviewVisible = false;
		List<GpxFile> sel = trackListFld.getSelectedValuesList();
		if(sel.size() == 1) {
			if(sel.get(0).getFile() != null) {
				control.preventDataLoss();
				control.setSelectedTrack(sel.get(0));
			}
		}
		else if(sel.size() > 1)
			control.mergeTrack(sel);
		updateButtonStatus();
	}
	
	
	private void selectTrackDir() {
		control.preventDataLoss();
        File selection = trackDirBox.getFolder();
        control.setTrackDir(selection);
	}


	/**
	 * For a folder that does not exist, the list shows a single message entry instead of files.
	 */
	public void setTrackDir(File trackDir) {
		if(trackDir.exists()) {
			trackDirBox.setFolder(trackDir);
			loadTrackList();
		}
		else {
			trackListModel.clear();
			trackListModel.addElement(new GpxFile(translate("invalidFolder", "Gültiges Trackverzeichnis auswählen")));
		}
		updateButtonStatus();
	}
	

	/**
	 * Erstellt Liste der Tracks im aktuellen Trackverzeichnis.
	 * In der Liste steht der Startzeitpunkt, falls zu diesem Track
	 * Informationen in der zuletzt erstellten Übersicht vorhanden sind.
	 */
	public void loadTrackList() {
		// preventDataLoss runs before clearTrack so that unsaved changes can be handled before the
		// current track is dropped.
		overviewVisible = false;
		control.preventDataLoss();
		control.clearTrack();
		trackListModel = new DefaultListModel<GpxFile>();
		File trackDir = control.getTrackDir();
		// listFiles returns null when the path is not a readable directory, which leads to the
		// read-error entry. An empty array leads to the none-found entry.
		File[] content = readTrackFiles(trackDir);
		overview = new Essence(trackDir);
		if(overview.isEmpty())
			overview = null;
		if(content != null) {
			if(content.length > 0) {
				GpxFile[] files = new GpxFile[content.length];
				for(int i=0; i<content.length; i++) {
					files[i] = new GpxFile(content[i]);
					if(overview != null) {
						Outline outline = overview.find(content[i]);
						// Only positive start times are copied, so files unknown to the overview
						// keep the default from their GpxFile.
						if(outline != null && outline.getStartTime() > 0)
							files[i].setStartTime(outline.getStartTime());
					}
				}
				// The order follows the natural ordering of GpxFile, so start times set above can
				// affect where a file appears.
				Arrays.sort(files);
				for(GpxFile file : files) {
					trackListModel.addElement(file);
				}
			}
			else
				trackListModel.addElement(new GpxFile(translate("noneFound", "Keine GPX Dateien gefunden")));
		}
		else
			trackListModel.addElement(new GpxFile(translate("readError", "Fehler beim Einlesen")));
		trackListFld.setModel(trackListModel);
		updateButtonStatus();
	}

	
	/**
	 * Example: with size 10, used 7 and missing 2, an outdated overview reads "Unbekannt: 2 /
	 * Veraltet 3". Without an overview the status text is cleared.
	 */
	public void updateButtonStatus() {
		overviewBtn.setEnabled(!isEmpty());
		adjustFileDateBtn.setEnabled(overview != null);
		deleteFileBtn.setEnabled(control.getTrack() != null);
		if(overview == null)
			overviewStatus.setText(null);
		else if(overview.isOutdated())
			overviewStatus.setText(translate("overviewOutdated", "Unbekannt: ${1} / Veraltet ${2}", new int[] {overview.getMissing(),overview.size() - overview.getUsed()}));
		else
			overviewStatus.setText(translate("overviewCurrent", "Bekannt: ${1}", new int[] {overview.size()}));
	}


	/**
	 * A message entry carries no file, so a list holding only a message counts as empty.
	 */
	private boolean isEmpty() {
		return trackListModel.isEmpty() || trackListModel.get(0).getFile() == null;
	}
	

	/**
	 * Liest Dateien mit Namen *.GPX im übergebenen Verzeichnis
	 * @return Ergebnis File.listFiles()
	 */
	public File[] readTrackFiles(File parent) {
		// The suffix check ignores case, so "Tour.GPX" is listed as well.
		return parent.listFiles((dir, name)->name.toLowerCase().endsWith(".gpx"));
	}
	
	public Essence getOverview() {
		return overview;
	}
	
	
	public void setOverview(Essence overview) {
		this.overview = overview;
		loadTrackList();
	}
	
	public void showOverview() {
		overviewVisible = true;
	}
}
