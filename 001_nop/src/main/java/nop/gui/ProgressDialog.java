package nop.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

import nop.NopUtil;

/**
 * A dialog showing the progress of an operation.
 * This dialog works as singleton and should be accessed by get.
 * Start and end calls must be invoked therefore.
 */
public class ProgressDialog extends JDialog {
  private JProgressBar progress;
  private JLabel comment;
  private JLabel time;
  private long startTime;
  private long lastTime;
  private boolean running;
  private int max;
  private int cur;
  private int step;
  private int last;
  private int offset;

  /**
   * The singleton; the owner of the first get call is kept for good.
   */
  private static ProgressDialog dlg = null;

  /**
   * Constructor. Creates a new instance of this progress dialog with
   * owner as parent.
   * 
   * @param owner Parent window.
   */
  public ProgressDialog(Frame owner) {
    super(owner);
    init();
  }

  /**
   * Constructor. Creates a new instance of this progress dialog without
   * parent.
   */
  private ProgressDialog() {
    init();
  }

  /**
   * Initialize this dialog. Lay out the components in this dialog.
   */
  private void init() {
    JPanel pane = new JPanel(new BorderLayout());
    pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    pane.add(progress = new JProgressBar());
    pane.add(comment = new JLabel("Text"), BorderLayout.NORTH);
    pane.add(time = new JLabel("Zeit"), BorderLayout.SOUTH);
    getContentPane().add(pane);
    comment.setHorizontalAlignment(SwingConstants.CENTER);
    comment.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    time.setHorizontalAlignment(SwingConstants.CENTER);
    time.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    progress.setPreferredSize(new Dimension(400, 30));
    setResizable(false);
    pack();
    // Centered once, at creation; later starts reuse the position.
    NopUtil.center(this);
  }

  /**
   * Returns the instance of this singleton class. If not already created,
   * create it.
   * @param owner parent window used when the instance is created
   * 
   * @return This singleton instance
   */
  public static ProgressDialog get(Frame owner) {
    // owner is ignored once the instance exists.
    if (dlg == null) {
      dlg = new ProgressDialog(owner);
    }
    return dlg;
  }

  /**
   * Returns the instance of this singleton class. If not already created,
   * create it.
   * 
   * @return This singleton instance
   */
  public static ProgressDialog get() {
    if (dlg == null) {
      dlg = new ProgressDialog();
    }
    return dlg;
  }

  /**
   * Starts this dialog with the specified number max as 100% criterion.
   * @param titel
   * @param maxIn
   */
  public synchronized void start(String titel, int maxIn) {
    start(titel, " ", maxIn, 0);
  }

  /**
   * Starts this dialog with the specified comment comm and the number max as 100% criterion.
   * @param titel Titel of the dialog
   * @param comm comment
   * @param maxIn Number max as 100% criterion.
   * @param stepIn minimal change of the value before the display is updated;
   *        values below 1 select a step of max/200
   * @throws IllegalStateException the progress dialog is already running, nested calls are not allowed
   */
  public synchronized void start(String titel, String comm, int maxIn, int stepIn) {
    if (running) throw new IllegalStateException("progress dialog already running");
    setTitle(titel);
    comment.setText(comm);
    time.setText(" ");
    progress.setValue(cur = 0);
    progress.setMaximum(max = maxIn);
    step = stepIn;
    // A step below 1 becomes max/200: max 1000 gives 5, and max 150 gives 0, which becomes 1.
    if (step < 1) step = max/200;
    if (step < 1) step = 1;
    last = 0;
    lastTime = 0;
    offset = 0;
    startTime = System.currentTimeMillis();
    running = true;
    // JDialog is modeless by default, so this returns and the caller keeps working.
    setVisible(true);
  }

  /**
   * Updates the progress in the progress dialog
   * to the specified value.
   * This routine also sets the remaining time left.
   * @param value
   */
  public synchronized void updateProgress(int value) {
    // Redraws only for values more than step past the last shown one, and never above max; cur is
    // updated anyway. last is rounded down to a multiple of step: with step 5 and value 13 it is
    // 10.
    if ((step < 2 || value - last > step) && value <= max) {
      progress.setValue(value);
      last = value - value%step;
      // Progress below offset is left out of the time estimate.
      int timeVal = value-offset;
      long passed = System.currentTimeMillis() - startTime;
      // The remaining time is refreshed at most every 2 seconds, and only once progress past
      // offset exists.
      if (passed - lastTime > 2000 && timeVal > 0) {
        // Computed in long to avoid overflow of passed * max. Example: 10000 ms passed, max 1000,
        // timeVal 250 gives total 40000 and remains 31 seconds.
        long total = passed * max / timeVal;
        long remains = (total - passed)/1000 + 1;
        // From 120 seconds on, whole minutes are shown, rounded down: 150 seconds shows 2.
        if (remains >= 120) {
          time.setText(Lang.translate("nop", "ProgressDialog", "remainingMinutes", "Verbleibende Zeit: ${1} Minuten",
              Long.toString(remains / 60)));
        } else {
          time.setText(Lang.translate("nop", "ProgressDialog", "remainingSeconds", "Verbleibende Zeit: ${1} Sekunden",
              Long.toString(remains)));
        }
        lastTime = passed;
      }
    }
    cur = value;
  }

  public synchronized void setText(String text) {
    comment.setText(text);
  }
  
  public synchronized void setMaximum(int maxNeu) {
	  // Does not recompute step.
	  max = maxNeu;
	  progress.setMaximum(max);
  }
  
  public synchronized void setOffset(int off) {
	  offset = off;
  }
  
  public synchronized int getMaximum() {
	  return max;
  }
  
  /**
   * Increments the progress by val. In detail, this command calls
   * updateProgress(current value + val)
   * @param val
   */
  public synchronized void increment(int val) {
    updateProgress(cur + val);
  }

  /**
   * Increment the progress by one step.
   */
  public synchronized void increment() {
    updateProgress(cur + 1);
  }

  /**
   * Hide the dialog.
   */
  public synchronized void end() {
    // Only hides the dialog; the instance stays for the next start.
    setVisible(false);
    running = false;
  }

}
