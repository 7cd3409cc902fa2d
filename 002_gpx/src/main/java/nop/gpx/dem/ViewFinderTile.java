package nop.gpx.dem;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import nop.Log;

/**
 * A tile of DEM3 data from viewfinderpanoramas with 1201 x 1201 grid points. The server holds
 * one zip file per map sheet of 4° latitude x 6° longitude, all its tiles are stored at once.
 */
public class ViewFinderTile extends HgtTile {

  /** informed about downloads */
  private ElevationFitter callback;

  public ViewFinderTile(double lon, double lat) {
    super(lon, lat);
  }

  /**
   * Returns the elevation in meters, interpolated between the four grid points around the
   * position. The tile is loaded or downloaded first.
   */
  public static float getElevation(double lon, double lat, ElevationFitter callback) {
    ViewFinderTile tile = get(lon, lat);
    tile.callback = callback;
    try {
      if (!tile.load()) return 0;
    } catch (IOException e) {
      Log.log("loading " + tile.getFileName(), e);
      return 0;
    }
    if (tile.seaLevel) return 0;
    // grid coordinates from the lower left corner, x eastward and y northward
    double x = (lon - Math.floor(lon)) * (tile.size - 1);
    double y = (lat - Math.floor(lat)) * (tile.size - 1);
    int gx = Math.min((int) x, tile.size - 2);
    int gy = Math.min((int) y, tile.size - 2);
    double fx = x - gx, fy = y - gy;
    double south = tile.get(gx, gy) * (1 - fx) + tile.get(gx + 1, gy) * fx;
    double north = tile.get(gx, gy + 1) * (1 - fx) + tile.get(gx + 1, gy + 1) * fx;
    return (float) (south * (1 - fy) + north * fy);
  }

  /**
   * Gets the tile from the cache or creates it if absent.
   */
  public static ViewFinderTile get(double lon, double lat) {
    DemTile tile = getCache(lon, lat);
    if (!(tile instanceof ViewFinderTile)) {
      tile = new ViewFinderTile(lon, lat);
      putCache(tile);
    }
    return (ViewFinderTile) tile;
  }

  /**
   * @return name of the map sheet: letter of the 4° band from the equator and number of the 6°
   *     zone from 180° W, e.g. L32 for N47E008; southern sheets begin with S.
   */
  String getSheetName() {
    int south = (int) Math.floor(lat);
    int band = south >= 0 ? south / 4 : (-south - 1) / 4;
    int zone = (int) Math.floor((lon + 180) / 6) + 1;
    return (south < 0 ? "S" : "") + (char) ('A' + band) + zone;
  }

  /**
   * Downloads the sheet holding this tile. A missing sheet or a tile missing in the sheet is at
   * sea level.
   */
  @Override
  public boolean download() {
    callback.startDownload();
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(
        new URL("http://viewfinderpanoramas.org/dem3/" + getSheetName() + ".zip").openStream(), 100000))) {
      byte[] buffer = new byte[2 * size * size];
      int count = 0;
      for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
        String name = entry.getName().substring(entry.getName().lastIndexOf('/') + 1);
        if (!name.endsWith(".hgt")) continue;
        callback.showProgress(++count);
        int total = 0, len;
        while (total < buffer.length && (len = in.read(buffer, total, buffer.length - total)) > 0)
          total += len;
        if (total < buffer.length)
          Log.error("Download stream too short: " + name);
        else if (name.equals(getFileName()))
          readSrtm(ByteBuffer.wrap(buffer));
        else
          storeTile(name, buffer);
      }
    } catch (FileNotFoundException e) {
      // no sheet: all sea
    } catch (IOException e) {
      Log.log("downloading dem3 " + getSheetName(), e);
      callback.finishedDownload();
      return false;
    }
    callback.finishedDownload();
    if (data == null) writeSeaLevelFile(getFile());
    return true;
  }

  /**
   * Stores another tile of the sheet in the data directory, unless it is already there.
   */
  private void storeTile(String name, byte[] buffer) throws IOException {
    // the centre of the tile, so its file name comes out right on either side of the equator
    double tileLat = Integer.parseInt(name.substring(1, 3)) * (name.charAt(0) == 'S' ? -1 : 1) + 0.5;
    double tileLon = Integer.parseInt(name.substring(4, 7)) * (name.charAt(3) == 'W' ? -1 : 1) + 0.5;
    HgtTile tile = new HgtTile(tileLon, tileLat);
    if (tile.isPresent()) return;
    tile.readSrtm(ByteBuffer.wrap(buffer));
    tile.saveData(tile.getFile());
  }
}
