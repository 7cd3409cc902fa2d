package nop;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

/**
 * Start external programs and the browser.
 */
public class Exec
	{
	/**
	 * Run a command in a directory, its output goes to the console.
	 *
	 * @param	cmd		the command and its arguments
	 * @param	dir		the working directory of the command
	 * @param	wait	true to return only after the command ended
	 * @return	true if the command was started (and ended with 0 when waiting)
	 */
	public static boolean exec(String[] cmd, File dir, boolean wait)
		{
		try
			{
			Process process = new ProcessBuilder(cmd).directory(dir).inheritIO().start();
			return !wait || process.waitFor() == 0;
			}
		catch (Exception ex)
			{
			Log.log("executing " + cmd[0], ex);
			return false;
			}
		}

	/**
	 * Open an address in the browser of the desktop
	 */
	public static void openURL(String url)
		{
		try
			{
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new URI(url));
			else
				exec(new String[] {"xdg-open", url}, null, false);
			}
		catch (Exception ex)
			{
			Log.log("opening " + url, ex);
			}
		}
	}
