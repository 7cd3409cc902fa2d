package nop.gpx;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import nop.SwingFixture;
import nop.gpx.gui.InfoBox;
import nop.gpx.gui.SaveDialog;

/**
 * Starts Track Guru as its main does, in the tests' working folder (target/work), with track
 * files made for the tests, and works its windows.
 */
public class GuruFixture extends SwingFixture {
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

  /** Starts the program with the settings and loads tour.gpx, made by gpx(). */
  public static TrackGuru startWithTour(int[] segments, boolean extras, String... settings) throws Exception {
    prepare(settings);
    gpx("tour", true, START, segments, extras);
    TrackGuru guru = start();
    load(guru, "tour.gpx");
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

  /** Runs what a key of the main window is bound to. */
  public static void key(TrackGuru guru, int keyCode, int modifiers) throws Exception {
    edt(() -> guru.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(keyCode, modifiers))
        .actionPerformed(null));
  }

  /** The entries of the track list, newest first. */
  public static JList<GpxFile> trackList(TrackGuru guru) {
    return find(guru, JList.class, list -> list.getModel().getSize() == 0 || list.getModel().getElementAt(0) instanceof GpxFile);
  }

  /** The lines of the info box on show. */
  public static List<String> info(TrackGuru guru) {
    return entries(find(find(guru, InfoBox.class, box -> box.isShowing()), JList.class, list -> true));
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
        new File(WORK, "../../../stubs/MapServerStub.java").getPath(), Integer.toString(port))
        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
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
