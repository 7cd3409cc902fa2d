package nop.gui;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;

import nop.Config;

/**
 * A checkbox menu item.
 * The state can optionally be stored in the configuration set by setConfig.
 */
public class MenuState extends MenuAction {
  private String configName;
  protected boolean selected;
  /**
   * Shared by all instances. Only instances made after setConfig read their stored state; earlier
   * ones start unselected but still save once it is set.
   */
  private static Config config = null;

  /**
   * Constructor. Just initialize name.
   * @param nameIn name for checkbox, not connected to configuration.
   */
  public MenuState(String nameIn) {
    this(nameIn, null);
  }

  /**
   * Constructor. Takes configuration data as param.
   * @param nameIn name for checkbox
   * @param configName name of configuration handled by MenuState.setConfig()
   */
  public MenuState(String nameIn, String configName) {
    super(nameIn);
    this.configName = configName;
    if (config != null && configName != null) {
      // Any stored value above 0 means selected; a missing entry counts as 0.
      selected = config.getInt(configName, 0) > 0;
    }
    enabled = true;
  }

  /**
   * Get checkbox menu item (JCheckBoxMenuItem).
   * @return the menu item
   */
  public JMenuItem getItem() {
    if (item == null) {
      // Unlike the base class, no icon or initial enabled state is applied here.
      item = new JCheckBoxMenuItem(name);
      if (letter != 0)
        item.setMnemonic(letter);
      item.addActionListener(this);
      item.setSelected(selected);
    }
    return item;
  }
  
  /**
   * Get button to toggle (JToggleButton).
   * @return  button to get
   */
  public AbstractButton getButton() {
	if (button == null) {
	  button = new JToggleButton(name);
	  button.addActionListener(this);
	  button.setSelected(selected);
	}
	return button;
  }
  
  /**
   * Switches the state of this checkbox
   */
  public void act() {
    // The stored flag is the reference: a click toggles it, and setSelected brings item and button
    // back in line with it.
    setSelected(!selected);
  }

  /**
   * Set new state in this checkbox.
   * The configuration is updated and the checkbox is updated.
   * @param selected new selection state.
   */
  public void setSelected(boolean selected) {
    this.selected = selected;
    if (item != null)
      item.setSelected(selected);
    if (button != null)
      button.setSelected(selected);
    if (config != null && configName != null) {
      // Stored as 1 or 0 and saved at once on every call, even without a change.
      config.set(configName, selected ? 1 : 0);
      config.save();
    }
  }

  /**
   * Static initiator. Must be called once to initialize this class.
   * @param config to configuration to store the values of each checkbox.
   */
  public static void setConfig(Config config) {
    MenuState.config = config;    
  }

  public boolean isSelected() {
  	return selected;
  }
  
  public boolean isEnabled() {
  	return enabled;
  }
}
