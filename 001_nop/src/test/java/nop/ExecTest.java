/*
 * Runs shell commands through Exec.exec and checks the working folder, a non-zero exit code and a
 * program that does not exist.
 */
package nop;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Job 40: run a command in a folder. */
class ExecTest {

  @Test
  void commandRunsInTheFolderAndReportsFailure() throws Exception {
    File dir = new File("exec").getAbsoluteFile();
    dir.mkdirs();
    assertTrue(Exec.exec(new String[] {"sh", "-c", "pwd > where.txt"}, dir, true));
    // Compared as canonical paths, since pwd may print a resolved path.
    assertEquals(dir.getCanonicalPath(), Files.readString(new File(dir, "where.txt").toPath()).trim());
    // While waiting, exit code 3 gives false.
    assertFalse(Exec.exec(new String[] {"sh", "-c", "exit 3"}, dir, true));
    // Without waiting, false can only come from a failed start.
    assertFalse(Exec.exec(new String[] {"no-such-command"}, dir, false));
  }
}
