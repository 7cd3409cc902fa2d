/*
 * Writes a small zip file with two entries to the temp folder, lists it back through UnZip, and
 * then builds a Config beside it that LayoutSaver is told to use. On the event thread it shows a
 * frame whose closing ends the program. It then opens a ConfigDialog over four entries; the
 * dialog's change listener prints the stored values. Last it opens a ColorSelectDialog owned by
 * that dialog and prints the colour it holds once setVisible returns.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import nop.Config;
import nop.gui.ColorSelectDialog;
import nop.gui.ConfigDialog;
import nop.gui.ConfigEntry;
import nop.gui.ConfigLayoutDataSource;
import nop.gui.LayoutSaver;
import nop.zip.ArchiveEntry;
import nop.zip.UnZip;

/**
 * Example of a caller of the nop library: lists a zip file it makes, then shows a settings
 * dialog laid out by CellLayout and the colour picker. Closing the window ends it.
 */
public class NopExample {

  public static void main(String[] args) throws Exception {
    // createTempFile makes a unique empty file, which the zip stream overwrites; its folder is
    // reused for the config file below.
    File zip = File.createTempFile("example", ".zip");
    // Closing the stream at the end of the try block finishes the zip, so UnZip reads a complete
    // file.
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      out.putNextEntry(new ZipEntry("hello.txt"));
      out.write("Hallo nop".getBytes());
      out.putNextEntry(new ZipEntry("docs/readme.txt"));
      // getBytes uses the platform charset, so the umlaut may take one or two bytes and the
      // printed size of this entry depends on it.
      out.write("Eine Liste von Einträgen".getBytes());
    }
    for (ArchiveEntry entry : new UnZip(zip).list())
      System.out.println(entry.getName() + ": " + entry.getSize() + " bytes");

    // The config file lies in the temp folder next to the zip; the second argument is a title.
    Config cfg = new Config(new File(zip.getParent(), "nop-example.cfg").getPath(), "nop example");
    // Registered before any dialog is built, so LayoutSaver reads and writes through cfg.
    LayoutSaver.setDataSource(new ConfigLayoutDataSource(cfg));
    // Swing components are made and shown on the event thread only.
    SwingUtilities.invokeLater(() -> {
      JFrame frame = new JFrame("nop example");
      frame.add(new JLabel("  Close this window to end the example.  "));
      // EXIT_ON_CLOSE ends the JVM when this frame closes, which is how the example ends.
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.pack();
      frame.setVisible(true);

      // Each ConfigEntry ties a label to a config key: a text entry, an INT entry with a tooltip,
      // a BOOL entry and a choice of two strings whose index is stored.
      ConfigDialog settings = new ConfigDialog(frame, "Einstellungen", cfg, new ConfigEntry[] {
          new ConfigEntry("Name", "name"),
          new ConfigEntry("Anzahl", "count", ConfigEntry.INT, "Eine ganze Zahl"),
          new ConfigEntry("Aktiv", "active", ConfigEntry.BOOL),
          new ConfigEntry("Art", "kind", new String[] {"eine", "andere"})});
      // The listener reads cfg again, so it prints the values as the dialog stored them.
      settings.setConfigChangeListener(() -> System.out.println("stored: name=" + cfg.get("name")
          + ", count=" + cfg.get("count") + ", active=" + cfg.isTrue("active") + ", kind=" + cfg.getInt("kind")));
      settings.display();

      // Owned by the settings dialog rather than the frame.
      ColorSelectDialog colors = new ColorSelectDialog(settings);
      colors.setVisible(true);
      System.out.println("colour: " + colors.getColor());
    });
  }
}
