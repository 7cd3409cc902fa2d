package nop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import nop.gui.AbstractDialog;
import nop.gui.CellLayout;
import nop.gui.MenuAction;

/**
 * A log window and configurable error tracing
 *
 * A log window displays program messages to the user. It also provides
 * a level-based trace facility.
 * The trace messages may be also written to an error file.
 *
 * A log is a singleton. It is displayed on default after an error.
 *
 */
public class Log extends JFrame implements ItemListener
	{
	// Constants
	public final static int ERROR	 = 0;

	/**
	 * A lower number means more important. A message passes when its level is less than or equal
	 * to the configured level, so ERROR (0) passes every valid setting.
	 */
	public final static int MODULE = 1;
	public final static int METHOD = 2;
	public final static int DATA	 = 3;
	public final static int DETAIL = 4;
	public final static int ALL	 = 5;

	public final static int HIGH = 1;
	/**
	 * As trace levels these are numbers too: NORMAL (2) equals METHOD, which is the default for
	 * window and console.
	 */
	public final static int NORMAL = 2;
	public final static int LOW = 3;

	/**
	 * These values are the indexes of the "Notification" combo in LogConfig, so the two orders
	 * must match.
	 */
	public final static int NOTIFY_NONE = 0;
	public final static int NOTIFY_LOG = 1;
	public final static int NOTIFY_POPUP = 2;

	/**
	 * The index in this array equals the level constant. All combos use the selected index
	 * directly as the level.
	 */
	public final static String[] traceLevels = {"Error", "Modules", "Methods", "Data", "Details", "All"};

	// style reference
	private static final int FINISHED = 6;
	/**
	 * styles is indexed by level and by FINISHED (6), so it needs 7 slots. The ALL slot is never
	 * set.
	 */
	private static final int MAX_STYLES = 7;

	/**
	 * Setup information
	 */

	private static Config config = null;

	// machine independent file trace level
	private static int fileLevel = ERROR;
	// console trace level
	private static int consoleLevel = NORMAL;
	// trace level
	private static int traceLevel = NORMAL;

	// the level for trace-messages to pop up information
	private static int popupLevel = ERROR;
	// type of popup
	private static int popupDialog = NOTIFY_LOG;
	
	// the information log file (null for no logging)
	private static String errorLog = "errorLog.txt";

	// accumulated contextual information
	private static java.util.Vector contextStack = new java.util.Vector();

	/**
	 * GUI
	 */

	// the singleton
	private static Log instance = null;

	// pane to display the log entries
	private JTextPane trace;
	private Document doc;
	private Style[] styles;

	private static MenuAction showAction;

	private JComboBox level;
	private AbstractButton close;

	/**
	 * Instance constructor
	 */
	private Log()
		{
		super("Log");

		JPanel pane = new JPanel(new BorderLayout(10, 10));
		getContentPane().add(pane);

		// Trace
		trace = new JTextPane();
		doc = trace.getDocument();
		trace.setEditable(false);

		JScrollPane scroll = new JScrollPane(trace, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setBackground(trace.getBackground());
		scroll.setPreferredSize(new Dimension(600, 400));
		pane.add(scroll);

		// setup the styles
		styles = new Style[MAX_STYLES];

		// basic style
		Style regular = trace.addStyle(null, StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE));
		StyleConstants.setFontFamily(regular, "Arial");

		// module start
		styles[MODULE] = trace.addStyle(null, regular);
		StyleConstants.setBackground(styles[MODULE], Color.lightGray);

		// METHOD, DATA and DETAIL share the regular style and are told apart only by the caret
		// handling in LogMessage.
		styles[METHOD] = regular;
		styles[DATA] = regular;
		styles[DETAIL] = regular;

		// error log style
		styles[ERROR] = trace.addStyle(null, regular);
		StyleConstants.setForeground(styles[ERROR], Color.red);

		// finished style
		styles[FINISHED] = trace.addStyle(null, regular);
		StyleConstants.setForeground(styles[FINISHED], Color.blue);

		
		/**
		 * Control panel
		 */

		JPanel controls = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
		pane.add(controls, BorderLayout.SOUTH);

		// clear button
		controls.add
			(
			new MenuAction("Clear")
				{
				public void act()
					{
					trace.setText("");

					// clear error-flag from the close button
					close.setBackground(getBackground());
					}
				}
				.getButton()
			);


		controls.add(new JLabel("Trace level"));
		level = new JComboBox(traceLevels);
		// The selection is set before the listener is added, so building the window does not call
		// setTraceLevel.
		level.setSelectedIndex(traceLevel);
		level.addItemListener(this);
		controls.add(level);
		

		// setup a configuration if any
		if (config != null)
			controls.add(new MenuAction("Setup") { public void act() { new LogConfig(instance); }}.getButton());


		// close
		controls.add(close = new MenuAction("Close") { public void act() { instance.setVisible(false); }}.getButton());

		// Closing only hides the window. The singleton and its text stay alive.
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		pack();
		}

	/**
	 * Adapt the trace level choice to the requested trace mode
	 */
	public void itemStateChanged(ItemEvent e) 
		{
		// Fires for both deselect and select. The second call is stopped by the unchanged-level
		// check in setTraceLevel.
		setTraceLevel(level.getSelectedIndex());
		}

	/**
	 * Return a menuaction that shows the log window
	 */
	public static MenuAction getShowLogAction()
		{
		if (showAction == null)
			showAction = new MenuAction("Log") { public void act() { getInstance().setVisible(true); }};
		return showAction;
		}


	/**
	 * attach a window to the log window to be used as an icon
	 */
	public static void setOwner(java.awt.Frame owner)
		{
		getInstance().setIconImage(owner.getIconImage());
		}


	/**
	 * Log a message into the window if the level matches, and into the file if required
	 */
	public static void log(int level, String txt)
		{
		// check for user log
		if (level <= traceLevel)
			getInstance().display(level, txt);

		// always check for file error log
		fileLog(level, txt);
		}

	/**
	 * Log an error to the window and to the file
	 */
	public static void error(String txt)
		{
		// Unlike log(int, String), this skips the window trace level check.
		getInstance().display(ERROR, txt);
		fileLog(ERROR, txt);
		}

	/**
	 * Log an error with detailed information to the file
	 */
	public static void log(String txt, Exception ex)
		{
		// Only the exception text reaches the window. txt goes to the file alone, together with
		// the context stack.
		if (ex.getMessage() != null)
			log(ERROR, ex.getClass().getName() + ": " + ex.getMessage());
		else
			log(ERROR, ex.getClass().getName());
		fileLog(txt, ex);
		}

	/**
	 * Log an finished info to the window
	 */
	public static void finished(String txt)
		{
		// Always shown, and never written to the file or the console.
		getInstance().display(FINISHED, txt);
		}


	/**
	 * Check whether there is a valid trace level
	 */
	private static boolean validTraceLevel(int trace)
		{
		if (trace < 0 || trace > ALL)
			{
			// Reporting through error() opens the log window by itself.
			error("invalid trace level requested: " + trace);
			return false;
			}
		return true;
		}

	/**
	 * Store a level into the configuration
	 */
	private static void saveLevel(String key, int level)
		{
		if (config == null)
			return;
		config.set(key, level);
		config.save();
		}


	/**
	 * Change the window trace level
	 */
	public static void setTraceLevel(int trace)
		{
		// This return also ends the loop back from the combo. setSelectedIndex below fires
		// itemStateChanged, which calls here with the same value.
		if (traceLevel == trace)
			return;

		if (validTraceLevel(trace))
			traceLevel = trace;

		// Until the window exists, the new level is neither shown in the combo nor saved to the
		// config.
		if (instance != null)
			{
			instance.level.setSelectedIndex(traceLevel);
			saveLevel("Log.traceLevel", traceLevel);
			}
		}

	/**
	 * Change trace level for a popup
	 */
	public static void setPopupLevel(int trace)
		{
		if (validTraceLevel(trace))
			{
			popupLevel = trace;
			saveLevel("Log.popupLevel", trace);
			}
		}

	/**
	 * Change the type of popup
	 *
	 *  @param 	trace 0 for no popup, 1 for log, and 2 for direct popup
	 */
	public static void setPopupDialog(int trace)
		{
		// No range check. LogConfig supplies 0 to 2 only.
		popupDialog = trace;
		if (config != null)
			{
			config.set("Log.popupDialog", trace);
			config.save();
			}
		}


	/**
	 * Change the file trace level
	 */
	public static void setFileTraceLevel(int trace)
		{
		if (validTraceLevel(trace))
			{
			fileLevel = trace;
			saveLevel("Log.fileLevel", trace);
			}
		}

	/**
	 * Change the console trace level
	 */
	public static void setConsoleTraceLevel(int trace)
		{
		if (validTraceLevel(trace))
			{
			consoleLevel = trace;
			saveLevel("Log.consoleLevel", trace);
			}
		}

	/**
	 * Change the error log path
	 */
	public static void setErrorLog(String path)
		{
		// A null path turns off file output. The check for it is in output().
		errorLog = path;
		if (config != null)
			{
			config.set("Log.logFile", errorLog);
			config.save();
			}
		}

	/**
	 * display a message into the window
	 */
	private void display(int level, String txt)
		{
		// The text is inserted on the event dispatch thread, so log calls may come from any
		// thread.
		SwingUtilities.invokeLater(new LogMessage(level, txt));
		}

	/**
	 * Nonmodal support class to display as an async message
	 */
	class LogMessage implements Runnable
		{
		int level;
		String text;

		LogMessage(int lvl, String message)
			{
			level = lvl;
			text = message;
			}

		public void run()
			{
				{
				try
					{
					int pos = doc.getLength();
					doc.insertString(pos, text + '\n', styles[level]);

					// The caret follows only ERROR, MODULE, METHOD and FINISHED lines. Finer
					// levels are appended without scrolling the view to them.
					if (level <= METHOD || level == FINISHED)
						trace.setCaretPosition(pos + 1);
					}
				catch(Exception ex)
					{
					ex.printStackTrace();
					}
				}

			// separately check for popup

			if (level <= popupLevel)
				{
				if (popupDialog == NOTIFY_POPUP)
					{
					JOptionPane.showMessageDialog(null, text, "Log", JOptionPane.ERROR_MESSAGE);
					}
				else if (popupDialog == NOTIFY_LOG)
					{
					// NOTIFY_LOG brings up the log window itself, and it comes to the front only
					// for errors.
					if (!instance.isVisible())
						setVisible(true);
					if (level == ERROR)
						toFront();
					}
				}

			// flag errors on the close button
			if (level == ERROR)
				close.setBackground(Color.red);
			}
		}

	/**
	 * Set the shown status for the log
	 */
	public void setVisible(boolean visible)
		{
		// Showing the window counts as seeing the errors, so the red flag is removed.
		super.setVisible(visible);

		// remove the error flag on the close button
		if (visible)
			close.setBackground(getBackground());
		}

	/**
	 * Access to the current instance
	 */
	public static synchronized Log getInstance()
		{
		if (instance == null)
			instance = new Log();

		return instance;
		}


	/**
	 * Check whether logging is requested
	 */
	public static boolean log(int level)
		{
		// Lets callers skip building a message that would be dropped anyway.
		return traceLevel >= level;
		}

	/**
	 * If the required level is high enough log the message to the file
	 */
	public static void fileLog(int level, String txt)
		{
		// output() writes to the console and to the file, each by its own level.
		if (fileLevel >= level || consoleLevel >= level)
			output(level, txt, null);
		}


	/**
	 * Log information derived from the given exception to a file
	 * Appends and then clears the context stack
	 */
	public static void fileLog(String txt, Exception ex)
		{
		// Always at ERROR level. The context stack is added, and then cleared, in output().
		output(ERROR, "Exception " + txt, ex);
		}


	/**
	 * Do the effective logging
	 */
	private static void output(int level, String txt, Exception ex)
		{
		StringBuffer entry = new StringBuffer();

		// The timestamp uses the default locale's short date and time format.
		entry.append(java.text.DateFormat.getInstance().format(new java.util.Date()));
		entry.append(" ");
		entry.append(txt);

		// add context stack information besides for direct messages
		if (ex != null && !contextStack.isEmpty())
			for (int i=0; i<contextStack.size(); i++)
				{
				entry.append("\n");
				entry.append(contextStack.get(i));
				}

		// check for user log
		if (level <= consoleLevel)
			{
			System.out.println(entry.toString());
			if (ex != null)
				ex.printStackTrace();
			}

		if (level <= fileLevel && errorLog != null)
			try
				{
				// The file is opened in append mode for each entry and closed afterwards. Write
				// failures are dropped.
				PrintWriter out = new PrintWriter(new FileWriter(errorLog, true));

				out.println(entry.toString());
				if (ex != null)
					ex.printStackTrace(out);

				out.close();
				}
			catch(Exception ex1)
				{
				}

		// clear the stack after an exception report
		if (ex != null)
			clearContext();
		}


	/**
	 * accumulate context information
	 */
	public static void addContext(String txt)
		{
		// Entries are kept in push order and printed in that order with the next exception.
		contextStack.add(txt);
		}

	/**
	 * release the context information
	 */
	public static void releaseContext()
		{
		// The last entry pushed goes, even where the same text was pushed before.
		if (!contextStack.isEmpty())
			contextStack.remove(contextStack.size() - 1);
		}

	/**
	 * release the context information
	 */
	public static void clearContext()
		{
		contextStack.clear();
		}


	/**
	 * Set the configuration inputs for trace and popup handling
	 */
	public static void setConfig(Config cfg)
		{
		config = cfg;
		// Stored values override the current ones, and the current values serve as defaults. Call
		// this before the window is first built, or the Setup button is missing.
		fileLevel	= config.getInt("Log.fileLevel", fileLevel);
		consoleLevel = config.getInt("Log.consoleLevel", consoleLevel);
		traceLevel	= config.getInt("Log.traceLevel", traceLevel);
		popupLevel	= config.getInt("Log.popupLevel", popupLevel);
		popupDialog	= config.getInt("Log.popupDialog", NOTIFY_LOG);
		errorLog	= config.get("Log.logFile", errorLog);
		}


	/**
	 * Configuration dialog for the log
	 */
	class LogConfig extends AbstractDialog
		{
		private JComboBox trace;
		private JComboBox popup;
		private JComboBox mode;
		private JComboBox console;
		private JComboBox file;
		private JTextField path;

		public LogConfig(JFrame owner)
			{
			// The dialog is modal, so the constructor blocks in setVisible(true) until OK or
			// Cancel.
			super(owner, "Log Setup", true);

			JPanel border = new JPanel(new BorderLayout());
			JPanel set = new JPanel(new CellLayout());
			border.add(set);
			getContentPane().add(border);
			border.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			// window trace level
			set.add(new JLabel("Window trace level"));
			set.add(trace = new JComboBox(traceLevels));

			// notification level
			set.add(new JLabel("Notify on"));
			set.add(popup = new JComboBox(traceLevels));

			// type of notifier
			set.add(new JLabel("Notification"));
			set.add(mode = new JComboBox(new String[] {"None", "Log window", "Message Dialog"}));

			// console trace level
			set.add(new JLabel("Console trace level"));
			set.add(console = new JComboBox(traceLevels));

			// file trace level
			set.add(new JLabel("File trace level"));
			set.add(file = new JComboBox(traceLevels));

			// path
			set.add(new MenuAction("Log file")
				{
				public void act()
					{
					JFileChooser selector = new JFileChooser(errorLog);

					if (selector.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION)
						path.setText(selector.getSelectedFile().getPath());
					}}
				.getButton());

			set.add(path = new JTextField(errorLog, 30));

			// current status
			trace.setSelectedIndex(traceLevel);
			popup.setSelectedIndex(popupLevel);
			mode.setSelectedIndex(popupDialog);
			console.setSelectedIndex(consoleLevel);
			file.setSelectedIndex(fileLevel);

			center();
			setVisible(true);
			}

		/**
		 * Clean exit
		 */
		public void actionCancel() 
			{
			setVisible(false);
			}

		/**
		 * Apply the settings and close dialog
		 */
		public void actionOK() 
			{
			// Each setter saves the config on its own, so OK writes the file several times.
			setTraceLevel(trace.getSelectedIndex());
			setPopupLevel(popup.getSelectedIndex());
			setPopupDialog(mode.getSelectedIndex());
			setConsoleTraceLevel(console.getSelectedIndex());
			setFileTraceLevel(file.getSelectedIndex());
			setErrorLog(path.getText());

			setVisible(false);
			}
		}
	}
