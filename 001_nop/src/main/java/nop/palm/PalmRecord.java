package nop.palm;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Wrapper class for Palm records
 */

public class PalmRecord {

	/**
	 * Absolute file position of the data. saveAs assigns it before the header is written.
	 */
	long offset;
	byte attr;
	int uniqueID;
	byte[] data; // the one and only record's data

	/**
	 * Entry size: 4 bytes offset, 1 attribute byte, 3 bytes uniqueID.
	 */
	public static final int SIZE = 8;

	public static final byte ATTR_SECRET = 0x10;
	public static final byte ATTR_BUSY = 0x20;
	public static final byte ATTR_DIRTY = 0x40;
	public static final byte ATTR_DELETED = (byte) 0x80;

	public PalmRecord() {
		offset = 0;
		attr = 0;
		uniqueID = 0;
		data = null;
	}

	/**
	 * Constructor that loads a record around the given data in an existing
	 * Database.
	 * 
	 * @param db
	 *           the database the record belongs to
	 * @param index
	 *           The ID of the record that is to be loaded.
	 * @param in
	 *           RAF that contains the data
	 * @throws IOException 
	 */
	public PalmRecord (PalmPDB db, int index, RandomAccessFile in) throws IOException {
		try {
		// Two unsigned shorts form a 32-bit big-endian offset. 0x0000 and 0x0066 give 102.
		offset = in.readUnsignedShort()*0x10000 + in.readUnsignedShort();
		attr = in.readByte();
		// One high byte followed by a 16-bit low part.
		uniqueID = in.readUnsignedByte() * 0x10000 + in.readUnsignedShort();
		// Remembered so the file pointer returns to the next entry after the data is read.
		long currOffset = in.getFilePointer();

		// determine size of record and read the data
		long next;  //offset of next record, if any
		// The length comes from peeking the next entry's offset: offsets 102 and 150 give 48
		// bytes. The last record runs to the end of the file.
		if (index < db.getRecordCount()-1) {
			next = in.readUnsignedShort()*0x10000 + in.readUnsignedShort();
			next = next - offset;
		} else {
			//this is the last record, count the bytes to the end of file
			next = in.length() - offset;
		}
		// Rejects offsets outside the file and negative or overlong lengths before allocating. A
		// short read is rejected below.
		if (offset < 0 || offset > in.length() || next < 0 || next > in.length() - offset) {
			throw new IOException("File is broken");
		}
		in.seek(offset);
		data = new byte[(int)next];
		if (next != in.read(data,0,(int)next)) {
			throw new IOException("File is broken");
		}
		in.seek(currOffset);
		} catch (IOException e) {
			throw e;
		}
	}

	public int getUniqueID() {
		return uniqueID;
	}

	public void setUniqueID(int uid) {
		uniqueID = uid;
	}

	public byte getAttr() {
		return attr;
	}
	
	public void setAttr(byte attr) {
		this.attr = attr;
	}

	/**
	 * Replaces all flags, so undeleting leaves only ATTR_DIRTY.
	 */
	public void markDeleted(boolean deleted) {
		if (deleted)
			attr = ATTR_DELETED;
		else
			attr = ATTR_DIRTY;
	}

	public boolean isDeleted() {
		// True when ATTR_DELETED is set, whatever other flags are.
		return (attr & ATTR_DELETED) != 0;
	}

	/**
	 * Get the data of this record and place it into the supplied
	 * arrays.
	 * 
	 * @param b
	 *           An array of elements, where this methods should write the
	 *           contents of the record.
	 * @param len
	 *           The number of elements to get. This must not exceed the
	 *           length of the supplied array.
	 * @return The actual number of elements that where loaded into this
	 *         method. This should be the smaller than the argument
	 *         size.
	 */
	public int getData(byte[] b, int len) {
		// Copies min(len, data.length) bytes and returns that count. b must hold that many.
		int i = 0;
		for (i = 0; i < len && i < data.length; i++)
			b[i] = data[i];
		return i;
	}

	/**
	 * Set the binary data of this record.
	 * The source array can be larger than the final size of the
	 * data of this record.
	 * 
	 * @param b
	 *           The array that contains the data that are to be
	 *           stored.
	 * @param len
	 *           The number of bytes that are inside the array
	 *           that are to be copied into the array.
	 */
	public int setData(byte[] b, int len) {
		// Copies exactly the first len bytes of b and always returns 0.
		data = null;
		data = new byte[len];
		for (int i = 0; i < len; i++)
			data[i] = b[i];
		return 0;
	}

	/**
	 * Create a String from the data contained in this record.
	 */
	public String toString() {
		// Decodes with the platform default charset.
		return new String(data);
	}

	/**
	 * @return The number of bytes that this record occupies in int the
	 *         data part of the file.
	 */
	public int getDataLength() {
		return data.length;
	}

	/**
	 * save record header
	 */
	public void saveHeader(RandomAccessFile out) throws IOException {
		try {
			// Writes the offset as 32 bits and the uniqueID's low 24 bits, all big-endian.
			out.writeInt((int)offset);
			out.writeByte(attr);
			out.writeByte((uniqueID & 0xff0000) >>> 16);
			out.writeByte((uniqueID & 0xff00) >>> 8);
			out.writeByte((uniqueID & 0xff) >>> 0);
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * save bulk data
	 */
	public void saveData(RandomAccessFile out) throws IOException {
		try {
			for (int i = 0; i < data.length; i++)
				out.writeByte(data[i]);
		} catch (IOException e) {
			throw e;
		}
	}
	
}
