package nop.gui;

import java.awt.Image;
import java.io.InputStream;

/**
 * Information about the available languages and the place of their translation files,
 * supplied by the program to Lang.init.
 */
public interface LanguageInfo {

	/**
	 * @return the language names, index 0 is the language of the default texts
	 */
	public String[] getSupportedLanguages();

	/**
	 * @return the locale of each language, used in the translation file names
	 */
	public String[] getSupportedLocales();

	/**
	 * @return the library used when a translation names none
	 */
	public String getDefaultLibrary();

	/**
	 * @param fileName name of a translation file, like nop_en.txt
	 * @return the file content or null if there is none
	 */
	public InputStream getResource(String fileName);

	/**
	 * @param name name of an image of the program
	 * @return the image
	 */
	public Image getImage(String name);
}
