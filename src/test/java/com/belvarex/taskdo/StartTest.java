/*
 * Starts MainActivity and expects a two-page pager titled pending and ended, with both lists
 * present. The first back press only shows a toast and keeps the activity, and the second back
 * press finishes it.
 */
package com.belvarex.taskdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 1: the app starts on MainActivity, its launcher, showing the pending and ended pages.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void mainActivityShowsPendingAndEndedPages() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(activity.getString(R.string.textTabPending), pager.getAdapter().getPageTitle(0));
		assertEquals(activity.getString(R.string.textTabEnded), pager.getAdapter().getPageTitle(1));
		assertNotNull(activity.findViewById(R.id.listViewPending));
		assertNotNull(activity.findViewById(R.id.listViewTask));

		// The second press finishes only because the first one came just before it in this test.
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.textBackPressed), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
