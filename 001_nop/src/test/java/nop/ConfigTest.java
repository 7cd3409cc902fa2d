/*
 * Checks that Config writes typed values and a list to its file and reads them back. It also
 * checks that a second file, named after the shared one plus a dot and the user name, overrides
 * the shared file while it exists and receives the saves.
 */
package nop;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 23: typed properties file, per-user file, lists. */
class ConfigTest {

  @Test
  void typedValuesListsAndThePerUserFile() throws Exception {
    File shared = new File("typed.cfg");
    File user = new File("typed.cfg." + System.getProperty("user.name"));
    // Both files are removed first so values from earlier runs cannot leak in.
    shared.delete();
    user.delete();
    Config cfg = new Config(shared.getPath(), "Test");
    cfg.set("count", 42);
    // 1L << 40 does not fit in an int, so this exercises the long path.
    cfg.set("big", 1L << 40);
    cfg.set("on", true);
    cfg.set("off", false);
    cfg.set("recent", List.of("a", "b"));
    assertTrue(cfg.save());

    Config again = new Config(shared.getPath(), "Test");
    assertEquals(42, again.getInt("count"));
    assertEquals(1L << 40, again.getLong("big"));
    assertTrue(again.isTrue("on"));
    assertFalse(again.isTrue("off"));
    // Keys that are missing give the supplied default.
    assertTrue(again.isTrue("missing", true));
    assertEquals(7, again.getInt("missing", 7));
    List<String> recent = new ArrayList<>();
    again.get("recent", recent);
    assertEquals(List.of("a", "b"), recent);

    // The per-user file overrides the shared 42 with 5.
    Files.writeString(user.toPath(), "count=5\n");
    Config personal = new Config(shared.getPath(), "Test");
    assertEquals(5, personal.getInt("count"));
    personal.set("count", 6);
    personal.save();
    // A fresh Config sees 6, and after the user file is deleted it sees the shared 42 again, so
    // the save went to the user file only.
    assertEquals(6, new Config(shared.getPath(), "Test").getInt("count"));
    user.delete();
    assertEquals(42, new Config(shared.getPath(), "Test").getInt("count"));
  }
}
