package nop.gui;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Toggle menu for a temporarily displayed window entry.
 * This is a normal menu, which base class MenuState, but it shows
 * or hides a complete displayable window too, so only one action is
 * necessary to get the window to show up.
 */
public class MenuWindowToggle extends MenuState {
	/** Target window, this class toggles its displayable state */
	Window target;

	/**
	 * Constructor. This initializes this menu to toggle the
	 * current displayed state of target.
	 * @param nameIn name to display in the menu
	 * @param target Window to receive the binding: The visible state
	 *   of the window is changed with the menu entry and vice versa:
	 *   If the visible state of the window is changed outside of 
	 *   this class, the menu is set to the new state.
	 * @param configName name of the configuration entry storing the state
	 */
	public MenuWindowToggle(String nameIn, Window target, String configName) {
		// The superclass reads the stored state first, so the window starts as it was last saved.
		super(nameIn, configName);		
		this.target = target;
		// show or hide the window according to the state of the menu entry
		target.setVisible(selected);
		// link the state changes of target to the menu 
		target.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				// Showing or hiding the window from elsewhere updates the menu and config;
				// setSelected does not touch the window, so no loop arises.
				setSelected(target.isVisible());
			}
			public void componentHidden(ComponentEvent e) {
				setSelected(target.isVisible());				
			}
		});
	}
	
	/**
	 * Executes this menu action and changes the visible state
	 * of the target window to the new state on change.
	 */
	public void act() {
		// Flip and save the state first, then make the window follow it; the show or hide event
		// sets the same state once more.
		super.act();
		target.setVisible(selected);
	}
	
	/**
	 * Get target window.
	 * @return the target window
	 */
	public Window getTarget() {
		return target;
	}
	
}
