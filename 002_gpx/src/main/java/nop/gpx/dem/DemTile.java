package nop.gpx.dem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

import nop.Log;

/**
 * Representation of a single raw data file, which generally represents a square of 1°.
 */
public abstract class DemTile {

  /**
   * Maximum number of tiles kept in the static cache.
   */
  private static int cacheSize = 20;

  protected File tile;
  protected double lat, lon;
  protected int size;
  /** marks the whole DemTile as being at sea level */
  protected boolean seaLevel;

  /**
   * Constructs a new tile, located at its lower left corner (lon, lat)
   */
  public DemTile(double lon, double lat, int size) {
    this.lat = lat;
    this.lon = lon;
    this.size = size;
    // Runs after lat and lon are set, because subclasses build the file name from them.
    tile = getFile();
  }

  public boolean isPresent() {
    return tile.exists();
  }

  public int getSize() {
    return size;
  }

  File getFile() {
    return new File("dem", getFileName());
  }

  /**
   * @return name of matching file in the data directory.
   */
  protected abstract String getFileName();

  /**
   * Indexed by whole degrees shifted to non-negative values: lon -180..180 maps to 0..360, lat
   * -90..90 maps to 0..180. Example: lon 8.6, lat 47.3 gives [188][137].
   */
  private static DemTile[][] cache = null;
  private static LinkedList<DemTile> lru = new LinkedList<>();

  /**
   * @param lon longitude of the left border
   * @param lat latitude of the lower border
   * @return the cached tile.
   */
  protected static DemTile getCache(double lon, double lat) {
    // Allocated lazily and dropped again by resetCache, so putCache expects getCache to have been
    // called after the last reset.
    if (cache == null)
      cache = new DemTile[361][181];
    int x = (int) (lon + 180);
    int y = (int) (lat + 90);
    return cache[x][y];
  }

  /**
   * Eviction follows insertion order; a hit in getCache does not move the tile in lru.
   */
  protected static void putCache(DemTile tile) {
    int x = (int) (tile.lon + 180);
    int y = (int) (tile.lat + 90);
    cache[x][y] = tile;
    lru.addLast(tile);
    // Only one tile is evicted per put, so lowering the size shrinks the cache gradually. An
    // evicted tile remains usable by whoever still holds it.
    if (lru.size() > cacheSize) {
      DemTile oldest = lru.removeFirst();
      x = (int) (oldest.lon + 180);
      y = (int) (oldest.lat + 90);
      cache[x][y] = null;
    }
  }

  public static void resetCache() {
    cache = null;
    lru.clear();
  }

  /**
   * Changes the maximum number of tiles to hold in the cache.
   */
  public static void setCacheSize(int cacheSize) {
    DemTile.cacheSize = cacheSize;
  }

  /**
   * Creates a marker file for a tile at sea level.
   */
  protected void writeSeaLevelFile(File file) {
    try (FileOutputStream out = new FileOutputStream(file)) {
      // The 4-byte marker is what isSeaLevelFile recognises by its length.
      out.write("Meer".getBytes());
      seaLevel = true;
    } catch (IOException e) {
      Log.log("writing sea level file ", e);
    }
  }

  /**
   * looks for already informed sea data
   */
  protected boolean isSeaLevelFile() {
    // Any file exactly 4 bytes long counts as sea level; a missing file has length 0.
    seaLevel = getFile().length() == 4;
    return seaLevel;
  }

  /**
   * Tries to load data from a file, and if that does not exist, from the server.
   *
   * @return true if data is available or the tile is at sea level.
   */
  public abstract boolean load() throws IOException;

  /** @return true if this tile has not been loaded already */
  public abstract boolean isEmpty();

  /**
   * Returns height in meters.
   *
   * @param gx x grid coordinate within tile
   * @param gy y grid coordinate within tile
   * @return the height at that position
   */
  public abstract float get(int gx, int gy);

  public abstract void set(int gx, int gy, float average);

}
