/*
 * Writes translation files for two libraries into a folder, initialises Lang from them and selects
 * English. It checks placeholder filling, HTML lines, the library choice and a bad placeholder
 * index. It also checks that a missing key is learned into the default library's file.
 */
package nop.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** Job 24: translations per library and language, placeholders, HTML, learning mode. */
class LangTest {

  @Test
  void translationsComeFromTheFilesAndMissingOnesAreLearned() throws Exception {
    File dir = new File("lang");
    dir.mkdirs();
    // Files are named library_locale.txt, such as app_en.txt for library app in English.
    Files.writeString(new File(dir, "app_en.txt").toPath(), "Greeter.hello=Hello ${1}\nMenu.tipHTML=first|second\n");
    Files.writeString(new File(dir, "nop_en.txt").toPath(), "Calendar.today=Today\n");
    Lang.init(new LanguageInfo() {
      public String[] getSupportedLanguages() { return new String[] {"Deutsch", "English"}; }
      public String[] getSupportedLocales() { return new String[] {"de", "en"}; }
      public String getDefaultLibrary() { return "app"; }
      public InputStream getResource(String fileName) {
        try {
          return new FileInputStream(new File(dir, fileName));
        } catch (FileNotFoundException e) {
          return null;
        }
      }
      public Image getImage(String name) { return null; }
    }, true);
    // Index 1 selects English and the locale en.
    Lang.setLanguage(1, false);

    // Greeter translates under its class name, so the key is Greeter.hello and ${1} becomes the
    // first argument.
    assertEquals("Hello Welt", new Greeter().translate("hello", "Hallo ${1}", "Welt"));
    // An argument that itself holds ${1} is inserted once and not expanded again; the timeout
    // guards against a loop.
    assertEquals("Hello ${1}", assertTimeoutPreemptively(java.time.Duration.ofSeconds(10),
        () -> new Greeter().translate("hello", "Hallo ${1}", "${1}")));
    // For a key ending in HTML, each | becomes <br> and the text is wrapped in html tags.
    assertEquals("<html>first<br>second</html>", Lang.translate(null, "Menu.tipHTML", "erste|zweite"));
    // Library nop reads nop_en.txt rather than the default app file.
    assertEquals("Today", Lang.translate("nop", "Calendar.today", "Heute"));
    // ${2} with only one argument gives an error text in place of the placeholder.
    assertEquals("Tschüss <ERROR: invalid placeholder index>", Lang.translate(null, "Greeter", "bye", "Tschüss ${2}", "Welt"));
    assertEquals(1, Lang.getLanguage());

    assertEquals("Neu", Lang.translate(null, "Menu.fresh", "Neu"));
    Properties learned = new Properties();
    try (FileReader in = new FileReader(new File(dir, "app_en.txt"))) {
      learned.load(in);
    }
    assertEquals("[TODO]Neu", learned.get("Menu.fresh"));
    // Entries already in the file are kept when the learned key is added.
    assertEquals("Hello ${1}", learned.get("Greeter.hello"));
  }
}

/** a panel translating under its class name */
final class Greeter extends TranslatingPanel {
}
