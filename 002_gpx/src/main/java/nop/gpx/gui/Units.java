/*
 * Converts distances and elevations given in metres, and speeds given in km/h, into the display
 * unit chosen by the integer settings "distanceUnit", "elevationUnit" and "speedUnit". It then
 * formats them as text. Each method reads its setting again on every call. The formatters and unit
 * getters use that same number as an index into the matching options array, so the setting must be
 * a valid index there.
 */
package nop.gpx.gui;

import nop.NopUtil;
import nop.gpx.TrackGuru;

public class Units {
	private static String[] distanceOptions = {"km", "m", "mi", "nmi"};
	
	public static String formatDistance(double distance, int digits, boolean unit) {
		int mode = TrackGuru.cfg.getInt("distanceUnit", 0);
		distance = transformDistance(distance);
		// Metres are shown without decimals, whatever digits the caller asked for.
		if (mode == 1)
			digits = 0;
		// Without a unit, two spaces are appended in its place.
		return (NopUtil.formatDouble(distance, digits) + (unit ? " " + distanceOptions[mode] : "  "));
	}
	
	public static double transformDistance(double distance) {
		int mode = TrackGuru.cfg.getInt("distanceUnit", 0);
		switch (mode) {
			// The input is in metres, so 1500 becomes 1.5 km; mode 1 (metres) leaves the value
			// unchanged.
			case 0: distance /= 1000; break;	// km
			case 2: distance /= 1609.344; break;	// mi
			case 3: distance /= 1852; break;	// nmi
		}
		return distance;
	}
	
	public static String formatDistance(double distance) {
		return formatDistance(distance, 1, true);
	}
	
	public static String getDistanceUnit() {
		return distanceOptions[TrackGuru.cfg.getInt("distanceUnit", 0)];
	}
	
	public static String[] getDistanceOptions() {
		return distanceOptions;
	}
	
	private static String[] elevationOptions = {"m", "ft"};
	
	public static double transformElevation(double ele) {
		int mode = TrackGuru.cfg.getInt("elevationUnit", 0);
		if (mode == 1)	// ft
			ele *= 3.28084;
		return ele;
	}
	
	public static String formatElevation(double ele, boolean unit) {
		int mode = TrackGuru.cfg.getInt("elevationUnit", 0);
		return (NopUtil.formatDouble(transformElevation(ele), 0) + (unit ? " " + elevationOptions[mode] : "  "));
	}
	
	public static String formatElevation(double ele) {
		return formatElevation(ele, true);
	}
	
	public static String getElevationUnit() {
		return elevationOptions[TrackGuru.cfg.getInt("elevationUnit", 0)];
	}
	
	public static String[] getElevationOptions() {
		return elevationOptions;
	}
	
	private static String[] speedOptions = {"km/h", "m/s", "min/km", "mph", "kn"};
	
	public static String formatSpeed(double speed, boolean unit) {
		int mode = TrackGuru.cfg.getInt("speedUnit", 0);
		// m/s is shown as whole numbers; every other speed unit gets one decimal.
		int digits = (mode == 1) ? 0 : 1;
		return (NopUtil.formatDouble(transformSpeed(speed), digits) + (unit ? " " + speedOptions[mode] : "  "));
	}
	
	public static double transformSpeed(double speed) {
		int mode = TrackGuru.cfg.getInt("speedUnit", 0);
		switch (mode) {
			case 1: speed /= 3.6; break;	// m/s
			// The input is in km/h, and pace is minutes per km: 12 km/h gives 60/12 = 5.
			case 2: speed = 60/speed; break;	// pace
			case 3: speed /= 1.609344; break;	// mph
			case 4: speed /= 1.852; break;	// knots
		}
		return speed;
	}
	
	public static boolean supportsSpeed() {
		int mode = TrackGuru.cfg.getInt("speedUnit", 0);
		// Only the pace unit returns false.
		return (mode != 2);	// not pace
	}
	
	public static String formatSpeed(double speed) {
		return formatSpeed(speed, true);
	}
	
	public static String getSpeedUnit() {
		return speedOptions[TrackGuru.cfg.getInt("speedUnit", 0)];
	}
	
	public static String[] getSpeedOptions() {
		return speedOptions;
	}
}
