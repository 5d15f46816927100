/*
 * Calls TalkingClock directly, with its context and preferences set by hand, and checks which
 * clips it plays. The tests cover the order of one announcement, that the activity's tick
 * announces only once per window, the minutes on which each frequency code fires, and that the
 * Bengali date falls in range.
 */
package com.melvinor.bangla.led.talking.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TalkingClockTest extends TestApp {

	@Before
	public void setUp() throws Exception {
		TalkingClock.appContext = RuntimeEnvironment.getApplication();
		TalkingClock.prefs = prefs();
	}

	@Test
	public void clockAnnouncesAlarmLeadInPartOfDayHourAndMinuteOncePerWindow() {
		// Code 3 at 10:15:00: two calls play a single announcement, alarm tone first, and five
		// seconds of idling let the whole clip chain finish.
		prefs().edit().putInt("ANN_FREQ", 3).commit();
		setClock(10, 15, 0);
		TalkingClock.checkAnnouncement();
		TalkingClock.checkAnnouncement();
		idle(5000);
		assertEquals(Arrays.asList(clip(R.raw.a_6), clip(R.raw.ekhan), clip(R.raw.bela),
				clip(R.raw.h_10), clip(R.raw.m_15)), played);
	}

	@Test
	public void theTickAnnouncesTheHourOnceWithoutAlarmToneOrMinute() {
		// Hourly with the alarm off: four ticks from 13:00:00 announce once, with the hour as 1
		// and no minute clip.
		launch();
		prefs().edit().putBoolean("IS_ALARM_CHECKED", false).putInt("ANN_FREQ", 5).commit();
		runClock(13, 0, 0, 4);
		assertEquals(Arrays.asList(clip(R.raw.ekhan), clip(R.raw.dupur), clip(R.raw.h_1)), played);
	}

	/**
	 * Custom time 21:40; true when a single check at 21:minute:second plays any clip.
	 */
	private boolean fires(int frequency, int minute, int second) {
		prefs().edit().putInt("ANN_FREQ", frequency).putInt("ALARM_CUSTOM_HOUR", 21)
				.putInt("ALARM_CUSTOM_MIN", 40).commit();
		setClock(21, minute, second);
		played.clear();
		TalkingClock.checkAnnouncement();
		idle(5000);
		return !played.isEmpty();
	}

	@Test
	public void frequencyCodesFireOnTheirMinutesOnly() {
		// Codes 1 to 5 fire on multiples of 5, 10, 15, 30 and 60 minutes; code 6 never fires and
		// code 7 fires at the custom time. A check at second 1 still fires (code 2), while one at
		// second 2 does not (code 1).
		assertTrue(fires(1, 5, 0));
		assertFalse(fires(1, 7, 0));
		assertFalse(fires(1, 5, 2));
		assertTrue(fires(2, 50, 1));
		assertFalse(fires(2, 5, 0));
		assertTrue(fires(3, 45, 0));
		assertFalse(fires(3, 10, 0));
		assertTrue(fires(4, 30, 0));
		assertFalse(fires(4, 15, 0));
		assertTrue(fires(5, 0, 0));
		assertFalse(fires(5, 30, 0));
		assertFalse(fires(6, 0, 0));
		assertTrue(fires(7, 40, 0));
		assertFalse(fires(7, 45, 0));
	}

	@Test
	public void bengaliDateIsInRangeTodayInBothCalendars() {
		for (boolean westBengal : new boolean[] { true, false }) {
			prefs().edit().putBoolean("IS_WEST_BENGAL_CAL", westBengal).commit();
			int day = TalkingClock.updateBengaliDate();
			assertTrue(day >= 1 && day <= 32);
			// Bengali month m starts in the middle of Gregorian month April + m.
			int month = (Calendar.getInstance().get(Calendar.MONTH) + 12 - Calendar.APRIL) % 12;
			// Either this month's index or the one before, depending on which side of the
			// mid-month start today falls.
			assertTrue(TalkingClock.bengaliMonth == month || TalkingClock.bengaliMonth == (month + 11) % 12);
			assertFalse(TalkingClock.getSeasonName().isEmpty());
		}
	}
}
