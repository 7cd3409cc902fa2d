/*
 * Writes a small page, steps through it with HTMLReader's tag and text searches, and decodes
 * named, numeric and unknown escapes through Token.
 */
package nop.html;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Job 36: HTML token stream, attributes and escapes. */
class HTMLReaderTest {

  @Test
  void tokensAttributesAndDecodedText() throws Exception {
    File file = new File("page.html");
    Files.writeString(file.toPath(), "<html><body bgcolor=\"#FFFFFF\"><p>f&uuml;r Lieschen M&uuml;ller &amp; &#65;</p>"
        + "<a href=\"next.html\">Weiter</a></body></html>");
    HTMLReader reader = new HTMLReader(file);
    assertTrue(reader.isTag());
    assertEquals("html", reader.get());
    // The search for "BODY" finds the lower case body tag.
    assertTrue(reader.findTag("BODY"));
    assertEquals("#FFFFFF", reader.getAttribute("bgcolor"));
    // The text runs up to the next tag, with &uuml;, &amp; and &#65; decoded.
    assertEquals("für Lieschen Müller & A", reader.getNextText());
    assertEquals("/p", reader.getNextTag());
    assertTrue(reader.findTag("a "));
    assertEquals("next.html", reader.getAttribute("href"));
    assertEquals("Weiter", reader.getNextText());
    // A failed search uses up the rest of the page, so good() turns false and get() returns null.
    assertFalse(reader.findTag("table"));
    assertFalse(reader.good());
    assertNull(reader.get());
  }

  @Test
  void namedEscapesGiveTheirCharacters() {
    assertEquals("äöüßïåçèéíøúóëàôêî€• ", new Token("&auml;&ouml;&uuml;&szlig;&iuml;&aring;&ccedil;&egrave;&eacute;"
        + "&iacute;&oslash;&uacute;&oacute;&euml;&agrave;&ocirc;&ecirc;&icirc;&euro;&bull;&nbsp;", false).getDecodedText());
    assertEquals("Übersicht Ärzte", new Token("&Uuml;bersicht &Auml;rzte", false).getDecodedText());
    // An unknown name becomes [?foo], and a lone & with no semicolon after it stays as it is.
    assertEquals("a[?foo]b&c", new Token("a&foo;b&c", false).getDecodedText());
    assertEquals("Tom & Jerry; A", new Token("Tom & Jerry; &#65;", false).getDecodedText());
  }
}
