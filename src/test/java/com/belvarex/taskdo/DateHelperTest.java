/*
 * Checks the Utils date rules that grouping, reminders and alarms rely on: comparing dates through
 * a pattern, subtracting minutes across day and year edges, and splitting or building date and
 * time strings.
 */
package com.belvarex.taskdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.belvarex.taskdo.cross.Utils;

/**
 * The date rules of Utils that grouping, reminders and alarms rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DateHelperTest {

	@Test
	public void compareReadsOnlyThePatternsPart() {
		// getDate ignores text after the pattern, so "2030-01-01 23:59" read with "yyyy-MM-dd" is
		// midnight on 1 January. That makes 2 January later (1) and the same day equal (0),
		// whatever its time.
		assertEquals(1, Utils.compareDates("2030-01-02", "2030-01-01 23:59", "yyyy-MM-dd"));
		assertEquals(0, Utils.compareDates("2030-01-01", "2030-01-01 23:59", "yyyy-MM-dd"));
		assertEquals(-1, Utils.compareDates("2030-01-01 10:00", "2030-01-01 10:01", "yyyy-MM-dd HH:mm"));
	}

	@Test
	public void subtractedMinutesCrossDaysAndYears() {
		// Five minutes before midnight on 1 January falls on the last day of the previous year.
		assertEquals("2029-12-31 23:55", Utils.getDateSubstractedMinutes("2030-01-01 00:00", "yyyy-MM-dd HH:mm", 5));
		// 60 * 24 * 7 = 10080 minutes, one week; 2030 is not a leap year, so 4 March minus seven
		// days is 25 February.
		assertEquals("2030-02-25 08:30", Utils.getDateSubstractedMinutes("2030-03-04 08:30", "yyyy-MM-dd HH:mm", 60 * 24 * 7));
		// A negative count moves forward, so -30 gives half an hour later.
		assertEquals("2030-03-04 09:00", Utils.getDateSubstractedMinutes("2030-03-04 08:30", "yyyy-MM-dd HH:mm", -30));
	}

	@Test
	public void partsOfDateAndTime() {
		assertEquals("2030-01-02", Utils.getFormattedDate("2030-01-02 07:05", "yyyy-MM-dd HH:mm"));
		assertEquals("07:05", Utils.getFormattedTime("2030-01-02 07:05", "yyyy-MM-dd HH:mm"));
		assertNull(Utils.getFormattedDate("", "yyyy-MM-dd"));
		assertEquals("", Utils.getFormattedTime("", "yyyy-MM-dd HH:mm"));
		// Calendar months are 0-based, so month 0 is January.
		assertEquals("2030-01-09", Utils.getFormattedDate(2030, 0, 9, "yyyy-MM-dd"));
		assertEquals("07:05", Utils.getFormattedTime(7, 5, "HH:mm"));
		assertTrue(Utils.isOnlyDate("2030-01-02"));
		assertFalse(Utils.isOnlyDate("2030-01-02 07:05"));
		assertEquals("Buy milk", Utils.capitalize("buy milk"));
	}
}
