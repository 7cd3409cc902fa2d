/*
 * Formats a duration as a prefix followed by hours, minutes and seconds, and appends a distance
 * when a meter value is given.
 */
package nop.gpx.stats;

import nop.gpx.gui.Units;

public class TimeFormat {

	public static String formatDeltaT(String prefix, long seconds) {
		return formatDeltaT(prefix, seconds, -1);
	}

	
	public static String formatDeltaT(String prefix, long seconds, double meter) {
		// A negative meter value, which the two-argument form passes, omits the distance part.
		boolean simpleStats = meter < 0;
		int minutes = (int) (seconds / 60);
		int hours = minutes / 60;
		minutes = minutes % 60;
		seconds = seconds % 60;
		StringBuilder info = new StringBuilder();

		info.append(prefix); info.append(":  ");
		// Seconds show only under an hour, and minutes only when they are non-zero or hours show;
		// e.g. 3725 s gives 1 h 2 min, 125 s gives 2 min 5 sec, and 0 s gives 0 sec.
		if (hours > 0) { info.append(hours); info.append(" h ");	}
		if (hours > 0 || minutes > 0) { info.append(minutes); info.append(" min ");	}
		if (hours <= 0) { info.append(seconds); info.append(" sec"); }

		if (!simpleStats) {
			info.append("  /  ");
			info.append(Units.formatDistance(meter, 2, true));
		} 
		
		return info.toString();
	}

}
