package hotchemi.android.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the AppRate library, whose served versions have another API: a small rate prompt.
 * monitor records the install date and counts launches; the dialog shows once the install days and
 * the launch count are both reached, and again a remind interval after "Later". "Rate It Now"
 * opens the store page; it and "No, Thanks" end the prompt for good.
 */
public class AppRate {
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static int installDays = 10;
	private static int launchTimes = 10;
	private static int remindInterval = 1;
	private static boolean showNeutralButton = true;
	private static boolean debug = false;

	public static void setInstallDays(int days) {
		installDays = days;
	}

	public static void setLaunchTimes(int times) {
		launchTimes = times;
	}

	public static void setRemindInterval(int days) {
		remindInterval = days;
	}

	public static void setShowNeutralButton(boolean show) {
		showNeutralButton = show;
	}

	/** In debug mode the dialog shows on every call. */
	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("app_rate", Context.MODE_PRIVATE);
	}

	public static void monitor(Context context) {
		SharedPreferences prefs = prefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		if (!prefs.contains("install_date"))
			editor.putLong("install_date", System.currentTimeMillis());
		editor.putInt("launch_times", prefs.getInt("launch_times", 0) + 1);
		editor.commit();
	}

	public static boolean showRateDialogIfMeetsConditions(final Activity activity) {
		SharedPreferences prefs = prefs(activity);
		long now = System.currentTimeMillis();
		boolean meets = debug || (!prefs.getBoolean("done", false)
				&& prefs.getInt("launch_times", 0) >= launchTimes
				&& now - prefs.getLong("install_date", now) >= installDays * DAY
				&& now - prefs.getLong("remind_date", 0) >= remindInterval * DAY);
		if (!meets)
			return false;

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = prefs(activity).edit();
				if (which == DialogInterface.BUTTON_NEGATIVE)
					editor.putLong("remind_date", System.currentTimeMillis());
				else
					editor.putBoolean("done", true);
				editor.commit();
				if (which == DialogInterface.BUTTON_POSITIVE)
					activity.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + activity.getPackageName())));
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Rate this app");
		builder.setMessage("If you enjoy using this app, please take a moment to rate it.");
		builder.setPositiveButton("Rate It Now", listener);
		builder.setNegativeButton("Later", listener);
		if (showNeutralButton)
			builder.setNeutralButton("No, Thanks", listener);
		builder.show();
		return true;
	}
}
