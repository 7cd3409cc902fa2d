package nop.gui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A single menu or button entry in the GUI.
 * Each menu entry has a name, an action to be performed, an item for a menu,
 * and a button representing this command as button.
 * The menu item and the button are created if demanded.
 */
public abstract class MenuAction implements ActionListener {
  /**
   * Item and button are made on first request and then reused; text, enabled state and icon are
   * kept here for widgets made later.
   */
  protected String name;
  protected char letter;
  protected JMenuItem item;
  /**
   * Only one button slot exists: whichever of getButton, getSmallButton or getArrowButton runs
   * first decides the kind, and later calls return that same button.
   */
  protected AbstractButton button;
  protected boolean enabled = true;
  protected ImageIcon icon;
  
  /**
   * Constructor without associated letter.
   * @param name the menu text
   */
  public MenuAction(String name) {
    this.name = name;
    // Letter 0 means no mnemonic.
    letter = 0;
  }

  /**
   * Constructor with icon.
   * @param name the menu text
   * @param icon icon shown in the menu item and button
   */
  public MenuAction(String name, ImageIcon icon) {
    this.name = name;
    this.icon = icon;
    letter = 0;
  }

  /**
   * Constructor with translation.
   * @param lib the language library
   * @param key the language variable name to translate the name of this item
   * @param name the default translation
   */
  public MenuAction(String lib, String key, String name) {
    // Translated once here; a later language change does not update this name.
    this.name = Lang.translate(lib, key, name);
    letter = 0;
  }
  
  /**
   * Constructor with associated letter.
   * @param name the menu text
   * @param letter associated letter to fire this event
   */
  public MenuAction(String name, char letter) {
    this.name = name;
    this.letter = letter;
  }

  /**
   * Returns the name of this menu.
   * 
   * @return Menu name
   */
  public String getName() {
    return name;
  }

  /**
   * Executes this menu action
   * 
   * @param e
   *          The action event
   */
  public void actionPerformed(ActionEvent e) {
    // If allowed returns false, the event is dropped without notice.
    if (allowed(e))
      act();
  }

  /**
   * Enables or disables the menu item and button of this entry.
   * 
   * @param enabled
   *          The enabled flag
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    if (item != null)
      item.setEnabled(enabled);
    if (button != null)
      button.setEnabled(enabled);
  }

  /**
   * Sets the menu text.
   * @param name The new menu text
   */
  public void setText(String name) {
    this.name = name;
    if (item != null)
      item.setText(name);
    if (button != null)
      button.setText(name);
  }

  /**
   * This is a placeholder for allowing a menu to be accessed only for special things.
   * @return true: Action allowed
   */
  public boolean allowed(ActionEvent ae) {
	  return true;
  }
  
  /**
   * Overwritable command executor, invoked if the menu action is selected.
   */
  public abstract void act();

  /**
   * Creates a new menu item
   * 
   * @return The menu item
   */
  public JMenuItem getItem() {
    // Created with the current name, icon and enabled state; the icon may be null.
    if (item == null) {
      item = new JMenuItem(name);
      item.setIcon(icon);
      item.setEnabled(enabled);
      if (letter != 0)
        item.setMnemonic(letter);
      item.addActionListener(this);
    }
    return item;
  }

  /**
   * Creates a new button
   * @return The button
   */
  public AbstractButton getButton() {
    if (button == null) {
      button = new JButton(name);
      button.setIcon(icon);
      button.setEnabled(enabled);
      if (letter != 0)
        button.setMnemonic(letter);
      button.addActionListener(this);
    }
    return button;
  }

  /**
   * Creates a button with very small borders
   * @return The button
   */
  public AbstractButton getSmallButton() {
    // The small margin is set only if this call creates the button; a button made earlier by
    // getButton keeps its margins.
    if (button == null) {
    	getButton();
    	button.setMargin(new Insets(1, 1, 1, 1));
    }
    return button;
  }

  /**
   * Creates a new button
   * @return The button
   */
  public AbstractButton getArrowButton(int direction) {
    // The arrow button gets no text, icon, mnemonic or initial enabled state; setEnabled still
    // reaches it later.
    if (button == null) {
      button = new BasicArrowButton(direction);
      button.addActionListener(this);
    }
    return button;
  }

  /**
   * @param nameIn the menu text
   * @return a new exit menu
   */
  public static MenuAction getSystemExitAction(String nameIn) {
    return new MenuAction(nameIn) {
      public void act() {
        // Ends the JVM with status 0 and no further checks.
        System.exit(0);
      }
    };
  }  
}
