/*
 * Exercises SettingsActivity opened through the clock's menu, so it gets the same intent and
 * extras as in normal use. The tests check how stored preference values map onto the controls and
 * what save writes. They also cover how the custom announcement time is rounded and when it is
 * stored, the alarm preview button's play and stop states, and the colour picker dialogs.
 */
package com.melvinor.bangla.led.talking.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends TestApp {
	private ActivityController<SettingsActivity> controller;
	private SettingsActivity settings;

	/** Opens the settings from the clock screen's menu, as a user does. */
	private void open() {
		MainActivity main = launch();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		// Builds the screen from the very intent MainActivity started, so the AD_NETWORK extra is
		// present.
		controller = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		settings = controller.get();
		idle(0);
	}

	private void click(int id) {
		settings.findViewById(id).performClick();
		idle(0);
	}

	private boolean checked(int id) {
		return ((android.widget.CompoundButton) settings.findViewById(id)).isChecked();
	}

	/**
	 * Robolectric records which drawable resource a background was made from, which tells the play
	 * icon from the stop icon.
	 */
	private int background(int id) {
		return shadowOf(settings.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsStoredValues() {
		// Stored codes and the controls they select: IS_WEST_BENGAL_CAL false checks radio_bd,
		// ANN_FREQ 4 the 30-minute row, BLUR_TYPE 1 inner blur, ALARM_ID 3 spinner position 3, and
		// 14:30 is shown as 2 : 30 PM.
		prefs().edit().putBoolean("IS_WEST_BENGAL_CAL", false).putInt("ANN_FREQ", 4).putInt("BLUR_TYPE", 1)
				.putBoolean("IS_ALARM_CHECKED", false).putBoolean("IS_SEASON_CHECKED", false)
				.putInt("ALARM_ID", 3).putInt("CLOCK_TEXT_SIZE", 60).putInt("ALARM_CUSTOM_HOUR", 14)
				.putInt("ALARM_CUSTOM_MIN", 30).commit();
		open();
		assertTrue(checked(R.id.radio_bd));
		assertEquals(R.id.radio_freq_30, ((RadioGroup) settings.findViewById(R.id.radioGroup_ann_freq))
				.getCheckedRadioButtonId());
		assertTrue(checked(R.id.blur_type_inner));
		assertFalse(checked(R.id.alarm_checkbox));
		assertFalse(checked(R.id.season_checkbox));
		assertTrue(checked(R.id.day_checkbox));
		assertEquals(3, ((Spinner) settings.findViewById(R.id.alarm_spinner)).getSelectedItemPosition());
		assertEquals("60", ((Spinner) settings.findViewById(R.id.clock_text_size_spinner)).getSelectedItem());
		assertEquals("Custom Time @ 2 : 30 PM",
				((TextView) settings.findViewById(R.id.radio_freq_custom)).getText().toString());
	}

	@Test
	public void saveWritesEveryKeyToastsAndCloses() {
		open();
		// With nothing stored, the 5-minute row starts checked.
		assertTrue(checked(R.id.radio_freq_5));
		click(R.id.radio_freq_60);
		// The rows act as one group.
		assertFalse(checked(R.id.radio_freq_5));
		click(R.id.blur_type_normal);
		assertFalse(checked(R.id.blur_type_solid));
		click(R.id.day_checkbox);
		click(R.id.radio_bd);
		((Spinner) settings.findViewById(R.id.clock_text_size_spinner)).setSelection(2);
		// The 60-minute row saves code 5, normal blur saves 4, the toggled day box saves false and
		// size position 2 saves 20, while untouched controls save their defaults, such as alarm 6
		// and the green text colour.
		click(R.id.btn_save);
		assertEquals(5, prefs().getInt("ANN_FREQ", 0));
		assertEquals(4, prefs().getInt("BLUR_TYPE", 0));
		assertFalse(prefs().getBoolean("IS_DAY_CHECKED", true));
		assertFalse(prefs().getBoolean("IS_WEST_BENGAL_CAL", true));
		assertTrue(prefs().getBoolean("IS_SEASON_CHECKED", false));
		assertEquals(20, prefs().getInt("CLOCK_TEXT_SIZE", 0));
		assertEquals(6, prefs().getInt("ALARM_ID", 0));
		assertEquals("#76ff03", prefs().getString("TEXT_COLOR", null));
		assertEquals("Settings Saved!", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());
	}

	/**
	 * The custom row opens a TimePickerDialog; its positive button applies the picked time.
	 */
	private void pickCustomTime(int hour, int minute) {
		click(R.id.radio_freq_custom);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void customTimeFloorsToFiveMinutesAndIsSavedOnlyWhenChosen() {
		open();
		// 14:37 is floored to 14:35, shown in 12-hour form and saved with code 7.
		pickCustomTime(14, 37);
		assertEquals("Custom Time @ 2 : 35 PM",
				((TextView) settings.findViewById(R.id.radio_freq_custom)).getText().toString());
		click(R.id.btn_save);
		assertEquals(7, prefs().getInt("ANN_FREQ", 0));
		assertEquals(14, prefs().getInt("ALARM_CUSTOM_HOUR", 0));
		assertEquals(35, prefs().getInt("ALARM_CUSTOM_MIN", 0));

		// Picking 8:20 and then choosing the 10-minute row saves code 2 and keeps the earlier
		// 14:35.
		open();
		pickCustomTime(8, 20);
		click(R.id.radio_freq_10);
		click(R.id.btn_save);
		assertEquals(2, prefs().getInt("ANN_FREQ", 0));
		assertEquals(14, prefs().getInt("ALARM_CUSTOM_HOUR", 0));
		assertEquals(35, prefs().getInt("ALARM_CUSTOM_MIN", 0));
	}

	@Test
	public void alarmPreviewPlaysTheChosenToneAndTurnsBack() {
		open();
		// Plays the default alarm clip a_6 and swaps the button to the stop icon; a second click
		// stops it.
		click(R.id.alarm_play_btn);
		assertEquals(clip(R.raw.a_6), played.get(played.size() - 1));
		assertEquals(R.drawable.stop_violet, background(R.id.alarm_play_btn));
		click(R.id.alarm_play_btn);
		assertEquals(R.drawable.play_violet, background(R.id.alarm_play_btn));

		click(R.id.alarm_play_btn);
		// TestApp gives each clip its WAV length, so a second of idling lets the clip end, and the
		// icon returns to play on its own.
		idle(1000);
		assertEquals(R.drawable.play_violet, background(R.id.alarm_play_btn));

		click(R.id.alarm_play_btn);
		((Spinner) settings.findViewById(R.id.alarm_spinner)).setSelection(2);
		idle(0);
		assertEquals(R.drawable.play_violet, background(R.id.alarm_play_btn));

		click(R.id.alarm_play_btn);
		controller.pause().stop();
		assertEquals(R.drawable.play_violet, background(R.id.alarm_play_btn));
	}

	@Test
	public void colourPickerSetsTextAndGlowColours() {
		open();
		click(R.id.text_color_picker);
		Dialog picker = ShadowDialog.getLatestDialog();
		// A pick dismisses the dialog; color_1 stores #f44336 as the text colour and color_23
		// stores #000000 as the glow colour.
		picker.findViewById(R.id.color_1).performClick();
		assertFalse(picker.isShowing());
		click(R.id.shadow_color_picker);
		ShadowDialog.getLatestDialog().findViewById(R.id.color_23).performClick();
		click(R.id.btn_save);
		assertEquals("#f44336", prefs().getString("TEXT_COLOR", null));
		assertEquals("#000000", prefs().getString("SHADOW_COLOR", null));
	}
}
