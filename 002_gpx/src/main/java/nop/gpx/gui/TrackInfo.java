/*
 * A side panel that lists the segments of the current track and shows statistics for the selected
 * segment or the whole track. Selecting a segment notifies the Controller and refreshes the
 * InfoBox. The select-all, smoothing, map-elevation and speed controls forward their actions to
 * the Controller. setTrack replaces the list content whenever a new track is shown.
 */
package nop.gpx.gui;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import nop.gpx.Controller;
import nop.gpx.editor.SegmentCellRenderer;
import nop.gpx.stats.Profiler;
import nop.gpx.track.Segment;
import nop.gpx.track.Track;
import nop.gui.TranslatingPanel;

/**
 * Anzeige von Statistiken, Auswahl Liste der Abschnitte
 * und Aktionsknöpfe für Elevation Vorgänge.
 * 
 */
@SuppressWarnings("serial")
public final class TrackInfo extends TranslatingPanel {
	
	private Controller control;
	
	private JList<Segment> segmentList;

	private DefaultListModel<Segment> segmentListModel;

	private JCheckBox showSpeedBox;

	private InfoBox info;
	

	/**
	 * The profiler only contributes its profile box, which is placed next to the speed checkbox
	 * below the statistics.
	 */
	public TrackInfo(Controller control, Profiler profiler) {
		super(new BorderLayout(5,15));
		this.control = control;
		
		JPanel segmentArea = new JPanel(new BorderLayout(5, 5));
		add(segmentArea, BorderLayout.NORTH);
		
		segmentListModel = new DefaultListModel<Segment>();
		segmentArea.add(new JScrollPane(segmentList = new JList<Segment>(segmentListModel),
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
		
		segmentList.setCellRenderer(new SegmentCellRenderer());
		segmentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JButton selectAllBtn = new JButton(translate("selectAllBtn", "Alles wählen"));
		JButton smoothElevationBtn = new JButton(translate("smoothElevationBtn", "Höhen glätten"));
		smoothElevationBtn.setToolTipText(translate("smoothElevationTooltipHTML", "Höhenverlauf aus dem GPS Track durch|Mittelwertberechnung glätten."));
		JButton fitElevationBtn = new JButton(translate("fitElevationBtn", "Höhen aus Karte"));
		fitElevationBtn.setToolTipText(translate("fitElevationTooltipHTML",
				"Höhen aus dem GPS Track durch genauere Daten|aus einem Höhenmodell ersetzen.|Wenn noch keine Höhendaten vorhanden sind, kann das|Herunterladen einige Minuten dauern."));

		new ButtonRow(selectAllBtn, smoothElevationBtn, fitElevationBtn).attach(segmentArea);
		
		JPanel infoArea = new JPanel(new BorderLayout());
		add(infoArea);
		
		info = new InfoBox();
		infoArea.add(info);
		
		showSpeedBox = new JCheckBox(translate("showSpeedBox", "Geschwindigkeiten anzeigen"));
		showSpeedBox.setToolTipText(translate("showSpeedTooltipHTML", "Geschwindigkeitsbereiche farbig in|der Karte anzeigen."));
		
		new ButtonRow(profiler.getProfileBox(), showSpeedBox).attach(infoArea);
		
		// Events from a selection still in progress are skipped, and so is a null value. A null
		// value arises when the selection is cleared by select-all or showStatistics(Track), so
		// clearing it never reselects a segment.
		segmentList.addListSelectionListener((e)-> {
			if(!e.getValueIsAdjusting()) {
				Segment segment = segmentList.getSelectedValue();
				if(segment != null) {
					control.selectInfoSegment(segment);
					info.showStatistics(segment);
				}
			}
		});
		
		// The selection is cleared first so that no single segment stays highlighted once the
		// controller switches to all segments.
		selectAllBtn.addActionListener((e)-> {
			segmentList.clearSelection();
			control.selectAllInfoSegments();
		});
		
		showSpeedBox.addActionListener((e)-> {
			control.setShowSpeed(showSpeedBox.isSelected());
		});
		
		smoothElevationBtn.addActionListener((e)-> {
			control.smoothElevation();
		});
		
		fitElevationBtn.addActionListener((e)-> {
			control.fitToMapElevation();
		});
	}
	
	
	public void setTrack(Track track) {
		// A fresh model is installed instead of clearing the old one. JList clears the selection
		// on setModel, and the listener ignores that null value.
		segmentListModel = new DefaultListModel<Segment>();
		track.getSegments().forEach((segment)-> {
			segmentListModel.addElement(segment); });
		segmentList.setModel(segmentListModel);
		info.showStatistics(track);
		// The checkbox is synchronised from the controller, because the speed setting lives there
		// and not in this panel.
		showSpeedBox.setSelected(control.isShowSpeed());
	}
	
	
	public void showStatistics(Segment segment) {
		info.showStatistics(segment);
	}
	
	
	/**
	 * The list selection is cleared so that no segment looks selected while the totals of the
	 * whole track are shown.
	 */
	public void showStatistics(Track track) {
		segmentList.clearSelection();
		info.showStatistics(track);
	}
	
}
