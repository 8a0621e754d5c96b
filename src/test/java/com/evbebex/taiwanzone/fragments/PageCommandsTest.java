/*
 * Checks that every screen in PAGES answers the same page commands the same way. Each test opens a
 * screen with PAGE as its "url" extra and an empty "parma" extra, then uses send to reload PAGE
 * and offer PAGE plus a command fragment to that screen's web view client. Many answers come from
 * background threads, so await and argument poll the last loaded JavaScript while idling the main
 * looper. A MockWebServer, started before and shut down after each test, stands in for remote
 * hosts. The tests also cover picture and sound storage through DatabaseHelper, navigation,
 * lifecycle callbacks, certificate errors and site checks.
 */
package com.evbebex.taiwanzone.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.evbebex.taiwanzone.CommonUtilities;
import com.evbebex.taiwanzone.DatabaseHelper;
import com.evbebex.taiwanzone.R;
import com.quaredex.protocol.BeaconListActivity;

import java.util.Locale;
import java.util.TimeZone;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The page commands every page screen answers, driven through its own web view client. */
@RunWith(RobolectricTestRunner.class)
public class PageCommandsTest {

	/**
	 * The host of PAGE counts as the screen's own site, and the store and location test sets it
	 * against 127.0.0.2.
	 */
	private static final String PAGE = "http://127.0.0.1/page";
	/**
	 * The order matters because NEXT is matched to PAGES by index, and the picture tests use the
	 * index to give each screen a distinct file name.
	 */
	private static final Class<?>[] PAGES = { BirdActivity.class, wv1.class, wv2.class,
			wv3.class, wv4.class, wv5.class, BeaconListActivity.class };
	/** The screen #zone_out opens from each of PAGES; wv5 ends the chain. */
	private static final Class<?>[] NEXT = { wv1.class, wv2.class, wv3.class, wv4.class,
			wv5.class, null, wv1.class };
	/**
	 * Base64 of the image bytes the dispatcher serves. Callbacks are compared against a fresh
	 * NO_WRAP encoding of the decoded bytes.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

	/**
	 * JUnit makes a new test instance for each test, so every test gets a fresh server and a fresh
	 * request count.
	 */
	private final MockWebServer server = new MockWebServer();

	@Before
	public void start() throws Exception {
		server.start();
	}

	@After
	public void stop() throws Exception {
		server.shutdown();
	}

	/**
	 * The cast is unchecked because PAGES holds Class<?>. setup() drives the screen through
	 * create, start and resume.
	 */
	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> build(Class<?> type) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", PAGE)
				.putExtra("parma", "");
		return Robolectric.buildActivity((Class<Activity>) type, i).setup();
	}

	private static Activity open(Class<?> type) {
		return build(type).get();
	}

	private static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.mybrowser);
	}

	private static String last(Activity a) {
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	/** Loads a page URL ending in the command from the screen's own page, loaded again first. */
	private static boolean send(Activity a, String fragment) {
		WebView w = web(a);
		// Reloading first makes the page's origin the screen's own site. It also resets the last
		// URL, so a later check that it equals PAGE proves the command loaded nothing.
		w.loadUrl(PAGE);
		return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, PAGE + fragment);
	}

	private static void await(Activity a, String callback) throws InterruptedException {
		String expected = "javascript:" + callback;
		// Polls at most 500 times at 10 ms, about five seconds, idling the looper each round so
		// callbacks posted from other threads run. A failure message names the screen.
		for (int i = 0; i < 500 && !expected.equals(last(a)); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(a.getClass().getSimpleName(), expected, last(a));
	}

	/** The string the page gets as the one argument of its callback, read as JavaScript reads it. */
	private static String argument(Activity a, String callback) throws InterruptedException {
		String head = "javascript:" + callback + "('";
		for (int i = 0; i < 500 && !last(a).startsWith(head); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String js = last(a);
		assertTrue(a.getClass().getSimpleName() + " " + js, js.startsWith(head) && js.endsWith("')"));
		StringBuilder out = new StringBuilder();
		for (int i = head.length(); i < js.length() - 2; i++) {
			char c = js.charAt(i);
			assertFalse(a.getClass().getSimpleName() + " " + js, c == '\'' || c == '\n');
			if (c != '\\') {
				out.append(c);
			} else if (js.charAt(++i) == 'u') {
				// Here i points at 'u', so i+1 to i+5 are the four hex digits. Adding 4, plus the
				// loop's own i++, steps past them.
				out.append((char) Integer.parseInt(js.substring(i + 1, i + 5), 16));
				i += 4;
			} else {
				out.append(js.charAt(i));
			}
		}
		return out.toString();
	}

	@Test
	public void curlGetsAndPostsWithTheHeaderAndHandsBackTheReply() throws Exception {
		String base = server.url("/c").toString();
		for (Class<?> type : PAGES) {
			Activity a = open(type);
			server.enqueue(new MockResponse().setBody("got"));
			// Fields are split by "##". Lower-case "get" still gives a GET, the fifth field is
			// sent as the value of the header named by the sixth, and "-" stands in the body slot
			// for GET.
			send(a, "#zone_curl" + base + "##get##x##-##v1##X-Key");
			await(a, "zone_curl_callback('got')");
			RecordedRequest get = server.takeRequest();
			assertEquals("GET", get.getMethod());
			assertEquals("v1", get.getHeader("X-Key"));

			server.enqueue(new MockResponse().setBody("posted"));
			send(a, "#zone_curl" + base + "##POST##x##b1##v2##X-Key");
			await(a, "zone_curl_callback('posted')");
			RecordedRequest post = server.takeRequest();
			assertEquals("POST", post.getMethod());
			assertEquals("b1", post.getBody().readUtf8());
			assertEquals("v2", post.getHeader("X-Key"));

			// The quote, double quote, newline and angle bracket check that the reply is escaped
			// so argument can read it back exactly.
			String reply = "it's \"ok\"\n<b>";
			server.enqueue(new MockResponse().setBody(reply));
			// With only three fields, the command still makes a plain GET and returns the body.
			send(a, "#zone_curl" + base + "##get##x");
			assertEquals(reply, argument(a, "zone_curl_callback"));
			assertEquals("GET", server.takeRequest().getMethod());
		}
	}

	@Test
	public void curlAnswersZeroForAFailingRequestOrAMissingField() throws Exception {
		String base = server.url("/c").toString();
		for (Class<?> type : PAGES) {
			Activity a = open(type);
			// No response is queued and the request has only two fields, so the answer is '0'. The
			// next step shows that a 500 status also gives '0'.
			send(a, "#zone_curl" + base + "##get");
			await(a, "zone_curl_callback('0')");
			server.enqueue(new MockResponse().setResponseCode(500).setBody("no"));
			send(a, "#zone_curl" + base + "##get##x##-##v##K");
			await(a, "zone_curl_callback('0')");
		}
	}

	@Test
	public void picsAreDownloadedKeptAndThenServedFromTheStore() throws Exception {
		final byte[] png = Base64.decode(PNG, Base64.DEFAULT);
		// Every request gets the same bytes, so any number of downloads succeed.
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				return new MockResponse().setBody(new Buffer().write(png));
			}
		});
		// Makes sure the external storage directory exists before any picture is downloaded.
		Environment.getExternalStorageDirectory().mkdirs();
		DatabaseHelper store = new DatabaseHelper(RuntimeEnvironment.getApplication());
		for (int i = 0; i < PAGES.length; i++) {
			Activity a = open(PAGES[i]);
			String url = server.url("/p" + i + ".png").toString();
			String key = url.replaceAll("[?/=&:.;]", "_");
			String callback = "zone_pics_callback('" + key + "','"
					+ Base64.encodeToString(png, Base64.NO_WRAP) + "')";
			send(a, "#zone_pics" + url);
			// Waits, up to about five seconds, until the download thread has written the key to
			// the store.
			for (int t = 0; t < 500 && store.vcookiecheck("pic.zoneno.com", key) == null; t++) {
				Thread.sleep(10);
			}
			// The extra 100 ms gives the download thread time to finish. The main looper is not
			// idled, so the page must not have been called yet.
			Thread.sleep(100);
			// kept by the download's thread, handed to the page on the main thread only
			assertEquals(PAGE, last(a));
			await(a, callback);
			// Asking for the same picture again is answered at once from the store, with no await
			// and no new request to the server.
			int requests = server.getRequestCount();
			send(a, "#zone_pics" + url);
			assertEquals("javascript:" + callback, last(a));
			assertEquals(requests, server.getRequestCount());
		}
	}

	@Test
	public void informationCommandsAnswerTheDevicesValues() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// With the default zone at GMT+08:00, zone_time must answer 8. The finally block restores
		// the original zone.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		try {
			// Building the home screen first leaves a PREF_UNIQUE_ID in the preferences, and #uuid
			// must answer with that same value.
			Robolectric.buildActivity(ResponsiveUIActivity.class).setup();
			String id = RuntimeEnvironment.getApplication()
					.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE)
					.getString("PREF_UNIQUE_ID", null);
			for (Class<?> type : PAGES) {
				Activity a = open(type);
				send(a, "#zone_version");
				await(a, "zone_version_callback('android2')");
				send(a, "#zone_lang");
				await(a, "zone_lang_callback('" + Locale.getDefault() + "')");
				send(a, "#zone_time");
				await(a, "zone_time_callback('8')");
				send(a, "#uuid");
				await(a, "capture_uuid_callback('" + id + "')");
				send(a, "#zone_pushid");
				// No push id is registered in the test, so the answer is empty.
				await(a, "pushid_callback('')");
			}
		} finally {
			TimeZone.setDefault(zone);
		}
		// Only the camera permission is granted. Each of the five answer values is 0 for
		// PERMISSION_GRANTED or -1 for PERMISSION_DENIED.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Activity bird = open(BirdActivity.class);
		send(bird, "#android_permission");
		await(bird, "android_permission('0,-1,-1,-1,-1')");
	}

	@Test
	public void zoneOutOpensTheNextScreenOfTheChain() {
		for (int i = 0; i < PAGES.length; i++) {
			Activity a = open(PAGES[i]);
			// The next screen receives the URL without its fragment. For example,
			// PAGE/next#zone_out passes PAGE/next.
			send(a, "/next#zone_out");
			Intent next = shadowOf(a).getNextStartedActivity();
			// wv5 is the end of the chain and starts nothing, while the beacon list starts the
			// chain again at wv1.
			if (NEXT[i] == null) {
				assertNull(next);
			} else {
				assertEquals(NEXT[i].getName(), next.getComponent().getClassName());
				assertEquals(PAGE + "/next", next.getStringExtra("url"));
			}
		}
	}

	@Test
	public void navigationCommandsFinishHideShowAndOpenLinks() {
		for (Class<?> type : PAGES) {
			Activity a = open(type);
			send(a, "#zone_navhide");
			assertFalse(a.getActionBar().isShowing());
			send(a, "#zone_navshow");
			// Showing the action bar only takes effect after the looper runs, while hiding it
			// takes effect at once.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(a.getActionBar().isShowing());

			// A URL with another scheme is consumed and handed to the system as ACTION_VIEW.
			assertTrue(shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a),
					"mailto:a@example.com"));
			Intent view = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("mailto:a@example.com", view.getDataString());
			// The whole URL, fragment included, is wrapped in a chooser instead of being viewed
			// directly.
			send(a, "#zone_uriopen");
			Intent chooser = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(PAGE + "#zone_uriopen", inner.getDataString());

			// canGoBack must be true for the viewback menu item to call goBack exactly once.
			shadowOf(web(a)).setCanGoBack(true);
			shadowOf(a).clickMenuItem(R.id.viewback);
			assertEquals(1, shadowOf(web(a)).getGoBackInvocations());

			send(a, "#zone_back");
			assertTrue(a.isFinishing());
			// A second instance is opened because a is already finishing after zone_back.
			Activity b = open(type);
			send(b, "#zone_close");
			assertTrue(b.isFinishing());
		}
		Activity bird = open(BirdActivity.class);
		// The home button goes through the same path as back on the main screen, loading
		// JavaScript that contains the zone_close fallback URL.
		shadowOf(bird).clickMenuItem(android.R.id.home);
		assertTrue(last(bird).contains("http://system#zone_close"));
	}

	@Test
	public void shareAndSignInEndWithoutAUser() {
		for (Class<?> type : PAGES) {
			Activity a = open(type);
			// With no user signed in, the share and sign-in commands are consumed but load
			// nothing, so the last URL stays PAGE. The beacon list is not checked for the sign-in
			// commands.
			assertTrue(send(a, "#sharekittext-0-x-0-title-0-http://127.0.0.1/s"));
			assertEquals(PAGE, last(a));
			if (type != BeaconListActivity.class) {
				assertTrue(send(a, "#zone_sloginweixin"));
				assertTrue(send(a, "#zone_sloginfacebook"));
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(PAGE, last(a));
			}
		}
	}

	@Test
	public void resumeHandsAWaitingPickOnceAndReportsLiveness() {
		for (Class<?> type : PAGES) {
			ActivityController<Activity> c = build(type);
			Activity a = c.get();
			// The picked values are static. Each resume hands one waiting pick to the page. Once
			// both are handed over, a resume reports liveness '1' and a pause reports '0'.
			CommonUtilities.pickaudioString = "a1";
			c.pause().resume();
			assertEquals("javascript:capture_audio_callback('a1')", last(a));
			CommonUtilities.pickphotoString = "p1";
			c.pause().resume();
			assertEquals("javascript:capture_photo_callback('p1')", last(a));
			c.pause().resume();
			assertEquals("javascript:ox_live_callback('1')", last(a));
			c.pause();
			assertEquals("javascript:ox_live_callback('0')", last(a));
		}
	}

	@Test
	public void storeAndLocationAreOnlyForTheScreensOwnSite() throws Exception {
		final boolean[] allowed = new boolean[1];
		GeolocationPermissions.Callback answer = new GeolocationPermissions.Callback() {
			@Override
			public void invoke(String origin, boolean allow, boolean retain) {
				allowed[0] = allow;
			}
		};
		String other = "http://127.0.0.2/other";
		for (Class<?> type : PAGES) {
			Activity a = open(type);
			WebView w = web(a);
			w.loadUrl(other);
			// An insert from another site is ignored. It loads nothing, and a later key check from
			// the screen's own site answers '0'.
			shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w,
					other + "#zone_dbinsertext.zoneno.com##default##mark()##5");
			assertEquals(other, last(a));
			send(a, "#zone_dbcheckkeyext.zoneno.com##default");
			await(a, "zone_dbcheckkey_callback('0')");

			// Location is allowed for the screen's own origin and refused for any other origin.
			shadowOf(w).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1/", answer);
			assertTrue(type.getSimpleName(), allowed[0]);
			shadowOf(w).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.2/", answer);
			assertFalse(type.getSimpleName(), allowed[0]);
		}
	}

	@Test
	public void aCertificateErrorAsksTheUserWhetherToGoOn() {
		final boolean[] proceeded = new boolean[1];
		SslErrorHandler handler = new SslErrorHandler() {
			@Override
			public void proceed() {
				proceeded[0] = true;
			}
		};
		for (Class<?> type : PAGES) {
			proceeded[0] = false;
			WebView w = web(open(type));
			// The error object is null. Pressing the dialog's positive button must call proceed on
			// the handler.
			shadowOf(w).getWebViewClient().onReceivedSslError(w, handler, null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(type.getSimpleName(), proceeded[0]);
		}
	}

	@Test
	public void commandsWithMissingPartsAnswerZeroOrNothing() throws Exception {
		// Starting an intent that no activity resolves now throws, so an unhandled start from a
		// bare command would fail the test.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (Class<?> type : PAGES) {
			Activity a = open(type);
			// Each command lacks its parameters, and sending it must not throw.
			for (String bare : new String[] { "#zone_pics", "#beacon", "#beacona##b##c", "#sharekit",
					"#sharekita-0-b", "#photoupload", "#voicerecord", "#zone_dbcheckall" }) {
				send(a, bare);
			}
			send(a, "#zone_dbupdatedated##k##v");
			await(a, "zone_dbupdatedate_callback('0')");
			// The upload URL and the trailing f are separated by ___, and only the URL reaches the
			// crop screen as "serverurl".
			send(a, "#photoupload" + PAGE + "___f");
			Intent crop = shadowOf(a).getNextStartedActivity();
			assertEquals(PAGE, crop.getStringExtra("serverurl"));
			WebView w = web(a);
			// Even a scheme with no handler is reported as consumed.
			assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "nohandler:x"));
		}
	}

	@Test
	public void aFailedPictureLeavesNoKeyAndAPictureOfUnknownLengthArrives() throws Exception {
		final byte[] png = Base64.decode(PNG, Base64.DEFAULT);
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				// Chunked bodies of 16 bytes are sent with no Content-Length, so the download
				// cannot rely on knowing the size in advance.
				return request.getPath().endsWith("missing.png") ? new MockResponse().setResponseCode(404)
						: new MockResponse().setChunkedBody(new Buffer().write(png), 16);
			}
		});
		Environment.getExternalStorageDirectory().mkdirs();
		for (int i = 0; i < PAGES.length; i++) {
			Activity a = open(PAGES[i]);
			// The failed 404 download must send no callback, so the next callback seen belongs to
			// the good picture.
			send(a, "#zone_pics" + server.url("/missing.png"));
			String url = server.url("/c" + i + ".png").toString();
			send(a, "#zone_pics" + url);
			await(a, "zone_pics_callback('" + url.replaceAll("[?/=&:.;]", "_") + "','"
					+ Base64.encodeToString(png, Base64.NO_WRAP) + "')");
		}
	}

	@Test
	public void wv1OpenedWithoutAPagePausesAndCloses() {
		// Without a "url" extra, the screen must still go through pause, stop and destroy without
		// throwing.
		Robolectric.buildActivity(wv1.class, new Intent(RuntimeEnvironment.getApplication(),
				wv1.class).putExtra("parma", "")).setup().pause().stop().destroy();
	}

	@Test
	public void aLocalPushMessageReachesTheReceiver() {
		Activity home = Robolectric.buildActivity(ResponsiveUIActivity.class).setup().get();
		// sendBroadcastSync delivers on this thread before returning, so the receiver's log entry
		// can be checked at once.
		LocalBroadcastManager.getInstance(home).sendBroadcastSync(
				new Intent(ResponsiveUIActivity.MESSAGE_RECEIVED_ACTION)
						.putExtra(ResponsiveUIActivity.KEY_MESSAGE, "hello"));
		assertTrue(ShadowLog.getLogsForTag("Got Push Msg:").get(0).msg
				.contains("message : hello"));
	}
}
