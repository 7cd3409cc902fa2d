package nop.gui;

import com.bric.colorpicker.ColorPicker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

import nop.Config;

/**
 * Color Selector Dialog. This, or the according button is the same as
 * JColorChooser, but with more and storable predefined colors.
 */
public class ColorSelectDialog extends AbstractDialog {
	private ColorPicker cp;

	private Color color;

	/**
	 * 32 slots. Slot i is stored under the key "color" + i, so changing the count changes which
	 * keys are read and written.
	 */
	ColorStorageButton[] storage;

	private static final String COLOR_FILE = "colorSelector.props";

	/**
	 * Create a new ColorSelectDialog with a color picker and some predefined
	 * color buttons.
	 * 
	 * @param owner
	 *            The dialogs parent dialog.
	 */
	public ColorSelectDialog(JDialog owner) {
		super(owner, "Color", true);

		// this panel contains all borders and boxes
		JPanel pane = new JPanel(new BorderLayout(5, 5));
		getContentPane().add(pane);

		// set surrounding border
		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// create and add color picker
		cp = new ColorPicker();
		pane.add(cp);

		// create and add predefined color buttons
		storage = new ColorStorageButton[32];
		// 8 rows by 4 columns matches the 32 slots.
		JPanel buttons = new JPanel(new GridLayout(8, 4, 4, 4));
		pane.add(buttons, BorderLayout.WEST);
		for (int i = 0; i < storage.length; i++) {
			final ColorStorageButton btn = new ColorStorageButton("color" + i);
			storage[i] = btn;
			buttons.add(btn);
			btn.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Left click loads the slot into the picker. Any other button stores the
					// picker's color into the slot and saves the file at once, whether or not OK
					// is pressed later.
					if (e.getButton() == MouseEvent.BUTTON1) {
						cp.setColor(btn.getBackground());
					} else {
						btn.setBackground(cp.getColor());
						saveColors();
					}
				}
			});
		}

		// load color buttons from config
		loadColors();

		// center dialog and finish init
		center();
	}

	/**
	 * Cancel and do nothing.
	 */
	public void actionCancel() {
		setVisible(false);
	}

	/**
	 * Color value entered.
	 */
	public void actionOK() {
		// color changes only on OK. After Cancel, getColor still returns the previous value, or
		// null if nothing was ever set.
		color = cp.getColor();
		setVisible(false);
	}

	/**
	 * Get selected color.
	 * 
	 * @return Selected color.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Set color as default, ready to push OK.
	 * 
	 * @param color
	 *            Default color.
	 */
	public void setColor(Color color) {
		// Sets both the field and the picker, so Cancel afterwards still returns this color.
		this.color = color;
		cp.setColor(color);
	}

	private void loadColors() {
		Config cfg = new Config(COLOR_FILE, "just loading");
		for (int i = 0; i < storage.length; i++) {
			storage[i].load(cfg);
		}
	}

	private void saveColors() {
		// Every save writes all 32 slots.
		Config cfg = new Config(COLOR_FILE, "Stored colors from Color Selector Dialog");
		for (int i = 0; i < storage.length; i++) {
			storage[i].save(cfg);
		}
		cfg.save();
	}
}
