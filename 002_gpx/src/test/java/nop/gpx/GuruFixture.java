package nop.gpx;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import nop.gpx.gui.InfoBox;
import nop.gpx.gui.SaveDialog;

/**
 * Starts Track Guru as its main does, in the tests' working folder (target/work), with track
 * files made for the tests, and works its windows.
 */
public class GuruFixture {
  public static final File WORK = new File("").getAbsoluteFile();
  public static final File TRACKS = new File(WORK, "tracks");
  public static final long START = Instant.parse("2020-05-17T09:00:00Z").toEpochMilli();
  /** the map tiles can't be had in most tests, their warnings are left out */
  static final Logger TILE_LOG = Logger.getLogger("org.jxmapviewer");
  static {
    TILE_LOG.setLevel(Level.OFF);
  }

  /** Clears what earlier runs wrote, copies the speed profiles, writes the settings. */
  public static void prepare(String... settings) throws IOException {
    for (String name : new String[] {"guru.cfg", "trackFolders", "saveFolders", "tracks", "lang", "dem", "tilecache"})
      delete(new File(WORK, name));
    TRACKS.mkdirs();
    File profiles = new File(WORK, "profile");
    profiles.mkdirs();
    for (File file : new File(WORK, "../../profile").listFiles())
      Files.copy(file.toPath(), new File(profiles, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    StringBuilder cfg = new StringBuilder("trackDir=" + TRACKS.getPath().replace("\\", "/") + "\nautoUpdate=0\n");
    for (String setting : settings)
      cfg.append(setting).append('\n');
    Files.writeString(new File(WORK, "guru.cfg").toPath(), cfg);
  }

  static void delete(File file) {
    File[] content = file.listFiles();
    if (content != null)
      for (File child : content)
        delete(child);
    file.delete();
  }

  /** Starts the program through its main and returns its window. */
  public static TrackGuru start() throws Exception {
    TrackGuru.main(new String[0]);
    TrackGuru guru = null;
    for (Frame frame : Frame.getFrames())
      if (frame instanceof TrackGuru && frame.isVisible())
        guru = (TrackGuru) frame;
    edt(() -> {});
    return guru;
  }

  /**
   * A GPX file of segments with the given point counts: points every 10 s and about 20 m to the
   * north-east, elevations that rise and fall with a zigzag of noise. With extras, the first
   * segment has a waypoint in its time, an error point (a jump of 2 km) at index 30 and a pause of
   * 5 minutes before index 40, and the file a waypoint without time.
   */
  public static File gpx(String name, boolean v11, long start, int[] segments, boolean extras) throws IOException {
    String ns = v11 ? "1/1" : "1/0";
    StringBuilder gpx = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\""
        + (v11 ? "1.1" : "1.0") + "\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/" + ns + "\">\n");
    if (extras) {
      gpx.append(point("wpt", 47.3 + 10 * 0.00013, 8.5 + 10 * 0.00019, 600, start + 100000, "Gipfel"));
      gpx.append(point("wpt", 47.31, 8.51, 650, 0, "Hütte"));
    }
    gpx.append("<trk><name>").append(name).append("</name>\n");
    long time = start;
    int index = 0;
    for (int size : segments) {
      gpx.append("<trkseg>\n");
      for (int i = 0; i < size; i++, index++) {
        double lat = 47.3 + index * 0.00013, lon = 8.5 + index * 0.00019;
        if (extras && index == 30) lat += 0.02;
        if (extras && index == 40) time += 300000;
        gpx.append(point("trkpt", lat, lon, 500 + 50 * Math.sin(index / 10.0) + (index % 2) * 6, time, null));
        time += 10000;
      }
      gpx.append("</trkseg>\n");
      time += 600000;
    }
    gpx.append("</trk>\n</gpx>\n");
    File file = new File(TRACKS, name + ".gpx");
    Files.writeString(file.toPath(), gpx);
    file.setLastModified(start);
    return file;
  }

  static String point(String tag, double lat, double lon, double ele, long time, String name) {
    return String.format(java.util.Locale.ROOT, "<%s lat=\"%.6f\" lon=\"%.6f\"><ele>%.1f</ele>%s%s</%s>\n", tag, lat, lon, ele,
        time > 0 ? "<time>" + Instant.ofEpochMilli(time) + "</time>" : "", name != null ? "<name>" + name + "</name>" : "", tag);
  }

  /** Runs on the event thread and waits for it. */
  public static void edt(Runnable action) throws Exception {
    SwingUtilities.invokeAndWait(action);
  }

  /** Starts an action on the event thread that opens a modal dialog. */
  public static void later(Runnable action) {
    SwingUtilities.invokeLater(action);
  }

  public static void waitFor(BooleanSupplier condition) throws Exception {
    long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      Thread.sleep(50);
    }
    edt(() -> {});
  }

  /** Waits for a visible dialog of the given type. */
  public static <T extends Window> T dialog(Class<T> type) throws Exception {
    List<T> found = new ArrayList<>();
    waitFor(() -> {
      for (Window window : Window.getWindows())
        if (type.isInstance(window) && window.isShowing() && found.isEmpty())
          found.add(type.cast(window));
      return !found.isEmpty();
    });
    return found.get(0);
  }

  /**
   * Answers the next message or question box with the given option and returns its message.
   */
  public static CompletableFuture<String> answer(int option) {
    return CompletableFuture.supplyAsync(() -> {
      try {
        JOptionPane[] pane = new JOptionPane[1];
        waitFor(() -> {
          for (Window window : Window.getWindows())
            if (window instanceof JDialog && window.isShowing())
              pane[0] = find((JDialog) window, JOptionPane.class, p -> true);
          return pane[0] != null;
        });
        String message = String.valueOf(pane[0].getMessage());
        edt(() -> pane[0].setValue(option));
        waitFor(() -> !pane[0].isShowing());
        return message;
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
  }

  public static String answered(CompletableFuture<String> answer) throws Exception {
    return answer.get(30, TimeUnit.SECONDS);
  }

  /** The first component of the type below root that passes the test, or null. */
  public static <T> T find(Container root, Class<T> type, Predicate<T> test) {
    for (Component child : root.getComponents()) {
      if (type.isInstance(child) && test.test(type.cast(child)))
        return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type, test);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /** Runs what a key of the main window is bound to. */
  public static void key(TrackGuru guru, int keyCode, int modifiers) throws Exception {
    edt(() -> guru.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(keyCode, modifiers))
        .actionPerformed(null));
  }

  /** The button with the text below root. */
  public static AbstractButton button(Container root, String text) {
    return find(root, AbstractButton.class, b -> text.equals(b.getText()));
  }

  /** The entries of the track list, newest first. */
  public static JList<GpxFile> trackList(TrackGuru guru) {
    return find(guru, JList.class, list -> list.getModel().getSize() == 0 || list.getModel().getElementAt(0) instanceof GpxFile);
  }

  public static List<String> entries(JList<?> list) {
    List<String> entries = new ArrayList<>();
    for (int i = 0; i < list.getModel().getSize(); i++)
      entries.add(String.valueOf(list.getModel().getElementAt(i)));
    return entries;
  }

  /** The lines of the info box on show. */
  public static List<String> info(TrackGuru guru) {
    return entries(find(find(guru, InfoBox.class, box -> box.isShowing()), JList.class, list -> true));
  }

  /** How many pixels of the component, painted off screen, have the colour. */
  public static int pixels(JComponent component, Color color) throws Exception {
    BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
    edt(() -> component.paint(image.getGraphics()));
    int count = 0;
    for (int x = 0; x < image.getWidth(); x++)
      for (int y = 0; y < image.getHeight(); y++)
        if (image.getRGB(x, y) == color.getRGB())
          count++;
    return count;
  }

  /** Loads the track file of that name from the list. */
  public static void load(TrackGuru guru, String fileName) throws Exception {
    JList<GpxFile> list = trackList(guru);
    edt(() -> {
      for (int i = 0; i < list.getModel().getSize(); i++)
        if (list.getModel().getElementAt(i).getFile().getName().equals(fileName))
          list.setSelectedIndex(i);
    });
  }

  /** Waits for the save dialog, enters the file name and saves. */
  public static void save(String fileName) throws Exception {
    SaveDialog dialog = dialog(SaveDialog.class);
    edt(() -> {
      find(dialog, JTextField.class, field -> field.getColumns() == 25).setText(fileName);
      button(dialog, "Speichern").doClick();
    });
  }

  /** Starts the map and DEM stand-in of stubs/ and sends the program's http downloads to it. */
  public static Process startStub() throws Exception {
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        new File(WORK, "../../../stubs/MapServerStub.java").getPath(), Integer.toString(port)).inheritIO().start();
    int stubPort = port;
    waitFor(() -> {
      try (Socket socket = new Socket("127.0.0.1", stubPort)) {
        return true;
      } catch (IOException e) {
        return false;
      }
    });
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", Integer.toString(port));
    return stub;
  }
}
