/*
 * Tests AppHelper against the fake meta-data server and Robolectric's dialogs, toasts and
 * preferences. The update tests follow the dialogs that launching MainActivity raises, and the ad
 * network handed back to the callback. The rate tests seed the app_rate counters before each
 * launch. The rest check turn counters, Bengali digits, day counts across years and leap days, and
 * toast and snackbar text.
 */
package com.melvinor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.melvinor.bangla.led.talking.clock.MainActivity;
import com.melvinor.bangla.led.talking.clock.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import metadata.MetaDataServer;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest extends TestApp {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Null when no alert dialog has been shown since the last reset.
	 */
	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the latest dialog; its handler runs on the main looper. */
	private static void press(int button) {
		dialog().getButton(button).performClick();
		idle(0);
	}

	/**
	 * Null-safe so that a missing dialog compares as null.
	 */
	private static String title(AlertDialog dialog) {
		return dialog == null ? null : shadowOf(dialog).getTitle().toString();
	}

	private static String meta(String from, String to) throws Exception {
		return MetaDataServer.sample().replace(from, to);
	}

	@Test
	public void updateCheckShowsTheMessageThenTheUpdateAndHandsBackTheAdNetwork() throws Exception {
		// Serves the sample file: a message dialog comes first, and its positive button leads to a
		// cancelable update dialog whose positive button opens this package's store page.
		MetaDataServer.install();
		MainActivity main = launch();
		assertEquals("Messgage!", title(dialog()));
		assertEquals("Thank you for using the talking clock!", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Update New Version!", title(dialog()));
		assertTrue(shadowOf(dialog()).isCancelable());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + main.getPackageName(),
				shadowOf(main).getNextStartedActivity().getDataString());
		shadowOf(main).clickMenuItem(R.id.action_settings);
		// The sample names FAN, which the update check hands to MainActivity's ad network field.
		assertEquals("FAN", shadowOf(main).getNextStartedActivity().getStringExtra("AD_NETWORK"));
	}

	@Test
	public void forcedUpdateCannotBeCancelledAwayAndCancelClosesTheScreen() throws Exception {
		// A TRUE force flag and an empty message go straight to an update dialog that cannot be
		// cancelled; its negative button finishes the activity.
		MetaDataServer.serve(meta("<isForceUpdate>false", "<isForceUpdate>TRUE")
				.replace("Thank you for using the talking clock!", ""));
		MainActivity main = launch();
		assertEquals("Update New Version!", title(dialog()));
		assertFalse(shadowOf(dialog()).isCancelable());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void noNewerVersionShowsNothingAndAFailedDownloadHandsBackNull() throws Exception {
		MainActivity main = launch();
		List<String> results = new ArrayList<String>();
		// Version 1 is not newer, so no dialog shows but the callback still gets FAN; no file and
		// a cut-off file each give null, in call order.
		MetaDataServer.serve(meta("<latest_version>2", "<latest_version>1")
				.replace("Thank you for using the talking clock!", ""));
		AppHelper.fetchUpdateInfo(main, results::add);
		idle(0);
		assertNull(dialog());
		MetaDataServer.serve(null);
		AppHelper.fetchUpdateInfo(main, results::add);
		MetaDataServer.serve("<apps><app><package>");
		AppHelper.fetchUpdateInfo(main, results::add);
		idle(0);
		assertEquals(Arrays.asList("FAN", null, null), results);
	}

	/**
	 * Stores count - 1 launches so this launch is the count-th, and backdates the install; the
	 * reset clears the latest dialog, so null means no prompt on this launch.
	 */
	private void launches(int count, long installedDaysAgo) {
		context.getSharedPreferences("app_rate", 0).edit().putInt("launch_times", count - 1)
				.putLong("install_date", System.currentTimeMillis() - installedDaysAgo * 24 * 3600 * 1000).commit();
		ShadowAlertDialog.reset();
		launch();
	}

	@Test
	public void ratePromptOnceInstallDaysAndLaunchesAreReachedButNotForAmazon() {
		// Three launches on day 0, or two after two days, are not enough; three after two days
		// prompt, and with com.amazon.venezia as installer there is no prompt even at nine and
		// nine.
		launches(3, 0);
		assertNull(dialog());
		launches(2, 2);
		assertNull(dialog());
		launches(3, 2);
		assertEquals("Rate this app", title(dialog()));
		context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.amazon.venezia");
		launches(9, 9);
		assertNull(dialog());
	}

	@Test
	public void countersComeOnTheirTurns() {
		List<Boolean> turns = new ArrayList<Boolean>();
		for (int i = 0; i < 6; i++)
			turns.add(AppHelper.shouldShowEveryNth(context, "K", 3));
		assertEquals(Arrays.asList(false, false, true, false, false, true), turns);
		assertTrue(AppHelper.isFirstTimeOpen(context));
		assertFalse(AppHelper.isFirstTimeOpen(context));
		turns.clear();
		for (int i = 0; i < 12; i++)
			turns.add(AppHelper.shouldShowOnOpen(context));
		assertEquals(Arrays.asList(true, false, false, false, false, true, false, false, false, false,
				false, true), turns);
	}

	@Test
	public void digitsAndDays() {
		assertEquals("২০৫", AppHelper.formatNumber(context, 205, "BN"));
		// Only the digits are replaced; other characters stay as they are.
		assertEquals("v১.২ a", AppHelper.localizeDigits(context, "v1.2 a", "BN"));
		Calendar newYearsEve = new GregorianCalendar(2023, Calendar.DECEMBER, 31);
		// daysBetween ignores argument order and counts leap days: March 2023 to March 2024 spans
		// February 29, giving 366, and June 2022 to June 2024 gives 365 + 366 = 731.
		assertEquals(1, AppHelper.daysBetween(newYearsEve, new GregorianCalendar(2024, Calendar.JANUARY, 1)));
		assertEquals(1, AppHelper.daysBetween(new GregorianCalendar(2024, Calendar.JANUARY, 1), newYearsEve));
		assertEquals(366, AppHelper.daysBetween(new GregorianCalendar(2023, Calendar.MARCH, 1),
				new GregorianCalendar(2024, Calendar.MARCH, 1)));
		assertEquals(731, AppHelper.daysBetween(new GregorianCalendar(2022, Calendar.JUNE, 5),
				new GregorianCalendar(2024, Calendar.JUNE, 5)));
		assertEquals(2, AppHelper.daysBetween(new GregorianCalendar(2024, Calendar.FEBRUARY, 28),
				new GregorianCalendar(2024, Calendar.MARCH, 1)));
	}

	@Test
	public void toastsAndSnackbarsShowTheirText() {
		AppHelper.showFlyinToast(context, "fly", true);
		assertEquals("fly", ShadowToast.getTextOfLatestToast());
		AppHelper.showPopupToast(context, "pop");
		assertEquals("pop", ShadowToast.getTextOfLatestToast());
		// Each toast style still shows its text through a Toast that Robolectric records.
		AppHelper.showScaleToast(context, "scale", false);
		assertEquals("scale", ShadowToast.getTextOfLatestToast());

		MainActivity main = launch();
		// Without an action, the snackbar is gone after two seconds.
		AppHelper.showSnackbar(main, "short", 0, 0, null, null);
		assertEquals("short", ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
		idle(2000);
		assertNull(main.findViewById(R.id.snackbar_text));

		final boolean[] clicked = { false };
		// An empty action label shows as OK; the snackbar stays past five seconds until the action
		// is clicked, which runs the listener and removes it.
		AppHelper.showSnackbar(main, "stays", 0, 0, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked[0] = true;
			}
		});
		idle(5000);
		TextView action = (TextView) main.findViewById(R.id.snackbar_action);
		assertEquals("OK", action.getText().toString());
		action.performClick();
		assertTrue(clicked[0]);
		assertNull(main.findViewById(R.id.snackbar_text));
	}
}
