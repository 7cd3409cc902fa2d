/*
 * Builds a zip with a directory entry and two files, then checks UnZip's listing, extraction to a
 * file, reading through a stream and the result for a missing archive.
 */
package nop.zip;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/** Job 39: list and extract zip entries. */
class UnZipTest {

  @Test
  void entriesAreListedAndExtracted() throws Exception {
    File file = new File("test.zip");
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
      zip.putNextEntry(new ZipEntry("dir/"));
      zip.putNextEntry(new ZipEntry("a.txt"));
      zip.write("Hallo".getBytes());
      zip.putNextEntry(new ZipEntry("dir/b.txt"));
      zip.write("Welt!!".getBytes());
    }
    UnZip unzip = new UnZip(file);
    ArchiveEntry[] entries = unzip.list();
    // The directory entry dir/ is not listed.
    assertEquals(2, entries.length);
    assertEquals("a.txt", entries[0].getName());
    assertEquals(5, entries[0].getSize());
    assertEquals("dir/b.txt", entries[1].getName());
    assertEquals(6, entries[1].getSize());

    File out = new File("b.txt");
    out.delete();
    assertTrue(unzip.extract("dir/b.txt", out.getPath()));
    assertEquals("Welt!!", Files.readString(out.toPath()));
    // The target file already exists from the previous extract, and this second extract returns
    // false.
    assertFalse(unzip.extract("a.txt", out.getPath()));
    InputStream in = unzip.open("a.txt");
    assertEquals("Hallo", new String(in.readAllBytes()));
    unzip.close(in);
    // A missing archive lists as null rather than throwing.
    assertNull(new UnZip(new File("missing.zip")).list());
  }
}
