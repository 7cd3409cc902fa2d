/*
 * Checks NopUtil's number padding and decimals, writing, reading and copying files, centring a
 * window, and keeping a popup on screen. It also checks that the timer reports into Log's trace
 * window.
 */
package nop;

import static nop.SwingFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;

/** Job 26: number formatting, files, centring, popup placement and timing. */
class NopUtilTest {

  @Test
  void numbersAreFormatted() {
    assertEquals("00042", NopUtil.formatInt(42, 5));
    // Too many digits keeps only the last four: 123456 gives 3456.
    assertEquals("3456", NopUtil.formatInt(123456, 4));
    StringBuffer buf = new StringBuffer();
    NopUtil.formatInt(-7, 3, buf);
    NopUtil.formatDouble(3.5, 3, buf);
    // -7 padded to three characters is -07, and 3.5 with three integer digits then appends 003.5.
    assertEquals("-07003.5", buf.toString());
    assertEquals("1.23", NopUtil.formatDouble(1.23456, 2));
    // Zero decimals drops the point as well.
    assertEquals("1", NopUtil.formatDouble(1.23456, 0));
    assertEquals("-1.23", NopUtil.formatDouble(-1.23456, 2));
  }

  @Test
  void filesAreWrittenReadAndCopied() {
    File text = new File("util.txt");
    File copy = new File("util-copy.txt");
    assertTrue(NopUtil.writeFile(text, "eins\nzwei"));
    // readFile ends every line with a newline, the last one included.
    assertEquals("eins\nzwei\n", NopUtil.readFile(text));
    // The second argument limits the number of lines read.
    assertEquals("eins\n", NopUtil.readFile(text, 1));
    assertTrue(NopUtil.copyFile(text.getPath(), copy.getPath()));
    assertEquals("eins\nzwei\n", NopUtil.readFile(copy));
    // A missing file gives null, not an empty string.
    assertNull(NopUtil.readFile(new File("missing.txt")));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertTrue(NopUtil.copyStream(new ByteArrayInputStream(new byte[] {1, 2, 3}), out));
    assertEquals(3, out.size());
  }

  @Test
  void windowsArePlacedAndTimesLogged() throws Exception {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    JFrame frame = new JFrame("util");
    frame.setSize(200, 100);
    NopUtil.center(frame);
    // For example, a screen 1920 pixels wide gives x = (1920 - 200) / 2 = 860.
    assertEquals((screen.width - 200) / 2, frame.getX());
    assertEquals((screen.height - 100) / 2, frame.getY());

    // The frame sits on the bottom edge, so a popup opened below y = 90 would run off the screen.
    frame.setLocation(0, screen.height - 100);
    frame.setVisible(true);
    JPopupMenu menu = new JPopupMenu();
    for (int i = 0; i < 8; i++)
      menu.add("Eintrag " + i);
    edt(() -> NopUtil.showPopup(menu, frame, 10, 90));
    waitFor(menu::isShowing);
    // showPopup has to move the menu up until its bottom meets the bottom of the screen.
    assertEquals(screen.height, menu.getLocationOnScreen().y + menu.getHeight());

    NopUtil.startTime();
    NopUtil.takeTime("step");
    JTextPane trace = find(Log.getInstance(), JTextPane.class, c -> true);
    waitFor(() -> trace.getText().contains("Timer for step: "));
  }
}
