/*
 * Holds static state and helpers that read user settings from prefs, work out Bengali calendar
 * values (day, month, year, season) and Bengali labels for the current time, and play a spoken
 * time announcement. appContext and prefs must be set before use, because every settings getter
 * reads prefs and playback loads sounds through appContext. updateBengaliDate writes the shared
 * bengaliMonth field, which getSeasonName and getBengaliMonthName read, so it must run before
 * them. checkAnnouncement is meant to be polled: when the clock matches the chosen frequency, it
 * builds a queue of raw sound resource ids and plays them one after another.
 */
package com.melvinor.bangla.led.talking.clock;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.melvinor.util.AppHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Provides basic routines for managing talking clock data and output
 */
public class TalkingClock {
	public static Context appContext;
	public static SharedPreferences prefs;
	/**
	 * Index 0–11 into bengaliMonthNames, written only by updateBengaliDate; it stays 0 until that
	 * method runs.
	 */
	public static int bengaliMonth;
	private static MediaPlayer player;
	private static boolean playingSound;
	/**
	 * Set when queue building starts and cleared only when the completion chain runs out of clips,
	 * so overlapping announcements are dropped.
	 */
	private static boolean announcing;
	/**
	 * Reused between announcements (cleared, not replaced); holds raw resource ids in the order
	 * they are spoken.
	 */
	private static List<Integer> soundQueue;
	private static int queueIndex;

	private final static String[] weekdayNames = new String[] {
		"রবিবার", "সোমবার", "মঙ্গলবার", "বুধবার", "বৃহস্পতিবার", "শুক্রবার", "শনিবার"
	};
	
	private final static String[] bengaliMonthNames = new String[] {
		"বৈশাখ", "জ্যৈষ্ঠ",
		"\u0986\u09b7\u09be\u09a2\u09bc", "শ্রাবণ",
		"ভাদ্র", "আশ্বিন",
		"কার্তিক", "\u0985\u0997\u09cd\u09b0\u09b9\u09be\u09af\u09bc\u09a3",
		"পৌষ", "মাঘ",
		"ফাল্গুন", "চৈত্র"
	};

	private final static String[] seasonNames = new String[] {
		"গ্রীষ্মকাল", "বর্ষাকাল",
		"শরৎকাল", "হেমন্তকাল",
		"শীতকাল", "বসন্তকাল"
	};

	private final static String[] gregorianMonthNames = new String[] {
		"\u099c\u09be\u09a8\u09c1\u09df\u09be\u09b0\u09bf", "\u09ab\u09c7\u09ac\u09cd\u09b0\u09c1\u09af\u09bc\u09be\u09b0\u09bf", "মার্চ", "এপ্রিল", "মে", "জুন", 
		"জুলাই", "অগাষ্ট", "সেপ্টেম্বর", "অক্টোবর", "নভেম্বর", "ডিসেম্বর"
	};	
	
	/**
	 * Both tables have twelve months that add up to 365 days. West Bengal: 5×31 + 32 + 30 + 29 +
	 * 29 + 30×3 = 365. Otherwise: 5×31 + 7×30 = 365. In a year that holds 29 February the last
	 * month takes the extra day.
	 */
	private final static Integer[] monthLengths() {
		return isWestBengalCalendar()
			? new Integer[] {
				31, 31, 32, 31, 31, 31,
				30, 29, 29, 30, 30, 30
			}
			: new Integer[] {
				31, 31, 31, 31, 31, 30,
				30, 30, 30, 30, 30, 30
			};
	}
	
	/**
	 * Day one of month 0 is April 15 for the West Bengal calendar and April 14 otherwise, this
	 * year's once it has come and last year's before it.
	 */
	private static Calendar bengaliNewYearDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR), Calendar.APRIL, isWestBengalCalendar() ? 15 : 14);
		if (calendar.after(Calendar.getInstance()))
			calendar.add(Calendar.YEAR, -1);
		return calendar;
	}
	
	public static boolean isWestBengalCalendar() {
		return prefs.getBoolean("IS_WEST_BENGAL_CAL", true);
	}
	
	public static int getAnnouncementFrequency() {
		return prefs.getInt("ANN_FREQ", 1);
	}
	
	public static int getAlarmId() {
		return prefs.getInt("ALARM_ID", 6);
	}
	
	public static boolean isAlarmChecked() {
		return prefs.getBoolean("IS_ALARM_CHECKED", true);
	}
	
	public static boolean isDayChecked() {
		return prefs.getBoolean("IS_DAY_CHECKED", true);
	}
	
	public static boolean isBengaliDayChecked() {
		return prefs.getBoolean("IS_BENG_DAY_CHECKED", true);
	}
	
	public static boolean isEnglishDayChecked() {
		return prefs.getBoolean("IS_ENG_DAY_CHECKED", true);
	}

	public static boolean isSeasonChecked() {
		return prefs.getBoolean("IS_SEASON_CHECKED", true);
	}

	public static boolean isAnalogChecked() {
		return prefs.getBoolean("IS_ANALOG_CHECKED", true);
	}

	public static int getAlarmCustomHour() {
		return prefs.getInt("ALARM_CUSTOM_HOUR", 0);
	}

	public static int getAlarmCustomMinute() {
		return prefs.getInt("ALARM_CUSTOM_MIN", 0);
	}
	
	/**
	 * Every HOUR_OF_DAY value from 0 to 23 falls in one band, so the label is never empty;
	 * playAnnouncement matches these exact strings to pick a sound clip.
	 */
	public static String getTimeOfDay() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		String value = "";

		if (hour >= 5 && hour <= 6) {
			value = "ভোর";
		} else if (hour >= 7 && hour <= 9) {
			value = "সকাল";
		} else if (hour >= 10 && hour <= 12) {
			value = "বেলা";
		} else if (hour >= 13 && hour <= 15) {
			value = "দুপুর";
		} else if (hour >= 16 && hour <= 17) {
			value = "বিকেল";
		} else if (hour >= 18 && hour <= 19) {
			value = "সন্ধ্যে";
		} else if (hour >= 20 && hour <= 23) {
			value = "রাত";
		} else if (hour >= 0 && hour <= 4) {
			value = "রাত";
		}
		return value;
	}
	
	public static String getWeekdayName() {
		int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes the array from Sunday.
		return weekdayNames[weekday - 1];
	}
	
	public static String getSeasonName() {
		String season= "";

		// Each pair of consecutive Bengali months maps to one of the six seasons, e.g. months 4
		// and 5 give seasonNames[2].
		if (bengaliMonth == 0 || bengaliMonth == 1) {
			season = seasonNames[0];
		} else if (bengaliMonth == 2 || bengaliMonth == 3) {
			season = seasonNames[1];
		} else if (bengaliMonth == 4 || bengaliMonth == 5) {
			season = seasonNames[2];
		} else if (bengaliMonth == 6 || bengaliMonth == 7) {
			season = seasonNames[3];
		} else if (bengaliMonth == 8 || bengaliMonth == 9) {
			season = seasonNames[4];
		} else if (bengaliMonth == 10 || bengaliMonth == 11) {
			season = seasonNames[5];
		} 
		return season;
	}
		
	public static int updateBengaliDate() {
		int bengaliDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int bengaliMonth = Calendar.getInstance().get(Calendar.MONTH);
		// The day count from the new-year date plus one is treated as a 1-based day of the Bengali
		// year, and the loop peels off whole months. Example with the non-West Bengal table and
		// day 70: 70−31=39, 39−31=8, and month 2 (31 days) is not less than 8, so the result is
		// month 2, day 8. The month<11 cap keeps any overflow in the last month.
		bengaliDay = AppHelper.daysBetween(bengaliNewYearDate(), Calendar.getInstance()) + 1;
		int month;
		for (month = 0; month < 11 && monthLengths()[month] < bengaliDay; month++) {
			bengaliDay -= monthLengths()[month];
		}
		TalkingClock.bengaliMonth = month;
		return bengaliDay;
	}

	public static int getBengaliYear() {
		// Counts from the year of the new year that opened it: 2015's maps to 1422. Example: March
		// 2020 counts from April 2019, giving 1426.
		int bengaliYear = 1422 + (bengaliNewYearDate().get(Calendar.YEAR) - 2015);
		return bengaliYear;
	}
	
	public static String getBengaliMonthName() {
		return bengaliMonthNames[bengaliMonth];
	}
	
	public static String getGregorianMonthName() {
		int month = Calendar.getInstance().get(Calendar.MONTH);
		return gregorianMonthNames[month];
	}

	public static void checkAnnouncement() {
		int min = Calendar.getInstance().get(Calendar.MINUTE);
		int sec = Calendar.getInstance().get(Calendar.SECOND);
		// Codes 1–4 announce every 5, 10, 15 or 30 minutes, 5 on the hour, and 7 at the saved
		// custom hour and minute; any other code, including 6, announces nothing.
		switch (getAnnouncementFrequency()) {
		case 1:
			// Seconds 0 and 1 are both accepted so a poll that lands slightly late still fires; a
			// second hit in the same window is ignored while the first announcement is still
			// playing.
			if (min % 5 == 0 && (sec == 0 || sec == 1)) {
				playAnnouncement();
			}
			break;
		case 2:
			if (min % 10 == 0 && (sec == 0 || sec == 1)) {
				playAnnouncement();
			}
			break;
		case 3:
			if (min % 15 == 0 && (sec == 0 || sec == 1)) {
				playAnnouncement();
			}
			break;
		case 4:
			if (min % 30 == 0 && (sec == 0 || sec == 1)) {
				playAnnouncement();
			}
			break;
		case 5:
			if (min == 0 && (sec == 0 || sec == 1)) {
				playAnnouncement();
			}
			break;
		case 7:
			int hr = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			int a_hr = getAlarmCustomHour();
			int a_min = getAlarmCustomMinute();
			if (hr == a_hr && min == a_min) {
				if (sec == 0 || sec == 1) {
					playAnnouncement();
				}
			}
			break;
		default:
			break;
		}
	}

	
	private static void playAnnouncement() {
		if (announcing == true)
			return;
		
		announcing = true;
		
		queueIndex = 0;
		if (soundQueue != null) {
			soundQueue.clear();
		} else {
			soundQueue = new ArrayList<Integer>();
		}
		
		if (isAlarmChecked()) {
			// The alarm tone is looked up by name, e.g. the default id 6 gives raw resource "a_6".
			String resName = "a_" + getAlarmId();
			soundQueue.add(AppHelper.getResourceId(appContext, resName, "raw"));
		}
		soundQueue.add(R.raw.ekhan);
		String timeOfDay = getTimeOfDay();
		if (timeOfDay.equals("ভোর")) {
			soundQueue.add(R.raw.bhor);
		} else if (timeOfDay.equals("সকাল")) {
			soundQueue.add(R.raw.sakal);
		} else if (timeOfDay.equals("বেলা")) {
			soundQueue.add(R.raw.bela);
		} else if (timeOfDay.equals("দুপুর")) {
			soundQueue.add(R.raw.dupur);
		} else if (timeOfDay.equals("বিকেল")) {
			soundQueue.add(R.raw.bikel);
		} else if (timeOfDay.equals("সন্ধ্যে")) {
			soundQueue.add(R.raw.sondhye);
		} else if (timeOfDay.equals("রাত")) {
			soundQueue.add(R.raw.raat);
		}
		
		// Calendar.HOUR is the 12-hour field (0–11), so noon and midnight both build "h_0"; the
		// time-of-day word spoken before it tells them apart.
		int hr = Calendar.getInstance().get(Calendar.HOUR);
		int min = Calendar.getInstance().get(Calendar.MINUTE);
		String resName = "h_" + hr;
		soundQueue.add(AppHelper.getResourceId(appContext, resName, "raw"));
		
		int announceFreq = getAnnouncementFrequency();
		// On the hour, the minute clip is left out, so 3:00 speaks only the optional alarm,
		// "ekhan", the time-of-day word and "h_3".
		if (min != 0) {
			resName = "m_" + min;
			soundQueue.add(AppHelper.getResourceId(appContext, resName, "raw"));
		}
		
		playQueuedSound(0);
	}
	
	/**
	 * Each clip gets a new MediaPlayer. Its completion listener releases it, moves queueIndex
	 * forward and starts the next clip, so the clips play strictly in order; a call made while a
	 * clip is playing does nothing.
	 */
	private static void playQueuedSound(int index) {
		if (playingSound == false) {
			player = MediaPlayer.create(appContext, soundQueue.get(index));
			player.start();
			playingSound = true;
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					queueIndex++;
					player.release();
					playingSound = false;
					if (queueIndex < soundQueue.size())
						playQueuedSound(queueIndex);
					else
						announcing = false;
				}
			});
		}
	}
}
