/*
 * Robolectric tests for the exit page that back on the clock screen opens. They check that the six
 * slots, found by numbered view names, show six different titles from PromoteActivity's list, each
 * with the matching icon and a running animation. They also check that tapping a slot starts its
 * store link and that close or back finishes the page.
 */
package com.melvinor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.melvinor.bangla.led.talking.clock.MainActivity;
import com.melvinor.bangla.led.talking.clock.TestApp;
import com.melvinor.util.res.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PromoteActivityTest extends TestApp {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// The icons zoom in and out for ever: frames run only as the clock moves.
		ShadowChoreographer.setPaused(true);
	}

	/** The exit page, opened by back on the clock screen. */
	private PromoteActivity open() {
		main = launch();
		main.onBackPressed();
		// The page is built from the intent that back on the clock screen started, so it receives
		// the same extras as in the app.
		return Robolectric.buildActivity(PromoteActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	private View slot(PromoteActivity exit, String name, int i) {
		// The slots share a name plus an index from 0 to 5, so their ids are looked up by name.
		return exit.findViewById(exit.getResources().getIdentifier(name + i, "id", exit.getPackageName()));
	}

	@Test
	public void showsSixPromotedAppsAndATapOpensItsStorePage() {
		PromoteActivity exit = open();
		assertEquals("ডাউনলোড আরও বাংলা অ্যাপ্স!",
				((TextView) exit.findViewById(R.id.promote_headline)).getText().toString());
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < 6; i++) {
			View icon = slot(exit, "promote_btn_", i);
			String title = ((TextView) slot(exit, "promote_txt_", i)).getText().toString();
			// The index into the title list also selects the expected icon, so a title missing
			// from the list fails here.
			int index = PromoteActivity.getTitles().indexOf(title);
			assertTrue(index >= 0);
			assertEquals(View.VISIBLE, icon.getVisibility());
			assertNotNull(icon.getAnimation());
			assertEquals((int) PromoteActivity.getIconIds().get(index),
					shadowOf(icon.getBackground()).getCreatedFromResId());
			titles.add(title);
		}
		// Six distinct titles means no promoted app is shown twice.
		assertEquals(6, titles.size());

		slot(exit, "promote_btn_", 0).performClick();
		String title = ((TextView) slot(exit, "promote_txt_", 0)).getText().toString();
		// One promoted entry is a search text rather than a package name.
		String app = PromoteActivity.getPackageNames().get(PromoteActivity.getTitles().indexOf(title));
		assertEquals(app.contains(".") ? "market://details?id=" + app : "market://search?q=" + app + "&c=apps",
				shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void closeAndBackFinish() {
		PromoteActivity exit = open();
		exit.findViewById(R.id.promote_btn_close).performClick();
		assertTrue(exit.isFinishing());
		// A new page is opened because the first one is already finishing.
		exit = open();
		exit.onBackPressed();
		assertTrue(exit.isFinishing());
	}
}
