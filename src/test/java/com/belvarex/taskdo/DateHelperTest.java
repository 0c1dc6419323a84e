package com.belvarex.taskdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.a.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The date rules of android.support.v4.a.c that grouping, reminders and alarms rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DateHelperTest {

	@Test
	public void compareReadsOnlyThePatternsPart() {
		assertEquals(1, c.compareDates("2030-01-02", "2030-01-01 23:59", "yyyy-MM-dd"));
		assertEquals(0, c.compareDates("2030-01-01", "2030-01-01 23:59", "yyyy-MM-dd"));
		assertEquals(-1, c.compareDates("2030-01-01 10:00", "2030-01-01 10:01", "yyyy-MM-dd HH:mm"));
	}

	@Test
	public void subtractedMinutesCrossDaysAndYears() {
		assertEquals("2029-12-31 23:55", c.getDateSubstractedMinutes("2030-01-01 00:00", "yyyy-MM-dd HH:mm", 5));
		assertEquals("2030-02-25 08:30", c.getDateSubstractedMinutes("2030-03-04 08:30", "yyyy-MM-dd HH:mm", 60 * 24 * 7));
		assertEquals("2030-03-04 09:00", c.getDateSubstractedMinutes("2030-03-04 08:30", "yyyy-MM-dd HH:mm", -30));
	}

	@Test
	public void partsOfDateAndTime() {
		assertEquals("2030-01-02", c.getFormattedDate("2030-01-02 07:05", "yyyy-MM-dd HH:mm"));
		assertEquals("07:05", c.getFormattedTime("2030-01-02 07:05", "yyyy-MM-dd HH:mm"));
		assertNull(c.getFormattedDate("", "yyyy-MM-dd"));
		assertEquals("", c.getFormattedTime("", "yyyy-MM-dd HH:mm"));
		assertEquals("2030-01-09", c.getFormattedDate(2030, 0, 9, "yyyy-MM-dd"));
		assertEquals("07:05", c.getFormattedTime(7, 5, "HH:mm"));
		assertTrue(c.isOnlyDate("2030-01-02"));
		assertFalse(c.isOnlyDate("2030-01-02 07:05"));
		assertEquals("Buy milk", c.capitalize("buy milk"));
	}
}
