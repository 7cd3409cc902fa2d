/*
 * Sets Log's levels and file through a Config, then checks which messages reach the console, the
 * trace window and the file. It also checks that the setup dialog stores a new trace level.
 * System.out is captured during the three log calls and restored before the asserts.
 */
package nop;

import static nop.SwingFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;

/** Job 25: log window, trace levels, file log and the setup dialog. */
class LogTest {

  @Test
  void messagesGoToWindowAndFileByLevel() throws Exception {
    File file = new File("test.log");
    file.delete();
    new File("log.cfg").delete();
    Config cfg = new Config("log.cfg", "log");
    // File level METHOD keeps only the method message in the file; console level DATA lets the
    // method and data messages through but not detail.
    cfg.set("Log.fileLevel", Log.METHOD);
    cfg.set("Log.consoleLevel", Log.DATA);
    cfg.set("Log.logFile", file.getPath());
    Log.setConfig(cfg);

    java.io.PrintStream out = System.out;
    java.io.ByteArrayOutputStream console = new java.io.ByteArrayOutputStream();
    System.setOut(new java.io.PrintStream(console, true));
    Log.log(Log.METHOD, "method level");
    Log.log(Log.DATA, "data level");
    Log.log(Log.DETAIL, "detail level");
    System.setOut(out);
    assertTrue(console.toString().contains("data level"));
    assertFalse(console.toString().contains("detail level"));
    // An error is expected to show the log window; the wait below depends on that.
    Log.error("broken");
    Log window = Log.getInstance();
    JTextPane trace = find(window, JTextPane.class, c -> true);
    waitFor(() -> window.isVisible() && trace.getText().contains("broken"));
    assertTrue(trace.getText().contains("method level"));
    assertFalse(trace.getText().contains("detail level"));
    String logged = Files.readString(file.toPath());
    assertTrue(logged.contains("method level") && logged.contains("broken"));
    assertFalse(logged.contains("detail level") || logged.contains("data level"));

    // Clicked through later because the setup dialog is modal and would block invokeAndWait.
    later(() -> button(window, "Setup").doClick());
    JDialog setup = dialog(JDialog.class);
    assertEquals("Log Setup", setup.getTitle());
    edt(() -> {
      // The combo box index is taken as the level.
      find(setup, JComboBox.class, c -> true).setSelectedIndex(Log.DETAIL);
      button(setup, "OK").doClick();
    });
    // A fresh Config reads the file, so the dialog has saved Log.traceLevel to disk.
    assertEquals(Log.DETAIL, new Config("log.cfg", "log").getInt("Log.traceLevel"));
    Log.log(Log.DETAIL, "now shown");
    waitFor(() -> trace.getText().contains("now shown"));
  }
}
