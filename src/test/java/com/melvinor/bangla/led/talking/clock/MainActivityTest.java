/*
 * Drives MainActivity under Robolectric on TestApp's host, where the clock reads 10:02:30 and the
 * preferences start empty. The tests check what the first tick shows under default settings, and
 * that changed settings apply after a pause and resume. They also check that the toolbar button
 * toggles the side menu, and that the update check's ad network reaches both the settings screen
 * and the exit page.
 */
package com.melvinor.bangla.led.talking.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvinor.util.PromoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import metadata.MetaDataServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestApp {

	private static int visibility(MainActivity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/**
	 * The four text lines and the analog clock must all have the given visibility.
	 */
	private static void assertLines(MainActivity activity, int visibility) {
		for (int id : new int[] { R.id.day_text, R.id.bengali_date_text, R.id.english_date_text,
				R.id.season_text, R.id.analog_clock })
			assertEquals(visibility, visibility(activity, id));
	}

	@Test
	public void clockScreenFollowsTheSettingsOnEveryResume() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// Runs the first tick that onCreate posted.
		idle(0);
		TextView clock = (TextView) activity.findViewById(R.id.clock_text);
		// Seconds are left out because real time passes between setting the clock and the tick;
		// the prefix is the part-of-day word followed by 10:02 in Bengali digits.
		assertTrue(clock.getText().toString().startsWith("বেলা ১০:০২:"));
		assertEquals(TalkingClock.getWeekdayName(),
				((TextView) activity.findViewById(R.id.day_text)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.english_date_text)).getText().toString()
				.contains(TalkingClock.getGregorianMonthName()));
		assertTrue(((TextView) activity.findViewById(R.id.bengali_date_text)).getText().toString()
				.contains(TalkingClock.getBengaliMonthName()));
		assertEquals(TalkingClock.getSeasonName(),
				((TextView) activity.findViewById(R.id.season_text)).getText().toString());
		assertLines(activity, View.VISIBLE);
		// Defaults applied by onResume: size 40, green text, red glow and a blur mask filter.
		assertEquals(40f, clock.getTextSize(), 0.1f);
		assertEquals(Color.parseColor("#76ff03"), clock.getCurrentTextColor());
		assertEquals(Color.parseColor("#FF0000"), clock.getShadowColor());
		assertNotNull(clock.getPaint().getMaskFilter());

		// commit() writes synchronously, so the resume below reads the new values.
		prefs().edit().putBoolean("IS_DAY_CHECKED", false).putBoolean("IS_BENG_DAY_CHECKED", false)
				.putBoolean("IS_ENG_DAY_CHECKED", false).putBoolean("IS_SEASON_CHECKED", false)
				.putBoolean("IS_ANALOG_CHECKED", false).putInt("CLOCK_TEXT_SIZE", 60)
				.putString("TEXT_COLOR", "#2196f3").putString("SHADOW_COLOR", "#ffeb3b").commit();
		controller.pause().resume();
		// The resume restyles at once, but the lines' visibility changes only on the next tick,
		// hence the one-second idle.
		idle(1000);
		assertLines(activity, View.GONE);
		assertEquals(60f, clock.getTextSize(), 0.1f);
		assertEquals(Color.parseColor("#2196f3"), clock.getCurrentTextColor());
		assertEquals(Color.parseColor("#ffeb3b"), clock.getShadowColor());
	}

	@Test
	public void toolbarButtonTogglesTheSideMenu() {
		MainActivity activity = launch();
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.tool_bar);
		// The navigation button is the toolbar's ImageButton child; the loop keeps the last one
		// found.
		View button = null;
		for (int i = 0; i < toolbar.getChildCount(); i++)
			if (toolbar.getChildAt(i) instanceof ImageButton)
				button = toolbar.getChildAt(i);
		// The menu starts hidden, so the first click shows it and the second hides it again.
		button.performClick();
		assertEquals(View.VISIBLE, visibility(activity, R.id.menu_list));
		button.performClick();
		assertEquals(View.GONE, visibility(activity, R.id.menu_list));
	}

	@Test
	public void settingsGetTheAdNetworkAndBackOpensTheExitPage() throws Exception {
		// Serves meta-data naming ADMOB, so the expected extra comes from the update check's
		// result.
		MetaDataServer.serve(MetaDataServer.sample().replace("FAN", "ADMOB"));
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("ADMOB", settings.getStringExtra("AD_NETWORK"));

		// Back starts PromoteActivity with the same extra and finishes the clock.
		activity.onBackPressed();
		Intent exit = shadowOf(activity).getNextStartedActivity();
		assertEquals(PromoteActivity.class.getName(), exit.getComponent().getClassName());
		assertEquals("ADMOB", exit.getStringExtra("AD_NETWORK"));
		assertTrue(activity.isFinishing());
	}
}
