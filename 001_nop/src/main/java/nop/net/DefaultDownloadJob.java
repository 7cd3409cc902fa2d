/*
 * Supplies a single URL to the download loop and keeps the downloaded file. getURL hands out the
 * URL once. checkResult stores the result and accepts it when it exists, and cleanup deletes that
 * stored file. Subclasses must supply processResult.
 */
package nop.net;

import java.io.File;

/**
 * A simple download job.
 */
abstract public class DefaultDownloadJob implements Downloadable {
	protected String url = null;
	protected File file = null;
	protected boolean binary = false;
	protected boolean done = false;

	protected String downloadName = null;
	protected long downloadSize;

	public DefaultDownloadJob() {}
	public DefaultDownloadJob(String url) { this(); this.url = url; }
	public DefaultDownloadJob(String url, boolean binary) { this(); this.binary = binary; this.url = url; }

	/**
	 * The first call returns the URL and sets done. Every later call returns null, so a fetch loop
	 * tries this URL at most once.
	 */
	public String getURL() { if (done) return null; done = true; return url; }
	public File getFile() { return file; }
	public boolean checkResult(File result) { file = result ; return file.exists(); }
	public boolean isBinary() { return binary; }
	public String failSafe(Exception ex) { return null; }

	public String getDownloadName() { return downloadName; }
	public long getDownloadSize() { return downloadSize; }

	public void cleanup() { if (file != null) file.delete(); }
}
