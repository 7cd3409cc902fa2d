package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Job 18: F11 exports the elevation profile as SVG beside the track, Shift+F11 on a fixed scale. */
class SvgExportTest {

  @Test
  void elevationProfileIsExported() throws Exception {
    TrackGuru guru = startWithTour(new int[] {60}, false);
    key(guru, KeyEvent.VK_F2, 0);
    File svg = new File(TRACKS, "tour.svg");

    key(guru, KeyEvent.VK_F11, 0);
    String text = Files.readString(svg.toPath());
    assertTrue(text.startsWith("<?xml") && text.contains("<polyline points=\"") && text.trim().endsWith("</svg>"));
    assertTrue(text.contains("viewBox=\"-100 -500 1368 6759\""), text.substring(0, 300));
    // the first point lies at 500 m, on the black 100 m gridline
    String curveAt500 = text.split("<polyline points=\"0,")[1].split(" ")[0];
    assertTrue(text.contains("<line x1=\"0\" y1=\"" + curveAt500 + "."), curveAt500);

    key(guru, KeyEvent.VK_F11, KeyEvent.SHIFT_DOWN_MASK);
    assertTrue(Files.readString(svg.toPath()).contains(" 4200\""));
  }
}
