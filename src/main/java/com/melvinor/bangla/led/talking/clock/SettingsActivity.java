/*
 * Shows the talking clock's settings screen. onCreate loads each option from the package's "_PREF"
 * SharedPreferences into radio groups, checkboxes, spinners and color swatches. Edits stay in
 * those widgets and in a few fields (the custom time and the two colors) until the save button
 * writes everything back in one commit. A MediaPlayer previews the chosen alarm sound, and
 * stopAlarm ends that preview whenever the sound changes or the screen is saved, left or stopped.
 * Save, Back and Up may each show an interstitial from the network named by the AD_NETWORK extra
 * before the activity finishes.
 */
package com.melvinor.bangla.led.talking.clock;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.a.f;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melvinor.util.AppHelper;
import com.melvinor.util.MultiRowsRadioGroup;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SettingsActivity extends f {

	private MultiRowsRadioGroup annFrequencyGroup;
	private MultiRowsRadioGroup blurTypeGroup;
	private RadioGroup calendarTypeGroup;

	private Spinner alarmSpinner;
	private Spinner textSizeSpinner;

	/**
	 * Nothing in this class assigns this field; it is only shown here, and loadAdMobAd reloads it
	 * after it is closed.
	 */
	public static InterstitialAd adMobInterstitial;
	/**
	 * Set from the AD_NETWORK extra in onCreate; showInterstitialAd acts only on "ADMOB" or "FAN".
	 */
	private static String adNetwork;

	private CheckBox alarmCheckBox;
	private CheckBox dayCheckBox;
	private CheckBox bengaliDateCheckBox;
	private CheckBox englishDateCheckBox;
	private CheckBox seasonCheckBox;
	private CheckBox analogCheckBox;

	private String textColor; // #76ff03
	private String shadowColor;

	/**
	 * Hour is 0–23, as the picker gives it. Both values go to preferences only when the Custom
	 * frequency is checked at save time.
	 */
	private int customHour, customMinute;

	private MediaPlayer mediaPlayer;
	/**
	 * Drives the play/stop icon toggle. stopAlarm and the completion listener reset it.
	 */
	private boolean isPlaying; // When user clicks on button

	private ImageButton playButton;
	/**
	 * A spinner position doubles as the stored ALARM_ID and as the raw resource suffix, so
	 * position 6 ("Rooster 2") plays "a_6". Reordering this array changes which sound every stored
	 * id maps to.
	 */
	private String[] alarmSoundNames = new String[] { "Alarm Beep 1",
			"Alarm Beep 2", "Alarm Beep 3", "Alarm Beep 4", "Alarm Pro",
			"Rooster 1", "Rooster 2", "Alpha", "Army", "Bell 1", "Bubble",
			"Cents", "Climb", "Darbuka", "Instance", "Morning Bird", "Positive" };

	public static com.facebook.ads.InterstitialAd facebookInterstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		a(toolbar);
		g().a(true);

		AppHelper.applyTypeface((ViewGroup) findViewById(R.id.settings_layout),
				AppHelper.typeface);

		// Requires the launching intent to carry extras, because getExtras returns null when there
		// are none.
		adNetwork = getIntent().getExtras().getString("AD_NETWORK");

		// Mode 0 is MODE_PRIVATE, so this is the same file the save handler writes.
		final SharedPreferences sp = getSharedPreferences(getPackageName()
				+ "_PREF", 0);
		final boolean isWestBengalCal = sp.getBoolean("IS_WEST_BENGAL_CAL",
				true); // default West Bengal

		calendarTypeGroup = (RadioGroup) findViewById(R.id.radioGroup_cal_type);
		if (isWestBengalCal)
			((RadioButton) findViewById(R.id.radio_wb)).setChecked(true);
		else
			((RadioButton) findViewById(R.id.radio_bd)).setChecked(true);

		annFrequencyGroup = (MultiRowsRadioGroup) findViewById(R.id.radioGroup_ann_freq);
		// Codes 1–7 map to the buttons below. Any other stored value leaves the group unchecked,
		// and saving then falls back to code 1.
		int annFreq = sp.getInt("ANN_FREQ", 1);
		if (annFreq == 1) // 5 Minutes
			((RadioButton) findViewById(R.id.radio_freq_5)).setChecked(true);
		else if (annFreq == 2) // 10 Minutes
			((RadioButton) findViewById(R.id.radio_freq_10)).setChecked(true);
		else if (annFreq == 3) // 15 Minutes
			((RadioButton) findViewById(R.id.radio_freq_15)).setChecked(true);
		else if (annFreq == 4) // 30 Minutes
			((RadioButton) findViewById(R.id.radio_freq_30)).setChecked(true);
		else if (annFreq == 5) // 60 Minutes
			((RadioButton) findViewById(R.id.radio_freq_60)).setChecked(true);
		else if (annFreq == 6) // Only Alarm
			((RadioButton) findViewById(R.id.radio_freq_no)).setChecked(true);
		else if (annFreq == 7) // Custom
			((RadioButton) findViewById(R.id.radio_freq_custom))
					.setChecked(true);

		blurTypeGroup = (MultiRowsRadioGroup) findViewById(R.id.radioGroup_blur_type);
		// Default is 3 (Solid). An unmatched stored value leaves nothing checked, so saving writes
		// no BLUR_TYPE and the old value stays.
		int blurType = sp.getInt("BLUR_TYPE", 3);
		if (blurType == 1) // Inner
			((RadioButton) findViewById(R.id.blur_type_inner)).setChecked(true);
		else if (blurType == 2) // Outer
			((RadioButton) findViewById(R.id.blur_type_outer)).setChecked(true);
		else if (blurType == 3) // Solid
			((RadioButton) findViewById(R.id.blur_type_solid)).setChecked(true);
		else if (blurType == 4) // Normal
			((RadioButton) findViewById(R.id.blur_type_normal))
					.setChecked(true);

		// These defaults give the label "Custom Time @ 10 : 10 AM" when nothing has been saved
		// yet.
		customHour = sp.getInt("ALARM_CUSTOM_HOUR", 10);
		customMinute = sp.getInt("ALARM_CUSTOM_MIN", 10);

		int showHour = customHour % 12;
		if (showHour == 0)
			showHour = 12;

		// 12-hour display. For example, 14:30 shows as "2 : 30 PM" and 0:05 as "12 : 5 AM".
		String amPm = customHour >= 12 ? " PM" : " AM";
		String time = "Custom Time @ " + showHour + " : " + customMinute + amPm;
		((RadioButton) findViewById(R.id.radio_freq_custom)).setText(time);

		// Code only for Custom RadioButton
		((RadioButton) findViewById(R.id.radio_freq_custom))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Calendar mcurrentTime = Calendar.getInstance();
						int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
						int minute = mcurrentTime.get(Calendar.MINUTE);

						// The picker opens at the current time of day, not at the saved custom
						// time. The false argument selects the 12-hour view.
						TimePickerDialog mTimePicker = new TimePickerDialog(
								SettingsActivity.this,
								new TimePickerDialog.OnTimeSetListener() {

									@Override
									public void onTimeSet(TimePicker timePicker,
											int selectedHour, int selectedMinute) {

										// Only the fields and the label change here. For example,
										// picking 7:37 stores customMinute 35, and picking 7:04
										// stores 0.
										customHour = selectedHour;
										customMinute = (selectedMinute / 5) * 5; // To
																					// make
																					// interval
																					// of
																					// 5
																					// minutes

										int showHour = selectedHour % 12;
										if (showHour == 0)
											showHour = 12;

										String amPm = selectedHour >= 12 ? " PM"
												: " AM";
										String time = "Custom Time @ "
												+ showHour + " : "
												+ customMinute + amPm;
										((RadioButton) findViewById(R.id.radio_freq_custom))
												.setText(time);
									}
								}, hour, minute, false);

						mTimePicker.setTitle("Select Custom Time");
						mTimePicker.show();

					}
				});

		alarmCheckBox = (CheckBox) findViewById(R.id.alarm_checkbox);
		boolean isAlarmChecked = sp.getBoolean("IS_ALARM_CHECKED", true);
		alarmCheckBox.setChecked(isAlarmChecked);

		dayCheckBox = (CheckBox) findViewById(R.id.day_checkbox);
		boolean isDayChecked = sp.getBoolean("IS_DAY_CHECKED", true);
		dayCheckBox.setChecked(isDayChecked);

		bengaliDateCheckBox = (CheckBox) findViewById(R.id.beng_date_checkbox);
		boolean isBengDayChecked = sp.getBoolean("IS_BENG_DAY_CHECKED", true);
		bengaliDateCheckBox.setChecked(isBengDayChecked);

		englishDateCheckBox = (CheckBox) findViewById(R.id.eng_date_checkbox);
		boolean isEngDayChecked = sp.getBoolean("IS_ENG_DAY_CHECKED", true);
		englishDateCheckBox.setChecked(isEngDayChecked);

		seasonCheckBox = (CheckBox) findViewById(R.id.season_checkbox);
		boolean isSeasonChecked = sp.getBoolean("IS_SEASON_CHECKED", true);
		seasonCheckBox.setChecked(isSeasonChecked);

		analogCheckBox = (CheckBox) findViewById(R.id.analog_checkbox);
		boolean isAnalogChecked = sp.getBoolean("IS_ANALOG_CHECKED", true);
		analogCheckBox.setChecked(isAnalogChecked);

		// ------------------------------------------

		alarmSpinner = (Spinner) findViewById(R.id.alarm_spinner);
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.my_spinner_text, alarmSoundNames);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		alarmSpinner.setAdapter(dataAdapter);

		// Show pre-select
		int alarmId = sp.getInt("ALARM_ID", 6); // Rooster 2 by default
		// The stored value is used directly as a position in alarmSoundNames.
		alarmSpinner.setSelection(alarmId); // 0 based position

		alarmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps a running preview from playing a sound that no longer matches the
				// selection.
				stopAlarm();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		playButton = (ImageButton) findViewById(R.id.alarm_play_btn);
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isPlaying) {
					isPlaying = true;
					playButton.setBackgroundResource(R.drawable.stop_violet);

					// ArrayAdapter returns the position as the item id, so this id equals the
					// spinner index.
					long id = alarmSpinner.getSelectedItemId(); // Get selected
																// itemId
					String aStr = "a_" + id;
					mediaPlayer = MediaPlayer
							.create(getApplicationContext(), getResources()
									.getIdentifier(aStr, "raw",
											getPackageName()));
					mediaPlayer.start();
					// This releases the player but leaves mediaPlayer pointing at it; stopAlarm's
					// try block handles that later.
					mediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									// After play complete
									isPlaying = false;
									playButton
											.setBackgroundResource(R.drawable.play_violet);
									mp.release();
								}
							});

				} else {
					// stopAlarm clears isPlaying again and resets the icon, so the next tap starts
					// a fresh player.
					isPlaying = false;
					stopAlarm();
					playButton.setBackgroundResource(R.drawable.play_violet);
				}

			}
		});

		List<String> textSizeList = new ArrayList<String>();
		// Produces 29 entries, 10, 15, … 150, at indices 0–28.
		for (int i = 10; i <= 150; i++) { // From 10 to 150
			if (i % 5 == 0) { // Step by 5
				textSizeList.add(String.valueOf(i));
			}
		}

		textSizeSpinner = (Spinner) findViewById(R.id.clock_text_size_spinner);
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
				R.layout.my_spinner_text, textSizeList);
		dataAdapter2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		textSizeSpinner.setAdapter(dataAdapter2);

		// Show pre-select via 0 based position
		int textSize = sp.getInt("CLOCK_TEXT_SIZE", 40); // Default is 40
		// This is the inverse of the save formula. A stored size that is not a multiple of 5
		// rounds down, so 42 selects index 6 (40).
		textSizeSpinner.setSelection((textSize / 5) - 2); // e.g. 40 is index 6,
															// 10 is index 0
		textSizeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		textColor = sp.getString("TEXT_COLOR", "#76ff03"); // #76ff03 default
		final ImageView textColorPicker = (ImageView) findViewById(R.id.text_color_picker);
		// mutate() gives this view its own drawable state, so the tint does not spread to other
		// users of the same background. parseColor throws IllegalArgumentException on a malformed
		// stored string.
		textColorPicker
				.getBackground()
				.mutate()
				.setColorFilter(Color.parseColor(textColor),
						PorterDuff.Mode.SRC_IN);

		textColorPicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppHelper.showColorPicker(SettingsActivity.this,
						new AppHelper.ColorCallback() {

							@Override
							public void onColorSelected(String colorHex) {
								textColorPicker
										.getBackground()
										.mutate()
										.setColorFilter(Color.parseColor(colorHex),
												PorterDuff.Mode.SRC_IN);

								// Kept only in the field until save; cancelling the screen
								// discards it.
								textColor = colorHex;
							}
						});
			}
		});

		// Handled like the text color: the swatch is tinted now, and the value is persisted only
		// on save.
		shadowColor = sp.getString("SHADOW_COLOR", "#FF0000");
		final ImageView shadowColorPicker = (ImageView) findViewById(R.id.shadow_color_picker);
		shadowColorPicker
				.getBackground()
				.mutate()
				.setColorFilter(Color.parseColor(shadowColor),
						PorterDuff.Mode.SRC_IN);

		shadowColorPicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppHelper.showColorPicker(SettingsActivity.this,
						new AppHelper.ColorCallback() {

							@Override
							public void onColorSelected(String colorHex) {
								shadowColorPicker
										.getBackground()
										.mutate()
										.setColorFilter(Color.parseColor(colorHex),
												PorterDuff.Mode.SRC_IN);

								shadowColor = colorHex;
							}
						});
			}
		});

		// -------------
		Button saveButton = (Button) findViewById(R.id.btn_save);

		// The ripple wrapper is applied only on API 14 and above; older devices get a plain
		// button.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Ripple effect on Button
			MaterialRippleLayout
					.on(saveButton)
					.rippleColor(Color.WHITE)
					.rippleAlpha(0.4f).rippleOverlay(true).rippleHover(true)
					.create();
		}

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences(getPackageName()
						+ "_PREF", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();

				// Calendar Type
				int checkedButtonId = calendarTypeGroup
						.getCheckedRadioButtonId();
				// findViewById(...).getId() equals the R.id constant. If nothing is checked,
				// getCheckedRadioButtonId returns -1 and IS_WEST_BENGAL_CAL is not written.
				if (checkedButtonId == findViewById(R.id.radio_bd).getId())
					editor.putBoolean("IS_WEST_BENGAL_CAL", false);
				else if (checkedButtonId == findViewById(R.id.radio_wb).getId())
					editor.putBoolean("IS_WEST_BENGAL_CAL", true);

				// Announcement Frequency
				int checkedId = annFrequencyGroup.getCheckedRadioButtonId();
				// Stays 1 when no button is checked (-1), so ANN_FREQ is always written.
				int freqId = 1; // default 5 Minutes
				if (checkedId == findViewById(R.id.radio_freq_5).getId())
					freqId = 1; // 5 Minutes
				else if (checkedId == findViewById(R.id.radio_freq_10).getId())
					freqId = 2; // 10 Minutes
				else if (checkedId == findViewById(R.id.radio_freq_15).getId())
					freqId = 3; // 15 Minutes
				else if (checkedId == findViewById(R.id.radio_freq_30).getId())
					freqId = 4; // 30 Minutes
				else if (checkedId == findViewById(R.id.radio_freq_60).getId())
					freqId = 5; // 60 Minutes
				else if (checkedId == findViewById(R.id.radio_freq_no).getId())
					freqId = 6; // Alarm only
				else if (checkedId == findViewById(R.id.radio_freq_custom)
						.getId())
					freqId = 7; // Custom

				editor.putInt("ANN_FREQ", freqId);

				// Other frequencies leave any previously saved custom time in place.
				if (freqId == 7) {
					// For custom Time
					editor.putInt("ALARM_CUSTOM_HOUR", customHour);
					editor.putInt("ALARM_CUSTOM_MIN", customMinute);
				}

				// Blur Type
				int checkedBlurId = blurTypeGroup.getCheckedRadioButtonId();
				if (checkedBlurId == findViewById(R.id.blur_type_inner).getId())
					editor.putInt("BLUR_TYPE", 1); // Inner Blur
				else if (checkedBlurId == findViewById(R.id.blur_type_outer)
						.getId())
					editor.putInt("BLUR_TYPE", 2); // Outer Blur
				else if (checkedBlurId == findViewById(R.id.blur_type_solid)
						.getId())
					editor.putInt("BLUR_TYPE", 3); // Solid Blur
				else if (checkedBlurId == findViewById(R.id.blur_type_normal)
						.getId())
					editor.putInt("BLUR_TYPE", 4); // Normal Blur

				// Alarm
				editor.putBoolean("IS_ALARM_CHECKED", alarmCheckBox.isChecked());

				// Alarm Sound
				long alarmId = alarmSpinner.getSelectedItemId();
				// Since the id is the position, the cast cannot lose data and matches the index
				// onCreate restores.
				editor.putInt("ALARM_ID", (int) alarmId); // Store Alarm
															// position

				// Day Name
				editor.putBoolean("IS_DAY_CHECKED", dayCheckBox.isChecked());

				// Bengali Date
				editor.putBoolean("IS_BENG_DAY_CHECKED",
						bengaliDateCheckBox.isChecked());

				// English Date
				editor.putBoolean("IS_ENG_DAY_CHECKED",
						englishDateCheckBox.isChecked());

				// Season
				editor.putBoolean("IS_SEASON_CHECKED", seasonCheckBox.isChecked());

				// Analog
				editor.putBoolean("IS_ANALOG_CHECKED", analogCheckBox.isChecked());

				// Text Size
				long sizeId = textSizeSpinner.getSelectedItemId();
				// Index to size, e.g. index 6 gives 6*5+10 = 40, matching the division in
				// onCreate.
				editor.putInt("CLOCK_TEXT_SIZE", ((int) sizeId * 5) + 10); // Store
																			// text
																			// size
																			// e.g.
																			// 10,
																			// 15,
																			// 20....150

				editor.putString("TEXT_COLOR", textColor);
				editor.putString("SHADOW_COLOR", shadowColor); // #FF0000

				// commit writes synchronously, so the values are on disk before finish().
				editor.commit();

				stopAlarm();

				AppHelper.showFlyinToast(getApplicationContext(),
						"Settings Saved!", true);

				// The activity finishes in both branches. The interstitial is attempted only for
				// non-premium users when shouldShowEveryNth returns true for the "SHOW_INTER_AD"
				// key with 3.
				if (!AppHelper.isPremium(getApplicationContext())
						&& AppHelper.shouldShowEveryNth(getApplicationContext(),
								"SHOW_INTER_AD", 3)) {
					showInterstitialAd();
					finish();
				} else
					finish();
			}
		});

	}

	/**
	 * Shows nothing if the chosen ad is not loaded yet or the network string is neither value. The
	 * close/dismiss listener is attached right after show() so a replacement ad starts loading
	 * once the current one goes away.
	 */
	private void showInterstitialAd() {
		if (adNetwork.equals("ADMOB")) {
			if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
				adMobInterstitial.show();
				adMobInterstitial.setAdListener(new AdListener() {

					@Override
					public void onAdClosed() {
						loadAdMobAd();
					}
				});
			}
		} else if (adNetwork.equals("FAN")) {
			if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
				facebookInterstitial.show();
				facebookInterstitial.setAdListener(interstitialListener);
			}
		}
	}

	/**
	 * Only dismissal has behavior: it starts loading the next Facebook interstitial. The other
	 * callbacks are empty.
	 */
	private InterstitialAdListener interstitialListener = new InterstitialAdListener() {

		@Override
		public void onInterstitialDisplayed(Ad ad) {
		}

		@Override
		public void onInterstitialDismissed(Ad ad) {
			facebookInterstitial.loadAd(); // Load new ad
		}

		@Override
		public void onError(Ad ad, AdError error) {
		}

		@Override
		public void onAdLoaded(Ad ad) {
		}

		@Override
		public void onAdClicked(Ad ad) {
		}
	};

	/**
	 * Stops and frees the preview only while it is playing; otherwise it just resets the flag and
	 * icon. The catch absorbs exceptions such as IllegalStateException, which isPlaying throws
	 * when the completion listener has already released the player. The icon reset runs either
	 * way.
	 */
	public void stopAlarm() {
		isPlaying = false;
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null; // For the faster Garbage Collection, let
									// GC to do it's work.
			}
		} catch (Exception ex) {
			// No other things
		}
		playButton.setBackgroundResource(R.drawable.play_violet);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Prevents the preview from playing on after the screen is hidden.
		stopAlarm();
	}

	/**
	 * Reuses the same static interstitial object, so a later showInterstitialAd can show it once
	 * it loads.
	 */
	private void loadAdMobAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		adMobInterstitial.loadAd(adRequest);
	}

	@Override
	public void onBackPressed() {
		// Stops the preview before leaving, whichever branch runs below.
		stopAlarm();

		if (!AppHelper.isPremium(this)
				&& AppHelper.shouldShowEveryNth(this,
						"SHOW_INTER_AD", 3)) {
			// finish() replaces the default Back handling here so the activity still closes after
			// the ad is shown.
			showInterstitialAd();
			finish();
		} else
			super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow follows the same stop, optional-ad and finish path as Back.
		if (item.getItemId() == android.R.id.home) {
			stopAlarm();

			if (!AppHelper.isPremium(this)
					&& AppHelper.shouldShowEveryNth(this,
							"SHOW_INTER_AD", 3)) {
				showInterstitialAd();
				finish();
			} else
				finish();
		}
		// Also reached for the home item after finish(), so the superclass still sees every
		// selection.
		return super.onOptionsItemSelected(item);
	}
}
