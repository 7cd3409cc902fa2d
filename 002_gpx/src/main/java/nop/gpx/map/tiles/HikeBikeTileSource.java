/*
 * Offers the "Hike & Bike" map with its attribution, serving tiles in the OSM zoom/x/y layout from
 * the base address below.
 */
package nop.gpx.map.tiles;

import org.jxmapviewer.OSMTileFactoryInfo;
import org.jxmapviewer.viewer.TileFactoryInfo;

public class HikeBikeTileSource extends TileSource {

	public HikeBikeTileSource() {
		super("Hike & Bike", "Karte CC0 hikebikemap.org, Daten von Openstreetmap & Mitwirkenden ODbL");
	}
	
	@Override
	public TileFactoryInfo getFactoryInfo() {
		return new OSMTileFactoryInfo("Hike & Bike", "http://a.tiles.wmflabs.org/hikebike");
	}
	
}
