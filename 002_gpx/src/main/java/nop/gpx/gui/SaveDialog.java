/*
 * A modal dialog that gathers the target folder, file name, track name and save options for
 * writing a track. The caller runs saveConfirmed, which prefills the fields through setFile and
 * then shows the dialog. Because the dialog is modal, that call blocks until OK or Cancel hides
 * it. Afterwards the caller reads the choices through getFile, getName, getTimestampMode and the
 * boolean accessors. Only the file-date checkbox is kept between program runs, through
 * TrackGuru.cfg.
 */
package nop.gpx.gui;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nop.gpx.TrackGuru;
import nop.gui.CellLayout;
import nop.gui.LayoutSaver;
import nop.gui.TranslatingDialog;

/**
 * Dialog zum Ermitteln der Speicher Optionen.
 * Sammelt Dateiname, Verzeichnis, Trackname
 * und ein paar Optionen.
 * 
 */
@SuppressWarnings("serial")
public final class SaveDialog extends TranslatingDialog {
	
	private FolderFavoriteBox pathBox;

	private JTextField fileNameFld;
	
	private JTextField trackNameFld;

	private JCheckBox contentDate;
	
	private JCheckBox removeWaypoints;
	
	private JCheckBox keepTimelessWaypoints;
	
	private JCheckBox simplify;
	
	private JCheckBox saveAsRoute;
	
	private JComboBox modifyTimes;

	private boolean ok;

	private File file;

	
	/**
	 * The rows are added in pairs, a label followed by its component. Rows without a caption add
	 * an empty JLabel, so the pairing stays intact.
	 */
	public SaveDialog(JFrame owner) {
		super(owner);
		setModal(true);
		
		JPanel main = new JPanel(new BorderLayout(5, 5));
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setContentPane(main);
		
		JPanel lines = new JPanel(new CellLayout());
		main.add(lines, BorderLayout.WEST);

		lines.add(new JLabel(translate("folder", "Verzeichnis")));
		// The folder box uses the key "saveFolders" with a limit from "saveFolderLimit" (default
		// 5) and names "trackFolders" as its third argument. TrackLister builds its box the other
		// way round.
		lines.add(pathBox = new FolderFavoriteBox(
				"saveFolders", TrackGuru.cfg.getInt("saveFolderLimit", 5), "trackFolders"));

		lines.add( new JLabel( translate("fileName", "Dateiname")));
		JPanel chooser = new JPanel(new BorderLayout());
		chooser.add(fileNameFld = new JTextField(25));
		JButton chooseBtn;
		chooser.add(chooseBtn = new JButton("..."), BorderLayout.EAST);
		fileNameFld.setToolTipText(translate("fileNameToolTipHTML", "Der Dateiname, unter dem gespeichert wird."));
		lines.add(chooser);

		lines.add( new JLabel( translate("trackName", "Trackname")));
		lines.add(trackNameFld = new JTextField(25));
		trackNameFld.setToolTipText(translate("trackNameToolTipHTML", "Der Trackname, der in die Datei hineingeschrieben wird."));

		lines.add( new JLabel( translate("fileDateLabel", "Dateidatum")));
		lines.add(contentDate = new JCheckBox(translate("fileDateCheckbox", "aus Track übernehmen")));
		contentDate.setToolTipText(translate("fileDateToolTipHTML", "Die Datei erhält das Originaldatum der ersten Aufzeichnung im Track."));
		
		lines.add( new JLabel( translate("privacy", "Datenschutz")));
		// The order of these entries defines the values of getTimestampMode: 0 keeps, 1 anonymizes
		// and 2 removes timestamps.
		lines.add(modifyTimes = new JComboBox(new String[] {
				translate("keepTimes", "Zeitstempel beibehalten"),
				translate("anonymizeTimes", "Zeitstempel anonymisieren"),
				translate("removeTimes", "Zeitstempel entfernen")}));
		modifyTimes.setToolTipText(translate("removeTimesToolTipHTML",
				"Bestimmt Umgang mit Zeitstempeln im Track.|Vor dem Hochladen in Portale sollten Zeiten entfernt|oder anonymisiert werden."));

		lines.add( new JLabel( translate("cleanup", "Aufräumen")));
		lines.add(removeWaypoints = new JCheckBox(translate("removeWaypoints", "Wegpunkte entfernen")));
		removeWaypoints.setToolTipText(translate("removeWaypointsToolTipHTML", "Wegpunkte werden nicht mit gespeichert."));
		
		lines.add( new JLabel());
		lines.add(keepTimelessWaypoints = new JCheckBox(translate("keepTimelessWaypoints", "Wegpunkte ohne Zeit behalten")));
		keepTimelessWaypoints.setToolTipText(translate("keepTimelessWaypointsToolTipHTML", "Auch Wegpunkte ohne Zeitstempel speichern."));

		lines.add( new JLabel());
		lines.add(simplify = new JCheckBox(translate("simplify", "Vereinfachen")));
		simplify.setToolTipText(translate("simplifyToolTipHTML", "Anzahl der Trackpunkte auf ein Mindestmaß reduzieren."));

		lines.add( new JLabel());
		lines.add(saveAsRoute = new JCheckBox(translate("saveAsRoute", "Als Route speichern")));
		saveAsRoute.setToolTipText(translate("saveAsRouteToolTipHTML",
				"Eine Route anstatt eines Tracks speichern|Die Route wird automatisch vereinfacht.|Diese Funktion ist für die Weiterverarbeitung|mit anderen Programmen.|Track Guru kann Routen nicht lesen."));

		chooseBtn.addActionListener((e) -> {chooseFile();});
		
		JPanel buttonRow = new JPanel();
		main.add(buttonRow, BorderLayout.SOUTH);
		
		JButton okBtn = new JButton( translate("saveButton", "Speichern"));
		buttonRow.add(okBtn);
		JButton cancelBtn = new JButton( translate("cancelButton", "Abbruch"));
		buttonRow.add(cancelBtn);
		
		cancelBtn.addActionListener((e)->setVisible(false));
		
		// The || short-circuits, so the question is only asked when the file already exists and
		// "confirmOverwrite" is non-zero. If the user answers No, ok stays false and the dialog
		// remains open so a different name can be entered.
		okBtn.addActionListener((e)-> {
			File file = getFile();
			if(!file.exists() || TrackGuru.cfg.getInt("confirmOverwrite") == 0 ||
					JOptionPane.showConfirmDialog(this,
							translate("overwriteMessageHTML", "Die Datei ${1} ist bereits vorhanden.|Soll sie überschrieben werden?", new String[] {file.getName()}),
							translate("overwriteTitle", "Datei vorhanden"),
							JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				ok = true;
				setVisible(false);
			}}
		);

		// The checkbox starts from the stored setting, and saveConfirmed writes it back after
		// every run.
		contentDate.setSelected(TrackGuru.cfg.getInt("fileDateFromContent", 0)  > 0);
		pack();
		new LayoutSaver("SaveDialog", this);
	}
	
	
	/**
	 * The chooser opens in the folder of the current target with the current file preselected. On
	 * approval, the chosen file is split back into the folder box and the name field. On cancel,
	 * both stay unchanged.
	 */
	private void chooseFile() {
		File current = getFile();
        JFileChooser chooser = new JFileChooser(current.getParentFile());
        chooser.setDialogTitle(translate("chooserTitle", "Track speichern unter"));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setSelectedFile(current);
        int returnVal = chooser.showSaveDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
        	File selectedFile = chooser.getSelectedFile();
        	pathBox.setFolder(selectedFile.getParentFile());
            fileNameFld.setText(selectedFile.getName());
        }
	}

	
	// Optionen entsprechend der eingeladenen Datei vorbelegen
	private void setFile(File file, boolean hasWaypoints) {
		// When "useExtraSaveDir" is set, the loaded file's folder is swapped for the folder box's
		// default for it. The timestamp mode and the waypoint removal are reset on every run, and
		// removal is disabled when there are no waypoints. The remaining checkboxes keep their
		// state from the previous run.
		boolean useExtraDir = TrackGuru.cfg.isTrue("useExtraSaveDir", false);
		File folder = file.getParentFile();
		if(useExtraDir)
			folder = pathBox.getDefaultFolder(folder);
		pathBox.setFolder(folder);
		fileNameFld.setText(file.getName());
		modifyTimes.setSelectedIndex(0);
		removeWaypoints.setSelected(false);
		removeWaypoints.setEnabled(hasWaypoints);
	}
	

	/**
	 * The file is built from the folder box and the typed name, so it reflects edits made in the
	 * dialog, not the file passed to saveConfirmed.
	 */
	public File getFile() {
		return new File(pathBox.getFolder(), fileNameFld.getText());
	}
	

	/**
	 * Overrides Component.getName so that it returns the track name typed by the user.
	 */
	@Override
	public String getName() {
		return trackNameFld.getText();
	}
	
	
	public boolean useFileDateFromContent() {
		return this.contentDate.isSelected();
	}


	public boolean removeWaypoints() {
		return removeWaypoints.isSelected();
	}
	
	
	public boolean keepTimelessWaypoints() {
		return keepTimelessWaypoints.isSelected();
	}

	/** Umgang mit Zeitstempeln (keep, anonymize, remove)
	 * 
	 * @return 0, 1 oder 2
	 */
	public int getTimestampMode() {
		return modifyTimes.getSelectedIndex();
	}
	
	
	public boolean simplify() {
		return simplify.isSelected();
	}
	
	
	public boolean saveAsRoute() {
		return saveAsRoute.isSelected();
	}
	
	
	/**
	 * Dialog ausführen.
	 * Falls Ok gewählt wird, ist getFile() anschließend belegt.
	 * @param oldFile der zuletzt geladenen Datei
	 * @param fullTrack false bei Abschnitt speichern
	 * @return true wenn Ok gewählt, getFile ist dann belegt
	 */
	public boolean saveConfirmed(File oldFile, String name, boolean fullTrack, boolean hasWaypoints) {
		// setFile runs first, because the segment branch below rewrites the file name it has just
		// set.
		setFile(oldFile, hasWaypoints);
		trackNameFld.setText(name);
		if(fullTrack)
			setTitle(translate("saveTrack", "Track speichern"));
		else {
			setTitle(translate("saveSegment", "Abschnitt speichern"));
			// Example: for the name "S2 Morning", pos is 2 and substring(1, 2) is "2", so
			// "tour.gpx" becomes "tour_2.gpx". replace is case-sensitive and acts on every ".gpx"
			// in the name.
			int pos = name.indexOf(" ");
			// Teil des Abschnittsnamens vor dem ersten Leerzeichen in den Dateinamen übernehmen
			fileNameFld.setText(fileNameFld.getText().replace(".gpx", "_" + name.substring(1, pos) + ".gpx"));
		}
		// ok must be reset before showing, since only the OK listener sets it and the modal
		// setVisible returns after the dialog is hidden.
		ok = false;
		setVisible(true);  // ui thread freezing
		// The checkbox state is saved whether the dialog ended with OK or Cancel.
		TrackGuru.cfg.set("fileDateFromContent", contentDate.isSelected() ? 1 : 0);
		TrackGuru.cfg.save();
		return ok;
	}

}
