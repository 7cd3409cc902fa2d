package nop.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import nop.Log;

/** UnZip for zip file, not GZIP
 */
public class UnZip implements Decompressor {
	private File zipFile;
    private ZipFile zip;
	/**
	 * Static, so all UnZip instances share this one 10000-byte buffer.
	 */
	private static byte[] buffer = new byte[10000]; // file copy buffer
    
	/** Construct object to manipulate zip file
	 * @param file zip file
	 */
	public UnZip(File file) {
		zipFile = file;
	}

	/** List files in archive
	 * 
	 */
	@Override
	public ArchiveEntry[] list() {
		try {
			// This local ZipFile shadows the field, so listing never touches an archive left open
			// by open.
			ZipFile zip = new ZipFile(zipFile);			
			Vector entries = new Vector(zip.size());
			for (Enumeration enm = zip.entries(); enm.hasMoreElements(); ) {
				ZipEntry data = (ZipEntry) enm.nextElement();
				// Directory entries are left out; getSize may be -1 when the size is unknown.
				if (!data.isDirectory())
                    entries.add(new ArchiveEntry(data.getName(), data.getSize()));
			}
			zip.close();
			ArchiveEntry[] files = new ArchiveEntry[entries.size()];
			for (int i=0; i<files.length; i++)
				files[i] = (ArchiveEntry)entries.get(i);
			return files;
		} catch (Exception ex) {
			Log.log("Error listing contents of " + zipFile.getName(),
					ex);
			// Null, not an empty array, means the archive could not be read.
			return null;
		}
	}

	/** Extract file from zip
	 * @param entry file in zip
	 * @param dest name for extracted file
     * @return true if successful
	 */
	@Override
	public boolean extract(String entry, String dest) {
        // An existing destination is never overwritten; false is returned before the archive is
        // opened.
        if (new File(dest).exists()) {
            Log.error("Unzip: Target file already exists: " + dest);
            return false;
        }
		// The archive and both streams are closed, also when the entry is missing or copying fails.
		try (ZipFile zip = new ZipFile(zipFile); InputStream in = zip.getInputStream(zip.getEntry(entry));
				OutputStream out = new FileOutputStream(dest)) {
			for (int len; (len = in.read(buffer)) >= 0;) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception ex) {
			Log.log("Error extracting contents of "+ zipFile.getName(), ex);
            return false;
		}
	}      

    public InputStream open(String zipEntry) {
        try {
            // The archive stays open in the field because the returned stream reads from it;
            // close(InputStream) closes both afterwards.
            zip = new ZipFile(zipFile);
            ZipEntry src = zip.getEntry(zipEntry);
            // For a missing entry the archive is closed again, and getInputStream fails below.
            if (src == null) zip.close();
            return zip.getInputStream(src);
        } catch (Exception ex) {
            Log.log("Error extracting contents of "+ zipFile.getName(), ex);
            return null;
        }
    }
    
    public void close(InputStream in) {
        try { 
            in.close(); 
            if (zip != null) zip.close(); 
            zip = null; 
        } catch (IOException e) { 
            e.printStackTrace(); 
        }        
    }
    
    static public void main(String v[]) {
    	UnZip uz = new UnZip(new File("D:\\Books\\tmp\\Probs.zip"));
    	uz.list();
    }
}
