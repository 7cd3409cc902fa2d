/*
 * Offers the German-style Openstreetmap map with its attribution, serving tiles in the OSM
 * zoom/x/y layout from the base address below.
 */
package nop.gpx.map.tiles;

import org.jxmapviewer.OSMTileFactoryInfo;
import org.jxmapviewer.viewer.TileFactoryInfo;

public class OSMDeTileSource extends TileSource {

	public OSMDeTileSource() {
		super("Openstreetmap deutsch", "Karte CC BY-SA openstreetmap.de, Daten von Openstreetmap & Mitwirkenden ODbL");
	}
	
	@Override
	public TileFactoryInfo getFactoryInfo() {
		return new OSMTileFactoryInfo("Openstreetmap deutsch", "http://a.tile.openstreetmap.de");
	}
	
}
