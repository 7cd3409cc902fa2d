/*
 * Shows a dialog while elevation data for a track is fetched and applied on a worker thread.
 * fitToMap asks the user only when the dem directory does not exist yet, creates the directory and
 * starts a FitWorker. The worker calls Track.fitToMapElevation with this dialog as the callback,
 * which can show the dialog with startDownload, update it with showProgress and hide it with
 * finishedDownload. It then has the controller refresh the info segments and the track status.
 */
package nop.gpx.dem;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import nop.gpx.Controller;
import nop.gpx.track.Track;
import nop.gui.TranslatingDialog;

/**
 * Connects a track with DEM data. Downloads the needed HGT tiles and asks the user before the first download.
 */
public final class ElevationFitter extends TranslatingDialog  {

  /**
   * Directory for all HGT files.
   */
  final static File demDir = new File("dem");

  /**
   * showProgress replaces the text that is set in the constructor.
   */
  private JLabel         progress;
  private Controller     control;


  public ElevationFitter(Controller control, JFrame owner) {
    super(owner);
    setTitle(translate("loadDEM", "Höhendaten laden"));
    this.control = control;
    JPanel main = new JPanel(new BorderLayout(5, 10));
    main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    setContentPane(main);
    main.add(new JLabel(translate("waitHTML", "Die Höhendaten werden heruntergeladen.|Bitte haben Sie etwas Geduld."), SwingConstants.CENTER));
    main.add(progress = new JLabel(translate("contacting", "Server wird kontaktiert."), SwingConstants.CENTER), BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(owner);
  }

  public void fitToMap(Track track) {
    File demDir = getDemDir();
    // If the user declines, the method returns without creating the directory, so the question
    // comes up again next time.
    if (!demDir.exists())
      if (JOptionPane.showConfirmDialog(getOwner(), translate("confirmHTML", "Beim ersten Zugriff auf eine Region müssen die Höhendaten zuerst|"
          + "heruntergeladen werden. Das erfordert eine Internetverbindung|und kann einige Minuten dauern.||Jetzt herunterladen?"), translate("fitMap", "Höhendaten aus Karte"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
        return;
    demDir.mkdirs();
    // The fit runs on its own thread, so fitToMap returns at once.
    new Thread(new FitWorker(track, this)).start();
  }

  public File getDemDir() {
    return demDir;
  }

  public void startDownload() {
    setVisible(true);
  }

  public void showProgress(int file) {
    // The file number fills the ${1} placeholder.
    progress.setText(translate("loadingFile", "Lade Datei ${1}", new int[] { file }));
  }

  public void finishedDownload() {
    setVisible(false);
  }

  class FitWorker implements Runnable {

    ElevationFitter callback;
    Track           track;

    /**
     * Creates a worker thread.
     *
     * @param track track to fit
     * @param callback unique caller
     */
    public FitWorker(Track track, ElevationFitter callback) {
      this.track = track;
      this.callback = callback;
    }

    @Override
    public void run() {
      // The segment and status refresh run only after the fit finishes, on this worker thread and
      // not on the Swing event thread.
      track.fitToMapElevation(callback);
      control.selectAllInfoSegments();
      control.updateTrackStatus();
    }
  }

}
