package nop.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * This is the abstract base class for most dialogs. It provides OK and Cancel
 * Buttons, which must be handled by descendants.
 */
public abstract class AbstractDialog extends TranslatingDialog {
	/**
	 * The ok button for confirmation. Add additional listeners to do more than
	 * just close the dialog.
	 */
	protected JButton okButton;

	/**
	 * The cancel button for aborting. Add additional listeners to do more than
	 * just close the dialog.
	 */
	protected JButton cancelButton;

	/**
	 * Panel at the bottom edge. addButton adds more components after OK and Cancel.
	 */
	private JPanel buttons;

	/**
	 * Create a new dialog. It only contains ok and cancel buttons.
	 * 
	 * @param owner
	 *            The parent windows.
	 * @param titel
	 *            The Dialog titel.
	 * @param modal
	 *            Make it modal (true) or non modal (false).
	 */
	public AbstractDialog(JDialog owner, String titel, boolean modal) {
		// init is overridable and runs from this constructor, so an override runs before the
		// subclass's own field initializers.
		super(owner, titel, modal);
		init();
	}

	/**
	 * Create a new dialog. It only contains ok and cancel buttons.
	 * 
	 * @param owner
	 *            The parent windows.
	 * @param titel
	 *            The Dialog titel.
	 * @param modal
	 *            Make it modal (true) or non modal (false).
	 */
	public AbstractDialog(JFrame owner, String titel, boolean modal) {
		super(owner, titel, modal);
		init();
	}

	/**
	 * Called by constructors to create the buttons and register listeners. If
	 * for some reason the buttons should not be created, just override this
	 * method. Care that at least abort buttons behavior is installed,
	 * otherwise the dialog cannot be closed.
	 */
	protected void init() {
		// create action buttons
		buttons = new JPanel(new FlowLayout());
		buttons.add(okButton = new JButton(Lang.translate("nop",
				"AbstractDialog.buttonOK", "OK")));
		buttons.add(cancelButton = new JButton(Lang.translate("nop",
				"AbstractDialog.buttonCancel", "Abbruch")));
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter anywhere in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);

		// register button listener
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionCancel();
			}
		});

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionOK();
			}
		});

		// register listener for ESC and Window closing
		getRootPane().registerKeyboardAction(new ActionListener() {
			// Registered WHEN_IN_FOCUSED_WINDOW so ESC works whichever child has focus.
			public void actionPerformed(ActionEvent ae) {
				actionCancel();
			}
		}, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0, false),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				// Closing from the window frame goes through actionCancel too, so the handler must
				// hide the dialog itself.
				actionCancel();
			}
		});
	}

	/**
	 * Add another component to button panel. Mostly extra buttons.
	 * 
	 * @param comp
	 *            The button or component to be added.
	 */
	public void addButton(JComponent comp) {
		// Valid only after init has created the panel.
		buttons.add(comp);
	}

	/**
	 * Center Dialog on screen or on parent size. It's better to call this very
	 * last / almost last, because the dialog is already shown (but invisible at
	 * this time) for the first time. If done any much later, the user will know
	 * because seeing the dialog centered.
	 */
	public void center() {
		Point dadpos;
		Dimension dadsize;
		// Packs first so getSize returns the final size.
		pack();
		if (getOwner().isVisible()) {
			dadpos = getOwner().getLocationOnScreen();
			dadsize = getOwner().getSize();
		} else {
			dadpos = new Point(0, 0);
			dadsize = Toolkit.getDefaultToolkit().getScreenSize();
		}
		Dimension size = getSize();
		// An owner at (100,50) sized 800x600 with a 400x300 dialog gives (300,200).
		int x = dadpos.x + (dadsize.width - size.width) / 2;
		int y = dadpos.y + (dadsize.height - size.height) / 2;
		// Keeps the top-left corner on screen when the dialog is larger than its owner. The dialog
		// can still run past the right or bottom edge.
		x = x > 0 ? x : 0;
		y = y > 0 ? y : 0;
		setLocation(x, y);
	}

	/**
	 * Return a grid at position x/y in a default grid layout. This call
	 * creates a new Instance of a GridBagConstraints. It's initialized like
	 * this: new GridBagConstraints(x, y, 1, 1, 0.0, 0.0,
	 * GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2),
	 * 0, 0).
	 * 
	 * @param x
	 *            X-Position in the layout grid.
	 * @param y
	 *            Y-Position in the layout grid.
	 * @return The GridBagConstraints for component placement.
	 */
	public GridBagConstraints getGridPos(int x, int y) {
		// A new instance on every call, so callers may change it freely.
		return new GridBagConstraints(x, y, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
						2, 2, 2), 0, 0);
	}

	/**
	 * Called when Window is closed, ESC or cancel was pressed. Hiding the
	 * window must be done in the handler.
	 */
	public abstract void actionCancel();

	/**
	 * Called when ok was pressed. Disappearing of window must be enforced in
	 * handler.
	 */
	public abstract void actionOK();
}
