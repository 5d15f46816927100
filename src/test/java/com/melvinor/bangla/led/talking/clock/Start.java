package com.melvinor.bangla.led.talking.clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;

import metadata.MetaDataServer;

/**
 * Not a test: starts the app in its host, Robolectric, with `mvn -q test -Dtest=Start`. It runs
 * the clock for a few seconds, prints what the screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private static final int[] LINES = { R.id.day_text, R.id.bengali_date_text,
			R.id.english_date_text, R.id.season_text };

	@Test
	public void start() throws Exception {
		MetaDataServer.install();
		// Robolectric's media player has no decoder: each clip is said to last 800 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int second = 0; second < 4; second++) {
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			System.out.println(((TextView) activity.findViewById(R.id.clock_text)).getText());
		}
		for (int id : LINES) {
			View line = activity.findViewById(id);
			if (line.getVisibility() == View.VISIBLE)
				System.out.println(((TextView) line).getText());
		}
		// The sample meta-data file has a message, then a newer version.
		AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
		print(message);
		message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		print(ShadowDialog.getLatestDialog());

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/screen.png");
	}

	private static void print(Dialog dialog) {
		System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - "
				+ ((TextView) dialog.findViewById(android.R.id.message)).getText());
	}
}
