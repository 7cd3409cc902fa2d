/*
 * Drives a date picker through a small subclass that keeps its date in one field. It checks the
 * month names, the year and the preselected day, then moves a month on and picks a day with the
 * mouse, which is written back and hides the picker. It also checks that changing the month clamps
 * the day.
 */
package nop.gui;

import static nop.SwingFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Job 29: a date picker for a subclass's field. */
class CalendarDialogTest {

  /**
   * readDate copies value into select and writeDate copies select back; both clone, so the two
   * never share a Calendar.
   */
  static class DateField extends AbstractCalendarDialog {
    Calendar value = new GregorianCalendar(2024, Calendar.MARCH, 15);

    DateField() {
      super(new JFrame(), false);
    }

    protected void readDate() {
      select = (Calendar) value.clone();
    }

    protected void writeDate() {
      value = (Calendar) select.clone();
    }
  }

  @Test
  void dayPickedInTheNextMonthIsWritten() throws Exception {
    DateField field = new DateField();
    JComboBox<?> months = find(field, JComboBox.class, c -> true);
    JTable days = find(field, JTable.class, c -> true);
    edt(field::display);
    // The month names are German.
    assertEquals("März", months.getSelectedItem());
    assertEquals("2024", find(field, JTextField.class, c -> true).getText());
    assertEquals("15", days.getValueAt(days.getSelectedRow(), days.getSelectedColumn()).toString());

    edt(field::gotoNextMonth);
    assertEquals("April", months.getSelectedItem());
    // April 2024 begins on a Monday, so the 20th is in row 2, column 5
    assertEquals("20", days.getValueAt(2, 5).toString());
    // Cells after the last day of the month hold empty strings.
    assertEquals("", days.getValueAt(5, 6).toString());
    edt(() -> {
      days.changeSelection(2, 5, false, false);
      // A mouse release over the selected cell takes that day, writes the date and closes the
      // picker.
      days.dispatchEvent(new MouseEvent(days, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
    });
    assertEquals(new GregorianCalendar(2024, Calendar.APRIL, 20).getTime(), field.value.getTime());
    assertFalse(field.isVisible());

    field.value = new GregorianCalendar(2024, Calendar.JANUARY, 31);
    edt(field::display);
    // 31 January moved to February of the leap year 2024 clamps the day to 29.
    edt(() -> months.setSelectedIndex(Calendar.FEBRUARY));
    assertEquals("Februar", months.getSelectedItem());
    assertEquals(29, field.select.get(Calendar.DAY_OF_MONTH));
  }
}
