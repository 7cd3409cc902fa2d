/*
 * Swing panel holding a JXMapViewer, a map-style combo box with an attribution label, and buttons
 * for settings and the divider toggle. Five overlay painters are stacked in a fixed order, so
 * later ones draw over earlier ones: outlines, track segments, waypoints, the point selection and
 * the selection box. Style changes, the settings button and box selection are forwarded to the
 * Controller. Public methods add and remove segments and outlines, set selections, switch tile
 * sources and move the view. The map centre is kept in the configuration as whole thousandths of a
 * degree.
 */
package nop.gpx.map;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nop.Config;
import nop.gpx.Controller;
import nop.gpx.DividerController;
import nop.gpx.editor.SelectionAdapter;
import nop.gpx.map.tiles.CustomTileSource;
import nop.gpx.map.tiles.HikeBikeTileSource;
import nop.gpx.map.tiles.OSMDeTileSource;
import nop.gpx.map.tiles.OSMTileSource;
import nop.gpx.map.tiles.RWKBrightTileSource;
import nop.gpx.map.tiles.RWKTileSource;
import nop.gpx.map.tiles.SeamapTileSource;
import nop.gpx.map.tiles.TileSource;
import nop.gpx.map.tiles.TopoMapTileSource;
import nop.gpx.track.MarkedPoint;
import nop.gpx.track.Outline;
import nop.gpx.track.Point;
import nop.gpx.track.Segment;
import nop.gui.TranslatingPanel;

import org.jxmapviewer.JXMapViewer;
import org.jxmapviewer.input.CenterMapListener;
import org.jxmapviewer.input.PanKeyListener;
import org.jxmapviewer.input.ZoomMouseWheelListenerCursor;
import org.jxmapviewer.painter.CompoundPainter;
import org.jxmapviewer.painter.Painter;
import org.jxmapviewer.viewer.GeoPosition;
import org.jxmapviewer.viewer.TileFactory;

public final class MapViewer extends TranslatingPanel {
	private final Config cfg;
	private final Controller control;
	private final JComboBox<TileSource> mapStyles;
	private final JLabel attribution;
	private final JXMapViewer map;
	private final LinePainter linePainter;
	private final LinePainter selectPainter;
	private final LinePainter overviewPainter;
	private final MarkedPointPainter waypointPainter;
	private MapSelection selection;
	private boolean selectionEditable;

	public MapViewer(Controller control, Config cfg, DividerController divider) {
		super(new BorderLayout(5, 10));
		this.cfg = cfg;
		this.control = control;
		
		// combo box for map style
		JPanel selector = new JPanel(new BorderLayout(10,5));
		add(selector, BorderLayout.SOUTH);
		// The combo box's selected index is passed to the controller, so reordering this list
		// changes which source a given index means.
		Vector<TileSource> sources = new Vector<TileSource>(Arrays.asList(
				new TileSource[]{
					new RWKTileSource(),
					new RWKBrightTileSource(),
					new TopoMapTileSource(),
					new HikeBikeTileSource(),
					new OSMDeTileSource(),
					new OSMTileSource(),
					new SeamapTileSource()
				}));
		// A custom source is appended after the seven built-in ones, and only when create returns
		// non-null.
		TileSource customMap = CustomTileSource.create();
		if (customMap != null)
			sources.add(customMap);
		mapStyles = new JComboBox<TileSource>(sources);
		selector.add(mapStyles, BorderLayout.WEST);
		mapStyles.setToolTipText(translate("mapStyleTooltipHTML", "Erscheinungsbild der Karte wählen."));
		selector.add(attribution = new JLabel());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JButton optionBtn = new JButton(translate("settings", "Einstellungen"));
		buttons.add(optionBtn);
		ImageIcon icon = new ImageIcon(control.getTrackGuru().getImage("expand.png"));
		JButton dividerBtn = new JButton(icon);
		dividerBtn.setMargin(new Insets(0, 0, 0, 0));
		dividerBtn.setBorder(BorderFactory.createEmptyBorder());
		dividerBtn.addActionListener(e -> divider.toggleFull());
		buttons.add(dividerBtn);
		selector.add(buttons, BorderLayout.EAST);
		
		mapStyles.addActionListener(e -> control.setMapStyle(mapStyles.getSelectedIndex()));
		optionBtn.addActionListener(e -> control.showOptions());
		
		
		// Map and its Mouse and key Listeners
		map = new JXMapViewer();
		add(map);
		
		MultiMouseInputListener listener = new MultiMouseInputListener(this);
		map.addMouseListener(listener);
		map.addMouseMotionListener(listener);
		map.addMouseListener(new CenterMapListener(map));
		map.addMouseWheelListener(new ZoomMouseWheelListenerCursor(map));
		map.addKeyListener(new PanKeyListener(map));
		// The same adapter receives mouse input on the map and feeds the painter that draws the
		// selection box.
		SelectionAdapter selectionAdapter = new SelectionAdapter(this, map);
		SelectionPainter selectionBoxPainter = new SelectionPainter(selectionAdapter);
		map.addMouseListener(selectionAdapter);
		map.addMouseMotionListener(selectionAdapter); 
		
		// painters
		waypointPainter = new MarkedPointPainter(this);
		overviewPainter = new LinePainter(this);
		linePainter = new LinePainter(this);
		selectPainter = new LinePainter(this);
		// The list order is the draw order, so the selection box and selected points stay on top
		// of tracks and waypoints.
		List<Painter<JXMapViewer>> painters = new ArrayList<Painter<JXMapViewer>>();
		painters.add(overviewPainter);
		painters.add(linePainter);
		painters.add(waypointPainter);
		painters.add(selectPainter);
		painters.add(selectionBoxPainter);
		CompoundPainter<JXMapViewer> painter = new CompoundPainter<JXMapViewer>(painters);
		map.setOverlayPainter(painter);
		
		// The centre is stored as integer thousandths of a degree; the defaults 49660 and 11400
		// give 49.66 and 11.4.
		GeoPosition home = new GeoPosition((double)cfg.getInt("mapLat", 49660)/1000, (double)cfg.getInt("mapLon", 11400)/1000);
		map.setZoom(7);	// zoom is set before the center position
		map.setCenterPosition(home);
	}

	public void clear() {
		overviewPainter.clear();
		linePainter.clear();
		waypointPainter.clear();
		selectPainter.clear();
	}

	public void setWaypoints(List<MarkedPoint> waypoints) {
		waypointPainter.clear();
		waypointPainter.add(waypoints);
	}

	public void add(MapSegment mapSegment) {
		linePainter.add(mapSegment);
	}

	public void remove(MapSegment mapSegment) {
		linePainter.remove(mapSegment);
	}

	public void add(Outline outline) {
		overviewPainter.add(outline);
	}

	public void remove(Outline outline) {
		overviewPainter.remove(outline);
	}

	public void center() {
		// Fits to the segments if any exist, otherwise to the waypoints; with neither, the view is
		// left as it is.
		if (!linePainter.isEmpty())
			zoomToBestFit(linePainter.getBounds());
		else if (!waypointPainter.isEmpty())
			zoomToBestFit(waypointPainter.getBounds());
	}
	
	private void zoomToBestFit(Set<GeoPosition> positions) {
		map.zoomToBestFit(positions, .8);						// fit to whole screen
		if (map.getZoom() == 1)									// avoid zoom level 1,
			map.setZoom(2);										// use 2 instead
	}

	public int getMode() {
		return control.getMode();
	}

	public void selectSegment(Segment segment) {
		// Every segment is shown as unselected first, then only this segment's marker is selected
		// again.
		linePainter.setSelectedAll(false);
		MapSegment marker = segment.getMarker();
		marker.setSelected(true);
		// A one-point segment cannot be fitted, so the view centres on its first bound position at
		// zoom 2.
		if (marker.getPoints().size() > 1)
			zoomToBestFit(marker.getBounds());
		else {
			map.setCenterPosition(marker.getBounds().iterator().next());
			map.setZoom(2);
		}
	}

	public void selectAll() {
		linePainter.setSelectedAll(true);
		center();
	}

	public void setMapStyle(int index) {
		// An index past the last source falls back to the first one; for example, index 7 does so
		// when no custom source was added.
		if (index >= mapStyles.getModel().getSize())
			index = 0;
		// Centre and zoom are captured before the factory swap and restored afterwards so the view
		// stays in place; the old factory is disposed only after the new one is installed.
		TileFactory oldFactory = map.getTileFactory();
		GeoPosition pos = map.getCenterPosition();
		int zoom = map.getZoom();
		
		// The combo box is changed only when it differs, because changing it fires its action
		// listener, which calls the controller.
		if (mapStyles.getSelectedIndex() != index)
			mapStyles.setSelectedIndex(index);
		TileSource source = (TileSource) mapStyles.getSelectedItem();
		map.setTileFactory(source.getFactory());
		attribution.setText(source.getAttribution());
		
		map.setCenterPosition(pos);
		map.setZoom(zoom);
		oldFactory.dispose();
	}
	
	public static final int AUTO = 0;
	public static final int MANUAL = 1;
	public static final int CENTER = 2;
	private int focusMode;

	public void focus(HashSet<GeoPosition> positions) {
		// The "manualZoom" setting is read again on each call: MANUAL leaves the view untouched,
		// AUTO centres or fits, and CENTER moves without changing the zoom.
		focusMode = cfg.getInt("manualZoom", 0);
		if (focusMode == MANUAL)
			return;
		if (focusMode == AUTO) {
			if (positions.size() == 1) {
				map.setCenterPosition(positions.iterator().next());
				map.setZoom(2);
			} else 
				zoomToBestFit(positions);
		} else {
			if (positions.size() == 1) {
				map.setCenterPosition(positions.iterator().next());
			} else {
				int zoom = map.getZoom();
				// Fitting with factor 1 moves the centre onto the positions; the old zoom is then
				// restored, so only the centre changes.
				map.zoomToBestFit(positions, 1);
				map.setZoom(zoom);
			}
		}
	}

	public void setSelection(ArrayList<Point> selectedPts, boolean editable) {
		// Each call replaces the previous selection with a new one whose offset starts at zero.
		selection = new MapSelection(selectedPts);
		selectionEditable = editable;
		selectPainter.clear();
		selectPainter.add(selection);
		repaint();
	}
	
	public void clearSelection() {
		selection = null;
		selectionEditable = false;
		selectPainter.clear();
		repaint();
	}

	public void selectBox(GeoPosition startPosIn, GeoPosition endPosIn) {
		// Normalises the corners into minimum and maximum, so the drag direction does not matter;
		// for example, (50, 12) to (49, 11) becomes (49, 11) to (50, 12).
		GeoPosition startPos = new GeoPosition(Math.min(startPosIn.getLatitude(), endPosIn.getLatitude()), Math.min(startPosIn.getLongitude(), endPosIn.getLongitude()));
		GeoPosition endPos = new GeoPosition(Math.max(startPosIn.getLatitude(), endPosIn.getLatitude()), Math.max(startPosIn.getLongitude(), endPosIn.getLongitude()));
		control.selectBox(startPos, endPos);
	}
	
	public Controller getController() {
		return control;
	}

	public void saveMapLocation() {
		GeoPosition center = map.getCenterPosition();
		// Rounded to thousandths, e.g. 49.6619 is stored as 49662.
		cfg.set("mapLon", Math.round(center.getLongitude() * 1000));
		cfg.set("mapLat", Math.round(center.getLatitude() * 1000));
		cfg.save();
	}

	public JXMapViewer getMap() {
		return map;
	}
	
	public boolean hasSelection() {
		// True only for an editable selection that is still held by the selection painter.
		return selectionEditable && !selectPainter.isEmpty();
	}

	public void setSelectionOffset(int x, int y) {
		// Valid only after setSelection, because clearSelection sets the selection to null.
		selection.setOffset(x, y);
	}
}
