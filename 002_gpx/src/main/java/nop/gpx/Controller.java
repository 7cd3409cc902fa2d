package nop.gpx;

import java.awt.CardLayout;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import nop.Config;
import nop.Log;
import nop.gpx.dem.ElevationFitter;
import nop.gpx.editor.Editor;
import nop.gpx.gui.Diagram;
import nop.gpx.gui.ElevationExporter;
import nop.gpx.gui.Graph;
import nop.gpx.gui.InfoBox;
import nop.gpx.gui.Options;
import nop.gpx.gui.OverviewFactory;
import nop.gpx.gui.SaveDialog;
import nop.gpx.gui.TrackInfo;
import nop.gpx.gui.TrackLister;
import nop.gpx.gui.TrackStatus;
import nop.gpx.map.MapViewer;
import nop.gpx.stats.ElevationNoiseFilter;
import nop.gpx.track.Essence;
import nop.gpx.track.Outline;
import nop.gpx.track.Point;
import nop.gpx.track.Segment;
import nop.gpx.track.Track;
import nop.gui.Lang;

import org.jxmapviewer.viewer.GeoPosition;

/**
 * Hauptprogrammfunktionen bereitstellen.
 */

public class Controller {

	/**
	 * These values double as indexes into MODE, whose entries are the card names in the
	 * modeSwitcher CardLayout, so their order must match.
	 */
	public static final int BROWSE = 0;
	public static final int ANALYZE = 1;
	public static final int EDIT = 2;

	public static final String[] MODE = {
			"BROWSE", "ANALYZE", "EDIT"
	};

	/**
	 * Card names of the two views in the infoSwitcher CardLayout.
	 */
	public static final String INFO = "info";
	public static final String DIAGRAM = "diagram";

	Config cfg;
	
	private TrackGuru trackGuru;
	private TrackLister trackLister;
	private TrackStatus trackStatus;
	private InfoBox infoBox;
	private MapViewer mapViewer;
	private TrackInfo trackInfo;
	private Diagram diagram;
	private Editor editor;
	private ElevationExporter elevationExporter;
	private JPanel modeSwitcher;
	private JPanel infoSwitcher;
	private SaveDialog saveDialog;
	private Options options;	
	private int mode = BROWSE;
	private boolean showSpeed;
	private File trackDir;
	private GpxFile currentTrack;		// Ursprungsdatei des geladenen Tracks
	/**
	 * deleteTrackFile skips its confirmation only while this equals currentTrack and the track is
	 * unchanged.
	 */
	private GpxFile lastSavedTrack;		// Geänderten Track unter neuem Namen gespeichert
	private Track track;

	/**
	 * Controller erzeugen.
	 * @param guru Hauptfenster
	 * @param cfg Einstellungen        
	 */
	public Controller(TrackGuru guru, Config cfg) {
		trackGuru = guru;
		this.cfg = cfg;
		saveDialog = new SaveDialog(trackGuru);
		options = new Options(guru, cfg);
		elevationExporter = new ElevationExporter();
	}

	/**
	 * Nach dem Aufbau der GUI Standardeinstellungen laden.
	 */
	void loadConfig() {
		// Must run after all connect calls, because setTrackDir and setMapStyle use trackLister
		// and mapViewer. "Leer" is used only when no directory is stored.
		setTrackDir(new File(cfg.get("trackDir", "Leer")));
		setMapStyle(cfg.getInt("mapStyle", 0));
		showSpeed = cfg.isTrue("showSpeed", false);
		updateSettings();
	}

	/**
	 * Warnung bei geändertter Sprache ausgeben.
	 */
	public void updateSettings() {
		// Compares the stored language with the active one, so the restart notice appears each
		// time they differ.
		if (cfg.getInt("language", 0) != Lang.getLanguage()) {
			JOptionPane.showMessageDialog(trackGuru,
				Lang.translate(null, "ConfigDialog.languageWarning", "Der Sprachwechsel wird erst nach einem Neustart wirksam."),
				Lang.translate(null, "ConfigDialog.languageTitel", "Neustart erforderlich"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public Config getConfig() {
		return cfg;
	}

	public TrackGuru getTrackGuru() {
		return trackGuru;
	}

	// --------------------------------------
	// Verknüpfung von Komponenten mit Controller
	// --------------------------------------

	TrackLister connect(TrackLister trackLister) {		// Track-Dateien Liste
		this.trackLister = trackLister;
		return trackLister;
	}

	InfoBox connect(InfoBox infoBox) {					// Info-Panel und Buttons
		this.infoBox = infoBox;
		return infoBox;
	}

	Diagram connect(Diagram diagram) {					// Info-Diagramm
		this.diagram = diagram;
		return diagram;
	}

	MapViewer connect(MapViewer mapViewer) {			// Kartenanzeige
		this.mapViewer = mapViewer;
		return mapViewer;
	}

	TrackInfo connect(TrackInfo trackInfo) {			// Info-Box
		this.trackInfo = trackInfo;
		return trackInfo;
	}

	public TrackStatus connect(TrackStatus trackStatus) {	// Statusleiste unten
		this.trackStatus = trackStatus;
		return trackStatus;
	}

	Editor connect(Editor editor) {						// Editor-Panel 
		this.editor = editor;
		return editor;
	}

	void setModeSwitcher(JPanel modeSwitcher) {			// Modus abhängiger Bereich im Info-Panel
		this.modeSwitcher = modeSwitcher;
	}

	void setInfoSwitcher(JPanel infoSwitcher) {			// Info-Panel abhängiger Bereich im Kartenpanel
		this.infoSwitcher = infoSwitcher;
	}

	// --------------------------------------
	// Betriebsmodus (Dateliste, Analyse oder Bearbeitung)
	// --------------------------------------

	/**
	 * Betriebsmodus umschalten
	 * @param mode Betriebsmodus
	 */
	public void switchMode(int mode) {
		// Analysis and edit need a loaded track, so without one the request is ignored and the
		// mode is kept. BROWSE is always allowed, and a value outside 0..2 fails at MODE[mode].
		if (mode > BROWSE && track == null)
			return;

		this.mode = mode;
		((CardLayout) modeSwitcher.getLayout()).show(modeSwitcher, MODE[mode]);

		if (mode != BROWSE) {
				 // Only the panel of the new mode receives the track.
				 if (mode == ANALYZE) trackInfo.setTrack(track);
			else editor.setTrack(track);
		}
		// Info-Panel zwischen Info oder Diagramm umschalten
		if (mode == BROWSE)
			((CardLayout) infoSwitcher.getLayout()).show(infoSwitcher, INFO);
		else
			((CardLayout) infoSwitcher.getLayout()).show(infoSwitcher, DIAGRAM);
		// A selection made in the previous mode is not carried over.
		clearSelection();
		trackGuru.highlightModeButton(mode);
		mapViewer.repaint();
	}

	public int getMode() {
		return mode;
	}

	// --------------------------------------
	// Optionendialog
	// --------------------------------------

	/**
	 * Einstellungen-Dialog anzeigen.
	 */
	public void showOptions() {
		options.showOptions();
	}

	/**
	 * Kartenstil ändern.
	 * @param style Index des Kartenstils
	 */
	public void setMapStyle(int style) {
		// The style is stored and saved before it is applied to the map.
		cfg.set("mapStyle", style);
		cfg.save();
		mapViewer.setMapStyle(style);
	}

	public void saveMapLocation() {
		mapViewer.saveMapLocation();
	}

	// --------------------------------------
	// Track verwalten
	// --------------------------------------

	/**
	 * Track-Datei laden.
	 * @param sel Datei-Referenz
	 */
	public void setSelectedTrack(GpxFile sel) {
		currentTrack = sel;
		track = new Track(sel.getFile());
		showTrack();
	}

	/**
	 * Geladenen Track auf Karte anzeigen. 
	 */
	private void showTrack() {
		updateTrackStatus();
		infoBox.showTrackInfo(track);
		mapViewer.clear();
		// Every segment gets a freshly created marker after mapViewer.clear().
		track.getSegments().forEach(segment -> mapViewer.add(segment.createMarker()));
		mapViewer.setWaypoints(track.getWaypoints());
		mapViewer.center();
		diagram.setGraph(new Graph(track));
		trackGuru.enableButtons(track);
	}

	/**
	 * Ausgewählte Datei zum aktuellen Track hinzufügen.
	 * @param sel Dateiliste
	 */
	public void mergeTrack(List<GpxFile> sel) {
		// Needs a loaded track. Files already in the track are skipped without asking, and the
		// loop stops after the first confirmed merge, so at most one file is merged per call.
		for (GpxFile gpxFile : sel) {
			if (!track.getContent().contains(gpxFile.getFile())
			&& JOptionPane.showConfirmDialog(trackLister,
					Lang.translate(null, "TrackLister", "mergeConfirmHTML",
					"Wollen Sie den Inhalt von \"${1}\" |dem aktuellen Track hinzufügen?",
					new String[] {gpxFile.getFile().getName()}),
				Lang.translate(null, "TrackLister", "mergeConfirmTitle", "Tracks zusammenführen"),
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					Track secondTrack = new Track(gpxFile.getFile());
					track.merge(secondTrack);
					showTrack();
					return;
				}
			}
		}

	/**
	 * Geladenen Track löschen.
	 */
	public void deleteTrackFile() {
		if (track == null) return;
		// && binds tighter than ||. The dialog is skipped only when the track was saved under
		// another name and has not changed since. Otherwise the user must confirm.
		if (lastSavedTrack == currentTrack && !track.isDirty() || 
			JOptionPane.showConfirmDialog(trackLister,
				Lang.translate(null, "TrackLister", "deleteConfirmHTML",
				"Wollen Sie die Trackdatei \"${1}\" im|Verzeichnis \"${2}\" löschen?|Löschen läßt sich nicht rückgängig machen.",
				new String[] {currentTrack.getFile().getName(), currentTrack.getFile().getParent()}),
			Lang.translate(null, "TrackLister", "deleteConfirmTitle", "Track löschen"),
			JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				currentTrack.getFile().delete();
				clearTrack();
				// The list is reloaded so the deleted file disappears.
				trackLister.loadTrackList();
			}
	}

	public File getTrackDir() {
		return trackDir;
	}
	/**
	 * Track-Verzeichnis.
	 * @param trackDir Pfad
	 */
	public void setTrackDir(File trackDir) {
		this.trackDir = trackDir;
		// The path is stored immediately, and any loaded track is dropped because it may not
		// belong to the new directory.
		cfg.set("trackDir", trackDir.getPath());
		cfg.save();
		trackLister.setTrackDir(trackDir);
		clearTrack();
	}

	/**
	 * Vorhandene Daten löschen und alles vorbereiten
	 * für das Laden eines neuen Tracks.
	 */
	public void clearTrack() {
		currentTrack = null;
		track = null;
		mapViewer.clear();
		mapViewer.repaint();
		// track is null here, so the buttons are set for the no-track state.
		trackGuru.enableButtons(track);
		updateTrackStatus();
		trackLister.updateButtonStatus();
	}

	public Track getTrack() {
		return track;
	}

	public void updateTrackStatus() {
		trackStatus.update(track);
	}

	// --------------------------------------
	// Track-Informationen
	// --------------------------------------

	/**
	 * Statistik-Daten anzeigen.
	 * @param segment Segment oder null
	 */
	public void selectInfoSegment(Segment segment) {
		// segment may be null. All three views receive the same value.
		mapViewer.selectSegment(segment);
		trackInfo.showStatistics(segment);
		diagram.setGraph(new Graph(segment));
	}

	/**
	 * Alles selektieren und gesamten Track analysieren.
	 */
	public void selectAllInfoSegments() {
		mapViewer.selectAll();
		trackInfo.showStatistics(track);
		diagram.setGraph(new Graph(track));
	}

	/**
	 * Höhenwerte des Tracks mit Höhendaten aus externer Quelle
	 * (Höhenkarte) abgleichen und ggf. anpassen.
	 */
	public void fitToMapElevation() {
		new ElevationFitter(this, trackGuru).fitToMap(track);
	}

	/**
	 * Rauschen in Höhendaten reduzieren.
	 */
	public void smoothElevation() {
		track.getSegments().forEach(segment -> {
			// The filter range comes from TrackGuru.cfg and defaults to 60. Statistics are
			// recalculated per segment after smoothing.
			new ElevationNoiseFilter(segment).smoothDistance(TrackGuru.cfg.getInt("manualElevationFilterRange", 60));
			segment.recalculate();
		});
		// Marking the track dirty makes preventDataLoss ask before the change is lost.
		track.setDirty(true);
		selectAllInfoSegments();
		updateTrackStatus();
	}

	/**
	 * Geschwindigkeit statt Höhe anzeigen.
	 * @param selected true = Geschwindigkeit
	 */
	public void setShowSpeed(boolean selected) {
		showSpeed = selected;
		mapViewer.repaint();
		diagram.repaint();
		TrackGuru.cfg.set("showSpeed", selected);
		TrackGuru.cfg.save();
	}

	public boolean isShowSpeed() {
		return showSpeed;
	}

	/**
	 * Geschwindigkeitprofil ändern. Alle Strecken neu berechnen und GUI aktualisieren.
	 */
	public void changeSpeedProfile() {
		// Segments are recalculated before the statistics are shown, so the figures follow the new
		// profile.
		track.getSegments().forEach(Segment::recalculate);
		trackInfo.showStatistics(track);
		mapViewer.repaint();
	}

	// --------------------------------------
	// Funktionen die von der Karte aufgerufen werden
	// --------------------------------------

	public void selectEditSegment(Segment segment) {
		mapViewer.selectSegment(segment);
		editor.edit(segment, true);
		diagram.setGraph(new Graph(segment));
	}

	public void clearEditSegments(boolean clearTrack) {
		mapViewer.selectAll();
		editor.clear();
		// clearTrack = true also selects all segments in the editor.
		if (clearTrack) editor.selectAllSegments();
		diagram.setGraph(new Graph(track));
	}

	public void removeSegment(Segment segment) {
		track.remove(segment);
		mapViewer.remove(segment.getMarker());
		editor.setTrack(track);
		clearEditSegments(true);
		updateTrackStatus();
	}

	public void joinSegments(List<Segment> segments) {
		// The first segment receives the points of the others in list order. remove(0) changes the
		// caller's list.
		Segment mainseg = segments.get(0);
		segments.remove(0);
		mapViewer.remove(mainseg.getMarker());
		for (Segment segment : segments) {
			mainseg.getPoints().addAll(segment.getPoints());
			track.remove(segment);
			mapViewer.remove(segment.getMarker());		
		}
		// Recalculated before its marker is re-added, so the map shows the joined point list.
		mainseg.recalculate();
		mapViewer.add(mainseg.getMarker());
		editor.setTrack(track);
		updateTrackStatus();
		clearEditSegments(true);
	}

	public void pointsChanged(Segment segment, boolean resize) {
		// A resize changes point indexes, so an old selection would point at the wrong points.
		if (resize) clearSelection();
		editor.edit(segment, false);
		diagram.setGraph(new Graph(segment));
		// The marker is rebuilt because the segment's points changed.
		mapViewer.remove(segment.getMarker());
		mapViewer.add(segment.createMarker());
		updateTrackStatus();
	}

	public void waypointsChanged() {
		mapViewer.clearSelection();
		mapViewer.setWaypoints(track.getWaypoints());
		updateTrackStatus();
	}

	public void split(Segment segment, int index) {
		clearSelection();
		// The old marker is removed before the split shortens the segment. Both parts then get new
		// markers.
		mapViewer.remove(segment.getMarker());
		Segment newSegment = track.split(segment, index);
		mapViewer.add(segment.createMarker());
		mapViewer.add(newSegment.createMarker());
		editor.setTrack(track);
		selectAllInfoSegments();
		updateTrackStatus();
	}

	public void focusSelection(HashSet<GeoPosition> set) {
		mapViewer.focus(set);
	}

	/**
	 * Track-Punkt bei bestimmter Distanz suchen.
	 *
	 * @param distance Distanz
	 * @param scrollTo true = zum Punkt scrollen
	 * @return Index des Punktes oder -1
	 */
	public int findPointAt(double distance, boolean scrollTo) {
		// Only the editor has a point list to search; other modes always return -1.
		if (mode == EDIT)
			return editor.findPointAt(distance, scrollTo);
		return -1;
	}

	// --------------------------------------
	// Allgemeine Selektion
	// --------------------------------------

	/**
	 * Punkte oder Verlauf eines Segments auswählen.
	 * @param select Liste der Punkte
	 */
	public void setSelection(ArrayList<Point> select, boolean onSegment) {
		diagram.setSelection(select);
		mapViewer.setSelection(select, onSegment);
	}

	public void clearSelection() {
		diagram.setSelection(null);
		mapViewer.clearSelection();
	}

	public void nextError() {
		if (mode == EDIT)
			editor.nextError();
	}

	/**
	 * Punkt markieren.
	 */
	public void markPoint() {
		if (mode == EDIT)
			editor.markPoint();
	}

	/**
	 * Ausgewählte Punkte löschen.
	 */
	public void deletePoints() {
		if (mode == EDIT)
			editor.removePoints();
	}

	// --------------------------------------
	// Point selection
	// --------------------------------------

	/**
	 * Punkte innerhalb einer Box auswählen.
	 * @param startPos GeoPosition des ersten Punktes
	 * @param endPos GeoPosition des letzten Punktes
	 */
	public void selectBox(GeoPosition startPos, GeoPosition endPos) {
		// The checks are strict: startPos must be the south-west and endPos the north-east corner,
		// and points on an edge are excluded. Needs a loaded track.
		int start = -1;
		int end = -1;
		ArrayList<Segment> segments = track.getSegments();
		for (int i = 0; i < segments.size(); i++) {
			ArrayList<Point> points = segments.get(i).getPoints();
			for (int j = 0; j < points.size(); j++) {
				GeoPosition pos = points.get(j).getPosition();
				if (pos.getLatitude() > startPos.getLatitude() && pos.getLongitude() > startPos.getLongitude()
				&& pos.getLatitude() < endPos.getLatitude() && pos.getLongitude() < endPos.getLongitude()) {
					// Indexes run from the first to the last point inside the box. Points between
					// them that lie outside are included.
					if (start < 0) start = j;
					end = j;
				}
			}
			// Only the first segment that has a point inside the box is selected.
			if (start >= 0) {
				editor.selectBox(i, start, end);
				return;
			}
		}
	}

	public void selectIndex(int start, int end) {
		editor.selectIndex(start, end);
	}

	// --------------------------------------
	// Save File
	// --------------------------------------

	/**
	 * Speicherdialog anzeigen und ggf. Trackdaten speichern.<br>
	 * Ausgewähltes Segment hat Vorrang, ansonsten wird der gesamte Track
	 * gespeichert.
	 * @param segment Segment
	 */
	public void saveTrack(Segment segment) {
		if (track == null) return;

		boolean doSave;	// Speichern bestätigt
		// Speicherdialog anzeigen und entsprechende Optionen aktivieren
		if (segment == null)
			   doSave = saveDialog.saveConfirmed(currentTrack.getFile(), track.getName(), true, track.hasWaypoints());
		else doSave = saveDialog.saveConfirmed(currentTrack.getFile(), segment.getName(), false, track.hasWaypoints());
		
		if (doSave) {	// Daten speichern
			// A failed write is shown in the log window and leaves the track as it was.
			try {
				new GpxWriter().save(track, segment, saveDialog.getName(), saveDialog.getFile().getPath(),
					saveDialog.removeWaypoints(), saveDialog.getTimestampMode(), 
					saveDialog.simplify(), saveDialog.saveAsRoute(), saveDialog.keepTimelessWaypoints());
			} catch (IOException ex) {
				Log.log("saving " + saveDialog.getFile().getPath(), ex);
				return;
			}
			// Saving over the original file resets lastSavedTrack, so a later delete asks again.
			if (saveDialog.getFile().equals(currentTrack.getFile()))
				   lastSavedTrack = null;					// Track unter ursprünglichem Namen gespeichert
			else lastSavedTrack = currentTrack;				// Ursprungsnamen sichern für Löschoption
			// Only a whole-track save clears the dirty flag; saving one segment leaves the track
			// marked changed.
			if (segment == null)
				track.setDirty(false);
			updateTrackStatus();
			if (saveDialog.useFileDateFromContent()) {
				// The start time of the saved part becomes the file's modification date.
				long time = 0L;
				if (segment != null)
					time = segment.getStartTime();
				else time = track.getStartTime();
				saveDialog.getFile().setLastModified(time);
			}
		}
	}

	/**
	 * Geänderten Track/Segment beim Wechsel der Datei warnen
	 * und ggf. speichern.
	 */
	public void preventDataLoss() {
		// Only asks for a changed track. Answering no keeps nothing.
		if (track != null && track.isDirty())
			if (JOptionPane.showConfirmDialog(trackGuru,
				Lang.translate(null, "Editor", "unsavedWarningHTML",
					"Der aktuelle Track \"${1}\" wurde bearbeitet.|Diese Änderungen gehen jetzt verloren.||Soll der Track vorher gespeichert werden?",
					new String[] {currentTrack.getFile().getName()}),
				Lang.translate(null, "Editor.unsavedTitle", "Track nicht gespeichert"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				saveTrack(null);
	}

	// --------------------------------------
	// Track Overview
	// --------------------------------------

	/**
	 * Zusammenfassung aller Tracks in einem Verzeichnis anzeigen.
	 */
	public void showOverview() {
		// The loaded track is dropped first, so the map shows only outlines. The map is then
		// focused on the union of all outline bounds.
		clearTrack();
		HashSet<GeoPosition> positions = new HashSet<>();
		trackLister.getOverview().getOutlines().forEach(outline -> {
			mapViewer.add(outline);
			positions.addAll(outline.getBounds());
		});
		mapViewer.focus(positions);
		trackLister.showOverview();
	}

	/**
	 * Track-Umriss auswählen und in den Vordergrund bringen.
	 * @param selected Outline
	 */
	public void selectOutline(Outline selected) {
		// Removing and re-adding brings the outline to the front, as the method's own comment
		// states.
		mapViewer.remove(selected);
		mapViewer.add(selected);
		mapViewer.repaint();
	}

	/**
	 * Übersicht gegenfalls neu berechnen oder update Anfordern
	 * @param overview Übersicht
	 */
	public void requestOverview(Essence overview) {
		// Unsaved changes are handled first, as the overview drops the track. An overview that is
		// current is shown directly. A missing one is created, and an outdated one is updated
		// from the directory's file list.
		preventDataLoss();
		if (overview != null && !overview.isOutdated())
			 showOverview();
		else {
			File trackDir = getTrackDir();
			OverviewFactory of = new OverviewFactory(this, trackGuru);
			if (overview == null)
				of.createOverview(trackDir, trackLister.readTrackFiles(trackDir));
			else /* Update */
				of.updateOverview(overview, trackLister.readTrackFiles(trackDir));
		}
	}

	/**
	 * Freshe Übersicht an TrackLister übergeben und anzeigen.
	 * @param overview Übersicht
	 */
	public void setOverview(Essence overview) {
		trackLister.setOverview(overview);
		showOverview();
	}

	// --------
	// Cursor Auswahl Aktionen
	// --------

	/**
	 * Ausgewählte Punkte verschieben.
	 * @param lat Änderung der Breite
	 * @param lon Änderung der Länge
	 */
	public void moveSelection(double lat, double lon) {
		// Points can only be moved in edit mode.
		if (mode != EDIT) return;
		editor.movePoints(lat, lon);
	}

	/**
	 * Export von Höhendaten der Punkte im Track.
	 */
	public void exportElevations(boolean fix) {
		// Export needs a loaded track, which analysis and edit mode guarantee.
		if (mode == BROWSE) return;
		elevationExporter.export(track, currentTrack.getFile().getAbsolutePath(), fix);
	}

}
