/*
 * Describes speed bands as an ordered list of ranges, each with a name, an upper speed bound and a
 * color. findRange maps a speed to the first band whose bound exceeds it, and the last band stands
 * for errors. The default profile has three bands; the others are read from a file with one
 * name,speed,hexcolor line per band.
 */
package nop.gpx.stats;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import nop.gui.Lang;

public class SpeedProfile {

	String name;
	ArrayList<Range> ranges;

	public SpeedProfile() {
		name = Lang.translate(null, "DefaultProfile.title", "Nur Pause");
		ranges = new ArrayList<>();
		ranges.add(new Range(Lang.translate(null, "DefaultProfile.pause", "Pause"), 2, Color.gray));
		ranges.add(new Range(Lang.translate(null, "DefaultProfile.moving", "in Bewegung"), 250, new Color(0x0080ff)));
		ranges.add(new Range("Fehler", 999, Color.red));
	}


	public SpeedProfile(String path) {
		name = new File(path).getName();
		// Cuts the name at the last dot, e.g. fast.profile becomes fast.
		name = name.substring(0, name.lastIndexOf("."));
		ranges = new ArrayList<>();
		try {
			List<String> lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
			// Blank lines are skipped.
			lines.forEach((line) -> {
				if (!line.isBlank()) ranges.add(new Range(line));
			});

		} catch (IOException e) {
			// If the read fails, ranges stays empty and size reports 0.
			e.printStackTrace();
		}
	}


	public int findRange(double speed) {
		if (speed >= 0) 
			for (int i = 0; i < ranges.size(); i++) {
				// Relies on bounds rising from band to band; with the default 2, 250 and 999,
				// speed 1.5 gives 0, 100 gives 1, and 1200 or any negative speed gives 2.
				if (speed < ranges.get(i).speed)
					return i;
			}

		return ranges.size() - 1;
	}

	/**
	 * Any index at or past the last band counts as error.
	 */
	public boolean isError(int range) {
		return range >= ranges.size() - 1;
	}

	public int size() {
		return ranges.size();
	}

	public String getName(int index) {
		return ranges.get(index).name;
	}

	public double getMaxSpeed(int index) {
		return ranges.get(index).speed;
	}


	public Color getColor(int index) {
		return ranges.get(index).color;
	}


	/**
	 * Caps at the bound of the second-to-last band, the highest band that is not error; with the
	 * default, 300 becomes 250.
	 */
	public double limitSpeed(double maxSpeed) {
		return Math.min(maxSpeed, ranges.get(ranges.size() - 2).speed);
	}


	@Override
	public String toString() {
		return name;
	}

	
	class Range {
		String name;
		double speed;
		Color color;
		
		public Range(String name, double speed, Color color) {
			this.name = name;
			this.speed = speed;
			this.color = color;
		}
		
		/**
		 * Expects name,speed,hexcolor, e.g. Walk,6,00ff00 gives bound 6 and opaque green.
		 */
		public Range(String line) {
			String[] parts = line.split(",");
			name = parts[0];
			speed = Double.parseDouble(parts[1]);
			int colVal = Integer.parseInt(parts[2], 16);
			color = new Color(colVal);
		}
	}
}
