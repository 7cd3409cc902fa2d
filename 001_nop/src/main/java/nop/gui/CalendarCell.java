package nop.gui;

/**
 * Cell for calendar table with just day of date.
 */
class CalendarCell {
	boolean bSelectable;

	int day;

	/**
	 * Blank for cells outside the shown month.
	 */
	public String toString() {
		if (bSelectable) {
			return Integer.toString(day);
		}
		return "";
	}
}
