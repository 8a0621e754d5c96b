/*
 * Drives the voice features of BirdActivity's WebView through page URLs (#voicerecord,
 * #voicecancel, #voiceplay, #voiceupload and .amr links) and checks the javascript callback each
 * one leaves. ServiceRecord and ServicePlayAmr run as Robolectric services bound in setUp, a
 * MockWebServer answers uploads and downloads, and ShadowMediaPlayer is told each clip's duration
 * or failure before the clip is played. Work done on other threads is awaited by polling the last
 * loaded URL.
 */
package com.evbebex.taiwanzone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.evbebex.taiwanzone.fragments.BirdActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

	/**
	 * Written over the recorder's file as the recording; the bytes are only compared, in upload
	 * bodies and stored files.
	 */
	private static final byte[] CLIP = "#!AMR\n-voice-bytes".getBytes();

	private final MockWebServer server = new MockWebServer();
	private Application app;
	private WebView wv;

	@Before
	public void setUp() throws IOException {
		server.start();
		app = RuntimeEnvironment.getApplication();
		// as ResponsiveUIActivity leaves it
		CommonUtilities.sdcard = app.getFilesDir().getAbsolutePath();
		// The sound folder under the files dir is created before any recording starts.
		new File(CommonUtilities.sdcard + "/zone/sound/").mkdirs();
		// Registered before the activity is built, so the activity's bindService calls connect to
		// these running instances.
		bind(ServiceRecord.class, Robolectric.buildService(ServiceRecord.class).create().get());
		bind(ServicePlayAmr.class, Robolectric.buildService(ServicePlayAmr.class).create().get());
		wv = (WebView) Robolectric.buildActivity(BirdActivity.class).setup().get()
				.getWindow().findViewById(R.id.mybrowser);
	}

	// bindService for this class connects to this running service
	private void bind(Class<? extends Service> cls, Service service) {
		Intent intent = new Intent(app, cls);
		// service.onBind supplies the binder the shadow hands back when this intent's component is
		// bound.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				intent.getComponent(), service.onBind(intent));
	}

	@After
	public void tearDown() throws IOException {
		server.shutdown();
	}

	private void tap(String url) {
		// The client's override handles the page command, then idling the main looper runs
		// anything it posted, so the callback is in place when tap returns.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
		ShadowLooper.idleMainLooper();
	}

	private String page() {
		return shadowOf(wv).getLastLoadedUrl();
	}

	// waits (bounded) for a callback that comes from a background thread
	private void awaitPage(String expected) throws InterruptedException {
		// Polls every 20 ms for up to 10 seconds, idling the main looper each time so results
		// posted from other threads are delivered; past the deadline the final assert reports the
		// last page.
		long end = System.currentTimeMillis() + 10000;
		while (!expected.equals(page()) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(expected, page());
	}

	// records, stops, and leaves CLIP as what the recorder wrote
	private void recordClip(String params) throws IOException {
		// params follows #voicerecord: a URL for an HTTP upload or a ___-separated descriptor for
		// the cloud folder.
		tap("http://x/#voicerecord" + params);
		assertEquals("javascript:sound_record_callback('1')", page());
		// The file is overwritten between start and cancel, so whatever the recorder produced is
		// replaced by CLIP before any play or upload.
		FileOutputStream out = new FileOutputStream(AudioFileFunc.getAMRFilePath());
		out.write(CLIP);
		out.close();
		tap("http://x/#voicecancel");
		assertEquals("javascript:sound_record_callback('2')", page());
	}

	// where the activity leaves a clip for ServicePlayAmr
	private static File playFile() {
		// Named from CommonUtilities.appString under external storage; the download tests register
		// their media info and failures for this path.
		return new File(Environment.getExternalStorageDirectory(),
				CommonUtilities.appString + "_voice.amr");
	}

	private static DataSource source(File file) {
		return DataSource.toDataSource(file.getAbsolutePath());
	}

	// the download may ask twice: once for the length, once for the bytes
	private String serveClip(String path) {
		for (int i = 0; i < 2; i++) {
			server.enqueue(new MockResponse().setBody(new Buffer().write(CLIP)));
		}
		return server.url(path).toString();
	}

	@Test
	public void recordPlayAndUploadOverHttp() throws Exception {
		// Queued first, so this body becomes the upload's reply; the recorded file gets a 1000 ms
		// duration so playing it can start.
		server.enqueue(new MockResponse().setBody("voice-42"));
		ShadowMediaPlayer.addMediaInfo(source(new File(AudioFileFunc.getAMRFilePath())),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		recordClip(server.url("/up").toString());

		tap("http://x/#voiceplay");
		assertEquals("javascript:sound_record_callback('5')", page());
		tap("http://x/#voiceplay");
		assertEquals("javascript:sound_record_callback('6')", page());

		tap("http://x/#voiceupload");
		awaitPage("javascript:capture_audio_callback('voice-42')");
		RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
		assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
		String body = request.getBody().readUtf8();
		// The pattern allows one header line after the from field's name, then needs the blank
		// line and appString as the field's value.
		assertTrue(body.matches("(?s).*name=\"from\"\r\n[^\r]*\r\n\r\n"
				+ CommonUtilities.appString + "\r\n.*"));
		assertTrue(body.contains("name=\"file\"; filename=\"voice_record.amr\""));
		assertTrue(body.contains(new String(CLIP)));
	}

	@Test
	public void uploadWithoutAnswerGivesEmptyReply() throws Exception {
		// The URL is taken while the server runs, then the server stops, so the upload cannot
		// connect; the page still gets capture_audio_callback, with an empty answer.
		String url = server.url("/up").toString();
		server.shutdown();
		recordClip(url);
		tap("http://x/#voiceupload");
		awaitPage("javascript:capture_audio_callback('')");
	}

	@Test
	public void uploadWithoutHttpGoesToCloudFolder() throws Exception {
		File landed = new File(app.getFilesDir(), "cloudstore/bucket1/a/clip.amr");
		// no signature: the upload fails and the page hears 2
		recordClip("___clip___bucket1___s3___a/");
		tap("http://x/#voiceupload");
		assertEquals("javascript:sound_record_callback('2')", page());
		assertFalse(landed.exists());

		// With a signature in front, the descriptor splits into sig, clip, bucket1, s3 and a/, and
		// the clip lands at cloudstore/bucket1/a/clip.amr in the files dir while the page gets
		// clip back.
		recordClip("sig___clip___bucket1___s3___a/");
		tap("http://x/#voiceupload");
		assertEquals("javascript:capture_audio_callback('clip')", page());
		assertArrayEquals(CLIP, Files.readAllBytes(landed.toPath()));
	}

	@Test
	public void amrLinkIsDownloadedStoredAndReplayedFromStore() throws Exception {
		// A 500 ms duration for the played file, so idling the main looper for one second passes
		// the end and gives callback 6.
		ShadowMediaPlayer.addMediaInfo(source(playFile()), new ShadowMediaPlayer.MediaInfo(500, 0));
		String link = serveClip("/clip.amr");

		tap(link);
		awaitPage("javascript:sound_play_callback('5')");
		// The request count after the first play; the replay must not raise it.
		int requests = server.getRequestCount();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("javascript:sound_play_callback('6')", page());

		// With the played file deleted, the replay still answers 5 at once and sends no request,
		// and the file comes back holding CLIP, so it is restored from the app's own store.
		playFile().delete();
		tap(link);
		assertEquals("javascript:sound_play_callback('5')", page());
		assertEquals(requests, server.getRequestCount());
		assertArrayEquals(CLIP, Files.readAllBytes(playFile().toPath()));
	}

	@Test
	public void clipThatCannotOpenReports7() throws Exception {
		// An IOException registered for the played file makes opening it fail, and the page gets
		// 7.
		ShadowMediaPlayer.addException(source(playFile()), new IOException("not AMR"));
		tap(serveClip("/bad.amr"));
		awaitPage("javascript:sound_play_callback('7')");
	}
}
