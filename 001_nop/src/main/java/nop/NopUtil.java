package nop;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JPopupMenu;

/**
 * Static utility functions
 */

public class NopUtil
  {
  /**
  * Format a positive integer value to fill an exact number of digits
  * Zero filling active, up to 14 digits are supported
  *
  * @param  val  the value to be formatted
  * @param  digits the requested field length
  * @return a string representation of the value with exactly that number of characters
  */
  public static String formatInt(long val, int digits)
    {
    String key = String.valueOf(val);

    // Pads to 14 zeros and keeps the last digits characters. formatInt(42, 5) takes
    // substring(2+14-5=11) and gives "00042". formatInt(123456, 4) keeps "3456".
    return ("00000000000000" + key).substring(key.length() + 14 - digits);
    }

  /**
  * Format an integer value in a stringbuffer to fill an exact number of digits
  * Zero filling active, up to 14 digits are supported
  *
  * @param  val  the value to be formatted
  * @param  digits the requested field length
  * @param  buf the stringbuffer to receive the formatted integer
  */
  private static char[] zeroes = {'0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0'};

  public static void formatInt(long val, int digits, StringBuffer buf)
    {
		// The sign takes one of the digits places: formatInt(-7, 3, buf) appends "-07".
		if (val < 0)
			{
			val = Math.abs(val);
			buf.append("-");
			digits--;
			}

    int startIndex = buf.length();
    buf.append(val);
    // The number of zeros must not be negative. A value wider than digits makes insert throw.
    buf.insert(startIndex, zeroes, 0, digits - (buf.length() - startIndex));
    }

  /**
  * Format a double value in a stringbuffer to fill an exact number of digits before the point
  *
  * @param  val  the value to be formatted
  * @param  digits the requested field length before the point
  * @param  buf the stringbuffer to receive the formatted integer
  */
  public static void formatDouble(double val, int digits, StringBuffer buf)
    {
    int startIndex = buf.length();
		String tmp = Double.toString(val);
		int pos = tmp.indexOf(".");
		buf.append(tmp);
    // Pads so that exactly digits characters come before the point: 3.5 with 3 gives "003.5".
    buf.insert(startIndex, zeroes, 0, digits - pos);
		}


	public static String formatDouble(double d, int precision)
		{
		String s = Double.toString(d);

		int i = s.indexOf(".");
		// The value is cut, not rounded: 1.23456 with precision 2 gives "1.23", and with precision
		// 0 gives "1".
		if (i + precision < s.length())
			s = s.substring(0, i + (precision > 0 ? precision + 1 : 0));

		return s;
		}



  public static long getCurrentDate()
    {
    Calendar now = new GregorianCalendar();
    now.setTime(new Date());
    // Gives year*10000 + month*100 + day. Calendar counts months from 0, hence the +1.
    return now.get(Calendar.YEAR) * 10000L + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DATE);
    }


	private static Date start = null;

	public static void startTime()
		{
		start = new Date();
		}

	public static void takeTime(String txt)
		{
		if (start == null)
			return;
			
		// When METHOD tracing is off, start is not moved, so the next traced call measures from
		// the earlier mark.
		if (!Log.log(Log.METHOD))
			return;

		Date stop = new Date();

		long time = stop.getTime() - start.getTime();
		// Below 10 s the time is shown in ms, otherwise in whole seconds: 12345 ms shows as 12
		// sec.
		if (time < 10000)
			Log.log(Log.METHOD, "Timer for " + txt + ": " + time + " ms");
		else
			Log.log(Log.METHOD, "Timer for " + txt + ": " + time/1000 + " sec");
		// Each call measures the time since the previous call.
		start = stop;
		}

    
  /**
   * Center a JFrame or JDialog on the screen
   */
  public static void center(Component aFrame)
    {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize(); 
    Dimension comp = aFrame.getSize();

    // Uses the current size, so the component must be sized, for example by pack(), beforehand.
    aFrame.setLocation((screen.width - comp.width) / 2, (screen.height - comp.height) / 2);
    }


  /**
   * Show a popup menu on the screen
   * If the menu exceeds the screen bottom, correct the position upward
   */
  public static void showPopup(JPopupMenu menu, Component dad, int x, int y)
    {
    Dimension popSize = menu.getPreferredSize();
    Point dadPos = dad.getLocationOnScreen();
    Dimension maxSize = Toolkit.getDefaultToolkit().getScreenSize();

    // Only overflow at the bottom is corrected. x is passed on unchanged.
    if (dadPos.y + y + popSize.height > maxSize.height) 
      y = maxSize.height - popSize.height - dadPos.y;

    menu.show(dad, x, y);
    }

	/**
	 * Generic directory handling
	 */
	public static void clearDir(String path)
		{
		// listFiles gives null when path is not a directory. Only direct entries are deleted, and
		// a non-empty subdirectory stays.
		File[] files = new File(path).listFiles();
		if (files != null)
			for (int i = 0; i < files.length; i++)
				files[i].delete();
		}

	public static boolean makeDir(String path)
		{
		// Also false when the directory already exists.
		return new File(path).mkdirs();
		}

	public static boolean makeFileDir(String path)
		{
		return new File(path).getAbsoluteFile().getParentFile().mkdirs();
		}

	/**
	 * Fast copying of large files
	 */
	public static boolean copyFile(String src, String dst)
		{
		return copyFile(new File(src), new File(dst));
		}

	public static boolean copyFile(File sourceFile, File destFile)
		{
		try
			{
			FileChannel destination = null;
			FileChannel source = null;

			try
				{

				source = new FileInputStream(sourceFile).getChannel();
				// The destination is truncated and then rewritten.
				destination = new FileOutputStream(destFile).getChannel();
				destination.transferFrom(source, 0, source.size());
				}
			finally
				{
				if(source != null)
			    source.close();
				if(destination != null)
			    destination.close();
		    }

			return true;
			}
		catch (Exception ex)
			{
			ex.printStackTrace();
			return false;
			}
		}

	/**
	 * Generic stream to stream copy
	 */
	public static boolean copyStream(InputStream in, OutputStream out)
		{
		// Both streams are closed, on success and on failure.
		try (in; out)
			{
			byte[] c = new byte[10000];
			int len;
			
			while((len = in.read(c)) != -1)
				out.write(c, 0, len);

			return true;
			}
		catch (Exception ex)
			{
			return false;
			}
		}

	public static boolean writeFile(File file, String content)
		{
		try (FileWriter out = new FileWriter(file))
			{
			out.write(content);
		
			return true;
			}
		catch (Exception e)
			{
			Log.log("writing text to " + file.getPath(), e);
			return false;
			}
		}
        
        public static String readFile(File file) {
            return readFile(file, Integer.MAX_VALUE);
        }
            
        public static String readFile(File file, int lines) {
            try (BufferedReader in = new BufferedReader(new FileReader(file))) {
                StringBuilder text = new StringBuilder();
                String line = null;
                // lines counts down only after a line was read. Every line gets a '\n', even the
                // last one. Any error returns null.
                while(null != (line = in.readLine()) && lines-- > 0)
                {
                    text.append(line);
                    text.append('\n');
                }
                return text.toString();
            } catch (Exception e) {
                return null;
            }
        }



  }
