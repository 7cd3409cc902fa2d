package nop.palm;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Wrapper class for Palm PDB files
 */
public class PalmPDB {
    String filename = null; // Name of the Palm Database
    String title = null; // Name of the database
    short attr = 0; // Database attributes
    short version = 0; // databases version
    int creationDate = 0; // date created
    int modificationDate = 0; // date modified
    int lastBackupDate = 0; // date backed up
    int modificationNumber = 0; // modification number
    int appInfoArea = 0;
    int sortInfoArea = 0;
    int type = 0; // Type or IDENTITY of the db (used under PalmOS)
    int creator = 0; // Creator identiy
    int uniqueIDSeed = 0; // Current Unique ID distribution number (to be used
    // for
    // next record ID)
    int nextRecordListID = 0;
    int recordCount = 0; // Number of records in this database
    private Vector recordList = null; // List of indivual records from this db

    // objects

    public static final int HEADERSIZE = 78;

    /**
     * Constructs an empty database entity
     */
    public PalmPDB() {
        title = null;
        attr = 0x0002;
        version = 0;
        creationDate = 1; // nonzero
        modificationDate = 1;
        lastBackupDate = 1;
        modificationNumber = 0;
        type = 0;
        creator = 0;
        uniqueIDSeed = 0;
        nextRecordListID = 0;
        recordCount = 0;
    }

    /**
     * Constructs a database entity by reading it from a Palm DB file.
     */
    public PalmPDB(String path) throws IOException {
        try {
            load(path);
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Get the Palm identification type
     */
    public int getType() { return type;  }

    /**
     * Set the Palm identification type
     */
    public void setType(String type) {
        this.type = encode(type);
    }

    /**
     * Get the Palm identification creator
     */
    public int getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = encode(creator);
    }


    /**
     * Read the header information and all records of the PDB file.
     */
    public void load(String path) throws IOException {
        recordList = new Vector();
        // Opened "r", so a missing path throws FileNotFoundException and is not created.
        try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
            filename = path;
            byte[] bytes = new byte[32]; // buffer for application name
            in.seek(0L);
            in.read(bytes);
            int len;
            // The title field is 32 bytes. It ends at the first NUL or after all 32 bytes.
            for (len=0; len<bytes.length && bytes[len]!='\0'; len++);
            title = new String(bytes,0,len);
            in.seek(32);
            attr = in.readShort();
            version = in.readShort();
            creationDate = in.readInt();
            modificationDate = in.readInt();
            lastBackupDate = in.readInt();
            modificationNumber = in.readInt();
            appInfoArea = in.readInt();
            sortInfoArea = in.readInt();
            type = in.readInt();
            creator = in.readInt();
            uniqueIDSeed = in.readInt();
            nextRecordListID = in.readInt();
            // The count is unsigned 16-bit at offset 76. The 8-byte record entries start at 78,
            // and each PalmRecord reads its own entry.
            recordCount = in.readUnsignedShort();
            for (int j = 0; j < recordCount; j++) {
                PalmRecord record = new PalmRecord(this, j, in);
                recordList.addElement(record);
            }

            // Zeroed after loading, so save always writes 0 here whatever was read.
            appInfoArea = 0;
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Add a record at the end of the database
     */
    public void addRecord(PalmRecord record) {
        // 999999 exceeds any count a 16-bit header holds, so setRecord appends.
        setRecord(999999, record);
    }

    /**
     * Set a new or existing record at the given index
     * @param index of the record to set. If index >= recordCount, the record
     *            is added to the end of the recordlist.
     */
    public void setRecord(int index, PalmRecord record) {
        // Overwrites all attribute flags with ATTR_DIRTY.
        record.setAttr(PalmRecord.ATTR_DIRTY);
        // Any index at or past the count appends. A negative index reaches setElementAt, which
        // throws ArrayIndexOutOfBoundsException.
        if (index >= recordCount) {
            recordList.addElement(record);
            recordCount++;
        } else {
            recordList.setElementAt(record, index);
        }
    }

    /**
     * Get a PalmRecord reference from the given index
     */
    public PalmRecord getRecord(int index) {
        // Out-of-range indexes return null. IsDeleted, deleteRecord and undeleteRecord rely on
        // this to ignore them.
        if (index < 0 || index >= recordCount) return null;
        return (PalmRecord) recordList.elementAt(index);
    }

    /**
     * remove a record from the list
     */
    public void removeRecord(int index) {
        // Out-of-range indexes are ignored. Later records shift down one index.
        if (recordCount <= 0 || index < 0 || index >= recordCount)  return;
        recordList.removeElementAt(index);
        recordCount--;
    }

    /**
     * check if record is deleted
     */
    public boolean IsDeleted(int index) {
        PalmRecord record = getRecord(index);
        if (record != null)
            return record.isDeleted();
        else
            return false;
    }

    /**
     * mark a record as deleted
     */
    public void deleteRecord(int index) {
        PalmRecord record = getRecord(index);
        if (record != null)
            record.markDeleted(true);
    }

    /**
     * undelete or unmark a record for deletion
     */
    public void undeleteRecord(int index) {
        PalmRecord record = getRecord(index);
        if (record != null)
            record.markDeleted(false);
    }

    /**
     * return the number of records in this database
     */
    public long getRecordCount() {
        return recordCount;
    }

    /**
     * Save the database under it's original name
     */
    public void save() throws IOException { // SaveToFile
        try {
            saveAs(filename);
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Save the database under a new name
     */
    public void saveAs(String newname) throws IOException { // SaveToFile
        RandomAccessFile out = null;
        try {
            // The file is emptied, so no trailing bytes from a longer earlier file remain.
            if (newname.equalsIgnoreCase(filename)) {
                File file = new File(filename);
                file.delete();
            }

            out = new RandomAccessFile(newname, "rw");
            out.setLength(0);

            // initialize some header information
            modificationDate = lastBackupDate + 1;

            // write header
            out.seek(0L);
            // writeBytes keeps only the low byte of each char. The title must be shorter than 32
            // chars, or the NUL and the tail get overwritten by the header fields from 32 on.
            out.writeBytes(title);
            out.seek(title.length());
            out.writeByte(0);
            out.seek(32);
            out.writeShort(attr);
            out.writeShort(version);
            out.writeInt(creationDate);
            out.writeInt(modificationDate);
            out.writeInt(lastBackupDate);
            out.writeInt(modificationNumber);
            out.writeInt(appInfoArea);
            out.writeInt(sortInfoArea);
            out.writeInt(type);
            out.writeInt(creator);
            out.writeInt(uniqueIDSeed);
            out.writeInt(nextRecordListID);
            // Stored as 16 bits, so counts above 65535 wrap.
            out.writeShort((short) recordCount);

            // write records
            long fileSize = HEADERSIZE + (PalmRecord.SIZE * recordCount);
            // Data follows the 78-byte header and one 8-byte entry per record, with no gap. For 3
            // records, the first data is at 102 and each later offset adds the previous data
            // length.
            for (int i = 0; i < recordCount; i++) {
                PalmRecord record = (PalmRecord) recordList.elementAt(i);
                record.offset = fileSize;
                record.saveHeader(out);
                fileSize = fileSize + record.data.length;
            }

            // A second pass, because every entry, including its offset, must be written before any
            // data.
            for (int j = 0; j < recordCount; j++) {
                PalmRecord record = (PalmRecord) recordList.elementAt(j);
                out.seek(record.offset);
                record.saveData(out);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (out != null) out.close();
        }
    }

    /**
     * Packs the first four chars big-endian, one byte each: "ABCD" gives 0x41424344. Fewer than
     * four chars throws StringIndexOutOfBoundsException. Chars above 0xFF spill into the higher
     * bytes.
     */
    static public int encode(String txt) {
        int ultyp = 0;
        ultyp |= txt.charAt(0);
        ultyp <<= 8;
        ultyp |= txt.charAt(1);
        ultyp <<= 8;
        ultyp |= txt.charAt(2);
        ultyp <<= 8;
        ultyp |= txt.charAt(3);
        return ultyp;
    }

}
