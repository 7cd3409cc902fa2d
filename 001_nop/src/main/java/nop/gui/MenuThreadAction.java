package nop.gui;

import java.awt.event.ActionEvent;

/**
 * A MenuAction in a thread.
 * The routine act is called in a thread, so the user can continue
 * using the GUI.
 */
public abstract class MenuThreadAction extends MenuAction implements Runnable {
  /**
   * Constructor.
   * @param name the menu text
   */
  public MenuThreadAction(String name) {
    super(name);
  }

  /**
   * Starts the command method in an own thread, so GUI is not frozen
   */
  public void actionPerformed(ActionEvent e) {
    if (allowed(e)) {
      // Each allowed click starts a new thread, named e.g. "Save (action)"; runs can overlap, and
      // act runs off the event dispatch thread.
      new Thread(this, name + " (action)").start();
    }
  }

  /**
   * Executes the command method (act) in this thread.
   */
  public void run() {
    act();
  }
}
