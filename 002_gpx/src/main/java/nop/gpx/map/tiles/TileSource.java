/*
 * Base for selectable map sources. Subclasses provide a TileFactoryInfo, and getFactory wraps it
 * in a DefaultTileFactory with four loader threads, a fixed user agent and a file cache in
 * ./tilecache. toString gives the source name.
 */
package nop.gpx.map.tiles;

import java.io.File;

import org.jxmapviewer.cache.FileBasedLocalCache;
import org.jxmapviewer.viewer.DefaultTileFactory;
import org.jxmapviewer.viewer.TileFactory;
import org.jxmapviewer.viewer.TileFactoryInfo;

public abstract class TileSource {

	protected String name;
	protected String attribution;

	protected TileSource(String name, String attribution) {
		this.name = name;
		this.attribution = attribution;
	}
	
	protected abstract TileFactoryInfo getFactoryInfo();
	
	/**
	 * Each call builds a new factory and a new info object, so keep the result instead of calling
	 * this repeatedly.
	 */
	public TileFactory getFactory() {
		TileFactoryInfo info = getFactoryInfo();
		DefaultTileFactory tileFactory = new DefaultTileFactory(info);
		tileFactory.setThreadPoolSize(4);
		tileFactory.setUserAgent("TrackGuru");
		File cacheDir = new File("tilecache");
		tileFactory.setLocalCache(new FileBasedLocalCache(cacheDir, false));
		return tileFactory;
	}
	
	@Override
	public String toString() {
		return name;
	}


	public String getAttribution() {
		return attribution;
	}
}
