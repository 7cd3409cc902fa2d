/*
 * Offers the OpenSeaMap sea mark layer with its attribution, serving tiles in the OSM zoom/x/y
 * layout from the base address below.
 */
package nop.gpx.map.tiles;

import org.jxmapviewer.OSMTileFactoryInfo;
import org.jxmapviewer.viewer.TileFactoryInfo;

public class SeamapTileSource extends TileSource {

	public SeamapTileSource() {
		super("OpenSeaMap", "Seezeichen CC BY-SA OpenSeaMap, Daten von Openstreetmap & Mitwirkenden ODbL");
	}
	
	@Override
	public TileFactoryInfo getFactoryInfo() {
		return new OSMTileFactoryInfo("OpenSeaMap", "http://tiles.openseamap.org/seamark");
	}
	
}
