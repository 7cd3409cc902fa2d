/*
 * Runs one job on its own thread. It fetches through the Downloader, then calls process with the
 * file, or calls remove when fetch yields null, which frees the worker slot.
 */
package nop.net;

import java.io.File;

/**
 * A Runnable for download invocations.
 */
public class DownloadJob implements Runnable {
	private Downloadable job;
	private Downloader controller;
	private File file;

	public DownloadJob(Downloadable inJob, Downloader cont) {
		job = inJob; controller = cont;
	}

	public void run() {
		file = controller.fetch(job);
		if(file != null){
			controller.process(job, file);
		} else {
			controller.remove(job);
		}
	}
}
