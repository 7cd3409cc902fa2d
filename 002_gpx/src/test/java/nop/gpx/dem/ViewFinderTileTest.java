/*
 * Checks the DEM3 sheet names for points on both sides of the equator and of 0°. It reads
 * elevations from a tile written as a tilted plane and expects 0 for a sea marker, a 404 download,
 * an unreachable proxy and a tile that is too short. The failed cases are told apart by which .hgt
 * files remain.
 */
package nop.gpx.dem;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;

/** The DEM3 sheets, the interpolation in a tile, sea level and failed downloads. */
class ViewFinderTileTest {

  @Test
  void sheetsAreLetteredByBandAndNumberedByZone() {
    // The letter counts 4° bands from the equator, with S for the south; the number counts 6°
    // zones from 180° W. 47.3 / 4 = 11.8 gives band 11, L, and (8.6 + 180) / 6 = 31.4 gives zone
    // 32.
    assertEquals("L32", new ViewFinderTile(8.6, 47.3).getSheetName());
    assertEquals("SI19", new ViewFinderTile(-70.2, -33.5).getSheetName());
    assertEquals("SH19", new ViewFinderTile(-70.2, -31.5).getSheetName());
    assertEquals("A31", new ViewFinderTile(0.5, 0.5).getSheetName());
    assertEquals("SA30", new ViewFinderTile(-0.5, -0.5).getSheetName());
    assertEquals("U60", new ViewFinderTile(179.5, 80.5).getSheetName());
  }

  @Test
  void elevationsAreInterpolatedAndSeaAndFailuresGiveZero() throws Exception {
    File dem = new File("dem");
    for (File file : dem.listFiles() == null ? new File[0] : dem.listFiles())
      file.delete();
    dem.mkdirs();
    // a tilted plane: 100 m plus 1 m per grid step east and 2 m per step north
    ByteBuffer plane = ByteBuffer.allocate(2 * 1201 * 1201);
    for (int x = 0; x < 1201; x++)
      for (int y = 0; y < 1201; y++)
        plane.putShort(2 * (y * 1201 + x), (short) (100 + x + 2 * y));
    try (FileOutputStream out = new FileOutputStream(new File(dem, "N10E020.hgt"))) {
      out.write(plane.array());
    }
    // "Meer" is 4 bytes, as long as the file left by the 404 download below, and gives 0.
    Files.writeString(new File(dem, "N11E020.hgt").toPath(), "Meer");
    ElevationFitter callback = new ElevationFitter(null, null);

    // The expected 1301.25 m has fractions, so it only comes out with interpolation between grid
    // values.
    assertEquals(100 + 600.25 + 2 * 300.5, ViewFinderTile.getElevation(20 + 600.25 / 1200, 10 + 300.5 / 1200, callback), 1e-3);
    assertEquals(100 + 1200 + 2 * 1200, ViewFinderTile.getElevation(20.99999999, 10.99999999, callback), 1e-3);
    assertEquals(0, ViewFinderTile.getElevation(20.5, 11.5, callback));

    // A local server answers every request with 404. It is set as the http proxy through system
    // properties, which stay set for the rest of the JVM.
    HttpServer missing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    missing.createContext("/", exchange -> {
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
    });
    missing.start();
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", Integer.toString(missing.getAddress().getPort()));
    assertEquals(0, ViewFinderTile.getElevation(20.5, 12.5, callback));
    assertEquals(4, new File(dem, "N12E020.hgt").length());
    missing.stop(0);

    // The socket is closed before use, so nothing listens on that proxy port, and no .hgt file is
    // left behind.
    try (ServerSocket closed = new ServerSocket(0)) {
      System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
    }
    assertEquals(0, ViewFinderTile.getElevation(20.5, 13.5, callback));
    assertFalse(new File(dem, "N13E020.hgt").exists());
    // The 7-byte file is removed and gives 0, unlike the 4-byte sea file.
    Files.writeString(new File(dem, "N14E020.hgt").toPath(), "zu kurz");
    assertEquals(0, ViewFinderTile.getElevation(20.5, 14.5, callback));
    assertFalse(new File(dem, "N14E020.hgt").exists());
  }
}
