package nop.net;

import java.io.File;

/**
 * Functionality that is used by the Downloader. Download machanics and processing
 * of the result is implemented in this interface to encapsulate the download
 * jobs behaviour.
 */
public interface Downloadable {
	/**
	 * Returns a new download url if available.
	 * @return download url or null when everything was downloaded
	 */
	public String getURL();

	/**
	 * Returns an optional predefined download file.
	 * @return download file or null when file was not specified
	 */
	public File getFile();

	/**
	 * Checks the result from the download. The job should decide wether to proceed
	 * or to trigger another download.
	 * Checking may be accomplished by comparing the file size of the file and the
	 * page title.
	 * @param result the downloaded result
	 * @return true when everything is allright, false otherwise
	 */
	public boolean checkResult(File result);

	/**
	 * Processes the result.
	 */
	public void processResult();

	/**
	 * Gets the result type.
	 * @return true when the result is some binary data (like a zip file),
	 * false when it is text (like a html page that has either to be parsed or
	 * stripped of html tags).
	 */
	public boolean isBinary();

	/**
	 * Does something that hopefully causes the download to be successfull since
	 * some exception occured.
	 * The calling routing should not retry the download since it does not know
	 * if this method is still implemented (in the default implementation).
	 * So it is a decent way to call this method before any other calls.
	 * @param reason an exception
	 * @return a new download url if possible or null
	 */
	public String failSafe(Exception reason);

	/**
	 * Gets the name of the download that is displayed to the user.
	 * The displayed name is used to signal what's downloading.
	 * A common name is "Fernsehserien.de Episodenliste" where "Fernsehserien.de"
	 * names the download site and "Episodenliste" the downloaded data.
	 * @return name of the download
	 */
	public String getDownloadName();

	/**
	 * Gets the size of the download that hopefully is required on disk for
	 * processing the downloaded files (in KB).
	 * Usually it is twice the size of the download, one time for the compressed
	 * file and the other for the extracted or processed files.
	 * @return maximum size on disk or 0 when no size should be checked for (no file
	 * is downloaded/stored on disk).
	 */
	public long getDownloadSize();

	/**
	 * Cleans up after a download and perhaps after processing is complete.
	 */
	public void cleanup();
}
