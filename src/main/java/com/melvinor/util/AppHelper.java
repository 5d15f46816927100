/*
 * Bundles static helpers for an Android app: styled toasts and snackbars, counters kept in one
 * SharedPreferences file named after the package plus "_PREF", install-source checks, digit
 * localization, store, share and social intents, a colour picker dialog and a remote metadata
 * check. The metadata path runs from fetchUpdateInfo to MetaFetchTask, which downloads on a
 * background thread. It then reaches parseUpdateXml on the main thread, which copies this
 * package's entry into static fields, hands the ad network to the caller and chains a message
 * dialog into showUpdateDialog. showUpdateDialog reads the version, interval and force flag that
 * parseUpdateXml stores, so it acts on fresh data only after a parse. Dialog buttons dismiss
 * through the shared activeDialog field.
 */
package com.melvinor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvinor.util.resources.ResourceIds.ContentIds;
import com.melvinor.util.resources.ResourceIds.LayoutIds;
import com.melvinor.util.resources.ResourceIds.StringIds;
import com.melvinor.util.resources.ResourceIds.ViewIds;

import hotchemi.android.rate.AppRate;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AppHelper {
	/**
	 * The launchTimes field below sets the period used by shouldShowOnOpen; initAppRate passes its
	 * own fixed numbers to AppRate instead of these two fields.
	 */
	public static int installDays = 2;
	public static int launchTimes = 6;

	public static String metaDataFileName = "jib2.xml";
	public static boolean showRateNeutral = false;
	public static boolean debugMode = false;

	public static boolean isBengali = false;
	public static boolean isHindi = false;
	public static boolean isWallpaper = false;
	public static boolean randomHeaderBackground = false;
	public static boolean showDonate = false;

	public static boolean useSearchPublisher = false;

	public static boolean showFacebook = false;
	public static boolean showOtherApps = false;
	public static boolean showPromotedApps = false;
	public static boolean showRate = false;

	public static boolean showRemoveAds = true;

	public static boolean showUpdate = true;

	static int fetchCount = 0;
	/**
	 * These fields are filled by parseUpdateXml and read by showUpdateDialog; latestVersion starts
	 * at "1", so Integer.valueOf has a number to parse even when no entry matched.
	 */
	static String latestVersion = "1";
	static String updateDescription;
	static boolean isForceUpdate;
	static int msgReminderInterval;
	static String generalMessage;
	static int updateReminderInterval;
	static String adNetwork;

	/**
	 * Set from the installed package info on each parse, just before the dialogs are considered.
	 */
	static int currentVersionCode;
	/**
	 * Holds the last message or update dialog shown; the button handlers dismiss through this
	 * field at click time.
	 */
	static AlertDialog activeDialog;

	/**
	 * Kept static so the action's click handler can reach the snackbar it belongs to.
	 */
	private static Snackbar snackbar;

	public static Typeface typeface;

	public static List<String> stringList;

	public static List<Integer> integerList;

	/**
	 * Builds the toast with the FLYIN constant; dark selects the argument 3 and black, otherwise 6
	 * and white, and the remaining calls are shared with the other two toast helpers.
	 */
	@SuppressWarnings("deprecation")
	public static void showFlyinToast(Context context, String message,
			boolean dark) {
		com.b.a.a.c toast;
		if (dark) {
			toast = new com.b.a.a.c(context, com.b.a.a.a.a.a(3, com.b.a.a.c.a.FLYIN));
			toast.b(Color.BLACK);
		} else {
			toast = new com.b.a.a.c(context, com.b.a.a.a.a.a(6, com.b.a.a.c.a.FLYIN));
			toast.b(Color.WHITE);
		}
		toast.a(message);
		toast.d(3500);
		toast.c(18);
		toast.a(Gravity.BOTTOM, 0, 200);
		toast.a(com.b.a.a.c.b.a.c, com.b.a.a.c.c_2.LEFT);
		toast.a();

	}

	/**
	 * Same call sequence as showFlyinToast with the POPUP constant and always the light variant;
	 * openShareOrRate uses it after opening the store page.
	 */
	@SuppressWarnings("deprecation")
	public static void showPopupToast(Context context, String message) {
		com.b.a.a.c toast;

		toast = new com.b.a.a.c(context, com.b.a.a.a.a.a(6, com.b.a.a.c.a.POPUP));
		toast.b(Color.WHITE);
		toast.a(message);
		toast.d(3500);
		toast.c(18);
		toast.a(Gravity.BOTTOM, 0, 200);
		toast.a(com.b.a.a.c.b.a.c, com.b.a.a.c.c_2.LEFT);
		toast.a();

	}

	/**
	 * Same call sequence with the SCALE constant; apart from that, it differs from showFlyinToast
	 * only in passing 4500 instead of 3500 to d.
	 */
	@SuppressWarnings("deprecation")
	public static void showScaleToast(Context context, String message,
			boolean dark) {
		com.b.a.a.c toast;
		if (dark) {
			toast = new com.b.a.a.c(context, com.b.a.a.a.a.a(3, com.b.a.a.c.a.SCALE));
			toast.b(Color.BLACK);
		} else {
			toast = new com.b.a.a.c(context, com.b.a.a.a.a.a(6, com.b.a.a.c.a.SCALE));
			toast.b(Color.WHITE);
		}

		toast.a(message);
		toast.d(4500);
		toast.c(18);
		toast.a(Gravity.BOTTOM, 0, 200);
		toast.a(com.b.a.a.c.b.a.c, com.b.a.a.c.c_2.LEFT);
		toast.a();

	}

	/**
	 * Shows a snackbar on the activity's content view with custom colours; an action button is
	 * added only when listener is non-null.
	 */
	public static void showSnackbar(Activity activity, String message,
			int bgColor, int textColor, String buttonText,
			final View.OnClickListener listener) {
		// -1 is Snackbar.LENGTH_SHORT.
		snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
				message, -1);

		View sbView = snackbar.a();
		sbView.setBackgroundColor(bgColor);
		// ViewIds.snackbar_text must match the text view id inside the support library's snackbar
		// layout, or findViewById returns null and setTextColor throws.
		TextView textView = (TextView) sbView.findViewById(ViewIds.snackbar_text);
		textView.setTextColor(textColor);

		if (listener != null) {
			// A null or empty label falls back to "OK", so the button always has text.
			if ((buttonText == null) || (buttonText.equals(""))) {
				buttonText = "OK";
			}
			TextView textView2 = (TextView) snackbar.a().findViewById(
					ViewIds.snackbar_action);
			Typeface tf = textView2.getTypeface();
			textView2.setTypeface(tf, Typeface.BOLD);
			snackbar.b(-2);
			snackbar.a(Color.YELLOW);
			// The wrapper first calls c() on the stored snackbar and only then forwards the click,
			// with the same view, to the caller's listener.
			snackbar.setAction(buttonText, new View.OnClickListener() {
				public void onClick(View v) {
					snackbar.c();
					listener.onClick(v);
				}
			});
		}
		snackbar.b();
	}

	/**
	 * Reads the premium flag from the shared "_PREF" file (mode 0 is Context.MODE_PRIVATE); it is
	 * false when the key was never written, and nothing in this class writes it.
	 */
	public static boolean isPremium(Context context) {
		return context
				.getSharedPreferences(context.getPackageName() + "_PREF", 0)
				.getBoolean("IS_PREMIUM", false);
	}

	/**
	 * The stored flag is read first with default true and then overwritten with false, so the
	 * first call ever returns true and every later call returns false; commit() writes
	 * synchronously, so a call right after already sees false.
	 */
	public static boolean isFirstTimeOpen(Context context) {
		SharedPreferences appPrefs = context.getSharedPreferences(
				context.getPackageName() + "_PREF", 0);
		SharedPreferences.Editor prefs = appPrefs.edit();
		boolean isFirstTime = appPrefs.getBoolean("IS_FIRST_TIME_OPEN", true);
		prefs.putBoolean("IS_FIRST_TIME_OPEN", false);
		prefs.commit();
		return isFirstTime;
	}

	/**
	 * Counts calls per flag key and reports every n-th. The counter starts at 1 and is stored
	 * incremented before the test, so for n = 3 the calls see 1, 2, 3 and only the third returns
	 * true, then the sixth, and so on. An n of 1 is true on every call, and an n of 0 throws
	 * ArithmeticException from the modulo.
	 */
	public static boolean shouldShowEveryNth(Context context, String flag,
			int n) {
		SharedPreferences appPrefs = context.getSharedPreferences(
				context.getPackageName() + "_PREF", 0);
		int fetchCount = appPrefs.getInt(flag, 1);
		SharedPreferences.Editor prefs = appPrefs.edit();
		prefs.putInt(flag, fetchCount + 1);
		prefs.commit();
		return (fetchCount % n == 0);
	}

	/**
	 * Works like shouldShowEveryNth with the fixed key APP_OPEN_COUNTER and period launchTimes,
	 * but is also true on the very first call: with launchTimes 6, the calls seeing 1, 6, 12, 18
	 * return true.
	 */
	public static boolean shouldShowOnOpen(Context context) {
		SharedPreferences appPrefs = context.getSharedPreferences(
				context.getPackageName() + "_PREF", 0);
		int launchCount = appPrefs.getInt("APP_OPEN_COUNTER", 1);
		SharedPreferences.Editor prefs = appPrefs.edit();
		prefs.putInt("APP_OPEN_COUNTER", launchCount + 1);
		prefs.commit();
		return ((launchCount == 1) || (launchCount % launchTimes == 0));
	}

	/**
	 * "connectivity" equals Context.CONNECTIVITY_SERVICE. With no active network the info is null
	 * and the result is false; a network that is still connecting counts as available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService("connectivity");
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return ((activeNetworkInfo != null) && (activeNetworkInfo
				.isConnectedOrConnecting()));
	}

	/**
	 * Counts calendar days between two dates in either order, ignoring time of day, and never
	 * returns a negative number.
	 */
	public static int daysBetween(Calendar startDate, Calendar endDate) {
		// Clones are taken because the loop below moves eDate back with add(), which would
		// otherwise change the caller's Calendar.
		Calendar sDate = (Calendar) startDate.clone();
		Calendar eDate = (Calendar) endDate.clone();
		// Within one year the gap is the difference of the day-of-year numbers, in either
		// direction.
		if (sDate.get(Calendar.YEAR) == eDate.get(Calendar.YEAR)) {
			return Math.abs(sDate.get(Calendar.DAY_OF_YEAR)
					- eDate.get(Calendar.DAY_OF_YEAR));
		} else {
			// The years differ here, so this swap makes sDate the earlier date.
			if (eDate.get(Calendar.YEAR) <= sDate.get(Calendar.YEAR)) {
				Calendar temp = sDate;
				sDate = eDate;
				eDate = temp;
			}
			int extraDays = 0;

			// Example: start on day 364 of a 365-day year and end on day 2 of the next year.
			// dayOfYear is 2; the loop moves eDate back one year and adds 365; subtracting 364
			// leaves 1; the result is 2 + 1 = 3.
			int dayOfYear = eDate.get(Calendar.DAY_OF_YEAR);

			while (eDate.get(Calendar.YEAR) > sDate.get(Calendar.YEAR)) {
				// subtract 1 year from eDate
				eDate.add(Calendar.YEAR, -1);
				// The length is read after stepping back, so each added count belongs to a year
				// before the end date's year, and leap years count 366.
				extraDays += eDate.getActualMaximum(Calendar.DAY_OF_YEAR);
			}

			extraDays -= sDate.get(Calendar.DAY_OF_YEAR);

			return dayOfYear + extraDays;
		}
	}

	/**
	 * Looks a resource up by name and type in the app's own package; getIdentifier returns 0 when
	 * nothing matches.
	 */
	public static int getResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	/**
	 * Installs from Amazon get no rating prompt. Other installs configure AppRate with 1 install
	 * day, 3 launches, a remind interval of 2 and a neutral button; the conditions are checked
	 * only on Honeycomb and above.
	 */
	public static void initAppRate(Activity activity) {
		if (!isInstalledFromAmazon(activity)) {
			AppRate.setInstallDays(1);
			AppRate.setLaunchTimes(3);
			AppRate.setRemindInterval(2);
			AppRate.setShowNeutralButton(true);
			AppRate.setDebug(false);
			AppRate.monitor(activity);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				AppRate.showRateDialogIfMeetsConditions(activity);
			}
		}
	}

	/**
	 * Compares the installer package reported by the PackageManager with a store's package name;
	 * the null check keeps installs without a recorded installer from throwing.
	 */
	public static boolean isInstalledFromPlayStore(Context context) {
		String installer = context.getPackageManager()
				.getInstallerPackageName(context.getPackageName());
		return (installer != null) && (installer.equals("com.android.vending"));
	}

	public static boolean isInstalledFromAmazon(Context context) {
		String installer = context.getPackageManager()
				.getInstallerPackageName(context.getPackageName());
		return (installer != null) && (installer.equals("com.amazon.venezia"));
	}

	/**
	 * A null installer is what the PackageManager reports when no installing store was recorded,
	 * as with adb installs.
	 */
	public static boolean isSideloaded(Context context) {
		String installer = context.getPackageManager()
				.getInstallerPackageName(context.getPackageName());
		return installer == null;
	}

	/**
	 * Renders num in a digit set read from the string resource "DIGITS_" + lang, a comma-separated
	 * list indexed by digit value, so 205 becomes digits[2] + digits[0] + digits[5]. num must be
	 * non-negative, because a minus sign fails Integer.valueOf, and a missing resource makes
	 * getIdentifier return 0 and getString throw.
	 */
	public static String formatNumber(Context context, int num, String lang) {
		String[] digits = context.getResources()
				.getString(
						getResourceId(context, "DIGITS_" + lang, "string"))
				.split(",");
		StringBuffer sb = new StringBuffer();
		char[] charArray = String.valueOf(num).toCharArray();

		for (int i = 0; i < charArray.length; i++) {
			sb = sb.append(digits[Integer.valueOf(String.valueOf(charArray[i]))]);
		}
		return sb.toString();
	}

	/**
	 * Applies the same lookup to arbitrary text: characters that parse as digits are replaced, and
	 * anything else falls through the NumberFormatException catch unchanged, so "v2.1" becomes "v"
	 * + digits[2] + "." + digits[1]. A null data becomes the literal "null" through
	 * String.valueOf.
	 */
	public static String localizeDigits(Context context, String data,
			String lang) {
		String[] digits = context.getResources()
				.getString(
						getResourceId(context, "DIGITS_" + lang, "string"))
				.split(",");
		StringBuffer sb = new StringBuffer();
		char[] charArray = String.valueOf(data).toCharArray();

		for (int i = 0; i < charArray.length; i++) {
			try {
				sb = sb.append(digits[Integer.valueOf(String
						.valueOf(charArray[i]))]);
			} catch (NumberFormatException nfe) {
				sb = sb.append(String.valueOf(charArray[i]));
			}
		}
		return sb.toString();
	}

	/**
	 * Dispatches on id: 1 shares a store link to this app, 2 opens this app's store page, 3 lists
	 * the publisher's apps, 4 opens the social page and 5 opens the website; any other id does
	 * nothing. FLAG_ACTIVITY_NEW_TASK is set on each started intent because context need not be an
	 * Activity.
	 */
	public static void openShareOrRate(Context context, int id) {
		String packageName = context.getPackageName();
		if (id == 1) {
			Intent share = new Intent("android.intent.action.SEND");
			share.putExtra(
					"android.intent.extra.TEXT",
					"Download this cool Android App '"
							+ context.getResources().getString(StringIds.app_name)
							+ "' at " + "\n"
							+ "https://play.google.com/store/apps/details?id=" + packageName);
			share.setType("text/plain");
			// The flag goes on the chooser, since that is the intent actually started.
			context.startActivity(Intent.createChooser(share,
					"Share '"
							+ context.getResources().getString(StringIds.app_name)
							+ "' via").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else if (id == 2) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				// Tries the store's own scheme first. Installs from anywhere but Amazon, sideloaded
				// ones included, are sent to Google Play like Play installs.
				if (!isInstalledFromAmazon(context)) {
					intent.setData(Uri.parse("market://details?id="
							+ packageName));
				} else {
					intent.setData(Uri.parse("amzn://apps/android?p="
							+ packageName));
				}
				context.startActivity(intent);

				// Reached only when a store app accepted the intent; the web fallback below shows
				// no toast.
				showPopupToast(context, "Scroll down below to rate");
			} catch (ActivityNotFoundException e) {
				// Repeats the same store choice with a web address, reusing the intent and its
				// flags.
				if (!isInstalledFromAmazon(context)) {
					intent.setData(Uri
							.parse("https://play.google.com/store/apps/details?id="
									+ packageName));
				} else {
					intent.setData(Uri
							.parse("http://www.amazon.com/gp/mas/dl/android?p="
									+ packageName));
				}
				context.startActivity(intent);
			}
		} else if (id == 3) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				if (!isInstalledFromAmazon(context)) {
					// useSearchPublisher only switches which publisher name the search uses; the
					// Amazon branch ignores it.
					if (useSearchPublisher) {
						intent.setData(Uri.parse("market://search?q=pub:Sample+Studio"));
					} else {
						intent.setData(Uri.parse("market://search?q=pub:Example+Apps"));
					}
				} else {
					intent.setData(Uri
							.parse("amzn://apps/android?p=com.melvinor.solid.wallpaper1000&showAll=1"));
				}
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				if (!isInstalledFromAmazon(context)) {
					if (useSearchPublisher) {
						intent.setData(Uri
								.parse("http://play.google.com/store/search?q=pub:Sample+Studio"));
					} else {
						intent.setData(Uri
								.parse("http://play.google.com/store/search?q=pub:Example+Apps"));
					}
				} else {
					intent.setData(Uri
							.parse("http://www.amazon.com/gp/mas/dl/android?p=com.melvinor.solid.wallpaper1000&showAll=1"));
				}
				context.startActivity(intent);
			}
		} else if (id == 4) {
			// The outer catch takes any Exception, so a failure to start the app link also falls
			// through to the web addresses, not only a missing app.
			try {
				// throws when the Facebook app is not installed
				int versionCode = context.getPackageManager().getPackageInfo(
						"com.facebook.katana", 0).versionCode;
				Uri uri;
				uri = Uri.parse(new StringBuilder()
						.append("fb://facewebmodal/f?href=")
						.append("https://www.facebook.com/ExampleApps")
						.toString());
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				// Second attempt with a web address; if that start also throws, the innermost
				// catch tries the plain page address, and an exception there propagates to the
				// caller.
				try {
					Intent intent = new Intent(
							"android.intent.action.VIEW",
							Uri.parse(new StringBuilder()
									.append("https://www.facebook.com/n/?ExampleApps")
									.toString()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e1) {
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse("https://www.facebook.com/ExampleApps"));
					context.startActivity(intent);
				}
			}
		} else if (id == 5) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("http://www.exampleapps.example"));
			context.startActivity(intent);
		}
	}

	/**
	 * id 6 shares text with a download line for this app appended; id 7 treats text as an app to
	 * look up in the store; other ids do nothing.
	 */
	public static void shareText(Context context, int id, String text) {
		String packageName = context.getPackageName();
		String addrText = "\n\nDownload '"
				+ context.getResources().getString(StringIds.app_name)
				+ "' App at https://play.google.com/store/apps/details?id="
				+ packageName;
		if (id == 6) {
			Intent share = new Intent("android.intent.action.SEND");
			share.putExtra("android.intent.extra.TEXT", text + addrText);
			share.setType("text/plain");
			context.startActivity(Intent.createChooser(share, "Share this via")
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else if (id == 7) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				if (!isInstalledFromAmazon(context)) {
					// Text containing a dot is taken as a package name and opens its details page;
					// otherwise it is a search term. "org.sample.game" goes to details, and
					// "chess" goes to a search limited to apps.
					if (text.contains(".")) {
						intent.setData(Uri.parse("market://details?id=" + text));
					} else {
						intent.setData(Uri.parse("market://search?q=" + text
								+ "&c=apps"));
					}
				} else {
					if (text.contains(".")) {
						intent.setData(Uri.parse("amzn://apps/android?p="
								+ text));
					} else {
						intent.setData(Uri.parse("amzn://apps/android?s="
								+ text));
					}
				}
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				if (!isInstalledFromAmazon(context)) {
					if (text.contains(".")) {
						intent.setData(Uri
								.parse("https://play.google.com/store/apps/details?id="
										+ text));
					} else {
						intent.setData(Uri
								.parse("http://play.google.com/store/search?q="
										+ text + "&c=apps"));
					}
				} else {
					if (text.contains(".")) {
						intent.setData(Uri
								.parse("http://www.amazon.com/gp/mas/dl/android?p="
										+ text));
					} else {
						intent.setData(Uri
								.parse("http://www.amazon.com/gp/mas/dl/android?s="
										+ text));
					}
				}
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Receives the chosen "#rrggbb" string from showColorPicker after its dialog is dismissed.
	 */
	public interface ColorCallback {
		void onColorSelected(String colorHex);
	}

	public interface IntCallback {
		void onValueSelected(int value);
	}

	private static String[] colorNames = { "White", "Red", "Pink", "Purple",
			"Deep Purple", "Indigo", "Blue", "Light Blue", "Cyan", "Teal",
			"Green", "Light Green", "Lime", "Yellow", "Amber", "Orange",
			"Deep Orange", "Brown", "Grey", "Blue Grey", "Dark Grey",
			"Dark Brown", "Bright Green", "Black" };

	/**
	 * Has 24 entries; entry i paints the view named "color_" + i, so the layout needs ids color_0
	 * through color_23.
	 */
	private static String[] primaryColorHex = { "#ffffff", "#f44336",
			"#e91e63", "#9c27b0", "#673ab7", "#3f51b5", "#2196f3", "#03a9f4",
			"#00bcd4", "#009688", "#4caf50", "#8bc34a", "#cddc39", "#ffeb3b",
			"#ffc107", "#ff9800", "#ff5722", "#795548", "#9e9e9e", "#607d8b",
			"#263238", "#3e2723", "#76ff03", "#000000" };

	private static String[] accentColorHex = { "#ffffff", "#ff1744", "#9c27b0",
			"#4a148c", "#d50000", "#aa00ff", "#6200ea", "#3f51b5", "#1a237e",
			"#304ffe", "#2196f3", "#00bcd4", "#006064", "#009688", "#004d40",
			"#00bfa5", "#c51162", "#4caf50", "#00e676", "#00c853", "#8bc34a",
			"#33691e", "#b2ff59", "#76ff03", "#aeea00", "#ff9800", "#ffff00",
			"#ffc107", "#ff5722", "#bf360c", "#3e2723", "#795548", "#9e9e9e",
			"#212121", "#607d8b", "#263238", "#ef9a9a", "#880e4f", "#ce93d8",
			"#b39ddb", "#7986cb", "#90caf9", "#81d4fa", "#80cbc4", "#8bc34a",
			"#c5e1a5", "#000000", "#fff59d", "#dce775", "#ffd54f", "#ffe0b2",
			"#ffccbc", "#bcaaa4", "#bdbdbd" };

	/**
	 * Shows a title-less dialog with a transparent window background, paints each swatch from
	 * primaryColorHex and hands the clicked hex string to callback. If an id color_i is missing
	 * from the layout, getResourceId returns 0, no view is found and setBackgroundColor throws.
	 */
	public static void showColorPicker(final Activity context,
			final ColorCallback callback) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		dialog.setContentView(LayoutIds.color_picker_24_dialog_layout);
		dialog.show();

		for (int i = 0; i < primaryColorHex.length; i++) {
			int id = getResourceId(context, "color_" + i, "id");
			ImageView img = (ImageView) dialog.findViewById(id);
			img.setBackgroundColor(Color.parseColor(primaryColorHex[i]));

			// The anonymous listener can only capture a final local, so each swatch keeps its own
			// copy of the index.
			final int index = i;
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String selectedColor = primaryColorHex[index];
					// Dismissing before the callback lets the callback open another dialog without
					// this one still on screen.
					dialog.dismiss();
					callback.onColorSelected(selectedColor);
				}
			});
		}
	}

	/**
	 * Downloads the metadata text from the fixed url on AsyncTask's background thread and delivers
	 * it to listener on the main thread through onPostExecute.
	 */
	public static class MetaFetchTask extends AsyncTask<String, Void, String> {
		final String url = "https://www.mediafire.com/file/3x9tv1doeb2o88g/app_meta_data.xml";

		MetaCallback listener = null;

		@Override
		protected String doInBackground(String... parameters) {
			return downloadMetaData(parameters);
		}

		@Override
		protected void onPostExecute(String data) {
			deliverResult(data);
		}

		public MetaFetchTask(final MetaCallback listener) {
			this.listener = listener;
		}

		protected String downloadMetaData(String... urls) {
			// Any exception, during connection or reading, leaves data as "", so the listener
			// receives an empty string and never null; parseUpdateXml then fails on that empty
			// text.
			String data = "";
			try {
				URL uri = new URL(url);
				URLConnection ucon = uri.openConnection();

				ucon.setConnectTimeout(60000);
				try (InputStream is = ucon.getInputStream()) {
					// Bytes are decoded as UTF-8, and each line gets its "\n" back because
					// readLine strips the terminator.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "utf-8"), 8);
					StringBuilder builder = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						builder.append(line + "\n");
					}
					data = builder.toString();
				}
			} catch (Exception e) {
			}

			return data;
		}

		/**
		 * Runs from onPostExecute, so listener.onResult executes on the main thread, where
		 * parseUpdateXml can show dialogs.
		 */
		protected void deliverResult(String result) {
			listener.onResult(result);
		}

	}

	/**
	 * Single-method callback used both for the raw downloaded text and for the ad network value.
	 */
	public interface MetaCallback {
		void onResult(String result);
	}

	/**
	 * Any parse error, including the one an empty download produces, ends in
	 * callback.onResult(null). An error after the callback got the ad network
	 * does not call it again.
	 */
	public static void fetchUpdateInfo(final Activity activity,
			final MetaCallback callback) {
		// The inner callback parses the downloaded text, so the caller's callback sees only the ad
		// network or null.
		MetaFetchTask metaFetch = new MetaFetchTask(new MetaCallback() {

			@Override
			public void onResult(String result) {
				// A one-element array is used because the anonymous class can only capture final
				// locals; it records whether callback already ran, so the catch does not answer
				// twice.
				final boolean[] answered = { false };
				try {
					parseUpdateXml(result, activity, new MetaCallback() {
						@Override
						public void onResult(String network) {
							answered[0] = true;
							callback.onResult(network);
						}
					});
				} catch (Exception e) {
					if (!answered[0])
						callback.onResult(null);
				}
			}
		});
		metaFetch.execute();
	}

	/**
	 * Finds the first <app> whose <package> text equals this package and copies its fields into
	 * the static fields; if none matches, those fields keep earlier values and adNetwork may be
	 * null. Each named child must exist in the matched entry, since item(0) is null otherwise and
	 * getTextContent throws, and both intervals must parse as integers.
	 */
	private static void parseUpdateXml(String response, final Activity activity,
			MetaCallback callback) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// reject DOCTYPE declarations so the downloaded XML cannot load external entities
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
		}
		// Parses from the in-memory string; an empty string has no root element and throws here.
		Document doc = factory
				.newDocumentBuilder()
				.parse(new InputSource(new StringReader(response)));

		doc.getDocumentElement().normalize();
		NodeList apps = doc.getElementsByTagName("app");

		for (int i = 0; i < apps.getLength(); i++) {

			Element app = (Element) apps.item(i);

			String packg = app.getElementsByTagName("package").item(0)
					.getTextContent();
			if (activity.getPackageName().equals(packg)) {
				latestVersion = app.getElementsByTagName("latest_version")
						.item(0).getTextContent();

				updateDescription = app
						.getElementsByTagName("update_description").item(0)
						.getTextContent();
				updateReminderInterval = Integer.valueOf(app
						.getElementsByTagName("update_reminder_interval")
						.item(0).getTextContent());

				isForceUpdate = app.getElementsByTagName("isForceUpdate")
						.item(0).getTextContent()
						.equalsIgnoreCase("true");

				generalMessage = app.getElementsByTagName("general_msg")
						.item(0).getTextContent();
				msgReminderInterval = Integer.valueOf(app
						.getElementsByTagName("msg_reminder_interval").item(0)
						.getTextContent());

				adNetwork = app.getElementsByTagName("ad_network").item(0)
						.getTextContent();
				// Stops at the first match, so later entries for the same package are ignored.
				break;
			}

		}

		// The ad network is reported before anything below can throw, which is why fetchUpdateInfo
		// keeps an answered flag.
		callback.onResult(adNetwork);

		// Read here for showUpdateDialog, which both branches below can reach.
		currentVersionCode = activity.getPackageManager().getPackageInfo(
				activity.getPackageName(), 0).versionCode;

		// Short-circuit order means the message counter advances only when a non-empty message
		// exists; with interval 3, every third such call shows it. After OK the update check
		// follows, while closing the message with back skips it.
		if ((generalMessage != null)
				&& (!generalMessage.equals(""))
				&& (shouldShowEveryNth(activity, "APP_MSG_REMINDER",
						msgReminderInterval))) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					activity);
			builder.setTitle("Messgage!");
			builder.setMessage(generalMessage);
			builder.setCancelable(true);
			builder.setIcon(ContentIds.ic_ex);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// activeDialog still refers to the message dialog shown just below,
							// unless another dialog replaced it meanwhile.
							activeDialog.dismiss();
							showUpdateDialog(activity);
						}
					});
			activeDialog = builder.show();
		} else {
			showUpdateDialog(activity);
		}
	}

	/**
	 * Shows the update prompt when the remote latestVersion exceeds the installed versionCode and
	 * the update counter is due; the counter advances only when an update exists. Example: with
	 * latestVersion "12", versionCode 10 and interval 2, every second check shows the dialog.
	 */
	private static void showUpdateDialog(final Activity activity) {
		if ((Integer.valueOf(latestVersion) > currentVersionCode)
				&& (shouldShowEveryNth(activity, "APP_UPDATE_REMINDER",
						updateReminderInterval))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					activity);
			builder.setTitle("Update New Version!");
			// A forced update cannot be closed with back or an outside touch, and its Cancel
			// button finishes the activity.
			builder.setCancelable(!isForceUpdate);
			builder.setMessage(updateDescription);
			builder.setIcon(ContentIds.ic_ex);
			builder.setPositiveButton("Update",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activeDialog.dismiss();
							openShareOrRate(activity, 2);
						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (isForceUpdate) {
								activeDialog.dismiss();
								activity.finish();
							} else {
								activeDialog.dismiss();
							}
						}
					});
			// An earlier dialog still on screen is closed before the reference is replaced, since
			// the handlers reach dialogs only through activeDialog.
			if (activeDialog != null && activeDialog.isShowing()) {
				activeDialog.dismiss();
			}
			activeDialog = builder.show();
		}
	}

	/**
	 * Walks the view tree depth-first: TextView subclasses such as Button and EditText get the
	 * typeface too, and nested groups are entered recursively.
	 */
	public static void applyTypeface(ViewGroup container, Typeface typeface) {
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTypeface(typeface);
			} else if (child instanceof ViewGroup) {
				applyTypeface((ViewGroup) child, typeface);
			}
		}
	}

	/**
	 * Blurs text through the paint's mask filter on a software layer, with a radius of a tenth of
	 * the text size, so 40 px text blurs by 4 px. Passing null removes the filter but leaves the
	 * software layer in place.
	 */
	public static void setTextBlur(TextView tv, BlurMaskFilter.Blur style) {
		tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		if (style == null)
			tv.getPaint().setMaskFilter(null);
		else {
			float radius = tv.getTextSize() / 10;
			BlurMaskFilter filter = new BlurMaskFilter(radius, style);

			tv.getPaint().setMaskFilter(filter);
		}
	}
}
