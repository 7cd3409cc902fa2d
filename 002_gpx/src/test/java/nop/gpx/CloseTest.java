/*
 * Edits a loaded track, moves the map and sends the window a closing event, then checks what
 * closing did: it asked about the changes, stored the map centre in guru.cfg, removed only tiles
 * older than maxCacheAge and ran autoupdate.jar. That jar's manifest starts AutoUpdate from
 * test-classes/, so the only trace of the run is the log that AutoUpdate writes.
 */
package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import nop.gpx.map.MapViewer;

import org.junit.jupiter.api.Test;
import org.jxmapviewer.viewer.GeoPosition;

/** Job 22: closing asks about changes, keeps the map position, cleans tiles, runs autoupdate.jar. */
class CloseTest {

  /** stands for autoupdate.jar: notes the version it was called with */
  public static class AutoUpdate {
    public static void main(String[] args) throws Exception {
      Files.writeString(new File("autoupdate.log").toPath(), args[0]);
    }
  }

  @Test
  void closingSavesCleansAndUpdates() throws Exception {
    prepare("autoUpdate=1", "maxCacheAge=30");
    gpx("tour", true, START, new int[] {60}, false);
    File old = new File(WORK, "tilecache/tile.example.org/5/old.png");
    File fresh = new File(WORK, "tilecache/tile.example.org/5/fresh.png");
    old.getParentFile().mkdirs();
    old.createNewFile();
    fresh.createNewFile();
    // The L keeps the product in long: 40 days are 3,456,000,000 ms, past the int maximum, and the
    // tile then counts as older than maxCacheAge=30.
    old.setLastModified(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
    File target = new File(WORK, "..");
    File log = new File(target, "autoupdate.log");
    log.delete();
    Manifest manifest = new Manifest();
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, AutoUpdate.class.getName());
    manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, "test-classes/");
    // The jar holds only this manifest; its relative class path test-classes/ resolves from
    // target, where the compiled test classes lie.
    new JarOutputStream(new FileOutputStream(new File(target, "autoupdate.jar")), manifest).close();

    TrackGuru guru = start();
    load(guru, "tour.gpx");
    edt(() -> button(guru, "Auswerten").doClick());
    edt(() -> button(guru, "Höhen glätten").doClick());
    edt(() -> find(guru, MapViewer.class, c -> true).getMap().setCenterPosition(new GeoPosition(46.5, 9.25)));

    guru.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // The answer is set up before the event is sent later, because the question is modal; NO
    // leaves the edits unsaved.
    CompletableFuture<String> question = answer(JOptionPane.NO_OPTION);
    later(() -> guru.dispatchEvent(new WindowEvent(guru, WindowEvent.WINDOW_CLOSING)));
    assertTrue(answered(question).contains("wurde bearbeitet"));
    waitFor(() -> log.length() > 0);

    assertEquals("v1.1", Files.readString(log.toPath()));
    nop.Config stored = new nop.Config("guru.cfg", "check");
    // The centre 46.5, 9.25 is stored in thousandths of a degree, as 46500 and 9250.
    assertEquals(46500, stored.getInt("mapLat"));
    assertEquals(9250, stored.getInt("mapLon"));
    assertFalse(old.exists());
    assertTrue(fresh.exists());
    new File(target, "autoupdate.jar").delete();
  }
}
