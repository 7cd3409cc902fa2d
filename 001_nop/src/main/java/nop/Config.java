package nop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;

/**
 * Configuration files 
 *
 * This class caches and stores the properties in a property file.
 * It can be used for user configuration and caching.
 *
 * Features over properties:
 *			user: keep both config data for each user separated
 *			typed access: provides typed access to int, long, boolean
 *
 * This class also defines general version info for the library.
 *
 */
public class Config
	{
	/**
	 * The properties belonging to this configuration
	 */
	private Properties configs = new Properties();

	private String header;
	private String fileName;


	/**
	 * Initialize the Config instance
	 */

	protected Config() 
		{
		}

	/**
	 * Initialize the configuration properties from with the given name.
	 *
	 * @param	name		the name of the configuration file
	 * @param	t			the header in the property file
	 *
	 */
	public Config(String name, String t) 
		{
		this();
		fileName = name;
		header = t;
		// Loading runs at once, so fileName may already point at the per-user file when the
		// constructor returns.
		load();
		}


	/**
	 * Dynamically change the file name and header of this config
	 *
	 * @param	name		the name of the configuration file
	 * @param	t			the header in the property file
	 *
	 */
	public void setName(String name, String t) 
		{
		// No reload happens here. The new name is used only by the next load(), save() or
		// remove().
		fileName = name;
		header = t;
		}


	/**
	 * (Re)load the property file
	 */
	public void load() 
		{
		// read the user specific properties if present, otherwise the shared ones
		try
			{
			// store back to the user name
			String user = fileName + "." + System.getProperty("user.name");
			// When the per-user file exists, fileName is switched to it, so a later save() writes
			// the user file and the shared file is left untouched. Otherwise save() writes the
			// shared file.
			File file = new File(user);
			if (file.exists())
				fileName = user;
			else
				file = new File(fileName);

			// A missing or unreadable file ends in the empty catch, which leaves the current
			// properties as they are. Properties.load adds to existing entries, so a reload merges
			// rather than replaces.
			try (FileInputStream in = new FileInputStream(file))
				{
				configs.load(in);
				}
			}
		catch (Exception ex)
			{
			}
		}

	/**
	 * (Re)store the property file
	 *
	 * @return	true if successfull
	 */
	public boolean save() 
		{
		try
			{
			// Rewrites the whole file with the current entries, and the header becomes its comment
			// line. A failure throws instead of returning false, so a normal return is always
			// true.
			try (FileOutputStream out = new FileOutputStream(fileName))
				{
				configs.store(out, header);
				}
			return true;
			}
		catch(Exception ex)
			{
			throw new IllegalStateException("Unable to write config to " + fileName);
			}
		}

	/**
	 * Remove property from config file
	 */
	public void remove(String name)
		{
		configs.remove(name);
		}

	/**
	 * Update property from config file
	 */
	public void set(String name, String value)
		{
		configs.setProperty(name, value);
		}

	/**
	 * Update property from config file
	 */
	public void set(String name, int i)
		{
		configs.setProperty(name, Integer.toString(i));
		}


	/**
	 * Update property from config file
	 */
	public void set(String name, long l)
		{
		configs.setProperty(name, Long.toString(l));
		}


	/**
	 * Update property from config file
	 */
	public void set(String name, boolean val)
		{
		// Booleans are stored as "1" or "0". isTrue treats any stored value other than "0" as
		// true.
		configs.setProperty(name, val ? "1" : "0");
		}

	/**
	 * Update all the properties in the list
	 */
	public void set(String name, java.util.List<String> list)
		{
		// A list is stored as a count plus indexed keys. For "recent" with 2 items that is
		// recentSize=2, recentEntry0 and recentEntry1. Entries past a smaller new size stay in the
		// file, but get() ignores them.
		int size = list.size();
		set(name + "Size", size);
		for (int i = 0; i < size; i++)
			set(name + "Entry" + i, list.get(i));
		}

	/**
	 * Get all the properties from the config and add their value to the given list
	 */
	public void get(String name, java.util.List<String> list)
		{
		list.size();
		// Appends to the given list without clearing it. A missing entry is added as "<missing
		// value>".
		int size = getInt(name + "Size", 0);
		for (int i = 0; i < size; i++)
			list.add(get(name + "Entry" + i, "<missing value>"));
		}


	/**
	 * Get property value from config file
	 *
	 * @return 	the value of that property, or null if not found in file
	 */
	public String get(String name)
		{
		return configs.getProperty(name);
		}

	/**
	 * Get property value from config file
	 *
	 * @param	def		a default value when not found
	 */
	public String get(String name, String def)
		{
		return configs.getProperty(name, def);
		}


	/**
	 * Get property value from config file as an int
	 *
	 * @return 	the value of that property
	 */
	public int getInt(String name)
		{
		return getInt(name, 0);
		}

	/**
	 * Get property value from config file as an int
	 *
	 * @param	def		a default value when not found
	 * @return 	the value of that property
	 */
	public int getInt(String name, int def)
		{
		// The default is used only when the key is absent. A stored value that is not a number
		// throws NumberFormatException.
		return Integer.parseInt(configs.getProperty(name, Integer.toString(def)));
		}

	/**
	 * Get property value from config file as a long
	 *
	 * @return 	the value of that property
	 */
	public long getLong(String name)
		{
		return getLong(name, 0);
		}

	/**
	 * Get property value from config file as a long
	 *
	 * @param	def		a default value when not found
	 * @return 	the value of that property
	 */
	public long getLong(String name, long def)
		{
		return Long.parseLong(configs.getProperty(name, Long.toString(def)));
		}


	/**
	 * Get property value from config file as a boolean
	 *
	 * @return 	the value of that property
	 */
	public boolean isTrue(String name)
		{
		return isTrue(name, false);
		}

	/**
	 * Get property value from config file as a boolean
	 * 
	 * @param	def		a default value when not found
	 * @return 	the value of that property
	 */
	public boolean isTrue(String name, boolean def)
		{
		// everything not reserved to false is true
		return !configs.getProperty(name, def?"1":"0").equals("0");
		}


	/**
	 * Remove this config file
	 */
	public void remove()
		{
		// The result of delete is ignored, and the properties stay in memory.
		new File(fileName).delete();
		}

  /**
  * Returns the version number.
  */
  public static String getVersion()
  	{
		return "NOP library V1.1";
  	}
  /**
  * Returns the build number.
  */
  public static int getBuild()
  	{
		return 110;
  	}
  
	}
