/*
 * Checks that Statistics adds counts and keeps maxima, shows them in text fields after update,
 * clears chosen counters, and moves its panel into a dialog opened by its action.
 */
package nop;

import static nop.SwingFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Job 27: statistics counters in a panel and a dialog. */
class StatisticsTest {

  @Test
  void countersAreShownInPanelAndDialog() throws Exception {
    Statistics stats = new Statistics(new String[] {"Dateien", "Fehler", "Größte"});
    stats.count(0, 3);
    // count adds: 3 + 2 gives 5.
    stats.count(0, 2);
    stats.count(1, 1);
    stats.countMax(2, 9);
    // countMax keeps the larger value, so 9 stays over 4.
    stats.countMax(2, 4);
    // The values reach the panel's fields only through update; the fields are read in order below.
    stats.update();
    List<String> shown = new java.util.ArrayList<>();
    for (java.awt.Component c : stats.getPanel().getComponents())
      if (c instanceof JTextField)
        shown.add(((JTextField) c).getText());
    assertEquals(List.of("5", "1", "9"), shown);
    // clear(0, 1) sets counter 0 to zero and leaves counter 2 at 9.
    stats.clear(0, 1);
    assertEquals(0, stats.get(0));
    assertEquals(9, stats.get(2));

    JFrame owner = new JFrame("owner");
    edt(() -> stats.getShowStatisticsAction(owner, "Statistik").getButton().doClick());
    JDialog dialog = dialog(JDialog.class);
    assertEquals("Statistik", dialog.getTitle());
    // The dialog shows the same panel object, not a copy.
    assertSame(dialog, javax.swing.SwingUtilities.getWindowAncestor(stats.getPanel()));
  }
}
