/*
 * Supplies the library's standard OpenStreetMap tile info under a fixed name and attribution,
 * creating a new info object on every call.
 */
package nop.gpx.map.tiles;

import org.jxmapviewer.OSMTileFactoryInfo;
import org.jxmapviewer.viewer.TileFactoryInfo;

public class OSMTileSource extends TileSource {

	public OSMTileSource() {
		super("Openstreetmap", "Karte CC BY-SA, Daten von Openstreetmap & Mitwirkenden ODbL");
	}
	
	@Override
	public TileFactoryInfo getFactoryInfo() {
		return new OSMTileFactoryInfo();
	}
	
}
