package nop.gpx.editor;

import java.util.ArrayList;

import nop.gpx.track.Point;

/**
 * Container for restoring the status before last editing step.
 */
public class UndoEntry {
  /** List of points */
  private ArrayList<Point> points;

  /** Original selection */
  private int start, end;

  /**
   * Constructor
   *
   * @param points points to save
   * @param start first selected point
   * @param end last selected point
   */
  public UndoEntry(ArrayList<Point> points, int start, int end) {
    // Each point is cloned, so later edits of the segment's points leave the saved state
    // untouched.
    this.points = new ArrayList<>(points.size());
    for (Point point : points) {
      this.points.add(point.clone());
    }
    this.start = start;
    this.end = end;
  }

  public ArrayList<Point> getPoints() {
    return points;
  }

  public int[] getSelection() {
    // Returns a new array on each call as {start, end}.
    return new int[] {start, end};
  }
}
