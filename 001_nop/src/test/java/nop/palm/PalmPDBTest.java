/*
 * Writes a two-record database field by field, opens it with PalmPDB, changes, adds and deletes
 * records, saves under another name and reads the copy back, checking text, unique ID, type,
 * creator and a bitmap record.
 */
package nop.palm;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.jupiter.api.Test;

/** Job 38: read, change and write Palm databases, bitmap records. */
class PalmPDBTest {

  /** a database with two text records, written field by field */
  static File database(String path) throws Exception {
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
      // The name field is 32 bytes, zero padded after "TestDB".
      byte[] title = new byte[32];
      System.arraycopy("TestDB".getBytes(), 0, title, 0, 6);
      out.write(title);
      out.writeShort(0);
      out.writeShort(1);
      for (int i = 0; i < 6; i++)
        out.writeInt(i == 0 ? 100 : 0);
      out.writeInt(PalmPDB.encode("DATA"));
      out.writeInt(PalmPDB.encode("TEST"));
      out.writeInt(0);
      out.writeInt(0);
      out.writeShort(2);
      // Each record entry takes 8 bytes, an offset and one more int, so two entries end 16 bytes
      // after the header and the record data starts there.
      out.writeInt(PalmPDB.HEADERSIZE + 16);
      out.writeInt(1);
      // The second record starts 4 bytes later, right after "eins".
      out.writeInt(PalmPDB.HEADERSIZE + 16 + 4);
      out.writeInt(0xABCDEF);
      out.writeBytes("einszwei");
    }
    return new File(path);
  }

  @Test
  void recordsAreReadChangedAndWritten() throws Exception {
    PalmPDB db = new PalmPDB(database("test.pdb").getPath());
    assertEquals(2, db.getRecordCount());
    assertEquals("eins", db.getRecord(0).toString());
    assertEquals("zwei", db.getRecord(1).toString());
    assertEquals(0xABCDEF, db.getRecord(1).getUniqueID());
    assertEquals(PalmPDB.encode("DATA"), db.getType());
    assertEquals(PalmPDB.encode("TEST"), db.getCreator());
    assertNull(db.getRecord(2));

    PalmRecord changed = db.getRecord(1);
    // Only the first 4 of the 5 bytes are taken, giving "drei".
    changed.setData("drei!".getBytes(), 4);
    db.setRecord(1, changed);
    PalmBitmap bitmap = new PalmBitmap(2, 2);
    bitmap.setPixel(1, 0, 1, 1, 1);
    PalmRecord picture = new PalmRecord();
    picture.setData(bitmap.getData(), bitmap.getSize());
    db.addRecord(picture);
    db.deleteRecord(0);
    // The target is filled with 1000 zero bytes first, so saveAs writes over an existing, longer
    // file.
    java.nio.file.Files.write(new File("changed.pdb").toPath(), new byte[1000]);
    db.saveAs("changed.pdb");

    PalmPDB saved = new PalmPDB("changed.pdb");
    assertEquals(3, saved.getRecordCount());
    // Deleting keeps the record in place with a deleted flag: there are three records, and the
    // first one is marked.
    assertTrue(saved.IsDeleted(0));
    assertEquals("drei", saved.getRecord(1).toString());
    byte[] data = new byte[32];
    assertEquals(32, saved.getRecord(2).getData(data, 100));
    assertEquals(2, data[1]);
    assertEquals(4, data[5]);
    assertEquals(0x08, data[PalmBitmap.HEADER_SIZE + 2]);
    assertEquals(0x21, data[PalmBitmap.HEADER_SIZE + 3]);

    assertThrows(java.io.FileNotFoundException.class, () -> new PalmPDB("missing.pdb"));
    assertFalse(new File("missing.pdb").exists());
  }
}
