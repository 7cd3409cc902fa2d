/*
 * Runs the reading and analysis of a track folder for the overview on a background thread, behind
 * a small progress dialog. createOverview asks for confirmation and then builds a new Essence from
 * the folder and files, while updateOverview skips the question and calls update on an existing
 * Essence. Either way the result is handed to the controller. The dialog itself is passed to
 * Essence as the callback, and its startAnalysis, showProgress and finishedAnalysis methods show,
 * update and hide it.
 */
package nop.gpx.gui;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import nop.gpx.Controller;
import nop.gpx.track.Essence;
import nop.gui.TranslatingDialog;

/** Lädt die Daten für eine Übersicht */
public final class OverviewFactory extends TranslatingDialog {
  private JLabel progress;
  private Controller control;
  /**
   * The total shown in the progress text; it is set before each worker thread starts.
   */
  private int maxFiles;

  public OverviewFactory(Controller control, JFrame owner) {
    super(owner);
    setTitle(translate("analyzeTracks", "Tracks analysieren"));
    this.control = control;
    JPanel main = new JPanel(new BorderLayout(5, 10));
    main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    setContentPane(main);
    main.add(new JLabel(translate("waitHTML", "Die Tracks werden eingelesen und analysiert.|"
            + "Bitte haben Sie etwas Geduld."), SwingConstants.CENTER));
    // Placeholder text until the first showProgress call.
    main.add(progress = new JLabel("--", SwingConstants.CENTER), BorderLayout.SOUTH);

    pack();
    setLocationRelativeTo(owner);
  }

  public void createOverview(File trackDir, File files[]) {
    int result = JOptionPane.showConfirmDialog(this,
            translate("buildDBConfirmHTML",
                    "Das Ermitteln der Daten für die Übersicht kann einige Sekunden dauern"
                    + "|Wollen Sie die Übersicht jetzt erstellen?"),
            translate("buildDBConfirmTitle", "Übersicht erstellen"),
            JOptionPane.YES_NO_OPTION);
    // Nothing starts unless the user answers Yes; closing the question counts the same as No.
    if (result == JOptionPane.YES_OPTION) {
      maxFiles = files.length;
      // The analysis runs on a new thread, so this method returns at once.
      new Thread(new TrackListAnalyzer(trackDir, files, this)).start();
    }
  }

  /**
   * Same as createOverview, but without the confirmation, and it updates the given overview.
   */
  public void updateOverview(Essence overview, File files[]) {
    maxFiles = files.length;
    new Thread(new TrackListAnalyzer(overview, files, this)).start();
  }
  
  public void startAnalysis() {
    setVisible(true);
  }

  public void showProgress(int file) {
    progress.setText(translate("loadingFile", "Lese Datei ${1}/${2}",
            new int[] { file, maxFiles }));
  }

  public void finishedAnalysis() {
    setVisible(false);
  }
  
  class TrackListAnalyzer implements Runnable {
    OverviewFactory callback;
    /**
     * dir is set only by the folder constructor and is read only when overview is null.
     */
    File dir, files[];
    Essence overview;
    
    public TrackListAnalyzer(File dir, File files[], OverviewFactory callback) {
      this.dir = dir;
      this.files = files;
      this.callback = callback;
    }
    
    public TrackListAnalyzer(Essence overview, File files[], OverviewFactory callback) {
      this.overview = overview;
      this.files = files;
      this.callback = callback;
    }

    @Override
    public void run() {
      // A null overview means the folder constructor was used, so a new Essence is built;
      // otherwise the existing one is updated with the files.
      if (overview == null)
        overview = new Essence(dir, files, callback);
      else
        overview.update(files, callback);
      // Runs on the worker thread and hands the result to the outer class's controller.
      control.setOverview(overview);
    }    
  }
}
