package nop;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nop.gui.AbstractDialog;
import nop.gui.Lang;
import nop.gui.MenuAction;

/**
 * Utility for statistics
 */


public class Statistics
	{
	/**
	 * statistic counters
	 */
	private long[] stats;

	/**
	 * graphics
	 */

	// window and button
	private JDialog dialog;
	private MenuAction action;

	// content to display
	private JPanel pane;
	private JTextField[] views;

	// constructor

	/**
	 * Create a statistics counter & view with one counter per label
	 *
	 * @param stats the labels of the statistic counters to hold
	 */
	public Statistics(String[] stats)
	{
	this.stats = new long[stats.length];

	// Each row holds two label/field pairs in 4 columns, so 5 counters give (5-1)/2+1 = 3 rows.
	pane = new JPanel(new GridLayout(((stats.length -1) / 2) + 1, 4, 5, 5));
	pane.setBorder(BorderFactory.createTitledBorder(Lang.translate("nop", "Statistics.title", "Statistik")));

	views = new JTextField[stats.length];
	for (int i=0; i<stats.length; i++)
		{
		pane.add(new JLabel(stats[i]));
		views[i] = new JTextField(10);
		pane.add(views[i]);
		views[i].setEditable(false);
		}
	}

	/**
	 * Zero all counters (NO resetting of graphics)
	 */
	public void clear()
		{
		// views.length equals stats.length. The fields keep their old text until update().
		for (int i=0; i<views.length; i++)
			stats[i] = 0;
		}

	public void clear(int from, int to)
		{
		// Both bounds are inclusive.
		for (int i=from; i<=to; i++)
			stats[i] = 0;
		}

	/**
	 * Access the content for integration to another pane
	 */
	public JPanel getPanel()
		{
		return pane;
		}

	/**
	 * Refresh the number display from the current counter values
	 */
	public void update()
		{
		for (int i=0; i<views.length; i++)
			views[i].setText(getText(i));
		}

	/**
	 * count a value to a performance statistic
	 */
	public void count(int index, long value)
		{
		stats[index] += value;
		}

	/**
	 * set a dynamic maximum statistic
	 */
	public void countMax(int index, long value)
		{
		// Counters start at 0, so this method alone never stores a negative value.
		if (value >= stats[index])
			stats[index] = value;
		}

	/**
	 * Access a counter
	 */
	public long get(int index)
		{
		return stats[index];
		}

	/**
	 * Set a counter value (for random access)
	 */
	public void set(int index, long newval)
		{
		stats[index] = newval;
		}

	public String getText(int index)
		{
		return Long.toString(get(index));
		}


	/**
	 * Return a menu action which can be used to display the statistics window
	 */
	public MenuAction getShowStatisticsAction(JFrame owner, String txt)
		{
		// Created once only. Later calls return the first action with its original owner and text.
		if (action == null)
			action = new MenuAction(txt)
				{
				public void act()
					{
					// The dialog is built on first use and then reused.
					if (dialog == null)
						dialog = new StatisticsDialog(owner, txt);
					dialog.setVisible(true);
					}
				};

		return action;
		}

	/**
	 * Display the statistics in a modeless dialog
	 */
	class StatisticsDialog extends AbstractDialog
		{
		public StatisticsDialog(JFrame owner, String titel)
			{
			super(owner, titel, false);

			// This is the shared Statistics panel. A Swing component has only one parent, so
			// adding it here takes it out of any pane it was placed in through getPanel().
			JPanel pane = getPanel();
			getContentPane().add(pane);

			center();
			}

		/**
		 * Clean exit
		 */
		public void actionCancel() 
			{
			setVisible(false);
			}

		/**
		 * Close dialog
		 */
		public void actionOK() 
			{
			setVisible(false);
			}

		}


	}
