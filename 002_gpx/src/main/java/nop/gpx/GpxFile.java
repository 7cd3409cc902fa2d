/*
 * Wraps either a track file or a plain message as a list entry. Entries sort newest first by a
 * time that starts as the file's modification time and can be replaced by the track's start time.
 * A date in brackets shows that it still comes from the file.
 */
package nop.gpx;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GpxFile implements Comparable<GpxFile> {

	private static SimpleDateFormat format = new SimpleDateFormat("dd.MM.yy");
	private String message;
	private File file;
	private long time;
	private String date;
	private boolean hasStartTime;

	public GpxFile(File file) {
		this.file = file;
		time = file.lastModified();
		date = format.format(new Date(time));
	}

	/**
	 * Message entries have no file; their time stays 0 and toString returns only the message.
	 */
	public GpxFile(String message) {
		this.message = message;
	}

	@Override
	public int compareTo(GpxFile o) {
		// Reversed difference, so later times sort first. Division keeps the sign: a difference of
		// 4,294,967,296 ms becomes 256.
		long diff = o.time - time;
		if (Math.abs(diff) > Integer.MAX_VALUE)
			diff /= 16777215L;	// Reduzieren ohne Vorzeichenverlust
		return (int) diff;
	}

	@Override
	public String toString() {
		if (message != null) {
			return message;
		}
		if (hasStartTime) {
			return file.getName()+"  -  "+date;
		}
		return file.getName()+"  -  ["+date+ "]";
	}

	public File getFile() {
		return file;
	}

	public void setStartTime(long startTime) {
		time = startTime;
		date = format.format(new Date(time));		
		hasStartTime = true;
	}
	
}
