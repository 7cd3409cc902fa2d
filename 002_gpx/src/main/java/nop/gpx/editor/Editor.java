/*
 * A Swing panel for editing a loaded track. A segment list sits on top, and below it are two tabs:
 * a point table for one segment and a waypoint table for the whole track. Selections in any of
 * these are passed to the Controller so it can focus and highlight the matching map positions.
 * Point edits (remove, mark, move, edit, simplify) follow one order: save the affected rows into
 * Undo, change the segment, then call control.pointsChanged. setTrack must run first because it
 * fills track and the segment list. edit(segment, resetView) is the only place the point table
 * gets data, and updateButtonStatus recomputes most buttons' enabled state after each selection
 * change.
 */
package nop.gpx.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import nop.Config;
import nop.gpx.Controller;
import nop.gpx.gui.ButtonRow;
import nop.gpx.stats.DouglasPeucker;
import nop.gpx.stats.PointList;
import nop.gpx.track.MarkedPoint;
import nop.gpx.track.Point;
import nop.gpx.track.Segment;
import nop.gpx.track.Track;
import nop.gui.Lang;
import nop.gui.MenuAction;

import org.jxmapviewer.viewer.GeoPosition;

public class Editor extends JPanel{
	private Controller control;
	private Undo undo;

	
	private Track track;

	private JList<Segment> segmentList;
	private DefaultListModel<Segment> segmentListModel;
	private JButton joinBtn;
	private JButton delBtn;
	private JButton saveSegmentBtn;
	private JButton saveTrackBtn;
	
	/**
	 * Set only by edit() and read only for enabling buttons; the editing actions act on the
	 * segment selected in segmentList instead.
	 */
	private Segment currentSegment;
	private PointTableModel pointTableModel;

	private JTable pointEditor;

	private JLabel errorLabel;
	private JButton splitBtn;
	private JButton removeBtn;
	private JButton undoBtn;
	private JButton nextErrorBtn;
	private JButton simplifyBtn;
	
	private WaypointTableModel waypointTableModel;
	private JTable waypointEditor;
	private JButton removeWpBtn;
	private JButton cleanWpBtn;
	private PointEditDialog pointEditDialog;
	private JButton moreBtn;

	public Editor(Controller control, Config cfg) {
		super(new BorderLayout(5, 15));
		this.control = control; 
		// The undo depth comes from the config key undoSteps and falls back to 10 when the key is
		// absent.
		undo = new Undo(cfg.getInt("undoSteps", 10));
		createSegmentEditor();
		createPointEditor();

		pointEditDialog = new PointEditDialog(control.getTrackGuru());
	}

	private String translate(String term, String defValue) {
		return Lang.translate(null, "Editor." + term, defValue);
	}

	private void createPointEditor() {
		JTabbedPane editSwitch = new JTabbedPane();
		add(editSwitch);

		editSwitch.addTab(translate("pointTitle", "Trackpunkt Editor"), createTrackPointEditor());
		editSwitch.addTab(translate("waypointTitle", "Wegpunktliste"), createWayPointEditor());
	}

	private JComponent createWayPointEditor() {
		waypointTableModel = new WaypointTableModel();
		JPanel waypointArea = new JPanel(new BorderLayout(5, 5));
		waypointArea.add(new JScrollPane(waypointEditor = new JTable(waypointTableModel),
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
		waypointEditor.setDefaultRenderer(String.class, new WaypointCellRenderer(waypointTableModel));
		waypointEditor.setGridColor(Color.lightGray);
		waypointEditor.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		removeWpBtn = new JButton(translate("waypointDelete", "Löschen"));
		removeWpBtn.setToolTipText(translate("waypointDeleteTooltipHTML", "Ausgewählte Wegpunkte aus dem Track entfernen."));
		cleanWpBtn = new JButton(translate("waypointClean", "Reduzieren"));
		cleanWpBtn.setToolTipText(translate("waypointCleanTooltipHTML", "Alle Wegpunkte außerhalb des getrackten Zeitraums entfernen."));
		new ButtonRow(removeWpBtn, cleanWpBtn).attach(waypointArea);
		
		// Only a single selected waypoint is sent to the controller for focusing, and it is sent
		// with false, whereas the point table sends true; a multi-row selection only refreshes the
		// buttons.
		waypointEditor.getSelectionModel().addListSelectionListener(e -> {
			if (e.getValueIsAdjusting())
				return;
			if (waypointEditor.getSelectedRowCount() == 1) {
				HashSet<GeoPosition> positions = new HashSet<>();
				ArrayList<Point> selection = new ArrayList<>();
				
				MarkedPoint rowData = waypointTableModel.getRowData(waypointEditor.getSelectedRow());
				positions.add(rowData.getPosition());
				selection.add(rowData.getPoint());
						
				control.focusSelection(positions);
				control.setSelection(selection, false);
			}
			updateButtonStatus();
		});
		removeWpBtn.addActionListener(e -> removeWaypoints());
		cleanWpBtn.addActionListener(e -> cleanWaypoints());
		return waypointArea;
	}
	/**
	 * Collects, in ascending order, the rows of waypoints whose time falls inside no segment's
	 * recorded range. The array is sized for all rows and then trimmed. For example, with 5
	 * waypoints of which rows 1 and 3 lie outside every segment, [1, 3] is removed. If the track
	 * has no segments, every waypoint counts as outside.
	 */
	private void cleanWaypoints() {
		int max = waypointTableModel.getRowCount();
		int segMax = segmentListModel.getSize();
		int rows[] = new int[max];
		int count = 0;
		for (int row = 0; row < max; row++) {
			MarkedPoint point = waypointTableModel.getRowData(row);
			boolean keep = false;
			for (int i=0; i<segMax; i++) {
				if (segmentListModel.get(i).isInSegment(point.getTime())) {
					keep = true;
					break;
				}
			}
			if (!keep) {
				rows[count++] = row;
			}
		}
		if (count > 0)
			removeWaypoints(Arrays.copyOf(rows, count));
	}

	private void removeWaypoints() {
		int rows[] = waypointEditor.getSelectedRows();
		if (rows.length == 0)
			return;
		
		removeWaypoints(rows);
	}
	/**
	 * The table is reloaded from the track after removal so that row indexes match the track's
	 * waypoint list again; this removal is not saved to Undo.
	 */
	private void removeWaypoints(int rows[]) {
		track.removeWaypoints(rows);
		control.waypointsChanged();
		waypointTableModel.setData(track.getWaypoints());
		waypointTableModel.fireTableDataChanged();
	}

	private JPanel createTrackPointEditor() {
		JPanel pointArea = new JPanel(new BorderLayout(5, 5));
		errorLabel = new JLabel("<Fehler>");
		errorLabel.setVisible(false);
		pointArea.add(errorLabel, BorderLayout.NORTH);

		pointTableModel = new PointTableModel();
		pointArea.add(new JScrollPane(pointEditor = new JTable(pointTableModel),
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
		pointEditor.setDefaultRenderer(String.class, new PointCellRenderer(pointTableModel));
		pointEditor.setGridColor(Color.lightGray);
		pointEditor.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		splitBtn = new JButton(translate("pointSplit", "Trennen"));
		splitBtn.setToolTipText(translate("pointSplitTooltipHTML", "Abschnitt an dieser Stelle in zwei Abschnitte trennen."));
		removeBtn = new JButton(translate("pointDelete", "Löschen"));
		removeBtn.setToolTipText(translate("pointDeleteTooltipHTML", "Eine Folge von Punkten aus dem Abschnitt entfernen.|Tastaturkürzel: F8"));
		undoBtn = new JButton(translate("pointUndo", "Zurück"));
		undoBtn.setToolTipText(translate("pointUndoTooltipHTML", "Gelöschte Punkte wiederherstellen."));
		nextErrorBtn = new JButton(translate("pointGotoError", "zu Fehler"));
		nextErrorBtn.setToolTipText(translate("pointGotoErrorTooltipHTML", "Zum nächsten Punkt oder Bereich in der Liste springen,| der als wahrscheinlicher Fehler markiert wurde.|Tastaturkürzel: F5"));
		simplifyBtn = new JButton(translate("pointSimplify", "Reduzieren"));
		simplifyBtn.setToolTipText(translate("pointSimplifyTooltipHTML", "Anzahl der Punkte auf ein Mindestmaß reduzieren|ohne die generelle Form zu verändern."));

		ImageIcon icon = new ImageIcon(control.getTrackGuru().getImage("more.png"));
		moreBtn = new JButton(icon);
		moreBtn.setPreferredSize(new Dimension(icon.getIconWidth() + 2, icon.getIconHeight() + 2));
		
		new ButtonRow(splitBtn, undoBtn, removeBtn, nextErrorBtn, simplifyBtn, moreBtn).attach(pointArea);
		
		// A double click opens the edit dialog for the row under the cursor; rowAtPoint yields -1
		// below the last row, which the idx check skips.
		pointEditor.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent ev) {
				JTable target=(JTable)ev.getSource();
				int idx = target.rowAtPoint(ev.getPoint());
				if (ev.getClickCount()==2 && idx>=0) {
					editPoint(idx);
				}
			}
		});
		
		// Positions go into a HashSet, so points sharing a position are focused once. An empty
		// selection clears the controller's selection instead of focusing.
		pointEditor.getSelectionModel().addListSelectionListener(e -> {
			if (e.getValueIsAdjusting())
				return;

			int rows[] = pointEditor.getSelectedRows();
			
			HashSet<GeoPosition> positions = new HashSet<>();
			ArrayList<Point> selection = new ArrayList<>();
			for (int row : rows) {
				Point rowData = pointTableModel.getRowData(row);
				positions.add(rowData.getPosition());
				selection.add(rowData);
			}
			if (selection.isEmpty()) {
				control.clearSelection();
			}
			else  {
				control.focusSelection(positions);
				control.setSelection(selection, true);
			}
			updateButtonStatus();
		});
		splitBtn.addActionListener(e -> splitSegment());
		removeBtn.addActionListener(e -> removePoints());
		undoBtn.addActionListener(e -> restorePoints());
		nextErrorBtn.addActionListener(e -> nextError());
		simplifyBtn.addActionListener(e -> simplify());

		moreBtn.addActionListener(e -> showMoreMenu());
		
		return pointArea;
	}
	/**
	 * The popup is rebuilt on each click. The mark item appears only for a single selected row,
	 * and its label (mark or unmark) follows that point's current state. The elevation export item
	 * is always added.
	 */
	private void showMoreMenu() {
		JPopupMenu popup = new JPopupMenu();
		String key = null, text = null;
		int rows[] = pointEditor.getSelectedRows();
		if (rows.length == 1) {
			Point point = pointTableModel.getRowData(rows[0]);
			key = "EditMenu.markPoint";
			text = "Punkt markieren (F6)";
			if (point.isMarked()) {
				key = "EditMenu.unmarkPoint";
				text = "Markierung entfernen (F6)";
			}
			popup.add(new MenuAction("trackguru", key, text) {
				@Override public void act() {
					control.markPoint();
				}
			}.getItem());
		}
		key = "EditMenu.exportElevations";
		text = "Höhenverlauf exportieren (F11)"; 
		popup.add(new MenuAction("trackguru", key, text) {
			@Override public void act() {
				control.exportElevations(false);
			}
		}.getItem());
		popup.show(moreBtn, 0, 0);
	}
	/**
	 * The search starts just after the last selected row, or at row 0 when nothing is selected or
	 * the selection ends on the final row. It wraps to row 0 once and gives up, leaving the
	 * selection unchanged, after a second pass reaches the end. For example, with 100 rows, a
	 * selection ending at 40 and errors only at rows 10–12, rows 41–99 are scanned, the search
	 * wraps, finds 10, extends to 12, selects 10–12 and scrolls to 10.
	 */
	public void nextError() {
		if (pointTableModel.isEmpty())
			return;
		boolean wrapped = false;
		int key = 0;
		int[] rows = pointEditor.getSelectedRows();
		if (rows.length > 0) {
			if (rows[rows.length -1] + 1 < pointTableModel.getRowCount())
				key = rows[rows.length -1] + 1;
		}
		while (!pointTableModel.getRowData(key).isError()) {
			key++;
			if (key >= pointTableModel.getRowCount()) {
				if (!wrapped) {
					wrapped = true;
					key = 0;
				}
				else
					return;
			}
		}
		int k = key;
		// advance to the end of the contiguous error range
		while (++k < pointTableModel.getRowCount() && pointTableModel.getRowData(k).isError())
			;
		// The loop stops one row past the error range, so stepping back makes key..k the inclusive
		// range of consecutive errors.
		k--;
		pointEditor.setRowSelectionInterval(key, k);
		// After a wrap the view jumps back up, so the start of the range is shown; otherwise
		// scrolling to its end keeps the whole range in view while moving down.
		if (wrapped)
			scrollTo(key);
		else
			scrollTo(k);
	}
	
	private void createSegmentEditor() {

		JPanel segmentArea = new JPanel(new BorderLayout(5, 5));
		add(segmentArea, BorderLayout.NORTH);
		
		segmentArea.add(new JLabel(translate("segTitle", "Abschnitt Editor")), BorderLayout.NORTH);
		
		segmentListModel = new DefaultListModel<>();
		segmentArea.add(new JScrollPane(
				segmentList = new JList<Segment>(segmentListModel),
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
		segmentList.setCellRenderer(new SegmentCellRenderer());
		segmentList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		joinBtn = new JButton(translate("segJoin", "Verbinden"));
		joinBtn.setToolTipText(translate("segJointTooltipHTML", "Zwei Abschnitte zu einem Abschnitt zusammenführen."));
		delBtn = new JButton(translate("segDelete", "Löschen"));
		delBtn.setToolTipText(translate("segDeleteTooltipHTML", "Einen Abschnitt aus dem Track entfernen."));
		saveSegmentBtn = new JButton(translate("segSaveSegment", "Abschnitt speichern"));
		saveSegmentBtn.setToolTipText(translate("segSaveSegmentTooltipHTML", "Einen Abschnitt als neuen Track abspeichern."));
		saveTrackBtn = new JButton(translate("segSaveTrack", "Track speichern"));
		saveTrackBtn.setToolTipText(translate("segSaveTrackTooltipHTML", "Ganzen Track abspeichern."));
		new ButtonRow(joinBtn, delBtn, saveTrackBtn, saveSegmentBtn).attach(segmentArea);

		// Exactly one selected segment is opened for editing; zero or several selected segments
		// clear the edit segments.
		segmentList.addListSelectionListener(e -> {
			if (e.getValueIsAdjusting())
				return;
			List<Segment> selected = segmentList.getSelectedValuesList();
			if (selected.size() == 1)
				control.selectEditSegment(selected.get(0));
			else
				control.clearEditSegments(false);
			updateButtonStatus();
		});
		joinBtn.addActionListener(e -> joinSegments());
		delBtn.addActionListener(e -> removeSegment());
		saveSegmentBtn.addActionListener(e-> control.saveTrack(segmentList.getSelectedValue()));
		// The track button passes null in place of a segment.
		saveTrackBtn.addActionListener(e-> control.saveTrack(null));
	}
	private void joinSegments() {
		List<Segment> selected = segmentList.getSelectedValuesList();
		control.joinSegments(selected);
	}
	private void removeSegment() {
		Segment segment = segmentList.getSelectedValue();
		control.removeSegment(segment);
	}
	/**
	 * Delete needs one selected segment out of at least two, so this button never removes the last
	 * segment. Saving a single segment is only offered when exactly one of several segments is
	 * selected. Split requires a single row with more than 10 rows before it and at least 10 after
	 * it; with 25 rows only rows 11–14 qualify.
	 */
	private void updateButtonStatus() {
		List<Segment> selected = segmentList.getSelectedValuesList();

		joinBtn.setEnabled(selected.size() >= 2);
		delBtn.setEnabled(selected.size() == 1 && segmentListModel.size() > 1);
		boolean saveAll = segmentListModel.size() == 1 || selected.size() != 1;
		saveSegmentBtn.setEnabled(!saveAll);
		
		int[] rows = pointEditor.getSelectedRows();
		splitBtn.setEnabled(rows.length == 1 && rows[0] > 10 && rows[0] + 10 < pointTableModel.getRowCount());
		removeBtn.setEnabled(rows.length > 0);
		undoBtn.setEnabled(!undo.isEmpty());
		nextErrorBtn.setEnabled(currentSegment != null && currentSegment.getErrors() > 0 && !pointTableModel.isEmpty());
		simplifyBtn.setEnabled(currentSegment != null);
	}
	
	/**
	 * A fresh list model replaces the old one, and clear() empties the point table and the undo
	 * history before row 0 is selected, which triggers the segment selection listener. With no
	 * segments nothing is selected, so activatePoints receives null.
	 */
	public void setTrack(Track track) {
		this.track = track;
		segmentListModel = new DefaultListModel<Segment>();
		track.getSegments().forEach(s -> segmentListModel.addElement(s));
		segmentList.setModel(segmentListModel);
		clear();
		segmentList.setSelectedIndex(0);
		waypointTableModel.setData(track.getWaypoints());
		waypointTableModel.activatePoints(segmentList.getSelectedValue());
		updateButtonStatus();
	}

	/**
	 * The current selection is captured before reloading the rows so that it can be restored
	 * afterwards, but only if it still fits the new row count. Errors are detected again on every
	 * call, so the label always matches the current points. The undo history survives calls with
	 * resetView false, such as the reload done by restorePoints.
	 */
	public void edit(Segment segment, boolean resetView) {
		int rows[] = pointEditor.getSelectedRows();

		currentSegment = segment;
		segment.detectErrors();
		pointTableModel.setData(segment.getPoints());
		if (resetView)
			scrollTo(0);
		else if (rows.length > 0 && rows[0] >= 0 && rows[rows.length -1] < pointTableModel.getRowCount())
			pointEditor.setRowSelectionInterval(rows[0], rows[rows.length -1]);
		final int errors = segment.getErrors();
		errorLabel.setText(errors + " " + translate("pointErrorCount", "Fehler"));
		errorLabel.setVisible(errors > 0);
		// activatePoints returns the waypoint row to scroll to, or a negative value when there is
		// none.
		int scrollTo = waypointTableModel.activatePoints(segment);
		if (scrollTo >= 0) {
			Rectangle rect = waypointEditor.getCellRect(scrollTo, 0, true);
			waypointEditor.scrollRectToVisible(rect);
		}
		if (resetView) {
			undo.clear();
		}
	}
	public void clear() {
		pointTableModel.clear();
		errorLabel.setVisible(false);
		undo.clear();
	}
	/**
	 * Returns the first row whose cumulative distance exceeds the given distance; for totals 0, 50
	 * and 120, a distance of 60 yields row 2. It returns -1 for an empty table or a distance at or
	 * beyond the last point.
	 */
	public int findPointAt(double distance, boolean scrollTo) {
		if (pointTableModel.isEmpty())
			return -1;
		for (int i=0; i<pointTableModel.getRowCount(); i++) {
			if (pointTableModel.getRowData(i).getTotalDistance() > distance) {
				if (scrollTo) {
					pointEditor.getSelectionModel().setSelectionInterval(i, i);
					scrollTo(i);
				}
				return i;
			}
		}
		return -1;
	}
	private void scrollTo(int i) {
		Rectangle rect = pointEditor.getCellRect(i, 0, true);
		pointEditor.scrollRectToVisible(rect);
		
	}
	/**
	 * The rows are saved to Undo before they are removed so the deleted points can be restored.
	 */
	public void removePoints() {
		Segment segment = segmentList.getSelectedValue();
		int rows[] = pointEditor.getSelectedRows();
		if (rows.length == 0) return;
		
		undo.save(segment, rows);
		segment.remove(rows);
		segment.recalculate();
		control.pointsChanged(segment, true);
	}
	/**
	 * Acts only on a single selected row, which is saved to Undo first.
	 */
	public void markPoint() {
		Segment segment = segmentList.getSelectedValue();
		int rows[] = pointEditor.getSelectedRows();
		if (rows.length != 1) return;
		
		undo.save(segment, rows);
		segment.mark(rows[0]);
		control.pointsChanged(segment, false);
	}
	/**
	 * The dialog works on a clone, so cancelling leaves the segment untouched. Undo is saved
	 * before the dialog opens, so an entry is recorded even when the edit is cancelled.
	 */
	private void editPoint(int row) {
		int rows[] = pointEditor.getSelectedRows();
		if (rows.length != 1 || rows[0] != row) {
			pointEditor.setRowSelectionInterval(row, row);
			scrollTo(row);
		}
		Segment segment = segmentList.getSelectedValue();
		undo.save(segment, new int[] {row});
		Point point = segment.getPoints().get(row).clone();
		pointEditDialog.edit(point);
		if (pointEditDialog.isOk()) {
			segment.setPoint(row, point);
			segment.recalculate();
			control.pointsChanged(segment, false);
		}
	}

	/**
	 * The undo entry covers the whole row range, 0 to count-1. The distance tolerance comes from
	 * simplifyFilterRange (default 20), and the segment is replaced only when simplify reports a
	 * positive result.
	 */
	private void simplify() {
		Segment segment = segmentList.getSelectedValue();
		PointList pointList = new PointList(segment.getPoints());
		undo.save(segment, new int[] {0, pointTableModel.getRowCount()-1});

		DouglasPeucker dp = new DouglasPeucker();
		dp.setMaxDistance(control.getConfig().getInt("simplifyFilterRange", 20));
		if (dp.simplify(pointList) > 0) {
			segment.setPoints(pointList.getPoints());
			segment.recalculate();
			control.pointsChanged(segment, true);
			updateButtonStatus();
		}
	}

	/**
	 * restore returns the start and end rows of the restored range. edit(segment, false) reloads
	 * the table without clearing Undo, and the restored range is then selected.
	 */
	private void restorePoints() {
		if (undo.isEmpty())
			return;
		Segment segment = segmentList.getSelectedValue();
		int rows[] = undo.restore(segment);
		edit(segment, false);
		selectIndex(rows[0], rows[1]);
		control.pointsChanged(segment, true);
	}

	private void splitSegment() {
		Segment segment = segmentList.getSelectedValue();
		int rows[] = pointEditor.getSelectedRows();
		// The first selected row is used as the split point; the split button is enabled only for
		// a single row.
		control.split(segment, rows[0]);
	}

	public void selectBox(int segmentIndex, int startIndex, int endIndex) {
		segmentList.setSelectedIndex(segmentIndex);
		selectIndex(startIndex, endIndex);
	}

	/**
	 * Scrolling to the end first and then to the start leaves the start row visible, and the whole
	 * range visible when it fits.
	 */
	public void selectIndex(int startIndex, int endIndex) {
		pointEditor.setRowSelectionInterval(startIndex, endIndex);
		scrollTo(endIndex);
		scrollTo(startIndex);
	}

	/**
	 * Clearing the selection fires the segment listener, which clears the edit segments.
	 */
	public void selectAllSegments() {
		segmentList.clearSelection();
		
	}

	/**
	 * The selected rows are shifted by the given latitude and longitude offsets. The same rows are
	 * then sent back to the controller as the selection so that the highlight follows the moved
	 * points.
	 */
	public void movePoints(double latSpace, double lonSpace) {
		Segment segment = segmentList.getSelectedValue();
		int rows[] = pointEditor.getSelectedRows();
		undo.save(segment, rows);
		segment.move(rows, latSpace, lonSpace);
		segment.recalculate();
		control.pointsChanged(segment, false);

		ArrayList<Point> selection = new ArrayList<>();
		for (int row : rows) {
			Point rowData = pointTableModel.getRowData(row);
			selection.add(rowData);
		}
		control.setSelection(selection, true);
		updateButtonStatus();
	}
}
