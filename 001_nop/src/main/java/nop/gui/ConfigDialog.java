package nop.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import nop.Config;

/**
 * This Dialog displays nearly any Config format. The translation key of each
 * entry label is created from the configuration key name, so key names should
 * be plain words. If the text is longer than 40 chars, you better supply your
 * own label.
 */
public final class ConfigDialog extends AbstractDialog {
	private Config config;

	/**
	 * Entries not placed on a page are set to null in the constructor. Null means skipped by
	 * display and actionOK.
	 */
	private ConfigEntry[] lines;

	private JTabbedPane tabPane;

	/**
	 * Indexed by page number. Pages without a title stay null.
	 */
	private JPanel[] panels;
	
	private ConfigChangeListener configChangeListener;

	/**
	 * Create configuration dialog, all entries are on one single page. To
	 * connect this dialog to nop, pass a Config object extended from Config.
	 * All entries are in <code>lines</code>.
	 * 
	 * @param owner
	 *            Dialog parent window.
	 * @param titel
	 *            Dialog titel, translated with key "title".
	 * @param config
	 *            The data holding config.
	 * @param lines
	 *            The Description of a single Config entry.
	 */
	public ConfigDialog(JFrame owner, String titel, Config config, ConfigEntry[] lines) {
		// Single-page mode only has panels[0], so every entry must have page 0.
		this(owner, titel, config, (String[][]) null, lines);
	}

	/**
	 * Create configuration dialog with one page per tab title. To connect
	 * this dialog to nop, pass a Config object extended from Config. All
	 * entries are in lines.
	 * 
	 * @param owner
	 *            Dialog parent window.
	 * @param titel
	 *            Dialog titel, translated with key "title".
	 * @param config
	 *            The data holding config.
	 * @param tabs
	 *            Titel for each page, addressed by page number. Like
	 *            {"page1", "draw", null, "view"}. Pages with a
	 *            <code>null</code> titel are left out.
	 * @param lines
	 *            The Description of a single Config entry.
	 */
	public ConfigDialog(JFrame owner, String titel, Config config, String[] tabs, ConfigEntry[] lines) {
		// Titles are used untranslated because the key array is null.
		this(owner, titel, config, new String[][] { null, tabs }, lines);
	}

	/**
	 * Create configuration dialog. Pass non <code>null</code>
	 * <code>tabs</code> for multi page support. To connect this dialog to
	 * nop, pass a Config object extended from Config. All entries are in
	 * <code>lines</code>.
	 * 
	 * @param owner
	 *            Dialog parent window.
	 * @param titel
	 *            Dialog titel, translated with key "title".
	 * @param config
	 *            The data holding config.
	 * @param tabs
	 *            Second array: titel for each page, addressed by page number.
	 *            First array: optional language keys for these titels, or
	 *            <code>null</code> to use the titels as they are.
	 * @param lines
	 *            The Description of a single Config entry.
	 */
	public ConfigDialog(JFrame owner, String titel, Config config, String[][] tabs, ConfigEntry[] lines) {
		// Non-modal, so display returns at once.
		super(owner, titel, false);
		this.config = config;
		this.lines = lines;

		// create border panel to get some space on the dialog borders
		JPanel border = new JPanel(new BorderLayout(5, 5));
		// allow some space for eye ergonomy
		border.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getContentPane().add(border);

		// create panels or pages (one or more)
		if (tabs == null) {
			panels = new JPanel[1];
			panels[0] = new JPanel(new CellLayout());
			border.add(panels[0]);
		} else {
			tabPane = new JTabbedPane();
			border.add(tabPane);
			// create panel wrapper for multi page dialog
			panels = new JPanel[tabs[1].length];
			for (int i = 0; i < tabs[1].length; i++) {
				// wrapper panel only if page is defined
				if (tabs[1][i] != null) {
					JPanel wrapper = new JPanel(new BorderLayout(5, 5));
					wrapper.setBorder(BorderFactory
							.createEmptyBorder(5, 5, 5, 5));
					panels[i] = new JPanel(new CellLayout());
					wrapper.add(panels[i]);
					// just the page name or real language key
					if (tabs[0] != null) {
						// tabs[0][i] is the language key and tabs[1][i] is the default text.
						tabPane.add(translate(tabs[0][i], tabs[1][i]),
								wrapper);
					} else {
						tabPane.add(tabs[1][i], wrapper);
					}
				}
			}
		}
		// translate dialog title
		setTitle(translate("title", getTitle()));

		for (int i = 0; i < lines.length; i++) {
			ConfigEntry entry = lines[i];
			// Entries on a page without a title are dropped: not shown, not read and not written.
			if (entry != null
					&& (tabs == null || tabs[1][entry.getPage()] != null)) {
				// translate entry label
				String key = "config" + entry.getName().substring(0, 1).toUpperCase() + entry.getName().substring(1);
				entry.setLabel(translate(key, entry.getLabel()));
				// translate tool tip too
				String toolTip = entry.getTooltip();
				if (toolTip != null) {
					// Key example: "configStudentNameToolTipHTML".
					entry.setTooltip(translate(key+"ToolTipHTML", toolTip));
				}
				entry.create(panels);
			} else {
				lines[i] = null;
			}
		}
		pack();
		new LayoutSaver("ConfigDialog", this);
	}

	/**
	 * Display dialog. Read values from config into the entries and show the
	 * dialog in front.
	 */
	public void display() {
		// Values are read again on every display, so edits from a canceled session are discarded.
		for (int i = 0; i < lines.length; i++) {
			if (lines[i] != null) {
				lines[i].read(config);
			}
		}
		setVisible(true);
		toFront();
	}

	/**
	 * User canceled. Do nothing.
	 */
	public void actionCancel() {
		setVisible(false);
	}

	/**
	 * Save configuration entries, close dialog.
	 */
	public void actionOK() {
		for (int i = 0; i < lines.length; i++) {
			if (lines[i] != null) {
				lines[i].write(config);
			}
		}
		// Saved before hiding and before notifying, so the listener sees the stored values.
		config.save();
		setVisible(false);
		// notify about changes
		if (configChangeListener != null) {
			configChangeListener.configChanged();
		}
	}
	
	/**
	 * Set ConfigChangeListener to get notified about Configuration changes
	 * after the dialog gets OKed. This helps to activate the changes whithout
	 * polling the config.
	 * @param configChangeListener The configChangeListener to be added
	 */
	public void setConfigChangeListener(ConfigChangeListener configChangeListener) {
		this.configChangeListener = configChangeListener;
	}

}
