/*
 * Tests DateIncrementalFilenameGenerator through its package's preferences node, which holds the
 * last date as a midnight time in milliseconds and the number the next call will use. Each name is
 * today's date as yyyy-MM-dd, a hyphen, and a four-digit zero-padded number. commit marks a
 * rollback point, and reset puts back the date and number stored at that point.
 */
package org.eldenia.folder;

import static org.eldenia.folder.DateIncrementalFilenameGenerator.GENERATED_DATE;
import static org.eldenia.folder.DateIncrementalFilenameGenerator.GENERATED_NUMBER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.prefs.Preferences;

import org.eldenia.util.DateHelper;
import org.junit.Test;

/**
 * "A sequential number suffix to a date, but only that day." Each test stores the preferences it
 * starts from, and commits before it resets, so the shared rollback point does not depend on
 * test order.
 */
public class DateIncrementalFilenameGeneratorTest {
	/**
	 * One day in milliseconds: 86,400,000.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	/**
	 * This is the node the generator reads and writes, so the tests seed and inspect its state
	 * directly.
	 */
	private final Preferences prefs = Preferences.userNodeForPackage(DateIncrementalFilenameGenerator.class);
	private final DateIncrementalFilenameGenerator generator = new DateIncrementalFilenameGenerator();

	/**
	 * Start of today in the default time zone, the value the generator is expected to store as
	 * GENERATED_DATE.
	 */
	private static long todayMidnight() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private void store(long date, int number) {
		prefs.putLong(GENERATED_DATE, date);
		prefs.putInt(GENERATED_NUMBER, number);
	}

	@Test
	public void sameDayContinuesTheSequenceAndStoresTodaysExactMidnight() {
		// The stored date is today, so numbering goes on from 8: the calls give 0008 and 0009, and
		// 10 is left stored.
		store(todayMidnight(), 8);

		assertEquals(today() + "-0008", generator.generate());
		assertEquals(today() + "-0009", generator.generate());

		assertEquals(10, prefs.getInt(GENERATED_NUMBER, -1));
		assertEquals(todayMidnight(), prefs.getLong(GENERATED_DATE, -1));
	}

	@Test
	public void newDayRestartsTheSequence() {
		// Yesterday's midnight is another day, so the stored 8 is ignored, numbering restarts at
		// 1, and 2 is left stored.
		store(todayMidnight() - DAY, 8);

		assertEquals(today() + "-0001", generator.generate());

		assertEquals(2, prefs.getInt(GENERATED_NUMBER, -1));
		assertEquals(todayMidnight(), prefs.getLong(GENERATED_DATE, -1));
	}

	@Test
	public void firstUseStartsAtOne() {
		// With both keys absent, the generator starts at 1 and records today's midnight.
		prefs.remove(GENERATED_DATE);
		prefs.remove(GENERATED_NUMBER);

		assertEquals(today() + "-0001", generator.generate());
		assertEquals(todayMidnight(), prefs.getLong(GENERATED_DATE, -1));
	}

	@Test
	public void resetRollsNumberAndDateBackToTheLastCommit() {
		long yesterday = todayMidnight() - DAY;
		store(yesterday, 8);
		// Committing here fixes the rollback point at yesterday and 8, whatever an earlier test
		// committed.
		generator.commit();
		assertEquals(today() + "-0001", generator.generate());
		assertEquals(today() + "-0002", generator.generate());

		// reset restores yesterday and 8, so the next call sees a new day again and hands out 0001
		// a second time.
		generator.reset();
		assertEquals(8, prefs.getInt(GENERATED_NUMBER, -1));
		assertEquals(yesterday, prefs.getLong(GENERATED_DATE, -1));
		assertEquals(today() + "-0001", generator.generate());

		// once committed, the names generated so far are kept
		generator.commit();
		// That call left today and 2 stored, and the commit fixes them, so reset keeps 2 and the
		// next name is 0002.
		generator.reset();
		assertEquals(today() + "-0002", generator.generate());
	}

	@Test
	public void midnightIsExactAndTheNextMidnightIsAnotherDay() {
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.MARCH, 5, 13, 5, 30);
		c.set(Calendar.MILLISECOND, 750);
		// 13:05:30.750 is 46,800,000 + 300,000 + 30,000 + 750 = 47,130,750 ms after midnight.
		assertEquals(47130750L, DateHelper.getTimeSinceMidnight(c.getTime()));

		long midnight = c.getTimeInMillis() - 47130750L;
		// A full day after midnight counts as a different day, while one millisecond less is still
		// the same day.
		assertTrue(DateHelper.differentDays(midnight + DAY, midnight));
		assertFalse(DateHelper.differentDays(midnight + DAY - 1, midnight));
	}
}
