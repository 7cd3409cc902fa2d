package nop.gui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JButton;

import nop.Config;

/**
 * A button showing a stored color as its background. The color is stored
 * in a Config under the key given to the constructor.
 */
public class ColorStorageButton extends JButton {
	private String key;

	/**
	 * @param key
	 *            the name of the color in the configuration
	 */
	public ColorStorageButton(String key) {
		this.key = key;
		setPreferredSize(new Dimension(24, 16));
	}

	/**
	 * Set the background to the stored color, if there is one.
	 */
	public void load(Config cfg) {
		String value = cfg.get(key);
		if (value != null) {
			setBackground(new Color(Integer.parseInt(value), true));
		}
	}

	/**
	 * Store the background color.
	 */
	public void save(Config cfg) {
		cfg.set(key, getBackground().getRGB());
	}
}
