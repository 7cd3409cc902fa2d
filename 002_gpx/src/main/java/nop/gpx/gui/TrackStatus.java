/*
 * A status label that shows whether the current track is loaded or edited and names its source
 * files, for example "Geladen: (2) a.gpx, b.gpx". When there is no track, it shows the no-track
 * text.
 */
package nop.gpx.gui;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JLabel;

import nop.gpx.track.Track;
import nop.gui.Lang;

/**
 * Status Zeile.
 * 
 */
@SuppressWarnings("serial")
public class TrackStatus extends JLabel {
	
	
	public static final String NO_TRACK = Lang.translate(null, "TrackStatus.none", "Kein Track geladen");

	public static final String EDITED = Lang.translate(null, "TrackStatus.edited", "Verändert");
	
	public static final String LOADED = Lang.translate(null, "TrackStatus.loaded", "Geladen");
		
	
	public TrackStatus() {
		super();
		update((Track) null);
	}
	
	
	public void update(Track track) {
		if(track == null) {
			setText(NO_TRACK);
			return;
		}
		StringBuilder status = new StringBuilder();
		if(track.isDirty())
			status.append(EDITED);
		else
			status.append(LOADED);
		status.append(": ");
		ArrayList<File> tracks = track.getContent();
		if(tracks.size() > 1) {
			status.append("(");
			status.append(tracks.size());
			status.append(") ");
		}
		status.append(tracks.get(0).getName());
		for(int i=1; i<tracks.size(); i++) {
			status.append(", ");
			status.append(tracks.get(i).getName());
		}
		// The text is cut at 80 characters, so long lists of merged files are truncated.
		setText(status.toString().substring(0, Math.min(status.length(), 80) ));
	}
}
