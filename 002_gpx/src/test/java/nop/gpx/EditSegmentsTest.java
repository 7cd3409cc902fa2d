/*
 * On a tour of three 30-point segments, saves the second segment as a file of its own, deletes a
 * segment, joins the remaining two into one of 60 points and saves the track over tour.gpx, then
 * reads the files back to check what was written.
 */
package nop.gpx;

import static nop.gpx.GuruFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;

import nop.gpx.editor.Editor;
import nop.gpx.gui.SaveDialog;
import nop.gpx.gui.TrackStatus;
import nop.gpx.track.Track;

import org.junit.jupiter.api.Test;

/** Job 11: the editor's segments: save one, delete, join, save the track. */
class EditSegmentsTest {

  @Test
  void segmentsAreSavedDeletedAndJoined() throws Exception {
    TrackGuru guru = startWithTour(new int[] {30, 30, 30}, false);
    key(guru, KeyEvent.VK_F3, 0);
    Editor editor = find(guru, Editor.class, c -> true);
    JList<?> segments = find(editor, JList.class, c -> true);
    Track track = guru.getController().getTrack();

    edt(() -> segments.setSelectedIndex(1));
    later(() -> button(editor, "Abschnitt speichern").doClick());
    SaveDialog dialog = dialog(SaveDialog.class);
    // For the second segment the save dialog proposes the tour name with the number 2; its name
    // field is the one 25 columns wide.
    assertEquals("tour_2.gpx", find(dialog, JTextField.class, field -> field.getColumns() == 25).getText());
    edt(() -> button(dialog, "Speichern").doClick());
    waitFor(() -> new File(TRACKS, "tour_2.gpx").exists());
    assertEquals(1, new Track(new File(TRACKS, "tour_2.gpx")).getSegments().size());

    // The button whose tooltip holds "Einen Abschnitt aus" removes the still selected second
    // segment, leaving two.
    edt(() -> find(editor, JButton.class, b -> b.getToolTipText() != null
        && b.getToolTipText().contains("Einen Abschnitt aus")).doClick());
    assertEquals(2, track.getSegments().size());
    edt(() -> segments.setSelectionInterval(0, 1));
    edt(() -> button(editor, "Verbinden").doClick());
    assertEquals(1, track.getSegments().size());
    assertEquals(60, track.getSegments().get(0).size());

    later(() -> button(editor, "Track speichern").doClick());
    save("tour.gpx");
    // Saving clears the changed flag, and the status shows the file as loaded again.
    waitFor(() -> !track.isDirty());
    assertEquals(60, new Track(new File(TRACKS, "tour.gpx")).getSegments().get(0).size());
    assertEquals("Geladen: tour.gpx", find(guru, TrackStatus.class, c -> true).getText());
  }
}
