package nop.palm;

/**
 * Wrapper class for Palm bitmap data
 */

public class PalmBitmap {

	short width;        		/* bitmap width in pixels */
	short height;       		/* bitmap height in pixels */
	short rowBytes;     		/* bytes per row */
	short flags = 4;         	/* see bitmap flags constants */
	byte pixelSize = 16;   		/* bits per pixel */
	byte version = 3;      		/* version number of bitmap (3) */
	byte size = 24;      		/* size of bitmap structure */
	byte pixelFormat = 1;  		/* depth-specific pixel format */
	byte unused = 0;       		/* unused, must be zero */
	byte compressionType = 0;  	/* compression the data */
	short density = 144;			/* bitmap density */
	int transparentValue = 0; 	/* pixel value for transparent pixel */
	int nextBitmapOffset = 0; 	/* offset from start of bitmap to next */
	byte[] data;

	public static final int DIRECT_COLOR = 4;
	public static final int HEADER_SIZE = 24;

	/**
	 * Two bytes per pixel after a 24-byte header. A 10x4 bitmap gives rowBytes 20 and 24 + 80 =
	 * 104 bytes.
	 */
	public PalmBitmap (int width, int height) {
		this.width = (short) width;
		this.height = (short) height;
		this.rowBytes = (short) (2 * width);
		data = new byte[HEADER_SIZE + height * rowBytes];
	}

	/**
	 * set pixel with 16-bit RGB color
	 */
	public void setPixel(int x, int y, int red, int green, int blue) {
		// Red is shifted to bit 11, green to bit 5, blue sits in the low bits. Values wider than
		// their field spill into the next one. Red 1, green 1, blue 1 give 0x0821.
		int pos = HEADER_SIZE + y * rowBytes + 2 * x;
		int pixel = 0;
		pixel |= red; pixel <<= 6;
		pixel |= green; pixel <<= 5;
		pixel |= blue;
		toByte(pos, pixel);
	}

	/**
	 * Stores 16 bits big-endian: 0x0841 becomes 0x08 at pos and 0x41 at pos + 1.
	 */
	private void toByte(int pos, int value) {
		data[pos + 1] = (byte) (value % 0x100);
		data[pos] = (byte) (value / 0x100);
	}

	/** 
	 * get bitmap data in palmdoc format
	 */
	public byte[] getData() {
		// The header is rewritten on every call, so field changes made before the call are
		// included. Bytes 7, 12 and 16 to 23 stay zero.
		toByte(0, width);
		toByte(2, height);
		toByte(4, rowBytes);
		data[6] = (byte) flags;
		data[8] = pixelSize;
		data[9] = version;
		data[10] = size;
		data[11] = pixelFormat;
		data[13] = compressionType;
		toByte(14, density);
		return data;
	}

	/**
	 * total size of bitmap in bytes
	 */
	public int getSize() { return data.length; }
}
