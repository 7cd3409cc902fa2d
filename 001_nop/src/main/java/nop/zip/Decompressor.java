package nop.zip;

/**
 * An interface that enables access to archives.
 */
public interface Decompressor {
    /**
     * Return list of all files within archive.
     * 
     * @return list of all items within archive
     */
    public ArchiveEntry[] list();

    /**
     * @param zipEntry file to decompress from archive
     * @param newFilename local file name to store from archive
     * @return true if success
     */
     public boolean extract(String zipEntry, String newFilename);
}
