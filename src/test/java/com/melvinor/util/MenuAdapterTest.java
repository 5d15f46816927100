/*
 * Robolectric tests for the side menu's list, driven through the activity's own adapter: each test
 * binds a fresh row holder, clicks it and reads the intent the activity started, any toast shown,
 * or the bar added under the ids snackbar_text and snackbar_action. The rows checked are the
 * header, share, rate, the store links, donate, remove ads and the first promoted app. Billing is
 * driven by marking products as paid with addPurchase before the flow that should succeed.
 */
package com.melvinor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvinor.bangla.led.talking.clock.MainActivity;
import com.melvinor.bangla.led.talking.clock.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuAdapterTest extends TestApp {
	private static final String STORE = "details?id=com.melvinor.bangla.led.talking.clock";
	private MainActivity main;
	private RecyclerView list;
	private MenuAdapter adapter;

	@Before
	public void setUp() throws Exception {
		main = launch();
		list = (RecyclerView) main.findViewById(R.id.menu_list);
		adapter = (MenuAdapter) list.getAdapter();
	}

	private MenuAdapter.MenuHolder bind(int position) {
		// Creating and binding directly gives a new holder on every call, so a tap never depends
		// on rows the RecyclerView itself has laid out.
		MenuAdapter.MenuHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder;
	}

	/** Taps the row at the position, which its ripple hands on, and returns the intent started. */
	private Intent tap(int position) {
		((ViewGroup) bind(position).itemView).getChildAt(0).performClick();
		// idle(0) runs tasks already posted without moving the clock, so a click handled through a
		// post has started its activity before it is read.
		idle(0);
		return shadowOf(main).getNextStartedActivity();
	}

	private String title(int position) {
		return ((TextView) bind(position).itemView.findViewById(R.id.rowText)).getText().toString();
	}

	private TextView snackbarText() {
		return (TextView) main.findViewById(R.id.snackbar_text);
	}

	@Test
	public void headerAndItemsOpenTheirIntents() {
		MenuAdapter.MenuHolder header = bind(0);
		assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) header.itemView.findViewById(R.id.circleView))
				.getDrawable()).getCreatedFromResId());
		assertEquals(main.getString(R.string.app_name),
				((TextView) header.itemView.findViewById(R.id.name)).getText().toString());
		assertEquals("A Brightleaf Product",
				((TextView) header.itemView.findViewById(R.id.otherInfo)).getText().toString());

		assertEquals("Share this App", title(1));
		Intent share = tap(1);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT))
				.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));
		// Row 2 also shows a toast, checked on the next line.
		assertEquals("market://" + STORE, tap(2).getDataString());
		assertEquals("Scroll down below to rate", ShadowToast.getTextOfLatestToast());
		assertEquals("market://" + STORE, tap(3).getDataString());
		// Row 3 must give the same store link whether or not the package installer is recorded as
		// this app's installer.
		main.getPackageManager().setInstallerPackageName(main.getPackageName(), "com.google.android.packageinstaller");
		assertEquals("market://" + STORE, tap(3).getDataString());
		assertEquals("market://search?q=pub:Example+Apps", tap(4).getDataString());
		assertEquals("https://www.facebook.com/n/?ExampleApps", tap(5).getDataString());
		assertEquals(PromoteActivity.getTitles().get(0), title(8));
		assertEquals("market://details?id=" + PromoteActivity.getPackageNames().get(0), tap(8).getDataString());
	}

	@Test
	public void storeLinkFallsBackToTheWebWhenNoStoreAppAnswers() {
		Uri web = Uri.parse("https://play.google.com/store/apps/" + STORE);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		// With activity checking on, a started intent that nothing resolves fails, so the market
		// link fails and the web link that the registered browser answers is what row 2 ends up
		// starting.
		shadowOf(main.getApplication()).checkActivities(true);
		assertEquals(web, tap(2).getData());
	}

	private Toolbar toolbar() {
		return (Toolbar) main.findViewById(R.id.tool_bar);
	}

	@Test
	public void removeAdsChangesNothingUnpaidAndPremiumWhenBought() {
		int items = adapter.getItemCount();
		assertEquals("Remove Ads", title(7));
		// Nothing is paid yet, so tapping Remove Ads must leave premium off, show no bar and keep
		// the buy item in the toolbar.
		tap(7);
		assertFalse(AppHelper.isPremium(main));
		assertNull(snackbarText());
		assertTrue(toolbar().getMenu().findItem(R.id.action_buy).isVisible());

		// Marking premium as paid makes the purchase flow started from the buy item succeed, which
		// hides that item and removes one menu row.
		adapter.getBilling().addPurchase("com.melvinor.premium");
		shadowOf(main).clickMenuItem(R.id.action_buy);
		assertTrue(AppHelper.isPremium(main));
		assertFalse(toolbar().getMenu().findItem(R.id.action_buy).isVisible());
		assertEquals(items - 1, adapter.getItemCount());
		assertEquals("You purchased Premium. Thank You! Please refresh the app.", snackbarText().getText().toString());
		TextView refresh = (TextView) main.findViewById(R.id.snackbar_action);
		assertEquals("Refresh", refresh.getText().toString());
		// 3000 ms is past both timed dismissals of the bar (1500 and 2750 ms), so finding the same
		// action afterwards shows the bar stays until it is dismissed.
		idle(3000);
		assertEquals(refresh, main.findViewById(R.id.snackbar_action));
		refresh.performClick();
		idle(0);
		// Tapping Refresh ends this activity.
		assertTrue(main.isDestroyed());
	}

	/** Donates the preselected $5 from the menu's dialog. */
	private void donate() {
		tap(6);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	@Test
	public void donationsAreConsumedWithThanks() {
		donate();
		// Without a paid donation the flow fails and no thanks toast appears.
		assertNull(ShadowToast.getTextOfLatestToast());
		adapter.getBilling().addPurchase("com.melvinor.donation.5");
		donate();
		assertEquals("Thank you for your donation!", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		adapter.getBilling().addPurchase("com.melvinor.donation.1");
		// A paid donation that is still owned is found by the inventory query and consumed, which
		// gives the thanks toast without any tap.
		adapter.getBilling().queryInventoryAsync(adapter.queryListener);
		assertEquals("Thank you for your donation!", ShadowToast.getTextOfLatestToast());
	}
}
