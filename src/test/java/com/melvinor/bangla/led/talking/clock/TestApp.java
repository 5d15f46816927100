package com.melvinor.bangla.led.talking.clock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import metadata.MetaDataServer;

/** The tests' base: the host as the app meets it, and a wall clock that tests set. */
public abstract class TestApp {
	/** The clips created, in order. */
	public static final List<DataSource> played = new ArrayList<DataSource>();

	/**
	 * The meta-data server answers nothing until a test serves a file, background tasks run at
	 * once, every clip lasts as long as its file, and the clock reads 10:02:30, when nothing is
	 * announced.
	 */
	@Before
	public void setUpHost() throws Exception {
		MetaDataServer.install();
		MetaDataServer.serve(null);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		played.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(length(source), 0);
		});
		setClock(10, 2, 30);
	}

	@After
	public void restoreClock() {
		TimeZone.setDefault(null);
	}

	/** Shifts the default time zone so that Calendar reads h:m:s now, today or a day off. */
	public static void setClock(int hour, int minute, int second) {
		long now = System.currentTimeMillis() % (24 * 3600 * 1000L);
		long target = ((hour * 60 + minute) * 60 + second) * 1000L;
		TimeZone.setDefault(new SimpleTimeZone((int) (target - now), "UTC"));
	}

	/** Runs the main looper second by second from h:m:s, the wall clock keeping pace. */
	public static void runClock(int hour, int minute, int second, int seconds) {
		for (int i = 0; i < seconds; i++) {
			setClock(hour, minute, second + i);
			idle(1000);
		}
	}

	/** The length in milliseconds of the raw clip that the source names, from its WAV header. */
	private static int length(DataSource source) {
		try {
			for (Field field : R.raw.class.getFields()) {
				int rawId = field.getInt(null);
				if (clip(rawId).equals(source)) {
					try (InputStream raw = RuntimeEnvironment.getApplication().getResources()
							.openRawResource(rawId)) {
						AudioFileFormat file = AudioSystem.getAudioFileFormat(new BufferedInputStream(raw));
						return (int) (file.getFrameLength() * 1000L / (long) file.getFormat().getFrameRate());
					}
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("Not a raw clip");
	}

	public static DataSource clip(int rawId) {
		return DataSource.toDataSource("android.resource://" + "com.melvinor.bangla.led.talking.clock" + "/" + rawId);
	}

	public static MainActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(0);
		return activity;
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static SharedPreferences prefs() {
		Context context = RuntimeEnvironment.getApplication();
		return context.getSharedPreferences(context.getPackageName() + "_PREF", 0);
	}
}
