package nop.gpx.dem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import nop.Log;

/**
 * A tile of SRTM3 data with 1201 x 1201 grid points.
 */
public class HgtTile extends DemTile {

  /**
   * Indexed [x][y], with y growing northward after readSrtm's flip.
   */
  float[][] data;
  /** true if this tile has invalid values */
  boolean gaps;

  public HgtTile(double lon, double lat) {
    super(lon, lat, 1201);
  }

  @Override
  public boolean load() throws IOException {
    // Data already in memory or a sea-level tile is never reloaded.
    if (data != null || seaLevel) return true;
    boolean loaded = false;
    if (isPresent()) {
      loadData(tile);
      // A file with invalid values, or one too short to give data, is deleted and downloaded again.
      if (gaps || data == null && !seaLevel) {
        System.out.println("deleting raw data " + getFileName());
        tile.delete();
      } else loaded = true;
    }
    if (!loaded) {
      System.out.println("downloading " + getFileName());
      // Only warns; the download is still attempted.
      if (lat > 60 || lat < -60) Log.error("Warning: SRTM covers 60°N to 60°S. File will be empty: " + getFileName());
      // A sea-level tile keeps just the marker file and no elevation data.
      if (download() && !seaLevel) {
        saveData(tile);
        loaded = true;
      }
    }
    return loaded || seaLevel;
  }

  /**
   * @return name of matching file in the data directory.
   */
  @Override
  protected String getFileName() {
    // Int casts truncate toward zero, so negative values add 1 to reach the southern or western
    // edge. Example: lat 47.3, lon 8.6 gives N47E008.hgt; lat -33.5, lon -70.2 gives S34W071.hgt.
    String ns = "N";
    int latVal = (int) lat;
    if (lat < 0) {
      ns = "S";
      latVal = (int) -lat + 1;
    }
    String ew = "E";
    int lonVal = (int) lon;
    if (lon < 0) {
      ew = "W";
      lonVal = (int) -lon + 1;
    }
    return String.format("%s%02d%s%03d.hgt", ns, latVal, ew, lonVal);
  }

  /**
   * Inserts an average elevation value for a grid point of the tile.
   *
   * @param x x-value of the grid point
   * @param y y-value of the grid point
   * @param average elevation in meters
   */
  @Override
  public void set(int x, int y, float average) {
    // Narrowed through short, so fractions are dropped and values outside the short range wrap.
    data[x][y] = (short) average;
  }

  @Override
  public  float get(int x, int y) {
    // Sea-level tiles answer 0 without any data array.
    if (seaLevel) return 0;
    return data[x][y];
  }

  /** loads data from the binary file */
  void loadData(File tile) throws IOException {
    gaps = false;
    if (isSeaLevelFile()) return;
    FileInputStream is = new FileInputStream(tile);
    // Two bytes per point, read big-endian by ByteBuffer: 1201 * 1201 * 2 = 2,884,802 bytes.
    byte[] buffer = new byte[2 * size * size];
    int cnt = is.read(buffer);
    is.close();
    // Only a single read that fills the whole buffer is accepted; otherwise data stays null.
    if (cnt == buffer.length) {
      ByteBuffer bb = ByteBuffer.wrap(buffer);
      data = new float[size][size];
      for (int x = 0; x < size; x++)
        for (int y = 0; y < size; y++) {
          // Same layout that saveData writes, with no flip, unlike readSrtm.
          short value = bb.getShort(2 * (y * size + x));
          data[x][y] = value;
          // Values below -1000 count as invalid and mark the tile for deletion in load.
          if (value < -1000) gaps = true;
        }
    } else Log.error("file truncated");
  }

  /** stores data to the binary file */
  void saveData(File tile) throws IOException {
    ByteBuffer buffer = ByteBuffer.allocate(2 * size * size);
    for (int x = 0; x < size; x++)
      for (int y = 0; y < size; y++)
        buffer.putShort(2 * (y * size + x), (short) data[x][y]);
    FileOutputStream out = new FileOutputStream(tile);
    // Absolute putShort calls leave the position at 0, so the whole buffer is written.
    out.getChannel().write(buffer);
    out.close();
  }

  private static String[] CONTINENTS = {"Eurasia/", "Africa/", "Islands/", "North_America/", "South_America/", "Australia/"};

  public boolean download() {
    boolean ok = true;
    String baseUrl = "http://dds.cr.usgs.gov/srtm/version2_1/SRTM3/";
    // Continents are tried in order; a URL that is not found means the tile is not in that folder.
    // Any other failure to open it ends the search as failed.
    for (int i = 0; i < CONTINENTS.length; i++) {
      InputStream ips = null;
      try {
        URL url = new URL(baseUrl + CONTINENTS[i] + getFileName() + ".zip");
        ips = new BufferedInputStream(url.openStream(), 100000);
      } catch (MalformedURLException e) {
        Log.log("locating srtm file", e);
        ok = false;
        break;
      } catch (FileNotFoundException e) {
        continue; // not on this continent
      } catch (IOException e) {
        Log.log("locating srtm file", e);
        ok = false;
        break;
      }
      try (ZipInputStream in = new ZipInputStream(ips)) {
        // Only the first zip entry is read.
        in.getNextEntry();
        int bufferLen = 2 * size * size;
        byte[] buffer = new byte[bufferLen];
        int total = 0, count = 0;
        // Reads until the buffer is full or the stream ends.
        while (0 < (count = in.read(buffer, total, bufferLen - total)))
          total += count;
        if (total == bufferLen) {
          readSrtm(ByteBuffer.wrap(buffer));
        } else {
          Log.error("Download stream too short");
          ok = false;
        }
      } catch (IOException e) {
        Log.log("downloading srtm", e);
        ok = false;
      }
      // The first continent whose URL opened ends the search, whatever the result.
      break;
    }
    // Any run without a failure that leaves data null writes the sea-level marker.
    if (ok && data == null)
      writeSeaLevelFile(getFile());
    return ok;
  }

  /** reads an SRTM tile from the buffer into the data grid, flipping the rows */
  protected void readSrtm(ByteBuffer buffer) throws IOException {
    data = new float[size][size];
    gaps = false;
    for (int x = 0; x < size; x++)
      for (int y = 0; y < size; y++) {
        short value = buffer.getShort(2 * (y * size + x));
        // The first row in the buffer lands at the highest y.
        data[x][size - y - 1] = value;
        if (value < -1000) gaps = true;
      }
  }

  /**
   * Gets the tile from the cache or creates it if absent. The tile does not contain the data arrays yet.
   */
  public static HgtTile get(double lon, double lat) {
    // A new tile is cached before its data is loaded; load() fills it later.
    HgtTile tile = (HgtTile) getCache(lon, lat);
    if (tile == null) {
      tile = new HgtTile(lon, lat);
      putCache(tile);
    }
    return tile;
  }

  @SuppressWarnings("unused")
  void saveImage(File tile) throws IOException {
    BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = (Graphics2D) img.getGraphics();
    g.setColor(Color.WHITE);
    g.drawRect(0, 0, size, size);
    for (int x = 0; x < size; x++)
      for (int y = 0; y < size; y++) {
        if (data[x][y] < -1000) {
          g.setColor(Color.RED);
        } else {
          // Grey wraps every 1024 m. Example: 1100 / 4 = 275, and 275 % 256 = 19.
          int rgb = (int) (Math.abs(data[x][y]) / 4 % 256);
          g.setColor(new Color(rgb, rgb, rgb));
        }
        g.fillRect(x, size - y - 1, 1, 1);
      }
    ImageIO.write(img, "png", tile);
  }

  @Override
  public boolean isEmpty() {
    return data == null && !seaLevel;
  }

}
