/*
 * Tests the date and contact helpers of SystemFunction against fixed local times built with
 * Calendar: baby age strings, schedule states, alert dates that step back over month and year
 * ends, and relative feed times. The contact test swaps in a content provider that returns a
 * prepared MatrixCursor, then checks the number clean-up, the sort key, and that getContact closes
 * the cursor.
 */
package com.rallezo.perfectbaby.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.rallezo.perfectbaby.PhoneAlbum;
import com.rallezo.perfectbaby.mode.ContactMember;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemFunctionTest {

	/**
	 * clear() zeroes the seconds and milliseconds, so times compare exactly; the month is
	 * one-based here and is shifted because Calendar months start at 0.
	 */
	private static long at(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute);
		return c.getTimeInMillis();
	}

	/**
	 * The offsets are added in order (year, month, day) from the current local date, and negative
	 * values step into the past.
	 */
	private static String daysFromToday(int years, int months, int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, years);
		c.add(Calendar.MONTH, months);
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Test
	public void babyAgeAtAFeedTime() {
		long feed = at(2022, 5, 10, 12, 0);
		// From two years on only years are shown; from one year, years and months; below that,
		// months and days, or just days under one month. An exact number of months still shows 0
		// days.
		assertEquals("1岁11个月", SystemFunction.getBabyAgeByBirthday("2020-05-20", feed));
		assertEquals("9天", SystemFunction.getBabyAgeByBirthday("2022-05-01", feed));
		assertEquals("3个月0天", SystemFunction.getBabyAgeByBirthday("2022-02-10", feed));
		assertEquals("2岁", SystemFunction.getBabyAgeByBirthday("2020-01-02", feed));
	}

	@Test
	public void anUnfinishedMonthCountsTheDaysOfTheMonthBefore() {
		// Days borrow from the month before the current one: 31 − 20 + 5 = 16 after one full
		// month, and 31 − 30 + 2 = 3 in the second case.
		assertEquals("1个月16天", SystemFunction.getBabyAgeByBirthday("2025-12-20", at(2026, 2, 5, 12, 0)));
		assertEquals("1个月3天", SystemFunction.getBabyAgeByBirthday("2026-06-30", at(2026, 8, 2, 12, 0)));
	}

	@Test
	public void babyAgeTodayFollowsTheSameRulesAsAtAFeedTime() {
		long now = System.currentTimeMillis();
		for (String birthday : new String[] { daysFromToday(-2, 0, 5), daysFromToday(-1, 0, 3),
				daysFromToday(0, -3, 0), daysFromToday(0, -4, -6), daysFromToday(-3, -2, 0) }) {
			// The birthday is the failure message, so a mismatch shows which offset broke.
			assertEquals(birthday, SystemFunction.getBabyAgeByBirthday(birthday, now), SystemFunction.getBabyAgeByBirthday(birthday));
		}
	}

	@Test
	public void scheduleStatesAreDueSoonPastOrLater() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 10);
		// Calendar.MONTH is passed zero-based as is. The offsets add up, giving a date 10 days
		// ahead (state 2), then 10 days back (state 3), then 90 days ahead (state 4).
		assertEquals(2, SystemFunction.getVaccineState(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
		c.add(Calendar.DAY_OF_MONTH, -20);
		assertEquals(3, SystemFunction.getExaminationState(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
		c.add(Calendar.DAY_OF_MONTH, 100);
		assertEquals(4, SystemFunction.getVaccineState(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
	}

	@Test
	public void alertDatesMoveBackByTheLeadTimeAcrossMonthEnds() {
		// The month is one-based here, unlike the state calls above. The lead times are 0, 1, 3
		// and 7 days, and they must borrow across 30- and 31-day months, February in a leap year,
		// and the year end, for example the 3rd minus three days lands on the 30th of a 30-day
		// month.
		assertEquals("2026-03-05", SystemFunction.getExaminationOrVanniceAlertTime(2026, 3, 5, SystemFunction.ALERT_TIME_BEFORE_NOW));
		assertEquals("2025-12-31", SystemFunction.getExaminationOrVanniceAlertTime(2026, 1, 1, SystemFunction.ALERT_TIME_BEFORE_ONE_DAY));
		assertEquals("2024-02-29", SystemFunction.getExaminationOrVanniceAlertTime(2024, 3, 1, SystemFunction.ALERT_TIME_BEFORE_ONE_DAY));
		assertEquals("2026-09-30", SystemFunction.getExaminationOrVanniceAlertTime(2026, 10, 3, SystemFunction.ALERT_TIME_BEFORE_THREE_DAY));
		assertEquals("2026-11-30", SystemFunction.getExaminationOrVanniceAlertTime(2026, 12, 3, SystemFunction.ALERT_TIME_BEFORE_THREE_DAY));
		assertEquals("2026-08-29", SystemFunction.getExaminationOrVanniceAlertTime(2026, 9, 1, SystemFunction.ALERT_TIME_BEFORE_THREE_DAY));
		assertEquals("2026-06-28", SystemFunction.getExaminationOrVanniceAlertTime(2026, 7, 5, SystemFunction.ALERT_TIME_BEFORE_WEEK));
		assertEquals("2025-12-25", SystemFunction.getExaminationOrVanniceAlertTime(2026, 1, 1, SystemFunction.ALERT_TIME_BEFORE_WEEK));
		assertEquals("2027-07-31", SystemFunction.getExaminationOrVanniceAlertTime(2027, 8, 1, SystemFunction.ALERT_TIME_BEFORE_ONE_DAY));
		assertEquals("2027-07-30", SystemFunction.getExaminationOrVanniceAlertTime(2027, 8, 2, SystemFunction.ALERT_TIME_BEFORE_THREE_DAY));
		assertEquals("2027-07-25", SystemFunction.getExaminationOrVanniceAlertTime(2027, 8, 1, SystemFunction.ALERT_TIME_BEFORE_WEEK));
		assertEquals("2027-07-29", SystemFunction.getExaminationOrVanniceAlertTime(2027, 8, 5, SystemFunction.ALERT_TIME_BEFORE_WEEK));
	}

	@Test
	public void feedTimesAreRelativeOnTheSameDay() {
		assertEquals("刚刚", SystemFunction.getFeedTime(at(2026, 3, 1, 10, 5), at(2026, 3, 1, 10, 5)));
		assertEquals("40分钟前", SystemFunction.getFeedTime(at(2026, 3, 1, 10, 5), at(2026, 3, 1, 10, 45)));
		// A gap of 15 minutes gives one hour, because the hour fields differ by 1; the hour
		// difference is used once the hours differ, not the elapsed minutes.
		assertEquals("1小时前", SystemFunction.getFeedTime(at(2026, 3, 1, 9, 50), at(2026, 3, 1, 10, 5)));
		// On a different calendar day only the date is shown, even though barely an hour has
		// passed.
		assertEquals("2026-02-28", SystemFunction.getFeedTime(at(2026, 2, 28, 23, 0), at(2026, 3, 1, 0, 5)));
		assertEquals("10:20:30", SystemFunction.getFeedCreatedTime("2026-03-01 10:20:30", "2026-03-01 18:00:00"));
		assertEquals("2026-02-01 10:20:30", SystemFunction.getFeedCreatedTime("2026-02-01 10:20:30", "2026-03-01 18:00:00"));
	}

	/**
	 * Static because Robolectric creates the provider from its class, so the instance can only
	 * reach the cursor through shared state.
	 */
	static MatrixCursor contacts;

	/** The phone's contacts, as the contacts provider serves them. */
	public static class Contacts extends PhoneAlbum {
		/**
		 * Every argument is ignored, so any query through this provider gets the prepared cursor.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return contacts;
		}
	}

	@Test
	public void contactsAreReadWithPlainNumbersAndTheCursorIsClosed() {
		contacts = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID, Phone.NUMBER });
		// The number holds dashes and spaces so the test can check that getContact reduces it to
		// digits, and the lowercase sort key becomes an uppercase first letter.
		contacts.addRow(new Object[] { "张三", "zhang san", 1, "138-0000 0000" });
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		List<ContactMember> list = SystemFunction.getContact(RuntimeEnvironment.getApplication());
		assertEquals("13800000000", list.get(0).getContact_phone());
		assertEquals("Z", list.get(0).getSortKey());
		// getContact must close the cursor it received from the resolver.
		assertTrue(contacts.isClosed());
	}
}
