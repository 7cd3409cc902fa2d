package nop.gui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nop.Config;

/**
 * Define single configuration entry. This is used by
 * {@link nop.gui.ConfigDialog} to dynamicly create a configuration dialog.
 * <p>
 * The translation key of the label is derived from the config name, like
 * configStudentFirstNamePreferences for StudentFirstNamePreferences. The
 * <code>label</code> is used as default text if no translation exists.
 */
public class ConfigEntry {
	/**
	 * Option entry is a long line string.
	 */
	public static final int STRING = 0;

	/**
	 * Option entry is a path selection. Use button for a directory chooser to
	 * select the path.
	 */
	public static final int PATH = 1;

	/**
	 * Option entry is a file. Use button for a file chooser for the file name
	 * selection.
	 */
	public static final int FILE = 2;

	/**
	 * Option entry is a number.
	 */
	public static final int INT = 3;

	/**
	 * Option entry is a boolean.
	 */
	public static final int BOOL = 4;

	/**
	 * Select a language.
	 */
	public static final int LANG = 5;

	/**
	 * Select one string from a string list.
	 */
	public static final int ENUM = 6;

	/**
	 * Print a label, actually nothing more.
	 */
	public static final int LABEL = 7;

	private String name;

	private String label;

	private String tooltip;

	/**
	 * One of the type constants. create and write reject unknown values with
	 * IllegalArgumentException.
	 */
	private int type;

	/**
	 * Null until create runs. LABEL entries keep it null.
	 */
	private JComponent comp;

	private String[] enums;

	private int page;

	/**
	 * Create a string option.
	 * 
	 * @param label
	 *            The label to be shown as text on the dialog for this
	 *            configuration entry.
	 * @param name
	 *            The name this entry gets in the configuration file.
	 */
	public ConfigEntry(String label, String name) {
		// Entries created without a page go on page 0.
		this(0, label, name, STRING, null);
	}

	/**
	 * Create a new option.
	 * 
	 * @param label
	 *            The label to be shown as text on the dialog for this
	 *            configuration entry.
	 * @param name
	 *            The name this entry gets in the configuration file.
	 * @param type
	 *            How the entry is displayed and what can be entered.
	 */
	public ConfigEntry(String label, String name, int type) {
		this(0, label, name, type, null);
	}

	/**
	 * Create a new option.
	 * 
	 * @param label
	 *            The label to be shown as text on the dialog for this
	 *            configuration entry.
	 * @param name
	 *            The name this entry gets in the configuration file.
	 * @param type
	 *            How the entry is displayed and what can be entered.
	 * @param tooltip
	 *            The tooltip displayed to explain the option.
	 */
	public ConfigEntry(String label, String name, int type, String tooltip) {
		this(0, label, name, type, tooltip);
	}

	/**
	 * Create a new option on the given page.
	 * 
	 * @param page
	 *            The page for this entry (tabbed panels in dialog).
	 * @param label
	 *            The label to be shown as text on the dialog for this
	 *            configuration entry.
	 * @param name
	 *            The name this entry gets in the configuration file.
	 * @param type
	 *            How the entry is displayed and what can be entered.
	 */
	public ConfigEntry(int page, String label, String name, int type) {
		this(page, label, name, type, null);
	}

	/**
	 * Create a new option on the given page.
	 * 
	 * @param page
	 *            The page for this entry (tabbed panels in dialog).
	 * @param label
	 *            The label to be shown as text on the dialog for this
	 *            configuration entry.
	 * @param name
	 *            The name this entry gets in the configuration file.
	 * @param type
	 *            How the entry is displayed and what can be entered.
	 * @param tooltip
	 *            The tooltip displayed to explain the option.
	 */
	public ConfigEntry(int page, String label, String name, int type,
			String tooltip) {
		this.label = label;
		this.name = name;
		this.page = page;
		this.type = type;
		this.tooltip = tooltip;
		enums = null;
		comp = null;
	}

	/**
	 * Create a list option, displays a combo box with a list of selectable
	 * values.
	 * 
	 * @param label
	 *            The label to be shown as text on the dialog for this
	 *            configuration entry.
	 * @param name
	 *            The name this entry gets in the configuration file.
	 * @param enums
	 *            The selectable values.
	 */
	public ConfigEntry(String label, String name, String[] enums) {
		this(0, label, name, enums);
	}

	/**
	 * Create a list option, displays a combo box with a list of selectable
	 * values.
	 * 
	 * @param page
	 *            The page for this entry (tabbed panels in dialog).
	 * @param label
	 *            The label to be shown as text on the dialog for this
	 *            configuration entry.
	 * @param name
	 *            The name this entry gets in the configuration file.
	 * @param enums
	 *            The selectable values.
	 */
	public ConfigEntry(int page, String label, String name, String[] enums) {
		this.label = label;
		this.name = name;
		this.page = page;
		// tooltip stays null for list entries.
		type = ENUM;
		this.enums = enums;
		comp = null;
	}

	/**
	 * Create all swing components for this line entry.
	 * 
	 * @param pages
	 *            Layout panels of the dialog pages.
	 */
	public void create(JPanel[] pages) {
		// Every type adds exactly two components to the page: a label cell, then a field cell.
		// BOOL uses an empty label because the checkbox carries the text. LABEL adds an empty
		// filler after its text.
		JPanel pane = pages[page];
		if (type == BOOL) {
			pane.add(new JLabel());
		} else {
			JLabel label = new JLabel(this.label);
			pane.add(label);
			if (type == LABEL) {
				// Shown bold italic, as a section heading.
				label.setFont(label.getFont().deriveFont(Font.BOLD | Font.ITALIC));
			}
		}
		switch (type) {
		case STRING:
			pane.add(comp = new JTextField(20));
			break;
		case PATH:
		case FILE:
			// generate select file/path system
			JPanel line = new JPanel(new BorderLayout());
			pane.add(line);
			line.add(comp = new JTextField(30));
			// The flag is true for PATH and false for FILE.
			line.add(new FileSelectButton((JTextField) comp, type == PATH),
					BorderLayout.EAST);
			break;
		case INT:
			pane.add(comp = new JTextField(5));
			break;
		case BOOL:
			pane.add(comp = new JCheckBox(this.label));
			break;
		case LANG:
			// The stored value is the index into Lang.getSupportedLanguages, so that order must
			// stay stable.
			pane.add(comp = new JComboBox(Lang.getSupportedLanguages()));
			break;
		case ENUM:
			pane.add(comp = new JComboBox(enums));
			break;
		case LABEL:
			pane.add(new JLabel());
			break;
		default:
			throw new IllegalArgumentException("invalid option type " + type);
		}
		// Skipped for LABEL, which has no input component.
		if (tooltip != null && comp != null) {
			comp.setToolTipText(tooltip);
		}
	}

	/**
	 * Read configuration value into the entry component.
	 * 
	 * @param config
	 *            Data to hold the config.
	 */
	public void read(Config config) {
		switch (type) {
		case BOOL:
			((JCheckBox) comp).setSelected(config.isTrue(name));
			break;
		case LANG:
		case ENUM:
			((JComboBox) comp).setSelectedIndex(config.getInt(name, 0));
			break;
		case LABEL:
			// just display label
			break;
		default:
			((JTextField) comp).setText(config.get(name));
			break;
		}
	}

	/**
	 * Store configuration value.
	 * 
	 * @param config
	 *            Data to hold the config.
	 */
	public void write(Config config) {
		switch (type) {
		case STRING:
		case PATH:
		case FILE:
			String s = ((JTextField) comp).getText();
			// Empty text removes the key instead of storing an empty string.
			if (s.length() > 0) {
				config.set(name, s);
			} else {
				config.remove(name);
			}
			break;
		case INT:
			try {
				// The text must parse as a long, not just an int, and is stored as typed. On a
				// parse failure the previous config value stays unchanged.
				Long.parseLong(((JTextField) comp).getText());
				config.set(name, ((JTextField) comp).getText());
			} catch (Exception e) {
				// non numeric input is not stored
			}
			break;
		case BOOL:
			config.set(name, ((JCheckBox) comp).isSelected());
			break;
		case LANG:
		case ENUM:
			// The selected index is stored, not the text, so reordering enums changes the meaning
			// of stored values.
			config.set(name, ((JComboBox) comp).getSelectedIndex());
			break;
		case LABEL:
			// just display label
			break;
		default:
			throw new IllegalArgumentException("invalid option type " + type);
		}
	}

	/**
	 * Get page this config entry is shown.
	 * 
	 * @return page
	 */
	public int getPage() {
		return page;
	}

	// Property: label
	/**
	 * Get label.
	 * 
	 * @return label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Set label.
	 * 
	 * @param label
	 *            Is to be set to.
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	// Property: tooltip
	/**
	 * Get tooltip.
	 * 
	 * @return tooltip
	 */
	public String getTooltip() {
		return tooltip;
	}

	/**
	 * Set tooltip.
	 * 
	 * @param tooltip
	 *            Is to be set to.
	 */
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	// Property: name
	/**
	 * Get name.
	 * 
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set name.
	 * 
	 * @param name
	 *            Is to be set to.
	 */
	public void setName(String name) {
		// Changing the name changes both the config key and the derived translation key.
		this.name = name;
	}
}
