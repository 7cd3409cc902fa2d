/*
 * Offers the OpenTopoMap map with its attribution, serving tiles in the OSM zoom/x/y layout from
 * the base address below.
 */
package nop.gpx.map.tiles;

import org.jxmapviewer.OSMTileFactoryInfo;
import org.jxmapviewer.viewer.TileFactoryInfo;

public class TopoMapTileSource extends TileSource {

	public TopoMapTileSource() {
		super("OpenTopoMap", "Karte CC BY-SA OpenTopoMap, Daten von Openstreetmap & Mitwirkenden ODbL, SRTM");
	}
	
	@Override
	public TileFactoryInfo getFactoryInfo() {
		return new OSMTileFactoryInfo("OpenTopoMap", "http://a.tile.opentopomap.org");
	}
	
}
