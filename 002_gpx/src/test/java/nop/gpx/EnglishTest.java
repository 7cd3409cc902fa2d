/*
 * With language=1 in guru.cfg and the two English text files copied into WORK/lang, the status,
 * the buttons, the info lines and the settings dialog show English texts.
 */
package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import nop.gpx.gui.TrackStatus;
import nop.gui.ConfigDialog;

import org.junit.jupiter.api.Test;

/** Job 21: language 1 shows the English texts of lang/. */
class EnglishTest {

  @Test
  void language1ShowsEnglishTexts() throws Exception {
    prepare("language=1");
    new File(WORK, "lang").mkdirs();
    for (String name : new String[] {"trackguru_en.txt", "nop_en.txt"})
      Files.copy(new File(WORK, "../../lang/" + name).toPath(), new File(WORK, "lang/" + name).toPath());
    gpx("tour", true, START, new int[] {60}, false);
    TrackGuru guru = start();

    TrackStatus status = find(guru, TrackStatus.class, c -> true);
    assertEquals("No track loaded", status.getText());
    assertNotNull(button(guru, "Analyze"));
    assertNotNull(button(guru, "Reload"));
    load(guru, "tour.gpx");
    assertEquals("Loaded: tour.gpx", status.getText());
    // The info box counts the tour's 60 points.
    assertTrue(info(guru).contains("60 points"));

    edt(() -> button(guru, "Settings").doClick());
    ConfigDialog dialog = dialog(ConfigDialog.class);
    assertEquals("Settings", dialog.getTitle());
    assertNotNull(button(dialog, "Cancel"));
  }
}
