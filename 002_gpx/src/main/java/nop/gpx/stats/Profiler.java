package nop.gpx.stats;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import nop.gpx.Controller;
import nop.gpx.TrackGuru;
import nop.gui.Lang;

public class Profiler {

	/**
	 * Static because Statistics sizes its arrays from it when constructed.
	 */
	public static SpeedProfile currentProfile;
	Controller control;
	Vector<SpeedProfile> profiles;


	public Profiler(Controller control) {
		this.control = control;
		profiles = new Vector<>();
		profiles.add(new SpeedProfile());
		// The built-in default stays at index 0. Files ending in .profile in ./profile follow,
		// sorted by name; without that folder there are none. A file that gives fewer than two
		// ranges, such as one that can't be read, is left out.
		File[] profileList = new File("profile").listFiles((File dir, String name) -> {
					return name.endsWith(".profile");
				});
		if (profileList == null) profileList = new File[0];
		Arrays.sort(profileList); 
		for (File file: profileList) {
			SpeedProfile profile = new SpeedProfile(file.getPath());
			if (profile.size() > 1) profiles.add(profile);
		}
		currentProfile = profiles.firstElement();
	}


	public JComponent getProfileBox() {
		JComboBox<SpeedProfile> box = new JComboBox<>(profiles);
		box.setToolTipText(Lang.translate(null, "TrackInfo.profileToolTipHTML", "Aktuelles Geschwindigkeitsprofil"));
		// The stored index defaults to 1, the first profile read from file. An index past the
		// profiles there are selects the built-in one.
		int index = TrackGuru.cfg.getInt("currentProfile", 1);
		// Selected before the listener is added, so startup neither saves nor recomputes.
		box.setSelectedIndex(index < profiles.size() ? index : 0);
		currentProfile = (SpeedProfile) box.getSelectedItem();
		box.addActionListener((ActionEvent e) -> {
			// Re-choosing the current profile triggers no save and no recompute.
			if (box.getSelectedItem() == currentProfile)
				return;
			currentProfile = (SpeedProfile) box.getSelectedItem();
			TrackGuru.cfg.set("currentProfile", box.getSelectedIndex());
			TrackGuru.cfg.save();
			control.changeSpeedProfile();
		});

		return box;
	}

}
