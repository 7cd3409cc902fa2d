/*
 * Shows track information as lines of text in a scrolling list. showTrackInfo gives a short
 * summary of a track. The showStatistics overloads collect a Statistics for a track or a segment
 * and list times, distance, speeds, time per speed band and elevation values. Each call builds a
 * fresh list model and swaps it in, so earlier text is replaced, never appended; before the first
 * call the list shows a prompt to pick a track.
 */
package nop.gpx.gui;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import nop.gpx.stats.Profiler;
import nop.gpx.stats.SpeedProfile;
import nop.gpx.stats.Statistics;
import nop.gpx.stats.TimeFormat;
import nop.gpx.track.Segment;
import nop.gpx.track.Track;
import nop.gui.TranslatingPanel;

public final class InfoBox extends TranslatingPanel {
  /**
   * Day, month, two-digit year and 24-hour time, used for every timestamp; one instance is shared
   * by all InfoBox objects.
   */
  private static SimpleDateFormat df = new SimpleDateFormat("dd.MM.yy HH:mm");

  private JList<String> infoList;
  private DefaultListModel<String> infoListModel = new DefaultListModel<String>();
  
  public InfoBox() {
    super(new BorderLayout());
    // Placeholder text that stays until the first showTrackInfo or showStatistics call replaces
    // the model.
    infoListModel.addElement(translate("emptyTrack", "Track aus der Trackliste auswählen."));
    infoList = new JList<String>(infoListModel);
    // The vertical scrollbar is always shown and the horizontal one never, so long lines are cut
    // off instead of scrolled.
    add(new JScrollPane(infoList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
  }

  /** Zeigt Basiswerte aus dem Track an */
  public void showTrackInfo(Track track) {
    // A new model replaces the shown one in a single step, instead of clearing and refilling it.
    DefaultListModel<String> info = new DefaultListModel<String>();
    if (!track.isEmpty()) {
      // Statistics are collected only for a non-empty track; an empty track lists a single
      // message.
      Statistics stats = new Statistics();
      stats.collect(track);
      // Time, distance and point count are skipped when no points were collected, while waypoints,
      // name and segment count are still listed.
      if (stats.getPointCount() > 0) {
        // Start and end times are treated as millisecond values, turned into Dates and formatted
        // with df.
        info.addElement(translate("summaryTime", "Aufzeichnung von ${1} bis ${2}",
                new String[] { df.format(new Date(stats.getStartTime())),
                    df.format(new Date(stats.getEndTime()))}));
        info.addElement(translate("summaryDistance",
                "Strecke:  ${1}",
                new String[] { Units.formatDistance(stats.getDistance()) }));
        info.addElement(translate("summaryPoints", "${1} Punkte", new int[] { stats.getPointCount()}));
      }
      int waypoints = track.getWaypoints().size();
      if (waypoints > 0)
        info.addElement(translate("summaryWaypoints", "${1} markierte Wegpunkte",
                new int[] { waypoints }));
      info.addElement(track.getName());
      info.addElement(translate("summarySegments", "${1} Abschnitt(e)",
              new int[] { stats.getSegmentCount() }));
    } else
      info.addElement(translate("summaryEmpty", "Keine Tracks in Track gefunden."));

    infoList.setModel(info);
  }

  /**
   * Collects the whole track and shows the result through showStatistics(Statistics).
   */
  public void showStatistics(Track track) {
    Statistics stats = new Statistics();
    stats.collect(track);
    showStatistics(stats);
  }

  /**
   * Same as the track version, but for a single segment.
   */
  public void showStatistics(Segment segment) {
    Statistics stats = new Statistics();
    stats.collect(segment);
    showStatistics(stats);
  }

  public void showStatistics(Statistics stats) {
    DefaultListModel<String> info = new DefaultListModel<String>();
    // A segment count of zero means nothing was collected, so only one message is shown.
    if (stats.getSegmentCount() > 0) {
      // A duration above 1 counts as having timestamps; otherwise the time and speed lines are
      // replaced by one notice.
      boolean hasTimes = stats.getDuration() > 1;
      if (hasTimes) {
        info.addElement(translate("infoStart", "Start:  ${1}",
                new String[] { df.format(new Date(stats.getStartTime()))}));
        info.addElement(translate("infoEnd", "Ende:  ${1}",
                new String[] { df.format(new Date(stats.getEndTime()))}));
        info.addElement(TimeFormat.formatDeltaT(
                translate("infoDuration", "Dauer"), stats.getDuration()));
      }
      info.addElement(translate("infoDistance", "Strecke:  ${1}",
              new String[] { Units.formatDistance(stats.getDistance()) }));
      info.addElement(translate("infoPoints", "Punkte:  ${1}", new int[] { stats.getPointCount()}));
      // Single-space entries serve as blank separator rows between the groups.
      info.addElement(" ");
      if (hasTimes) {
        info.addElement(translate("infoSpeed", "Geschwindigkeit"));
        info.addElement(translate("infoAverageTotal",
                "Durchschnitt:  ${1}",
                new String[] { Units.formatSpeed(stats.getSpeedTotal()) }));
        info.addElement(translate("infoAverageMoving",
                "Durchschnitt in Bewegung:  ${1}",
                new String[] { Units.formatSpeed(stats.getSpeedMoving()) }));
        info.addElement(translate("infoMaxSpeed",
                "Höchstgeschwindigkeit:  ${1}",
                new String[] { Units.formatSpeed(stats.getMaxSpeed()) }));
        long[] speedTime = stats.getSpeedTime();
        double[] speedDistance = stats.getSpeedDistance();
        SpeedProfile currentProfile = Profiler.currentProfile;
        // Band names come from the current profile by index. Band 0 lists time only, bands 1 to
        // length-2 also show distance, and the last band is not listed; for arrays of length 5,
        // bands 0 to 3 appear.
        info.addElement(TimeFormat.formatDeltaT(currentProfile.getName(0), speedTime[0]));
        for (int i = 1; i < speedTime.length - 1; i++)
          info.addElement(TimeFormat.formatDeltaT(currentProfile.getName(i),
                  speedTime[i], speedDistance[i]));
      } else
        info.addElement(translate("infoNoTimes", "Keine Zeitstempel vorhanden."));
      info.addElement(" ");
      info.addElement(translate("infoElevation", "Höhenunterschied"));
      info.addElement(translate("infoAscend", "Anstieg:  ${1}",
              new String[] { Units.formatElevation(stats.getAscend()) }));
      info.addElement(translate("infoDescend", "Abstieg:  ${1}",
              new String[] { Units.formatElevation(stats.getDescend()) }));
      info.addElement(translate("infoHighest", "Höchster Punkt:  ${1}",
              new String[] { Units.formatElevation(stats.getTop()) }));
      info.addElement(translate("infoLowest", "Tiefster Punkt:  ${1}",
              new String[] { Units.formatElevation(stats.getBottom()) }));
    } else
      info.addElement(translate("summaryEmpty", "Keine Tracks in Track gefunden."));
    infoList.setModel(info);
  }
}
