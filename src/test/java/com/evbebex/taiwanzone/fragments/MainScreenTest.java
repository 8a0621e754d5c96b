/*
 * Runs the main screen under Robolectric and checks it starts on the home page with the bird grid
 * and a closed menu. It also checks four paths a page URL can take through the web view client: a
 * plain link opens a separate bird screen, the close command finishes the screen, the map command
 * opens the sliding menu, and a menu pick loads the entry's page and later passes the entry's
 * title back to the page. The back key either closes an open menu or asks the page through
 * JavaScript. Each test drives the activity that setUp builds.
 */
package com.evbebex.taiwanzone.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.evbebex.taiwanzone.CommonUtilities;
import com.evbebex.taiwanzone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private ResponsiveUIActivity activity;

	@Before
	public void setUp() {
		// The keyword is static state that the menu's close path reads and clears, so each test
		// sets it to empty and starts from the same value.
		CommonUtilities.mapclosekeyword = "";
		activity = Robolectric.buildActivity(ResponsiveUIActivity.class).setup().get();
		// Runs work posted during setup, such as the first page load, before any test reads the
		// web view.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private WebView page() {
		return (WebView) activity.findViewById(R.id.mybrowser);
	}

	private String lastUrl() {
		return shadowOf(page()).getLastLoadedUrl();
	}

	/**
	 * True means the screen's client consumed the URL itself instead of letting the web view load
	 * it.
	 */
	private boolean follow(String url) {
		return shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), url);
	}

	private boolean menuShown() {
		// isShown is false if the frame or any of its ancestors is hidden, so it reflects whether
		// the sliding menu is really open.
		return activity.findViewById(R.id.menu_frame).isShown();
	}

	@Test
	public void startsOnTheHomePage() {
		Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(content instanceof BirdGridFragment);
		assertEquals("http://www.sample-vendor.example/taiwanzone/index.php", lastUrl());
		assertFalse(menuShown());
	}

	@Test
	public void linkOpensBirdActivity() {
		// The query and fragment must reach the new screen unchanged in its "url" extra.
		String link = "http://www.sample-vendor.example/taiwanzone/spot.php?id=7#top";
		assertTrue(follow(link));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(BirdActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(link, started.getStringExtra("url"));
		// The home screen stays alive beneath the bird screen instead of being replaced by it.
		assertFalse(activity.isFinishing());

		// create() is enough here, because the bird screen loads its URL while it is being
		// created.
		BirdActivity bird = Robolectric.buildActivity(BirdActivity.class, started).create().get();
		assertEquals(link, shadowOf((WebView) bird.findViewById(R.id.mybrowser)).getLastLoadedUrl());
	}

	@Test
	public void backKeyAsksThePageThenZoneCloseFinishes() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript:if( typeof zone_close == 'function' ) { zone_close(); }else{ location.href='http://system#zone_close'; }", lastUrl());
		assertTrue(follow("http://system#zone_close"));
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void zoneMapOpensTheMenuAndBackThenLeavesThePageAlone() {
		CommonUtilities.mapopenkeyword = "";
		// The text after zone_map arrives percent-encoded, and the screen must still recognise the
		// command.
		assertTrue(follow("http://system#zone_map%E5%8F%B0%E5%8C%97"));
		assertTrue(menuShown());
		// onOpened heard of the opening: it clears the keyword
		assertEquals("", CommonUtilities.mapopenkeyword);
		// With the menu open, back closes the menu rather than asking the page, so the last URL is
		// still the home page.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("http://www.sample-vendor.example/taiwanzone/index.php", lastUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void zoneMapWithSlidingOffOpensNothingAndBackStillAsksThePage() {
		// With sliding disabled, the command is still consumed but no menu appears, so back falls
		// through to asking the page.
		activity.getSlidingMenu().setSlidingEnabled(false);
		assertTrue(follow("http://system#zone_map"));
		assertFalse(menuShown());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript:if( typeof zone_close == 'function' ) { zone_close(); }else{ location.href='http://system#zone_close'; }", lastUrl());
	}

	@Test
	public void pickingAnEntryShowsItsPageAndHandsOverItsTitle() {
		// toggle opens the menu. Position 1 is the entry whose page is nightmarkets.php.
		activity.toggle();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		list.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://www.sample-vendor.example/taiwanzone/nightmarkets.php", lastUrl());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertFalse(menuShown());
		assertEquals("javascript:zone_mapclosevalue('Night\\u0020Markets')", lastUrl());
		assertEquals("", CommonUtilities.mapclosekeyword);
	}

	@Test
	public void closingTheMenuWithoutAPickHandsNothingOver() {
		activity.toggle();
		assertTrue(menuShown());
		// The second toggle closes the menu without a pick, so nothing is sent to the page.
		activity.toggle();
		assertFalse(menuShown());
		assertEquals("http://www.sample-vendor.example/taiwanzone/index.php", lastUrl());
	}

	@Test
	public void mapButtonCallsThePage() {
		// clickMenuItem returns true only when the activity handles the item.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.mapbutton));
		assertEquals("javascript:android_mapmenuclick()", lastUrl());
	}
}
