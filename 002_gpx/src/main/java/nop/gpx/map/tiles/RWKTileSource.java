/*
 * Offers the riding and hiking map with its attribution, serving tiles in the OSM zoom/x/y layout
 * from the base address below.
 */
package nop.gpx.map.tiles;

import org.jxmapviewer.OSMTileFactoryInfo;
import org.jxmapviewer.viewer.TileFactoryInfo;

public class RWKTileSource extends TileSource {

	public RWKTileSource() {
		super("Reit- und Wanderkarte", "Karte © wanderreitkarte.de, Daten von Openstreetmap & Mitwirkenden ODbL");
	}
	
	@Override
	public TileFactoryInfo getFactoryInfo() {
		return new OSMTileFactoryInfo("Reit- und Wanderkarte", "http://topo.wanderreitkarte.de/topo");
	}
	
}
