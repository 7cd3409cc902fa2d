/*
 * Builds and runs the main window of the track tool. main loads the configuration and language
 * resources into static fields, then the constructor creates a Controller and a Profiler, lays out
 * the panels and hands each panel to the controller through connect. A card panel on the right
 * switches between the list, info and editor views, and a vertical split holds the map above a
 * second card panel with the info box and the diagram. The three mode buttons and the keys F1 to
 * F3 all call control.switchMode. When the window closes, the controller checks for unsaved data
 * and saves the map location, the cache is cleaned and an updater may be launched.
 */
package nop.gpx;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URISyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import nop.Config;
import nop.Exec;
import nop.gpx.dem.DemTile;
import nop.gpx.editor.Editor;
import nop.gpx.gui.Diagram;
import nop.gpx.gui.InfoBox;
import nop.gpx.gui.TrackInfo;
import nop.gpx.gui.TrackLister;
import nop.gpx.gui.TrackStatus;
import nop.gpx.map.CacheCleaner;
import nop.gpx.map.MapViewer;
import nop.gpx.stats.Profiler;
import nop.gpx.track.Track;
import nop.gui.ConfigLayoutDataSource;
import nop.gui.Lang;
import nop.gui.LanguageInfo;
import nop.gui.LayoutSaver;
import nop.gui.TranslatingFrame;

public final class TrackGuru extends TranslatingFrame  {

  /**
   * The constructor reads both cfg and rsc, so main must assign them before a TrackGuru is
   * created.
   */
  public static Config cfg;
  public static LanguageInfo rsc;

  private Controller control;
  private Profiler profiler;

  private JButton analyzeButton, editButton;
  private JButton[] modeButtons;
  /**
   * divider is created in initGUI and passed to MapViewer, but its initialize call waits until the
   * frame is visible.
   */
  DividerController divider;

  /**
   * VERSION goes into the window title and is passed as an argument to the updater jar.
   */
  private static String VERSION = "v1.1";

  /**
   * cfg comes first because both the layout data source and the stored language index (default 0)
   * are read from it, and Lang.init must run before setLanguage.
   */
  public static void main(String[] args) {
    cfg = new Config("guru.cfg", "Track Guru config");
    LayoutSaver.setDataSource(new ConfigLayoutDataSource(cfg));
    rsc = new TrackGuruLanguageInfo();
    Lang.init(rsc, false);
    Lang.setLanguage(cfg.getInt("language", 0), true);

    // Swing keeps the shown frame alive, so the local variable is never read.
    @SuppressWarnings("unused")
    TrackGuru trackGuru = new TrackGuru();
  }

  /**
   * control must exist before initGUI, which calls control.connect. profiler must exist before it
   * too, for TrackInfo. highlightModeButton needs the modeButtons that initGUI fills, and
   * loadConfig runs only after all panels are connected.
   */
  public TrackGuru() throws HeadlessException {
    super("Track Guru " + VERSION);

    setIconImage(rsc.getImage("guru.png"));
    control = new Controller(this, cfg);
    profiler = new Profiler(control);
    initGUI();
    initDEM();
    highlightModeButton(Controller.BROWSE);
    control.loadConfig();
    pack();
    new LayoutSaver("SageMainFrame", this);
    // JFrame handles EXIT_ON_CLOSE after the listeners have run, so these four steps finish in
    // order before the program ends.
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        control.preventDataLoss();
        control.saveMapLocation();
        cleanCache();
        startAutoUpdate();
      }
    });
    setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    setVisible(true);
    divider.initialize();
  }

  private void initDEM() {
    // Up to 20 DemTile objects stay cached; when a 21st tile is added, the least recently added
    // one is dropped.
    DemTile.setCacheSize(20);
  }

  private void initGUI() {
    JPanel main = new JPanel(new BorderLayout(10, 10));
    main.setBorder(new EmptyBorder(10, 10, 10, 10));
    setContentPane(main);

    JPanel rightBar = new JPanel(new BorderLayout(5, 10));
    main.add(rightBar, BorderLayout.EAST);

    // The three card names come from Controller.MODE[0..2] in the order list, info, editor.
    JPanel modeSwitcher = new JPanel(new CardLayout());
    rightBar.add(modeSwitcher);
    control.setModeSwitcher(modeSwitcher);
    modeSwitcher.add(control.connect(new TrackLister(control)), Controller.MODE[0]);
    modeSwitcher.add(control.connect(new TrackInfo(control, profiler)), Controller.MODE[1]);
    modeSwitcher.add(control.connect(new Editor(control, cfg)), Controller.MODE[2]);

    JPanel buttonArea = new JPanel(new BorderLayout(5, 10));
    rightBar.add(buttonArea, BorderLayout.SOUTH);
    buttonArea.add(control.connect(new TrackStatus()), BorderLayout.NORTH);
    // A grid of one row and three columns gives the three mode buttons equal widths.
    JPanel buttonBar = new JPanel(new GridLayout(1, 3, 20, 5));
    buttonArea.add(buttonBar);

    ImageIcon icon = new ImageIcon(control.getTrackGuru().getImage("select.png"));
    JButton browseButton = new JButton(translate("browseButton", "Auswahl"), icon);
    browseButton.setToolTipText(translate("browseButtonToolTipHTML", "Auswahl eines Tracks aus der Trackliste.|Tastaturkürzel: F1"));
    icon = new ImageIcon(control.getTrackGuru().getImage("analyze.png"));
    analyzeButton = new JButton(translate("analyzeButton", "Auswerten"), icon);
    analyzeButton.setToolTipText(translate("analyzeButtonToolTipHTML", "Statistische Auswertung und genauere|Untersuchung von Tracks.|Tastaturkürzel: F2"));
    icon = new ImageIcon(control.getTrackGuru().getImage("edit.png"));
    editButton = new JButton(translate("editButton", "Bearbeiten"), icon);
    editButton.setToolTipText(translate("editButtonToolTipHTML", "Verändern, Löschen, Zusammenführen und Speichern|von Tracks und Abschnitten im Editor.|Tastaturkürzel: F3"));

    browseButton.addActionListener(e -> control.switchMode(Controller.BROWSE));
    analyzeButton.addActionListener(e -> control.switchMode(Controller.ANALYZE));
    editButton.addActionListener(e -> control.switchMode(Controller.EDIT));

    // These two stay disabled until enableButtons receives a non-null track.
    analyzeButton.setEnabled(false);
    editButton.setEnabled(false);

    buttonBar.add(browseButton);
    buttonBar.add(analyzeButton);
    buttonBar.add(editButton);
    // highlightModeButton uses the mode as an index into this array, so BROWSE, ANALYZE and EDIT
    // must be 0, 1 and 2 in this order.
    modeButtons = new JButton[] { browseButton, analyzeButton, editButton };

    JSplitPane mapArea = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    // A resize weight of 1 gives all extra height to the map in the top pane, and the info area
    // keeps its size.
    mapArea.setResizeWeight(1);
    divider = new DividerController(mapArea, cfg);
    main.add(mapArea);

    mapArea.setTopComponent(control.connect(new MapViewer(control, cfg, divider)));
    // The controller receives this panel and selects its cards by the names "info" and "diagram".
    JPanel infoSwitcher = new JPanel(new CardLayout());
    control.setInfoSwitcher(infoSwitcher);
    infoSwitcher.add(control.connect(new InfoBox()), "info");
    infoSwitcher.add(control.connect(new Diagram(control)), "diagram");
    mapArea.setBottomComponent(infoSwitcher);

    registerKeyCommands();
  }

  private void registerKeyCommands() {
    // WHEN_IN_FOCUSED_WINDOW makes the keys work whichever component has focus, and false binds
    // them to the key press. F11 passes false to exportElevations and Shift+F11 passes true.
    getRootPane().registerKeyboardAction(ae -> control.switchMode(Controller.BROWSE), KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
    getRootPane().registerKeyboardAction(ae -> control.switchMode(Controller.ANALYZE), KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
    getRootPane().registerKeyboardAction(ae -> control.switchMode(Controller.EDIT), KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
    getRootPane().registerKeyboardAction(ae -> control.nextError(),   KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
    getRootPane().registerKeyboardAction(ae -> control.markPoint(),   KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
    getRootPane().registerKeyboardAction(ae -> control.deletePoints(),KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
    getRootPane().registerKeyboardAction(ae -> control.saveTrack(null), KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
    getRootPane().registerKeyboardAction(ae -> control.exportElevations(false), KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
    getRootPane().registerKeyboardAction(ae -> control.exportElevations(true), KeyStroke.getKeyStroke(KeyEvent.VK_F11, KeyEvent.SHIFT_DOWN_MASK, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  public void enableButtons(Track track) {
    analyzeButton.setEnabled(track != null);
    editButton.setEnabled(track != null);
  }

  private void startAutoUpdate() {
    // A value of 0 for autoUpdate turns the updater off, and a missing key counts as 1.
    if (cfg.getInt("autoUpdate", 1) == 0) return;
    try {
      // The folder that holds the running code's jar becomes the working directory, so
      // autoupdate.jar is found beside it. On a URISyntaxException the stack trace is printed and
      // no updater starts.
      File jarDir = new File(TrackGuru.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
      String[] cmd = new String[] { "java", "-jar", "autoupdate.jar", VERSION };
      Exec.exec(cmd, jarDir, false);
    } catch (URISyntaxException e1) {
      e1.printStackTrace();
    }
  }

  private void cleanCache() {
    CacheCleaner cleaner = new CacheCleaner(cfg);
    cleaner.clean();
  }

  public void highlightModeButton(int mode) {
    // The button whose index equals mode turns orange, and every other button gets the frame's
    // background again.
    for (int i = 0; i < modeButtons.length; i++)
      if (i == mode) modeButtons[i].setBackground(Color.orange);
      else modeButtons[i].setBackground(getBackground());
  }

  public Controller getController() {
    return control;
  }

  /**
   * Images come from the same resources as the window icon.
   */
  public Image getImage(String name) {
    return rsc.getImage(name);
  }

}
