/*
 * Follows wv1's page commands into the photo cropper, the recorder screen and the video player,
 * answers each screen's picker or recorder with a file or a cancel, and checks the upload that
 * follows and the callback the page gets when it resumes. Uploads go either to a MockWebServer or,
 * for descriptors without http, to a folder named by the cloudstore.dir system property, which
 * tearDown clears. Native graphics mode lets real bitmaps be encoded and decoded, so the JPEG's
 * header and size can be checked.
 */
package com.evbebex.taiwanzone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.evbebex.taiwanzone.fragments.uploadpic;
import com.evbebex.taiwanzone.fragments.videoview;
import com.evbebex.taiwanzone.fragments.wv1;
import com.evbebex.taiwanzone.nocropper.CropperMain;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The photo, recording and video screens, opened from wv1's page commands. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickScreensTest {
	private final MockWebServer server = new MockWebServer();
	private ActivityController<wv1> page;
	private WebView webView;
	private File root;

	@Before
	public void setUp() throws Exception {
		root = RuntimeEnvironment.getApplication().getFilesDir();
		// The cropper's photo.jpg is read from zone/tmp under the files dir, so that folder is
		// created first.
		CommonUtilities.sdcard = root.getAbsolutePath();
		new File(root, "zone/tmp").mkdirs();
		server.start();
		// page keeps the controller so pageCallback can pause and resume the wv1 screen later.
		page = Robolectric.buildActivity(wv1.class,
				new Intent().putExtra("url", "http://127.0.0.1/page")).setup();
		webView = (WebView) page.get().findViewById(R.id.mybrowser);
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
		System.clearProperty("cloudstore.dir");
	}

	// The page's command; returns the screen it opened, built from the intent it sent.
	private <T extends Activity> T open(Class<T> type, String url) {
		// The client must handle the command itself; the screen is then built from the intent it
		// started, which has to name the expected class.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
		Intent intent = shadowOf(page.get()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	// Answers the screen's picker or recorder with the file, then waits for the screen to close.
	private void answer(Activity screen, String action, int resultCode, File picked) throws Exception {
		// The screen must have asked for a result with the given action; the reply carries the
		// file as a file Uri, or no data when picked is null.
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(action, asked.intent.getAction());
		shadowOf(screen).receiveResult(asked.intent, resultCode,
				picked == null ? null : new Intent().setData(Uri.fromFile(picked)));
		// Polls every 20 ms for up to 5 seconds while idling the main looper, since the screen may
		// finish only after work done off the main thread.
		long deadline = System.currentTimeMillis() + 5000;
		while (!screen.isFinishing() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(screen.isFinishing());
	}

	// Back on the page: what its onResume called last.
	private String pageCallback() {
		// The page gets its callback in onResume, so a pause and resume runs it, and the last
		// loaded URL is then that callback.
		page.pause().resume();
		return shadowOf(webView).getLastLoadedUrl();
	}

	private File testImage() throws Exception {
		// A 40 by 30 solid bitmap saved as PNG, so the uploaded JPEG can be checked for the same
		// size.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return png;
	}

	private static boolean contains(byte[] body, byte[] part) {
		// ISO-8859-1 maps each byte to one char, so a substring search on the strings is a
		// byte-sequence search on the arrays.
		return new String(body, StandardCharsets.ISO_8859_1)
				.contains(new String(part, StandardCharsets.ISO_8859_1));
	}

	@Test
	public void photoUploadSendsWholePictureAsJpegAndDeliversReply() throws Exception {
		server.enqueue(new MockResponse().setBody("img-42"));
		CropperMain cropper = open(CropperMain.class,
				"http://127.0.0.1/page#photoupload" + server.url("/up"));
		answer(cropper, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, testImage());

		RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
		byte[] jpeg = Files.readAllBytes(new File(root, "zone/tmp/photo.jpg").toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG was re-encoded before it was
		// sent.
		assertArrayEquals(new byte[] { (byte) 0xff, (byte) 0xd8 }, new byte[] { jpeg[0], jpeg[1] });
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
		assertEquals(40, bounds.outWidth);
		assertEquals(30, bounds.outHeight);
		byte[] body = request.getBody().readByteArray();
		assertTrue(contains(body, "name=\"file\"; filename=\"photo.jpg\"".getBytes(StandardCharsets.ISO_8859_1)));
		assertTrue(contains(body, jpeg));
		assertEquals("javascript:capture_photo_callback('img-42')", pageCallback());
	}

	@Test
	public void photoUploadWithoutHttpGoesToTheCloud() throws Exception {
		File cloud = new File(root, "cloud");
		// The descriptor splits on ___ into sign, pic7, bucket1, /remote and dir/; the photo lands
		// at bucket1/dir/pic7.jpg under the cloud folder and the page gets pic7.
		System.setProperty("cloudstore.dir", cloud.getAbsolutePath());
		CropperMain cropper = open(CropperMain.class,
				"http://127.0.0.1/page#photouploadsign___pic7___bucket1___/remote___dir/");
		answer(cropper, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, testImage());

		byte[] stored = Files.readAllBytes(new File(cloud, "bucket1/dir/pic7.jpg").toPath());
		// The second header byte alone tells JPEG from PNG.
		assertEquals((byte) 0xd8, stored[1]);
		assertEquals("javascript:capture_photo_callback('pic7')", pageCallback());
		assertEquals(0, server.getRequestCount());
	}

	@Test
	public void recordingIsUploadedAndDelivered() throws Exception {
		server.enqueue(new MockResponse().setBody("snd-9"));
		File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec");
		// Written as the recorder's output; only their presence in the request body is checked.
		byte[] sound = "#!AMR\n fake frames".getBytes(StandardCharsets.ISO_8859_1);
		Files.write(recording.toPath(), sound);
		uploadpic recorder = open(uploadpic.class, "http://127.0.0.1/page#voicerecord" + server.url("/snd"));
		answer(recorder, MediaStore.Audio.Media.RECORD_SOUND_ACTION, Activity.RESULT_OK, recording);

		RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
		assertEquals("/snd", request.getPath());
		byte[] body = request.getBody().readByteArray();
		assertTrue(contains(body, "name=\"file\"".getBytes(StandardCharsets.ISO_8859_1)));
		assertTrue(contains(body, sound));
		assertEquals("javascript:capture_audio_callback('snd-9')", pageCallback());
	}

	@Test
	public void nothingChosenOrRecordedDeliversNothing() throws Exception {
		CropperMain cropper = open(CropperMain.class, "http://127.0.0.1/page#photoupload" + server.url("/up"));
		answer(cropper, Intent.ACTION_GET_CONTENT, Activity.RESULT_CANCELED, null);
		// A cancel on either screen sends no upload, and the page gets ox_live_callback('1')
		// instead of a capture callback.
		assertEquals("javascript:ox_live_callback('1')", pageCallback());

		uploadpic recorder = open(uploadpic.class, "http://127.0.0.1/page#voicerecord" + server.url("/snd"));
		answer(recorder, MediaStore.Audio.Media.RECORD_SOUND_ACTION, Activity.RESULT_CANCELED, null);
		assertEquals("javascript:ox_live_callback('1')", pageCallback());
		assertEquals(0, server.getRequestCount());
	}

	@Test
	public void mp4LinkPlaysFullScreenUntilItEnds() throws Exception {
		videoview player = open(videoview.class, "http://127.0.0.1/media/clip.mp4");
		// The player's content view holds a frame whose first child is the VideoView.
		ViewGroup frame = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		VideoView video = (VideoView) frame.getChildAt(0);
		assertEquals("http://127.0.0.1/media/clip.mp4", shadowOf(video).getVideoURIString());
		// Calling the completion listener directly plays the part of the video reaching its end;
		// the screen must then be finishing.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}
}
