/*
 * Tests the beacon list screen's Bluetooth scanning with a shadow Bluetooth adapter. Hand-built
 * advertisement records are fed into the registered scan callback, and the tests check the
 * brefresh JavaScript list, the filtering by UUID and record type, and duplicate suppression.
 * Other tests cover a bird screen opening the list, a disabled adapter, airplane mode, and a
 * downloaded sound handed to the page through the ServicePlayAmr binder. page sends commands
 * through the screen's web view client, and await polls for replies that come from other threads.
 */
package com.quaredex.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.evbebex.taiwanzone.CommonUtilities;
import com.evbebex.taiwanzone.DatabaseHelper;
import com.evbebex.taiwanzone.R;
import com.evbebex.taiwanzone.ServicePlayAmr;
import com.evbebex.taiwanzone.fragments.BirdActivity;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BeaconScanTest {

	private static final String U1 = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";
	private static final String U2 = "11111111-2222-3333-4444-555555555555";

	/**
	 * setUp enables the adapter, so a scan can start unless a test turns it off.
	 */
	private ShadowBluetoothAdapter radio;
	private WebView wv;

	@Before
	public void setUp() {
		radio = shadowOf(BluetoothAdapter.getDefaultAdapter());
		radio.setEnabled(true);
	}

	/** An AD flags structure, then the manufacturer data of an iBeacon, padded as the platform does. */
	private static byte[] record(String uuid, int major, int minor, int type) {
		// The record is 62 bytes and zero-filled after the data. Index 7 holds the record type,
		// which the tests vary, the UUID fills bytes 9 to 24, major and minor follow big-endian,
		// and byte 29 is -59.
		byte[] r = new byte[62];
		byte[] head = { 2, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, (byte) type, 0x15 };
		System.arraycopy(head, 0, r, 0, head.length);
		String hex = uuid.replace("-", "");
		for (int i = 0; i < 16; i++) {
			// Each pair of hex digits becomes one byte. For example, "E2" becomes (byte) 0xE2.
			r[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		// Major and minor are written high byte first. For example, 258 becomes 0x01, 0x02.
		r[25] = (byte) (major >> 8);
		r[26] = (byte) major;
		r[27] = (byte) (minor >> 8);
		r[28] = (byte) minor;
		r[29] = (byte) -59;
		return r;
	}

	private void seen(byte[] record, int rssi) {
		// Every sighting comes from the same device address, so only the record and the signal
		// strength tell beacons apart.
		radio.getSingleLeScanCallback().onLeScan(
				BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), rssi, record);
	}

	private String page(String command) {
		// Returns the last loaded URL, which holds the reply when the screen answers
		// synchronously.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://127.0.0.1/b#" + command));
		return shadowOf(wv).getLastLoadedUrl();
	}

	private Activity open(Intent intent) {
		Activity activity = Robolectric.buildActivity(BeaconListActivity.class, intent).setup().get();
		wv = (WebView) activity.findViewById(R.id.mybrowser);
		return activity;
	}

	private Activity open(String uuid) {
		// The third "##" field is the UUID filter. The empty-UUID test shows that an empty filter
		// reports every beacon.
		return open(new Intent().putExtra("url", "http://127.0.0.1/b")
				.putExtra("parma", "Beacons##0##" + uuid + "##x##" + U1 + "#888#123"));
	}

	// waits (bounded) for a reply that comes from a background thread
	private void await(String expected) throws InterruptedException {
		for (int i = 0; i < 500 && !expected.equals(shadowOf(wv).getLastLoadedUrl()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(expected, shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void birdOpensTheListWhichReportsEachMatchingBeaconOnce() {
		BirdActivity bird = Robolectric.buildActivity(BirdActivity.class,
				new Intent().putExtra("url", "http://127.0.0.1/page")).setup().get();
		WebView birdView = (WebView) bird.findViewById(R.id.mybrowser);
		String parma = "Beacons##0##" + U1.toLowerCase() + "##x##" + U1 + "#888#123";
		// The parameters are encoded twice: parma inside the command, then the whole command. The
		// new screen's extras arrive fully decoded. The filter is the lower-case U1, and U2 is
		// still rejected, so matching ignores case.
		assertTrue(shadowOf(birdView).getWebViewClient().shouldOverrideUrlLoading(birdView,
				"http://127.0.0.1/page#beacon" + Uri.encode("a##" + Uri.encode(parma) + "##b##http://127.0.0.1/b")));
		Intent started = shadowOf(bird).getNextStartedActivity();
		assertEquals(BeaconListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://127.0.0.1/b", started.getStringExtra("url"));
		assertEquals(parma, started.getStringExtra("parma"));

		open(started);
		page("beaconinit");
		// Each entry reads ##major#minor#proximity#UUID. A signal of -65 gives proximity 2.
		seen(record(U1, 1, 2, 0x02), -65);
		assertEquals("javascript:brefresh('##1#2#2#" + U1 + "')", shadowOf(wv).getLastLoadedUrl());
		// about:blank marks the last URL. The next three sightings must not reload: a repeat of
		// the same beacon even with a stronger signal, a non-matching UUID, and an unaccepted
		// record type.
		wv.loadUrl("about:blank");
		seen(record(U1, 1, 2, 0x02), -50);
		seen(record(U2, 1, 2, 0x02), -65);
		seen(record(U1, 1, 3, 0x10), -65);
		assertEquals("about:blank", shadowOf(wv).getLastLoadedUrl());
		seen(record(U1, 1, 3, 0x02), -65);
		assertEquals("javascript:brefresh('##1#2#2#" + U1 + "##1#3#2#" + U1 + "')",
				shadowOf(wv).getLastLoadedUrl());

		// A second beaconinit empties the list, so only sightings after it are reported.
		page("beaconinit");
		seen(record(U1, 1, 3, 0x02), -65);
		assertEquals("javascript:brefresh('##1#3#2#" + U1 + "')", shadowOf(wv).getLastLoadedUrl());
		page("beaconend");
		// beaconend unregisters the scan callback.
		assertTrue(radio.getLeScanCallbacks().isEmpty());
	}

	@Test
	public void emptyUuidReportsAllWithProximityFromSignalStrength() {
		open("");
		page("beaconinit");
		seen(record(U1, 7, 1, 0x02), -50);
		seen(record(U2, 7, 2, 0x02), -65);
		seen(record(U1, 7, 3, 0x02), -80);
		// Proximity follows signal strength: -50 gives 1, -65 gives 2, -80 gives 3 and 127 gives
		// 0. Entries appear in the order the beacons were seen.
		seen(record(U2, 7, 4, 0x02), 127);
		assertEquals("javascript:brefresh('##7#1#1#" + U1 + "##7#2#2#" + U2 + "##7#3#3#" + U1
				+ "##7#4#0#" + U2 + "')", shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void bluetoothOffAsksToEnableIt() {
		radio.setEnabled(false);
		Activity activity = open(U1);
		// With the adapter off, the page gets status '0', the screen asks to enable Bluetooth, and
		// no scan is registered.
		assertEquals("javascript:zone_ibeacon_status('0')", page("beaconinit"));
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.intent.getAction());
		assertTrue(radio.getLeScanCallbacks().isEmpty());
	}

	@Test
	public void scanThatCannotStartEndsInError() {
		// With airplane mode on and the adapter enabled, the screen sends no enable request and
		// the scan ends in status '0'.
		Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 1);
		Activity activity = open(U1);
		assertEquals("javascript:zone_ibeacon_status('0')", page("beaconinit"));
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
		assertTrue(radio.getLeScanCallbacks().isEmpty());
	}

	@Test
	public void aDownloadedSoundReachesThePageOnTheMainThread() throws Exception {
		MockWebServer server = new MockWebServer();
		for (int i = 0; i < 2; i++) {
			server.enqueue(new MockResponse().setBody("#!AMR\n-voice"));
		}
		server.start();
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServicePlayAmr.class);
			// Binding to ServicePlayAmr is answered with the binder of a real service instance, so
			// the screen can reach the player.
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
					intent, intent.getComponent(),
					Robolectric.buildService(ServicePlayAmr.class).create().get().onBind(intent));
			File played = new File(Environment.getExternalStorageDirectory(), CommonUtilities.appString + "_voice.amr");
			played.getParentFile().mkdirs();
			// The shadow player needs media info for the exact file the service plays: 500 ms long
			// and ready without delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played.getAbsolutePath()),
					new ShadowMediaPlayer.MediaInfo(500, 0));
			open(U1);
			String link = server.url("/clip.amr").toString();
			wv.loadUrl("about:blank");
			// A link to an .amr file is consumed by the client rather than loaded.
			assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link));
			DatabaseHelper store = new DatabaseHelper(RuntimeEnvironment.getApplication());
			String key = link.replaceAll("[?/=&:.;]", "_");
			// Waits for the download thread to record the sound in the store.
			for (int t = 0; t < 500 && store.vcookiecheck("audio.zoneno.com", key) == null; t++) {
				Thread.sleep(10);
			}
			Thread.sleep(100);
			// Nothing reaches the page until the main looper runs, because the callback is posted
			// to the main thread.
			assertEquals("about:blank", shadowOf(wv).getLastLoadedUrl());
			await("javascript:sound_play_callback('5')");
		} finally {
			server.shutdown();
		}
	}
}
