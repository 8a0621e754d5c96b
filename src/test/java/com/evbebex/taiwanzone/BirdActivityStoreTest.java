/*
 * Sends zone_ commands to BirdActivity through its WebViewClient and checks the javascript
 * callback each one leaves, covering the key-value store commands, stored page templates and
 * extension scripts, and the shake gesture fed through a shadow accelerometer. setUp fixes
 * uniqueID so the shake callback's argument is known, and adds the accelerometer before the
 * activity is built so the activity can find it.
 */
package com.evbebex.taiwanzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evbebex.taiwanzone.fragments.BirdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class BirdActivityStoreTest {

	private final Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private SensorManager sensors;
	private WebView wv;
	private WebViewClient client;

	@Before
	public void setUp() {
		CommonUtilities.uniqueID = "dev7";
		sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(accel);
		BirdActivity activity = Robolectric.buildActivity(BirdActivity.class,
				new Intent().putExtra("url", "http://127.0.0.1/page")).setup().get();
		wv = (WebView) activity.findViewById(R.id.mybrowser);
		client = shadowOf(wv).getWebViewClient();
	}

	private String page(String command) {
		// Reloading the page first means last() afterwards is this command's own result, not one
		// left by the previous command; the override must return true, so the client handles the
		// URL itself.
		wv.loadUrl("http://127.0.0.1/page");
		assertTrue(client.shouldOverrideUrlLoading(wv, "http://127.0.0.1/page#" + command));
		return last();
	}

	private String last() {
		return shadowOf(wv).getLastLoadedUrl();
	}

	/**
	 * For example cb("dbinsert", "1") gives javascript:zone_dbinsert_callback('1').
	 */
	private static String cb(String name, String answer) {
		return "javascript:zone_" + name + "_callback('" + answer + "')";
	}

	@Test
	public void storedTemplateAndExtensionScriptAreUsed() {
		// After a tpl entry names next, loading that page is intercepted and shows the stored
		// script inside a script tag, while any other URL is left to load normally.
		assertEquals(cb("dbinsert", "1"),
				page("zone_dbinserttpl.zoneno.com##syshttp_______next##go()##5"));
		assertTrue(client.shouldOverrideUrlLoading(wv, "http://127.0.0.1/next"));
		assertEquals("<script>go()</script>", shadowOf(wv).getLastLoadDataWithBaseURL().data);
		assertFalse(client.shouldOverrideUrlLoading(wv, "http://127.0.0.1/other"));

		// An ext entry for next runs its script as javascript once that page finishes loading.
		page("zone_dbinsertext.zoneno.com##http_______next##mark()##5");
		client.onPageFinished(wv, "http://127.0.0.1/next");
		assertEquals("javascript:mark()", last());
	}

	@Test
	public void zoneDbCommandsAnswerTheirCallbacks() {
		// k1, k2 and k3 are stored with 99, 100 and 300 as their dates; a command that lacks its
		// value and date answers 0.
		page("zone_dbinsertd##k1##v1##99");
		page("zone_dbinsertd##k2##v2##100");
		assertEquals(cb("dbinsert", "1"), page("zone_dbinsertd##k3##w##300"));
		assertEquals(cb("dbinsert", "0"), page("zone_dbinsertd##k4"));
		assertEquals(cb("dbcheckkey", "v1"), page("zone_dbcheckkeyd##k1"));
		assertEquals(cb("dbcheckkey", "0"), page("zone_dbcheckkeyd##k9"));
		// The range 50 to 150, ascending, limit 5, gives k1 and k2 in the form ##key#value#date;
		// the bare command answers 0.
		assertEquals(cb("dbchecklist", "##k1#v1#99##k2#v2#100"),
				page("zone_dbchecklistd##50##150##asc##5"));
		assertEquals(cb("dbchecklist", "0"), page("zone_dbchecklist"));
		// A like search on value for v, descending with limit 1, returns only k2 (date 100 beats
		// k1's 99, and k3's value w does not match); searching column kind answers 0.
		assertEquals(cb("dbchecklike", "##k2#v2#100"), page("zone_dbchecklike" + "d##value##v##desc##1"));
		assertEquals(cb("dbchecklike", "0"), page("zone_dbchecklike"));
		assertEquals(cb("dbchecklike", "0"), page("zone_dbchecklike" + "d##kind##v##asc##5"));
		assertEquals(cb("dbupdatekey", "1"), page("zone_dbupdatekeyd##k1##u1"));
		assertEquals(cb("dbupdatekey", "0"), page("zone_dbupdatekeyd##k9##u1"));
		assertEquals(cb("dbupdatedate", "1"), page("zone_dbupdatedated##k2##u2##400"));
		// The expected order is k1, k3, k2, with k1's value now u1 and k2's date now 400.
		assertEquals(cb("dbcheckall", "##k1#u1#99##k3#w#300##k2#u2#400"), page("zone_dbcheckalld"));
		assertEquals(cb("dbcheckall", "0"), page("zone_dbcheckall"));
		// 250 to 350 holds only k3's date of 300, so the first delete removes it and the same
		// delete again finds nothing and answers 0.
		assertEquals(cb("dbdeldate", "1"), page("zone_dbdeldated##250##350"));
		assertEquals(cb("dbdeldate", "0"), page("zone_dbdeldated##250##350"));
		assertEquals(cb("dbdelkey", "1"), page("zone_dbdelkeyd##k1"));
		assertEquals(cb("dbdelkey", "0"), page("zone_dbdelkeyd##k1"));
		assertEquals(cb("dbdelall", "1"), page("zone_dbdelalld"));
		assertEquals(cb("dbcheckall", "0"), page("zone_dbcheckalld"));
	}

	/**
	 * Three accelerometer events of 25 on the x axis, stepNs nanoseconds apart starting at
	 * startNs.
	 */
	private void moves(long startNs, long stepNs) {
		for (int i = 0; i < 3; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accel).setValues(new float[] { 25f, 0f, 0f })
					.setTimestamp(startNs + i * stepNs).build());
		}
	}

	@Test
	public void shakeCallsThePageOnlyBetweenStartAndEnd() {
		// Before zone_shake_start, the moves leave the page unchanged.
		String before = last();
		moves(1000000000L, 100000000L);
		assertEquals(before, last());

		String started = page("zone_shake_start");
		// Steps of 0.8 s give no callback while steps of 0.1 s give one, so the gesture needs the
		// events close together.
		moves(10000000000L, 800000000L);
		assertEquals(started, last());
		moves(20000000000L, 100000000L);
		assertEquals("javascript:capture_shakeaction_callback('dev7')", last());

		String ended = page("zone_shake_end");
		moves(30000000000L, 100000000L);
		assertEquals(ended, last());
	}
}
