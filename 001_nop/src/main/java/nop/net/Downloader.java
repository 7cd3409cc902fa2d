package nop.net;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import nop.Log;
import nop.NopUtil;
import nop.gui.ProgressDialog;

/**
 * Downloads documents and processes them if desired.
 */
public class Downloader {
	public static boolean DEBUG = false;

	private int maxWorkers;
	private int curWorkers;
	private int curJobs;
	private Vector workers;
	private Downloadable processing;

	private int successes;
	private int failures;
	private long kb;
	private String proxyPort;
	private String proxyHost;

	public Downloader(int max) {
		maxWorkers= max;
		curWorkers = 0;
		workers = new Vector(maxWorkers);
		processing = null;
		curJobs = 0;
		proxyPort = null;
		kb = 0;
		reset();
	}

	public void setProxyHost(String proxyHost, String proxyPort) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	/**
	 * Resets the stats.
	 */
	public void reset() {
		successes = 0;
		failures = 0;
	}
	public int getSuccesses() { return successes; }
	public int getFailures() { return failures; }
	public long getTotalKB() { return kb; }
	public int getWorkers() { return workers.size(); }

	/**
	 * Starts to process
	 * @param job the job to process
	 */
	public void start(Downloadable job) {
		// The proxy is set as JVM-wide system properties, only when a port was given, and applies
		// to every later connection.
		if(proxyPort != null) {
			System.setProperty("proxyHost", proxyHost);
			System.setProperty("proxyPort", proxyPort);
		}
		// Counted before waiting for a worker slot, so complete() also waits for jobs still
		// blocked below.
		synchronized(this) { curJobs++; }
		synchronized(workers) {
			// Blocks the caller until a worker slot frees. Interrupts are swallowed and the wait
			// resumes.
			while (curWorkers >= maxWorkers) {
				try { workers.wait();
				} catch (InterruptedException ex) {
				}
			}
			Runnable runJob = new DownloadJob(job, this);
			workers.add(job);
			curWorkers++;
			Thread thread = new Thread(runJob);
			thread.start();
		}
	}

	/**
	 * Do the real download and return the fetched document within an local
	 * file.
	 * The job's urls are downloaded one after another until a result passes
	 * the job's check.
	 * @param job download job spec
	 * @return a local representation of the downloaded file
	 */
	public File fetch(Downloadable job) {
		File file = null;
		String url;

		// Tries urls until getURL returns null. A result that fails checkResult is deleted and the
		// next url is tried. If none passes, null is returned.
		while ((url = job.getURL()) != null) {
			file = download(url, job);
			if (file == null) {
				synchronized(this) { failures++; }
			} else {
				if (job.checkResult(file)) break;
				file.delete();
				file = null;
			}
		}

		return file;
	}

	/**
	 * Processes the downloaded (html) file.
	 * @param job process job spec
	 * @param file document to process
	 */
	public void process(Downloadable job, File file) {
		// Only one job is processed at a time across all workers. Other finished downloads wait
		// here.
		synchronized (this) {
			while (processing != null) {
				try { wait();
				} catch (InterruptedException ex) {
				}
			}
			processing = job;
		}
		// The worker slot is released before processing, so another download can start while this
		// result is processed.
		synchronized(workers) {
			workers.remove(job);
			curWorkers--;
			workers.notify();
		}

		try {
			if(DEBUG) NopUtil.copyFile(file.getPath(), "current_download.html");
			try {
				job.processResult();
			} finally {
				job.cleanup();
			}
		} catch (Exception ex) {
			Log.log("processing file " + file.getPath(), ex);
		}
		// notifyAll wakes both jobs waiting to process and callers blocked in complete().
		synchronized (this) {
			processing = null;
			curJobs--;
			notifyAll();
		}
	}

	/**
	 * Remove job from queue and notify
	 **/
	public void remove(Downloadable job) {
		synchronized(workers) {
			workers.remove(job);
			curWorkers--;
			workers.notify();
		}
		synchronized(this) {
			curJobs--;
			notify();
		}
	}

	/**
	 * Does the download. Tries up to 3 times when no connection can be made.
	 * @param url the page to download
	 * @param job download job spec
	 * @return temp file containing downloaded page.
	 */
	private File download(String url, Downloadable job) {
		// Counts down on refused connections and on each alternate url from failSafe. Three
		// refused connections end the loop with a null file.
		int attempt = 3;
		File file = job.getFile();
		File temp = null;

		// track progress
		boolean showProgress = job.getDownloadName() != null && job.getDownloadSize() > 0 && job.isBinary() && maxWorkers == 1;
		// The dialog is shown only for a single worker and a named, sized, binary job. Each read
		// adds whole KB, so a 50000-byte read adds 50.
		ProgressDialog pd = null;
		if (showProgress) {
			pd = ProgressDialog.get();
			pd.start("Download von " + job.getDownloadName(), (int)job.getDownloadSize());
		}

		while (attempt > 0) {
			try {
				Log.log(Log.DETAIL, url);
				URL u = new URL(url);

				// Without a predefined file, the attempts write to one temp file, which is deleted
				// when the download fails.
				if(job.getFile() == null && temp == null)
					file = temp = File.createTempFile("tvdl", ".tmp");

				// binary download or text ?
				if (job.isBinary()) {
					try (InputStream in = u.openStream(); FileOutputStream out = new FileOutputStream(file)) {
						byte[] buffer = new byte[50000];
						int bufCount = 0;
						while ((bufCount = in.read(buffer)) > 0) {
							out.write(buffer, 0, bufCount);
							if (showProgress)
								pd.increment(bufCount / 1000);
						}
					}
				} else {
					// readLine drops line terminators, so each line is written with a "\n" after it.
					// Bytes are decoded with the platform default charset.
					try (BufferedReader in = new BufferedReader(new InputStreamReader(u.openStream()));
							FileWriter out = new FileWriter(file)) {
						String line;
						while ((line = in.readLine()) != null) out.write(line + "\n");
					}
				}
				// Adds whole kilobytes per file, so a 1500-byte file adds 1.
				synchronized(this) {
					successes++;
					kb += file.length() / 1024;
				}
				break;

			} catch (MalformedURLException mue) {
				String alternateUrl = job.failSafe(mue);
				if (alternateUrl != null) {
					url = alternateUrl;
					attempt--;
					continue;
				}
				Log.log("downloading: Invalid URL: " + url, mue);
				file = null;
				break;

			} catch (FileNotFoundException ex) {
				Log.log("downloading: Can't download: " + url, ex);
				file = null;
				break;

			} catch (ConnectException ex) {
				Log.log("downloading: No connection (" + attempt + " retries) to " + url, ex);
				attempt--;
				// all attempts failed, nothing was downloaded
				if (attempt == 0)
					file = null;
				continue;

			} catch (Exception ex) {
				Log.log("downloading: " + url, ex);
				file = null;
				break;
			}
		}
		if (showProgress)
			pd.end();
		if (file == null && temp != null)
			temp.delete();
		return file;
	}

	/**
	 * Blocks until every started job has been processed or removed.
	 */
	synchronized public void complete() {
		while (curJobs > 0) {
			try { wait();
			} catch (InterruptedException ex) {}
		}
	}

}
