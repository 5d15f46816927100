/*
 * Shows a ticking Bengali clock: a handler on the main looper runs one tick per second, which
 * redraws the time and date lines and asks TalkingClock whether to announce. onCreate sets
 * TalkingClock.appContext and prefs before the first tick is posted, because the tick reads those
 * preferences for line visibility and announcement frequency. onResume reapplies the text style
 * from the same preferences, so changes made in the settings screen show on return. Line
 * visibility, by contrast, changes only on the next tick. The update check's result is kept in a
 * static field and passed as the AD_NETWORK extra to the settings screen and to the exit page.
 */
package com.melvinor.bangla.led.talking.clock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.a.f;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melvinor.util.AppHelper;
import com.melvinor.util.MenuAdapter;
import com.melvinor.util.PromoteActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The clock screen: joins the talking clock, the settings, the side menu, the ads, the update
 * check and the exit page.
 */
public class MainActivity extends f {

	/**
	 * Starts as ADMOB and is replaced only by a non-null update-check result; being static, it
	 * outlives this activity instance.
	 */
	private static String adNetwork = "ADMOB";

	/**
	 * Bound to the main looper so the tick can touch views directly.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TextView clockText;
	private RecyclerView menuList;
	private MenuAdapter menuAdapter;

	/**
	 * Reschedules itself one second after each run; the chain starts in onCreate and is cut in
	 * onDestroy.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			showTime();
			TalkingClock.checkAnnouncement();
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read when PromoteActivity and MenuAdapter load their lists.
		AppHelper.isBengali = true;
		AppHelper.showRate = true;
		AppHelper.showUpdate = true;
		AppHelper.showOtherApps = true;
		AppHelper.showFacebook = true;
		AppHelper.showDonate = true;
		AppHelper.showRemoveAds = true;
		AppHelper.showPromotedApps = true;
		AppHelper.randomHeaderBackground = true;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Set before handler.post(tick) below, since the tick's TalkingClock calls read this
		// context and these preferences.
		TalkingClock.appContext = getApplicationContext();
		// Same file name as the tests' prefs(), so values they commit are the ones the clock
		// reads.
		TalkingClock.prefs = getSharedPreferences(getPackageName() + "_PREF", 0);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		a(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_launcher);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any state other than VISIBLE, INVISIBLE included, opens the menu; the menu
				// starts hidden, as the toolbar test shows.
				menuList.setVisibility(menuList.getVisibility() == View.VISIBLE ? View.GONE
						: View.VISIBLE);
			}
		});

		clockText = (TextView) findViewById(R.id.clock_text);
		menuList = (RecyclerView) findViewById(R.id.menu_list);
		menuList.setLayoutManager(new LinearLayoutManager(this));
		menuAdapter = new MenuAdapter(this, null);
		menuAdapter.setActionListener(new AppHelper.IntCallback() {
			@Override
			public void onValueSelected(int value) {
				// AppHelper.stringList is not set, so the value indexes the promoted apps.
				AppHelper.shareText(MainActivity.this, 7,
						PromoteActivity.getPackageNames().get(value));
			}
		});
		menuList.setAdapter(menuAdapter);

		// Both ad networks are loaded up front into static fields of the settings and exit
		// screens, whichever network adNetwork later names.
		SettingsActivity.adMobInterstitial = new InterstitialAd(this);
		SettingsActivity.adMobInterstitial.loadAd(new AdRequest.Builder().build());
		PromoteActivity.interstitialAd = new InterstitialAd(this);
		PromoteActivity.interstitialAd.loadAd(new AdRequest.Builder().build());
		SettingsActivity.facebookInterstitial = new com.facebook.ads.InterstitialAd(this);
		SettingsActivity.facebookInterstitial.loadAd();
		PromoteActivity.fanInterstitialAd = new com.facebook.ads.InterstitialAd(this);
		PromoteActivity.fanInterstitialAd.loadAd();

		// Skipped offline, leaving adNetwork at its last value; a failed or unparsable download
		// calls back with null, which also keeps it.
		if (AppHelper.isNetworkAvailable(this)) {
			AppHelper.fetchUpdateInfo(this, new AppHelper.MetaCallback() {
				@Override
				public void onResult(String result) {
					if (result != null)
						adNetwork = result;
				}
			});
		}
		AppHelper.initAppRate(this);

		// post rather than a direct call: the first tick runs on a later turn of the main looper,
		// after onCreate has returned.
		handler.post(tick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume rather than once, so returning from SettingsActivity restyles the
		// clock.
		SharedPreferences sp = TalkingClock.prefs;
		clockText.setTextSize(sp.getInt("CLOCK_TEXT_SIZE", 40));
		clockText.setTextColor(Color.parseColor(sp.getString("TEXT_COLOR", "#76ff03")));
		clockText.setShadowLayer(20, 0, 0, Color.parseColor(sp.getString("SHADOW_COLOR", "#FF0000")));
		// BLUR_TYPE is stored as 1 to 4 and shifted down to index this array: 1 gives INNER, the
		// default 3 gives SOLID, 4 gives NORMAL.
		BlurMaskFilter.Blur[] blurs = { BlurMaskFilter.Blur.INNER, BlurMaskFilter.Blur.OUTER,
				BlurMaskFilter.Blur.SOLID, BlurMaskFilter.Blur.NORMAL };
		AppHelper.setTextBlur(clockText, blurs[sp.getInt("BLUR_TYPE", 3) - 1]);
	}

	/**
	 * Runs once per tick; Calendar and SimpleDateFormat use the default time zone at that moment,
	 * which is what the tests shift to set the clock.
	 */
	private void showTime() {
		Calendar now = Calendar.getInstance();
		// 12-hour pattern with no AM/PM marker; at 10:02:30 the text becomes TalkingClock's
		// part-of-day word, then 10:02:30 in Bengali digits.
		String time = new SimpleDateFormat("h:mm:ss").format(now.getTime());
		clockText.setText(TalkingClock.getTimeOfDay() + " "
				+ AppHelper.localizeDigits(this, time, "BN"));

		// Runs before the Bengali month and year are read below, as it both returns the day and
		// updates TalkingClock.bengaliMonth.
		int bengaliDay = TalkingClock.updateBengaliDate();
		showLine(R.id.day_text, TalkingClock.isDayChecked(), TalkingClock.getWeekdayName());
		showLine(R.id.bengali_date_text, TalkingClock.isBengaliDayChecked(),
				AppHelper.formatNumber(this, bengaliDay, "BN") + " "
						+ TalkingClock.getBengaliMonthName() + " "
						+ AppHelper.formatNumber(this, TalkingClock.getBengaliYear(), "BN"));
		showLine(R.id.english_date_text, TalkingClock.isEnglishDayChecked(),
				AppHelper.formatNumber(this, now.get(Calendar.DAY_OF_MONTH), "BN") + " "
						+ TalkingClock.getGregorianMonthName() + " "
						+ AppHelper.formatNumber(this, now.get(Calendar.YEAR), "BN"));
		showLine(R.id.season_text, TalkingClock.isSeasonChecked(), TalkingClock.getSeasonName());
		findViewById(R.id.analog_clock).setVisibility(
				TalkingClock.isAnalogChecked() ? View.VISIBLE : View.GONE);
	}

	/**
	 * The text is set even while the line is hidden, so a line shows current text on the tick that
	 * reveals it.
	 */
	private void showLine(int id, boolean shown, String text) {
		TextView line = (TextView) findViewById(id);
		line.setText(text);
		line.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Hidden for premium users; checked only when the menu is created.
		menu.findItem(R.id.action_buy).setVisible(!AppHelper.isPremium(this));
		menuAdapter.setMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_buy) {
			menuAdapter.buyPremium();
			return true;
		} else if (item.getItemId() == R.id.action_settings) {
			// The extra carries the network the update check chose, or ADMOB if no result arrived.
			startActivity(new Intent(this, SettingsActivity.class).putExtra("AD_NETWORK", adNetwork));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// finish() follows the start of the exit page, so back leaves the clock instead of
		// returning to it.
		startActivity(new Intent(this, PromoteActivity.class).putExtra("AD_NETWORK", adNetwork));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the self-posting tick; without this the handler would go on calling into this
		// destroyed activity's views every second.
		handler.removeCallbacks(tick);
		super.onDestroy();
	}
}
