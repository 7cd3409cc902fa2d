package nop.gpx.editor;

import java.util.LinkedList;

import nop.gpx.track.Segment;

/**
 * Undo function for editing track
 */
public class Undo {
  /** Data for undo */
  private LinkedList<UndoEntry> history;

  /** Maximum number of steps */
  private int steps;

  /**
   * undoSteps is the most entries kept; older ones are dropped on save().
   */
  public Undo(final int undoSteps) {
    history = new LinkedList<>();
    this.steps = undoSteps;
  }

  public void clear() {
    history.clear();
  }

  public boolean isEmpty() {
    return history.isEmpty();
  }

  /**
   * Save the status before editing
   *
   * @param segment the segment
   * @param rows selected rows
   */
  public void save(final Segment segment, final int[] rows) {
    // rows must hold at least one index. Only its first and last entries are kept as the
    // selection. The newest entry is at the head.
    history.addFirst(new UndoEntry(segment.getPoints(), rows[0], rows[rows.length - 1]));
    while (history.size() > steps) {
      history.removeLast();
    }
  }

  /**
   * Status vor Änderung wiederhrstellen
   *
   * @param segment the segment
   */
  public int[] restore(final Segment segment) {
    // Call only when isEmpty() is false, because removeFirst() throws on an empty list.
    UndoEntry entry = history.removeFirst();
    segment.setPoints(entry.getPoints());
    segment.recalculate(); // update distances
    return entry.getSelection();
  }
}
