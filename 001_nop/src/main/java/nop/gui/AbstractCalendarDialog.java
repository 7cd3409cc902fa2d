package nop.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Abstract base class for Calendar dialogs. Select a Date and returning day,
 * month and year.
 */
public abstract class AbstractCalendarDialog extends JDialog {
	/**
	 * Current date shown by the dialog. Navigation changes it in place, and readDate and writeDate
	 * move it to and from the subclass's field.
	 */
	protected Calendar select;

	private JTextField years;

	private MenuAction prevYear;

	private MenuAction nextYear;

	private JComboBox months;

	private MenuAction prevMonth;

	private MenuAction nextMonth;

	private MenuAction gotoToday;

	private MenuAction gotoLast;

	private JTable table;

	/**
	 * Six weeks of seven days. The same cell objects are the table model's data, so
	 * refreshCalendar changes them and then only has to fire tableChanged.
	 */
	private CalendarCell[][] days;

	/**
	 * Month list.
	 */
	protected static String[] monthList = {
			Lang.translate("nop", "Calendar.january", "Januar"),
			Lang.translate("nop", "Calendar.february", "Februar"),
			Lang.translate("nop", "Calendar.march", "März"),
			Lang.translate("nop", "Calendar.april", "April"),
			Lang.translate("nop", "Calendar.may", "Mai"),
			Lang.translate("nop", "Calendar.june", "Juni"),
			Lang.translate("nop", "Calendar.july", "Juli"),
			Lang.translate("nop", "Calendar.august", "August"),
			Lang.translate("nop", "Calendar.september", "September"),
			Lang.translate("nop", "Calendar.ocotober", "Oktober"),
			Lang.translate("nop", "Calendar.november", "November"),
			Lang.translate("nop", "Calendar.december", "Dezember") };

	/**
	 * Weekday list with starting with Monday as first day of week.
	 */
	protected static String[] dayList = {
			Lang.translate("nop", "Calendar.monday", "Mo"),
			Lang.translate("nop", "Calendar.tuesday", "Di"),
			Lang.translate("nop", "Calendar.wednesday", "Mi"),
			Lang.translate("nop", "Calendar.thursday", "Do"),
			Lang.translate("nop", "Calendar.friday", "Fr"),
			Lang.translate("nop", "Calendar.saturday", "Sa"),
			Lang.translate("nop", "Calendar.sunday", "So") };

	/**
	 * Create a new AbstractCalendarDialog.
	 * 
	 * @param owner
	 *            The dialog's parent window.
	 * @param modal
	 *            True if the dialog should be modal.
	 */
	public AbstractCalendarDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		init();
	}

	/**
	 * Create a new AbstractCalendarDialog.
	 * 
	 * @param owner
	 *            The dialog's parent window.
	 * @param modal
	 *            True if the dialog should be modal.
	 */
	public AbstractCalendarDialog(JFrame owner, boolean modal) {
		super(owner, modal);
		init();
	}

	private void init() {
		// Starts at today's date in the default time zone and locale until readDate sets a value.
		select = GregorianCalendar.getInstance();

		JPanel pane = (JPanel) getContentPane();
		pane.setLayout(new BorderLayout());

		// create top panel for calendar controls
		JPanel top = new JPanel(new FlowLayout());
		pane.add(top, BorderLayout.NORTH);

		// controls for months
		prevMonth = new MenuAction("<") {
			public void act() {
				gotoPrevMonth();
			}
		};
		nextMonth = new MenuAction(">") {
			public void act() {
				gotoNextMonth();
			}
		};
		top.add(prevMonth.getArrowButton(SwingConstants.WEST));
		// The combo index must equal Calendar.MONTH (January is 0), so monthList has to stay in
		// calendar order.
		top.add(months = new JComboBox(monthList));
		months.setEditable(false);
		top.add(nextMonth.getArrowButton(SwingConstants.EAST));
		months.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// refreshCalendar calls setSelectedIndex, which fires this listener again. The
				// equality check stops that loop. add keeps the day valid in a shorter month.
				if (select.get(Calendar.MONTH) != months.getSelectedIndex()) {
					select.add(Calendar.MONTH, months.getSelectedIndex() - select.get(Calendar.MONTH));
					refreshCalendar();
				}
			}
		});

		// controls for years
		prevYear = new MenuAction("<") {
			public void act() {
				gotoPrevYear();
			}
		};
		nextYear = new MenuAction(">") {
			public void act() {
				gotoNextYear();
			}
		};
		top.add(prevYear.getArrowButton(SwingConstants.WEST));
		top.add(years = new JTextField(4));
		top.add(nextYear.getArrowButton(SwingConstants.EAST));

		// Replaces the selection with a new instance holding the current date.
		gotoToday = new MenuAction("H") {
			public void act() {
				select = GregorianCalendar.getInstance();
				refreshCalendar();
			}
		};
		// Goes back to the value read from the subclass's field and drops any navigation.
		gotoLast = new MenuAction("X") {
			public void act() {
				readDate();
				refreshCalendar();
			}
		};
		AbstractButton btn = gotoToday.getSmallButton();
		btn.setToolTipText(Lang.translate("nop", "Calendar.today", "Heute"));
		top.add(btn);
		btn = gotoLast.getSmallButton();
		btn.setToolTipText(Lang
				.translate("nop", "Calendar.last", "Letzter Wert"));
		top.add(btn);

		// create calendar day cells
		days = new CalendarCell[6][7];
		// 42 cells cover every month. A 31-day month starting on Sunday begins in cell 7 and ends
		// in cell 37, so it needs six rows.
		for (int i = 0; i < 42; i++) {
			days[i / 7][i % 7] = new CalendarCell();
		}

		// The model keeps references to the CalendarCell objects, so refreshCalendar's changes
		// appear after tableChanged.
		TableModel model = new DefaultTableModel(days, dayList) {
			// Cells are read-only, so a click selects a cell instead of starting an edit.
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		table = new JTable(model);
		JScrollPane scroll = new JScrollPane(table,
				JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Six rows of 18 pixels are 108 pixels. The rest of the 132 is for the header, and
		// scrollbars are turned off.
		scroll.setPreferredSize(new Dimension(100, 132));
		pane.add(scroll);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setRowHeight(18);
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setColumnSelectionAllowed(true);
		// DefaultTableModel reports Object for every column, so this renderer applies to all seven
		// columns.
		table.setDefaultRenderer(table.getColumnClass(0),
				new CalendarCellRenderer());
		table.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				valueSelected();
			}
		});
		table.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valueSelected();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				JComponent.WHEN_FOCUSED);

		refreshCalendar();

		setResizable(false);
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		pack();
	}

	/**
	 * Acts only when exactly one cell is selected. A blank cell outside the month clears the
	 * selection and the dialog stays open.
	 */
	protected void valueSelected() {
		if (table.getSelectedRowCount() == 1
				&& table.getSelectedColumnCount() == 1) {
			CalendarCell day = days[table.getSelectedRow()][table
					.getSelectedColumn()];
			if (day.bSelectable) {
				// The day is set first so writeDate sees the complete date. The dialog is hidden
				// only after that.
				select.set(Calendar.DAY_OF_MONTH, day.day);
				writeDate();
				setVisible(false);
			} else {
				table.clearSelection();
			}
		}
	}

	/**
	 * Called before the dialog is displayed. Read current date into dialog.
	 */
	public void display() {
		// Reads the field before drawing so the calendar opens on the field's date and not on the
		// last navigated month.
		readDate();
		refreshCalendar();
		setVisible(true);
	}

	/**
	 * Read date from input field.
	 */
	protected abstract void readDate();

	/**
	 * Write date to output field.
	 */
	protected abstract void writeDate();

	/**
	 * Go to previous month.
	 */
	protected void gotoPrevMonth() {
		// add keeps the day valid. For example, 31 March minus one month gives the last day of
		// February.
		select.add(Calendar.MONTH, -1);
		refreshCalendar();
	}

	/**
	 * Go to next month.
	 */
	protected void gotoNextMonth() {
		select.add(Calendar.MONTH, 1);
		refreshCalendar();
	}

	/**
	 * Go to previous year.
	 */
	protected void gotoPrevYear() {
		select.add(Calendar.YEAR, -1);
		refreshCalendar();
	}

	/**
	 * Go to next year.
	 */
	protected void gotoNextYear() {
		select.add(Calendar.YEAR, 1);
		refreshCalendar();
	}

	/**
	 * Run through calendar and update calendar days, year and month.
	 */
	protected void refreshCalendar() {
		// get reset point to month
		Calendar month = (Calendar) select.clone();
		// set month and year
		months.setSelectedIndex(month.get(Calendar.MONTH));
		// Both controls are updated before the grid, which keeps the month listener's equality
		// check true.
		years.setText(String.valueOf(month.get(Calendar.YEAR)));
		// set first day of month
		month.set(Calendar.DAY_OF_MONTH, 1);
		// get first week day index
		int dow = month.get(Calendar.DAY_OF_WEEK);
		// shift days to move Monday into first place
		dow = (dow + 5) % 7 + 1;
		// get last cell of month
		int rl = dow + month.getActualMaximum(Calendar.DAY_OF_MONTH);
		// update table by mapping month dates
		for (int i = 1; i <= 42; i++) {
			// i runs from 1 to 42. Cell i is at row (i-1)/7 and column (i-1)%7.
			CalendarCell day = days[(i - 1) / 7][(i - 1) % 7];
			// dow is the 1-based cell of day 1, with Monday = 1. Sunday (1) maps to 7 and Monday
			// (2) maps to 1. rl is the first cell after the month: for a 30-day month starting
			// Wednesday, dow = 3 and rl = 33, so cells 3 to 32 hold days 1 to 30.
			if (i >= dow && i < rl) {
				day.bSelectable = true;
				day.day = i - dow + 1;
			} else {
				// The old day value stays in the cell, but toString hides it while the cell is not
				// selectable.
				day.bSelectable = false;
			}
		}
		// update table
		table.tableChanged(new TableModelEvent(table.getModel()));
		// mark current selected date
		dow = select.get(Calendar.DAY_OF_MONTH) + dow - 2;
		// dow is now the 0-based cell of the selected day. Day 15 with a first cell of 3 gives 16,
		// which is row 2, column 2.
		table.changeSelection(dow / 7, dow % 7, false, false);
	}

	/**
	 * Get button to call this dialog. Button text is just three dots.
	 * 
	 * @return The button to call the calendar dialog.
	 */
	public JButton getButton() {
		final JButton button = new JButton("...");
		button.setMargin(new Insets(1, 1, 1, 1));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Puts the dialog's center on the button's top-left corner. getSize is valid
				// because init already packed the dialog.
				Point dadpos = button.getLocationOnScreen();
				Dimension size = getSize();
				int x = dadpos.x - size.width / 2;
				int y = dadpos.y - size.height / 2;
				setLocation(x, y);
				display();
			}
		});
		return button;
	}
}
