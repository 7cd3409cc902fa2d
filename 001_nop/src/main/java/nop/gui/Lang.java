package nop.gui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Static functions for word translation.
 * Translations are read per library and language from property files
 * named after the library and the locale (e.g. library_de.txt).
 * Language 0 always uses the default texts given in the calls.
 * In learning mode, missing keys are added with a [TODO] prefix
 * to the files of all other languages.
 */
public class Lang {
	/** 
	 * Temporary string buffer, is cleared before new translations.
	 */
	private static StringBuffer tmpBuffer = new StringBuffer(50);
	/**
	 * Interface to get information about available language translation files.
	 * If null, no translation is used.
	 */
	private static LanguageInfo langInfo;
	/**
	 * List of all translations. Entries, which are not yet loaded are null.
	 */
	private static HashMap[] translations;
	/**
	 * Current language to use for translations.
	 */
	private static int language;
	/**
	 * The current loaded language, the translations parameter contains these entries.
	 */
	private static int loadedLanguage = -1;
	/** Language generation mode. If set to true, all translations are added to the language files.
	 * Untranslated fields are filled with [TODO] tags. */
	private static boolean learningMode = false;

	/**
	 * You must call this routine before language translations are available.
	 * @param info interface for the available translation data
	 * @param learning language generation mode, see learningMode
	 */
	public static void init(LanguageInfo info, boolean learning) {
		// Only stores the references; already loaded language files and the loaded language stay
		// as they are.
		Lang.langInfo = info;
		Lang.learningMode = learning;
	}
	
	/**
	 * Get the available language ids and names.
	 * @return available languages, the first entry is always the
	 *     no translations available entry
	 */
	public static String[] getSupportedLanguages() {
		// init must have been called with a non-null info before this.
		return langInfo.getSupportedLanguages();
	}
	
	/**
	 * Get the language used for translations.
	 * This is the language loaded on the first translation,
	 * which need not be equal to the one passed to setLanguage.
	 * @return loaded language, or -1 if none is loaded yet
	 */
	public static int getLanguage() {
		return loadedLanguage;
	}

	/**
	 * Set the language to use as every call to translate is called.
	 * The real available languages are supplied in the LanguageInfo
	 * interface in init. The language files are only loaded if really
	 * a translation is requested.
	 * If changeDefaults is true, the default locale for the GUI
	 * defaults is changed, so the language selected this way is used everywhere. 
	 * @param newLanguage the new language, must be smaller than 
	 *        the length of the supportedLocales.
	 * @param changeDefaults change the language settings from GUI elements
	 */
	public static void setLanguage(int newLanguage, boolean changeDefaults) {
		// Valid range is 0 to the number of locales minus one. Only the language set before the
		// first translate call takes effect, because translate fixes loadedLanguage once and then
		// ignores this field.
		if (newLanguage >= 0 && newLanguage < langInfo.getSupportedLocales().length) {
			language = newLanguage;
			if (changeDefaults) {
				// The locale string is used as a language code.
				Locale locale = new Locale(langInfo.getSupportedLocales()[newLanguage]);
				JOptionPane.setDefaultLocale(locale);
				JFileChooser.setDefaultLocale(locale);
			}
		} else {
			throw new IllegalArgumentException("language not defined");
		}
	}

	/**
	 * Translate the word with the context to some language. If no translation is
	 * available, the default value is used. 
	 * Some parameters are inserted, these must be supplied via the params
	 * array. The placeholder are substituted: All substrings of the form
	 * "${n}" are changed to params[n-1]: ${1} is changed to params[0],
	 * all substrings, which are not valid placeholders, 
	 * are replaced by error messages.
	 * @param lib the library specific context or null to reference the default library
	 * @param context the context to reference the translations e.g. the class calling this method.
	 *        Mostly the static method getClassContext can be used for this parameter.
	 * @param term the term, which references the translation in the context.
	 * @param defVal the default value, if no translation is found.
	 * @param params The translations contain placeholders, which must be instantiated
	 *        with parameters - in the format ${n}, where n is the index
	 *        starting at 1. Specify these parameters here in this array.
	 * @return the translated text for context and term or defVal, if no
	 *         translation exists for this combination.
	 * @throws IllegalArgumentException no default text is given
	 * @see #getClassContext(Class, String, boolean)
	 */
	public static String translate(String lib, String context, String term, String defVal, String...params) {
		// Placeholders are filled after lookup and HTML conversion, so they also work in the
		// default text.
		String translation = translate(lib, context, term, defVal);
		return fillParameters(translation, params);
	}

	/**
	 * Translate the word with the context to some language. If no translation is
	 * available, the default value is used.
	 * @param lib the library specific context or null to reference the default library
	 * @param context the context to reference the translations e.g. the class calling this method.
	 *        Mostly the static method getClassContext can be used for this parameter.
	 * @param term the term, which references the translation in the context.
	 * @param defVal the default value, if no translation is found.
	 * @return the translated text for context and term or defVal, if no
	 *         translation exists for this combination.
	 * @throws IllegalArgumentException no default text is given.
	 * @see #getClassContext(Class, String, boolean)
	 */
	public static String translate(String lib, String context, String term, String defVal) {
		// The key is context and term joined by a dot, e.g. "ProgressDialog" and "title" give
		// "ProgressDialog.title".
		tmpBuffer.setLength(0);
		tmpBuffer.append(context);
		tmpBuffer.append(".");
		tmpBuffer.append(term);
		return translate(lib, tmpBuffer .toString(), defVal);
	}

	/**
	 * Translate the word with the context to some language. If no translation is
	 * available, the default value is used.
	 * @param lib the library specific context or null to reference the default library
	 * @param key the key to reference the translation in the language file
	 *        of the library for the current language.
	 * @param defVal the default value, if no translation is found.
	 * @return the translated text for the key or defVal, if no
	 *         translation exists for this key.
	 *         Keys ending with the string HTML are changed to html;
	 *         lines separated by "|" are split and <html> and </html> is
	 *         added.
	 * @throws IllegalArgumentException no default text is given.
	 */
	public static String translate(String lib, String key, String defVal) {
		// A default text is required even when no translation files exist.
		if (defVal == null) {
			throw new IllegalArgumentException("No default language text given.");
		}
		// First call only: without init the default text is returned unchanged, skipping HTML
		// conversion. Otherwise the current language is fixed and one cache slot is made per
		// locale.
		if (loadedLanguage < 0) {
			if (langInfo == null)
				return defVal;
			translations = new HashMap[langInfo.getSupportedLocales().length];
			loadedLanguage = language;
		}
		if (lib == null) lib = langInfo.getDefaultLibrary();
		String translation = null;
		// Language 0 never reads a file and learning mode adds no templates for it.
		if (loadedLanguage == 0) {
			translation = defVal;
		} else {
			// A missing or unreadable file gives an empty set, so every key falls back to its
			// default.
			Properties module = loadLanguage(loadedLanguage, lib);
			translation = (String) module.get(key);
			if (translation == null) {
				// entry not found: use default value
				if (learningMode) {
					// not already stored: add it as [TODO] into all files
					addTemplates(lib, key, defVal);
				}
				translation = defVal;
			}
		}
		// lines separated by | are changed into html code
		if (key.endsWith("HTML")) {
			translation = toHTML(translation);
		}
		return translation;
	}
	
	public static String toHTML(String translation) {
		StringBuilder builder = new StringBuilder();
		builder.append("<html>");
		// Every "|" becomes a line break; a literal "|" cannot be kept.
		builder.append(translation.replace("|", "<br>"));
		builder.append("</html>");
		return builder.toString();
	}

	/**
	 * Substitute all placeholders in the translation text
	 * of the form ${n} with array entries of params.
	 * All detected placeholders without substitute yield an error message in 
	 * the text.
	 * @param translation text containing the placeholders
	 * @param params values for the placeholders
	 * @return text with the placeholders substituted
	 */
	private static String fillParameters(String translation, String... params) {
		// Example: "${2} of ${1}" with params {"3", "10"} gives "10 of 3". After each substitution
		// the search resumes behind the inserted parameter text, which is not searched again.
		int pos = translation.indexOf("${");
		if (pos >= 0) {
			int endPos = -1;
			int index = 0;
			tmpBuffer.setLength(0);
			tmpBuffer.append(translation);
			
			while (pos >= 0) {
				endPos = tmpBuffer.indexOf("}", pos+1);
				// A "${" without a closing brace gets the message inserted in front and ends
				// processing; the rest of the text stays as it is.
				if (endPos <= pos) { 
					tmpBuffer.insert(pos, "ERROR: invalid placeholder format");
					break;
				} else  {
					try {
						// A non-numeric placeholder such as "${a}" stops processing and is left in
						// the text after the message. An index of 0 or beyond params only replaces
						// that placeholder with a message and goes on.
						index = Integer.parseInt(tmpBuffer.substring(pos+2, endPos));
						tmpBuffer.delete(pos, endPos+1);
						if (index <= 0 || index > params.length)	{
							tmpBuffer.insert(pos, "<ERROR: invalid placeholder index>");
						} else {
							tmpBuffer.insert(pos, params[index-1]);
							pos += String.valueOf(params[index-1]).length();
						}
					} catch (NumberFormatException e) {
						tmpBuffer.insert(pos, "ERROR: invalid placeholder format");
						break;
					}
				}
				// find new placeholder
				pos = tmpBuffer.indexOf("${", pos);
			}
			return tmpBuffer.toString();
		}
		return translation;
	}

	private static void addTemplates(String lib, String key, String translation) {
		translation = "[TODO]" + translation;
		// Starts at 1 because language 0 has no file. Each language lacking the key has its file
		// rewritten at once.
		for (int i = 1; i < translations.length; i++) {
			Properties module = loadLanguage(i, lib);
			if (!module.containsKey(key)) {
				module.put(key, translation);
				saveLanguage(i, lib);
			}
		}
	}

	private static Properties loadLanguage(int language, String lib) {
		// Cache per language: library name to loaded properties, with null stored under the empty
		// name.
		if (translations[language] == null) {
			translations[language] = new HashMap<String, Properties>(1000);
		}
		Properties module;
		if (lib == null) lib = "";
		module = (Properties) translations[language].get(lib);
		if (module != null) return module;
		module = new Properties();
		try {
			// A missing resource or read error leaves an empty set, which is cached and never read
			// again.
			InputStream in = langInfo.getResource(getFileName(language, lib));
	        if (in != null) {
	        	try (in) {
	        		module.load(in);
	        	}
	        }
		} catch (IOException ex) {
			// leave all properties empty in this case
		}
        translations[language].put(lib, module);
		return module;
	}

	/**
	 * Example: library "nop" with locale "de" gives "nop_de.txt".
	 */
	private static String getFileName(int language, String lib) {
		tmpBuffer.setLength(0);
    	if (lib != null) {
    		tmpBuffer.append(lib);
    		tmpBuffer.append("_");
    	} else {
    		tmpBuffer.append("lang_");
    	}
    	tmpBuffer.append(langInfo.getSupportedLocales()[language]);
    	tmpBuffer.append(".txt");
        return tmpBuffer.toString();		
	}
	
	private static void saveLanguage(int language, String lib) {
		// The cache slot exists here, because addTemplates loads the language before saving it.
		Properties module =  (Properties) translations[language].get(lib);
		if (module == null) return;
		try {
			// Writes to the lang directory below the working directory and rewrites all cached
			// keys of the module. A failed write is only printed, and the change then exists only
			// in memory.
			File langFile = new File("lang", getFileName(language, lib));
			langFile.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(langFile);
			tmpBuffer.setLength(0);
			tmpBuffer.append("Language data for ");
			tmpBuffer.append(langInfo.getSupportedLanguages()[language]);
			if (lib != null && lib.length() > 0) {
    			tmpBuffer.append(" Library ");
    			tmpBuffer.append(lib);
			}
			try {
				module.store(out, tmpBuffer.toString());
			} finally {
				out.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			// save failed, continue working, but lose changes
		}
	}

	/**
	 * Universal getter of context for a class. The context is the string, which
	 * is used as first word in translation handling.
	 * @param cl the class to get the context for
	 * @param context the preset context to use and not changed
	 * @param forceFinal true: class cl must be final (=not derived)
	 * @return context if not null, otherwise a context automatically
	 *         calculated from cl (= cl.getName() without the package).
	 */
	public static String getClassContext(Class cl, String context, boolean forceFinal) {
		// A given context always wins. Otherwise the class name without its package is used:
		// "nop.gui.ProgressDialog" gives "ProgressDialog".
		if (context != null) {
			return context;
		} else {
			if (forceFinal) {
				// With forceFinal, a class that is not final is rejected.
				if ((cl.getModifiers() & Modifier.FINAL) == 0) {
					throw new IllegalArgumentException("automatic class context only for final classes " + cl);
				}
			}
			context = cl.getName();
			int pos = context.lastIndexOf(".");
			context = context.substring(pos+1); 
			return context;
		}
	}

	/**
	 * Converts an array of integers into an array of strings.
	 * This helper function is intended to extract a list of integers
	 * from a list widget selection, which must be substituted into a 
	 * language entry string.
	 * @param params the integers to convert
	 * @return the integers as strings
	 */
	public static String[] intToString(int[] params) {
		// Example: {3, 10} gives {"3", "10"}.
		String[] stringParams = new String[params.length];
		for (int i = 0; i < params.length; i++) stringParams[i] = Integer.toString(params[i]);
		return stringParams;
	}
	
}
