package nop.gpx.map;

import java.io.File;
import java.util.LinkedList;

import nop.Config;

/**
 * Deletes tile cache files older than maxCacheAge days. Each call works for about 2 seconds and
 * saves the index path it reached, so the next call resumes there.
 */
public class CacheCleaner {
	private Config cfg;
	private long timeLimit, ageLimit;
	
	public CacheCleaner(Config cfg) {
		this.cfg = cfg;
	}
	
	public void clean() {
		timeLimit = System.currentTimeMillis() + 2000;
		// The cast to long comes before the multiply; 30 days in ms (2,592,000,000) would overflow
		// int.
		ageLimit = System.currentTimeMillis() - (long)cfg.getInt("maxCacheAge", 30) * 24*3600*1000;
		
		File root = new File("tilecache");
		LinkedList<Integer> lastDir = loadLastLocation();
		LinkedList<Integer> toSave = cleanDir(root, lastDir);
		saveLastLocation(toSave);
	}

	/**
	 * Returns null when this directory was fully processed. Otherwise returns the child indices
	 * leading to where the timeout hit.
	 */
	private LinkedList<Integer> cleanDir(File dir, LinkedList<Integer> lastDir) {
		File[] content = dir.listFiles();
		if (content == null)
			return null;
		// skip already cleaned
		int index = 0;
		LinkedList<Integer> toSave = null;
		if (lastDir != null && !lastDir.isEmpty()) {	// have stored position
			index = lastDir.pollFirst();	// get saved index
			// The saved index assumes listFiles returns the same order as on the last run. If it
			// is out of range or no longer a directory, cleaning restarts at 0.
			if (index < content.length && content[index].isDirectory()) {	// we can continue cleaning
				toSave = cleanDir(content[index], lastDir);	// clean saved location - will return remaining list
				if (toSave != null)
					toSave.addFirst(index);	// keep path to saved location
				index++;
			} else	// directories have changed regarding to saved information
				index = 0;
		}

		for (; index < content.length && toSave == null; index++) {
			if (System.currentTimeMillis() > timeLimit) {	// check timeout
				toSave = new LinkedList<Integer>();
				if (content[index].isDirectory())	// rather full directory than empty one
					toSave.addFirst(index);
				break;	// keep toSave set
			}
			if (content[index].isDirectory()) {
				toSave = cleanDir(content[index], null);
				if (toSave != null)
					toSave.addFirst(index);	// keep toSave set
			} else if (content[index].lastModified() < ageLimit) {
				content[index].delete();	// too old
			}
		} 
		return toSave;
	}

	private LinkedList<Integer> loadLastLocation() {
		LinkedList<Integer> lastDir = new LinkedList<Integer>();
		String lastPath = cfg.get("lastCacheClean", (String)null);
		if (lastPath != null) {
			String[] parts = lastPath.split(",");
			for (String part: parts) {
				lastDir.add(new Integer(part));
			}
		}
		return lastDir;
	}

	private void saveLastLocation(LinkedList<Integer> toSave) {
		// No remaining path means a full pass finished, so the next run starts at the root.
		if (toSave == null || toSave.isEmpty())
			cfg.remove("lastCacheClean");
		else {
			StringBuilder list = new StringBuilder();
			for (Integer index: toSave) {
				if (list.length() > 0)
					list.append(",");
				list.append(index);
			}
			cfg.set("lastCacheClean", list.toString());
		}
		cfg.save();
	}
}
