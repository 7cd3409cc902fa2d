/*
 * Stand-in for the map tile servers and the elevation (DEM) servers that Track Guru downloads
 * from, which cannot be reached here. It is not part of the program.
 *
 * Start: java stubs/MapServerStub.java PORT
 * and start Track Guru with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so every http
 * download of the program comes here while its own addresses stay as they are.
 *
 * - .../z/x/y.png: a 256x256 tile with a background colour per host, its border and "z/x/y".
 * - .../dem3/L32.zip (DEM3 sheet of 4° x 6°) and .../N47E008.hgt.zip (one SRTM3 tile): zip files
 *   with one .hgt entry per 1° tile, 1201 x 1201 big-endian 16-bit values, north row first,
 *   computed from elevation(lat, lon) below.
 * - anything else: 404.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class MapServerStub {

  static final Pattern TILE = Pattern.compile(".*/(\\d+)/(\\d+)/(\\d+)\\.png");
  static final Pattern SHEET = Pattern.compile(".*/(S?)([A-Z])(\\d+)\\.zip");
  static final Pattern HGT = Pattern.compile(".*/([NS])(\\d\\d)([EW])(\\d\\d\\d)\\.hgt\\.zip");
  static final int SIZE = 1201;

  /** The terrain of this stand-in: smooth hills of some hundred metres. */
  public static double elevation(double lat, double lon) {
    return 600 + 250 * Math.sin(lat * 20) * Math.cos(lon * 15);
  }

  public static void main(String[] args) throws IOException {
    System.setProperty("java.awt.headless", "true");
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.setExecutor(Executors.newFixedThreadPool(8));
    server.createContext("/", MapServerStub::handle);
    server.start();
    System.out.println("MapServerStub listening on 127.0.0.1:" + server.getAddress().getPort());
  }

  static void handle(HttpExchange exchange) throws IOException {
    URI uri = exchange.getRequestURI();
    // proxy form carries the host in the request line, origin form in the Host header
    String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
    String path = uri.getPath();
    byte[] body = null;
    String type = "application/zip";
    try {
      Matcher m;
      if ((m = TILE.matcher(path)).matches()) {
        body = tile(host, m.group(1) + "/" + m.group(2) + "/" + m.group(3));
        type = "image/png";
      } else if ((m = HGT.matcher(path)).matches()) {
        int lat = Integer.parseInt(m.group(2)) * (m.group(1).equals("S") ? -1 : 1);
        int lon = Integer.parseInt(m.group(4)) * (m.group(3).equals("W") ? -1 : 1);
        body = zip(lat, lat, lon, lon);
      } else if ((m = SHEET.matcher(path)).matches()) {
        int band = m.group(2).charAt(0) - 'A';
        int west = (Integer.parseInt(m.group(3)) - 1) * 6 - 180;
        // lower edges of the 1° tiles: 4 bands north of the equator upward, south downward
        int south = m.group(1).isEmpty() ? band * 4 : -band * 4 - 4;
        body = zip(south, south + 3, west, west + 5);
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
    if (body == null) {
      exchange.sendResponseHeaders(404, -1);
    } else {
      exchange.getResponseHeaders().set("Content-Type", type);
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    }
    exchange.close();
  }

  static byte[] tile(String host, String zxy) throws IOException {
    BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.getHSBColor((host.hashCode() & 0xffff) / 65536f, 0.35f, 0.95f));
    g.fillRect(0, 0, 256, 256);
    g.setColor(Color.darkGray);
    g.drawRect(0, 0, 255, 255);
    g.drawString(zxy, 10, 20);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, "png", out);
    return out.toByteArray();
  }

  /** zip with one .hgt entry per 1° tile whose lower left corner lies in the given range */
  static byte[] zip(int southLat, int northLat, int westLon, int eastLon) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ZipOutputStream zip = new ZipOutputStream(bytes);
    zip.setLevel(1);
    byte[] data = new byte[2 * SIZE * SIZE];
    for (int lat = southLat; lat <= northLat; lat++)
      for (int lon = westLon; lon <= eastLon; lon++) {
        for (int row = 0; row < SIZE; row++)
          for (int col = 0; col < SIZE; col++) {
            short value = (short) Math.round(elevation(lat + 1 - row / 1200.0, lon + col / 1200.0));
            data[2 * (row * SIZE + col)] = (byte) (value >> 8);
            data[2 * (row * SIZE + col) + 1] = (byte) value;
          }
        zip.putNextEntry(new ZipEntry(String.format("%s%02d%s%03d.hgt",
            lat < 0 ? "S" : "N", Math.abs(lat), lon < 0 ? "W" : "E", Math.abs(lon))));
        zip.write(data);
        zip.closeEntry();
      }
    zip.close();
    return bytes.toByteArray();
  }
}
