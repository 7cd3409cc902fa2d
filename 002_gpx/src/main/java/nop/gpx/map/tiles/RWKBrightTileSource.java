/*
 * Offers the bright riding and hiking map with its attribution, serving tiles in the OSM zoom/x/y
 * layout from the base address below.
 */
package nop.gpx.map.tiles;

import org.jxmapviewer.OSMTileFactoryInfo;
import org.jxmapviewer.viewer.TileFactoryInfo;

public class RWKBrightTileSource extends TileSource {

	public RWKBrightTileSource() {
		super("Reit- und Wanderkarte hell", "Karte © wanderreitkarte.de, Daten von Openstreetmap & Mitwirkenden ODbL");
	}
	
	@Override
	public TileFactoryInfo getFactoryInfo() {
		return new OSMTileFactoryInfo("Reit- und Wanderkarte hell", "http://topo2.wanderreitkarte.de/topo");
	}
	
}
