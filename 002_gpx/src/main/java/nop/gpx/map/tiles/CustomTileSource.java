/*
 * Builds a tile source from the optional customMap.source file. Its name, attribution, baseUrl and
 * zoomLevels keys feed an inner TileFactoryInfo, which forms tile URLs as baseURL/level/x/y.png.
 */
package nop.gpx.map.tiles;

import java.io.File;

import nop.Config;

import org.jxmapviewer.viewer.TileFactoryInfo;

public class CustomTileSource extends TileSource {

	CustomTileFactoryInfo factoryInfo;

	public CustomTileSource(String name, String attribution, String baseURL, int zoomLevels) {
		super(name, attribution);
		factoryInfo = new CustomTileFactoryInfo(baseURL, zoomLevels);
	}

	@Override
	protected TileFactoryInfo getFactoryInfo() {
		return factoryInfo;
	}
	
	
	class CustomTileFactoryInfo extends TileFactoryInfo {

		int max;

		public CustomTileFactoryInfo(String baseURL, int zoomLevels) {
			// The viewer's zoom range is 1 to zoomLevels-4, with zoomLevels+2 levels in total and
			// 256-pixel tiles; e.g. zoomLevels 18 gives 1 to 14 with 20 in total.
			super("custom", 1, zoomLevels - 4, zoomLevels + 2,
					256, true, true, baseURL, "x", "y", "z");
			max = zoomLevels + 2;
		}

		@Override
		public String getTileUrl(int x, int y, int zoom) {
			// Zoom 1 yields no URL, so no tile is requested at that level.
			if (zoom == 1)
				return null;
			// Counts the server level down from max; with max 20, viewer zoom 5 requests level 15.
			zoom = max - zoom;
			return baseURL +"/"+zoom+"/"+x+"/"+y+".png";
		} 
	}


	/**
	 * Returns null when the file is missing or has no name key.
	 */
	public static CustomTileSource create() {
		File customMapFile = new File("customMap.source");
		if (customMapFile.exists()) {
			Config custom = new Config(customMapFile.getPath(), "none");
			if (custom.get("name") != null)
				return new CustomTileSource(custom.get("name"),
						custom.get("attribution"),
						custom.get("baseUrl"),
						custom.getInt("zoomLevels"));
		}
		return null;
	}
}
