/*
 * Runs the singleton progress and wait dialogs through start, updates and end, checking their
 * labels and that a second start while one is running throws IllegalStateException.
 */
package nop.gui;

import static nop.SwingFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** Job 34: the progress and wait dialogs. */
class ProgressWaitTest {

  @Test
  void progressShowsRemainingTimeAndRefusesNestedStarts() throws Exception {
    ProgressDialog progress = ProgressDialog.get();
    progress.start("Laden", 100);
    assertTrue(progress.isVisible());
    assertThrows(IllegalStateException.class, () -> progress.start("Noch einmal", 10));
    progress.updateProgress(10);
    Thread.sleep(2100);
    progress.updateProgress(50);
    JLabel time = find(progress, JLabel.class, l -> l.getText().startsWith("Verbleibende Zeit: "));
    assertNotNull(time);
    assertTrue(time.getText().matches("Verbleibende Zeit: \\d+ Sekunden"), time.getText());
    // After end the dialog is hidden and can be started again.
    progress.end();
    assertFalse(progress.isVisible());
    progress.start("Wieder", 10);
    progress.end();
  }

  @Test
  void waitDialogTicks() throws Exception {
    WaitDialog wait = WaitDialog.getInstance();
    wait.start("Titel", "Rechne");
    wait.tick();
    wait.tick();
    // Two ticks show as the count in parentheses after the text.
    assertNotNull(find(wait, JLabel.class, l -> "Rechne (2)".equals(l.getText())));
    assertThrows(IllegalStateException.class, () -> wait.start("Titel", "Noch einmal"));
    wait.end();
    assertFalse(wait.isVisible());
  }
}
