package nop.zip;

/**
 * A file within an archive: its name and its uncompressed size.
 */
public class ArchiveEntry {
	private String name;
	private long size;

	/**
	 * @param name path of the file within the archive
	 * @param size uncompressed size, -1 if unknown
	 */
	public ArchiveEntry(String name, long size) {
		this.name = name;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}
}
