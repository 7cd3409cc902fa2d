package nop.gpx;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.swing.ImageIcon;

import nop.gui.LanguageInfo;

/**
 * Languages of Track Guru. The translation files are read from the folder lang
 * in the working folder, where the learning mode of Lang writes them.
 */
public class TrackGuruLanguageInfo implements LanguageInfo {

  @Override
  public String[] getSupportedLanguages() {
    return new String[] { "Deutsch", "English" };
  }

  @Override
  public String[] getSupportedLocales() {
    return new String[] { "de", "en" };
  }

  @Override
  public String getDefaultLibrary() {
    return "trackguru";
  }

  @Override
  public InputStream getResource(String fileName) {
    try {
      return new FileInputStream(new File("lang", fileName));
    } catch (FileNotFoundException e) {
      return null;
    }
  }

  @Override
  public Image getImage(String name) {
    return new ImageIcon(TrackGuruLanguageInfo.class.getResource(name)).getImage();
  }
}
