/*
 * Hands out seven fixed colours in turn, wrapping from gray back to blue; each instance keeps its
 * own position.
 */
package nop.gpx.map;

import java.awt.Color;

public class ColorRotation {
	private static Color[] colors = {Color.blue, Color.orange, Color.green, Color.yellow, Color.red, Color.magenta, Color.gray};
	private int currentColor = 0;
	
	public Color getNextColor() {
		Color color = colors[currentColor];
		currentColor = (currentColor + 1) % colors.length;
		return color;
	}
}
