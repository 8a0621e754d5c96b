/*
 * Runs one web page in a WebView and bridges its JavaScript to native features. The page asks for
 * an action by navigating to a URL whose fragment names a command such as #zone_dbinsert,
 * #zone_curl or #voicerecord; SwAWebClient.shouldOverrideUrlLoading intercepts it, does the work,
 * and answers by loading a "javascript:name_callback('...')" URL with values escaped by jsString.
 * Shared state includes the DatabaseHelper used both as a string store and as a byte cache, the
 * mypicList/mysoundList queues that pair a cache key with the download in progress, and the
 * recording and playback service bindings with their bound flags. It also shares the static
 * CommonUtilities result strings, which onResume hands to the page and then clears. onCreate must
 * build webView before onResume and onPause use it, and onResume/onPause pair up the shake
 * listener and tell the page through ox_live_callback whether it is in the foreground.
 */
package com.evbebex.taiwanzone.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quaredex.protocol.BeaconListActivity;
import com.evbebex.taiwanzone.CommonUtilities;
import com.evbebex.taiwanzone.DatabaseHelper;
import com.evbebex.taiwanzone.ITaskBinder;
import com.evbebex.taiwanzone.ITaskCallback;
import com.evbebex.taiwanzone.R;
import com.evbebex.taiwanzone.Recordbinder;
import com.evbebex.taiwanzone.Recordcallback;
import com.evbebex.taiwanzone.ServicePlayAmr;
import com.evbebex.taiwanzone.ServiceRecord;
import com.evbebex.taiwanzone.nocropper.CropperMain;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * An activity that is also the ShareSDK action listener, so logins started by gologin report back
 * through onComplete and onError on this instance.
 */
@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class wv5 extends SherlockActivity implements PlatformActionListener {
	// Set in onCreate only when a start URL is present; most methods below call it without a null
	// check, and only onResume tests it.
	WebView webView;
	// Registered with the accelerometer in onResume and unregistered in onPause; its shake
	// callback is built once in onCreate.
	private ShakeEventListener mSensorListener;
	private SensorManager mSensorManager;
	// 1 between the #zone_shake_start and #zone_shake_end commands; shakes that arrive while it is
	// 0 are ignored.
	private int shakeflag = 0;

	// Set to 1 just before a menu-driven goBack and reset to 0 when shouldOverrideUrlLoading lets
	// an ordinary navigation through.
	private int gobackif = 0;
	// When 1, the next navigation that matches no command is consumed without loading, and the
	// flag drops back to 0.
	private int dbfromif = 0;
	ProgressDialog progressDialog;
	// Default start page, replaced by the "url" extra in onCreate. If extras exist but carry no
	// "url", this becomes null and no WebView is set up.
	String currentURL = "http://www.evbebex.com/" + CommonUtilities.serverfilepath + "/index.php";
	// Host of the start page, or null with no URL; CommonUtilities.ownpage compares against it to
	// gate the database commands and geolocation.
	private String homehost;
	// One shared client for every #zone_curl request, so all of them use its connection pool and
	// dispatcher.
	OkHttpClient client = new OkHttpClient();
	// Every #zone_curl POST body is sent with this JSON content type, whatever the page put in it.
	public static final MediaType eJSON = MediaType.parse("application/json; charset=utf-8");
	private DatabaseHelper db;
	// surl, filename, appid, s3name and pfile hold the last #voicerecord parameters as fields,
	// because binding is asynchronous and rConnection replays torecord with them once connected.
	private String surl = "";
	private String filename = "";
	private String appid = "";
	private String s3name = "";
	private String pfile = "";
	// True only between onServiceConnected and onServiceDisconnected of the playback service
	// connection.
	private boolean mIsRemoteBound = false;
	// Same for the recording service; the voice commands act only while this is true.
	private boolean rIsRemoteBound = false;
	// Last .amr URL requested; mConnection and gosoundlastcall play it once the service connects
	// or the download ends.
	private String amrUrl = "";
	// Picture URL of the latest #zone_pics request, without URL decoding.
	private String picsurlString = "";
	// On connect it registers rCallback before calling torecord with the stored fields, so the
	// #voicerecord request that caused the bind still records. A RemoteException here is
	// swallowed, so the page gets no status.
	private ServiceConnection rConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			rIsRemoteBound = true;
			rService = Recordbinder.Stub.asInterface(service);
			try {
				rService.registerCallback(rCallback);
				rService.torecord(surl, filename, appid, s3name, pfile);
			} catch (RemoteException e) {

			}
		}

		// Clears the binder and flag so later voice commands start and bind the service again.
		public void onServiceDisconnected(ComponentName className) {
			rService = null;
			rIsRemoteBound = false;
		}
	};
	// Status from the recording service: id 3 forwards the captured audio string held in
	// CommonUtilities, and any other id goes to sound_record_callback as a bare number.
	private Recordcallback rCallback = new Recordcallback.Stub() {
		@Override
		public void actionPerformed(int id) {
			if (id == 3) {
				webView.loadUrl("javascript:capture_audio_callback('" + jsString(CommonUtilities.pickaudioString) + "')");
			} else {
				webView.loadUrl("javascript:sound_record_callback('" + id + "')");
			}

		}
	};

	Recordbinder rService;

	// FIFO of cache keys for pending picture downloads; a synchronized list because the UI thread
	// appends while the download task reads and removes the head.
	List<String> mypicList = Collections.synchronizedList(new ArrayList<String>());
	// Same FIFO scheme for AMR downloads; the head key names the download that just finished.
	List<String> mysoundList = Collections.synchronizedList(new ArrayList<String>());

	// Only replaces the intent that getIntent returns; the page already loaded is left as it is.
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	// While a fullscreen view is up, mWebContainer is hidden, mTargetView holds mCustomView, and
	// mCustomViewCallback must be told when it closes.
	FrameLayout mWebContainer;
	MyChromeClient mClient;
	WebChromeClient.CustomViewCallback mCustomViewCallback;
	View mCustomView;
	FrameLayout mTargetView;

	// Routes through the chrome client so the hiding steps match those that run when the page
	// itself leaves fullscreen.
	public void hideCustomView() {
		if (mCustomView != null) {
			mClient.onHideCustomView();
		}
	}

	// A non-null mCustomView is the only fullscreen marker; onShowCustomView and onHideCustomView
	// keep it in step.
	public boolean inCustomView() {
		return mCustomView != null;
	}

	// Reads the start URL, builds the progress dialog and database, and configures the WebView. If
	// a stored template script matches the URL it runs that in place of a network load; the shake
	// listener is created either way.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getExtras() != null) {
			currentURL = getIntent().getExtras().getString("url");
		}
		// Guarded because the "url" extra may be absent, and Uri.parse would fail on null.
		homehost = currentURL == null ? null : Uri.parse(currentURL).getHost();
		setContentView(R.layout.wv5);
		mTargetView = (FrameLayout) findViewById(R.id.targetview);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.loading));
		db = new DatabaseHelper(this);

		// With no URL the WebView is never configured and webView stays null, so the lifecycle
		// methods that use it would fail.
		if (currentURL != null) {
			mWebContainer = (FrameLayout) findViewById(R.id.web_container66);
			webView = (WebView) findViewById(R.id.mybrowser);
			webView.setWebViewClient(new SwAWebClient());
			mClient = new MyChromeClient();
			webView.setWebChromeClient(mClient);
			WebSettings webSettings = webView.getSettings();
			webSettings.setPluginState(WebSettings.PluginState.ON);
			// JavaScript is required: every native reply is delivered as a javascript: URL that
			// calls a page function.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
			webSettings.setDisplayZoomControls(false);
			// Lets page script open windows without a user gesture.
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setAllowFileAccess(true);
			// Geolocation still needs the per-origin grant made in
			// MyChromeClient.onGeolocationPermissionsShowPrompt.
			webSettings.setGeolocationEnabled(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setDatabaseEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			boolean zone_init = false;
			String url_checkString = "sys" + currentURL.replaceAll("\\d", "").replace("#zone_out", "").replaceAll("&amp;", "_").replaceAll("[?\\/=&:.]", "_");
			// Skips the template lookup for file-like URLs. These are substring tests on the whole
			// key, so a path that merely contains "doc" or "png" anywhere is skipped too.
			if (url_checkString.indexOf("jpg") == -1 && url_checkString.indexOf("jpeg") == -1 && url_checkString.indexOf("pdf") == -1 && url_checkString.indexOf("gif") == -1 && url_checkString.indexOf("png") == -1 && url_checkString.indexOf("mp4") == -1 && url_checkString.indexOf("txt") == -1 && url_checkString.indexOf("zip") == -1 && url_checkString.indexOf("doc") == -1) {
				String tmpvalStrings = db.cookiecheck("tpl.zoneno.com", url_checkString);

				// The stored script carries marker tokens for #, %, ' and backslash, which are
				// swapped back before the script runs.
				if (tmpvalStrings != "0") {
					tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#").replaceAll("ceec", "%").replaceAll("bggb", "'").replaceAll("asdesa", "\\\\");
					// Using the start URL as base URL gives the template the page's own origin and
					// resolves its relative links against it.
					webView.loadDataWithBaseURL(currentURL, "<script>" + tmpvalStrings + "</script>", "text/html", "UTF-8", null);
					zone_init = true;
				}
			}
			// Plain network load when no template took over.
			if (!zone_init) {
				webView.loadUrl(currentURL);
			}

			// Placeholder title; onPageFinished replaces it with the page title.
			setTitle(".");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		mSensorListener = new ShakeEventListener();

		mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {

			// Passes the device unique ID so the page can tell which device shook.
			public void onShake() {
				if (shakeflag == 1) {
					webView.loadUrl("javascript:capture_shakeaction_callback('" + CommonUtilities.uniqueID + "')");
				}

			}
		});
	}

	// Back never closes the activity directly. It first leaves fullscreen video; otherwise it lets
	// the page run zone_close, or navigates to a #zone_close URL that shouldOverrideUrlLoading
	// turns into finish(). The key is always reported as handled.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
			} else {
				webView.loadUrl("javascript:if( typeof zone_close == 'function' ) { zone_close(); }else{ location.href='http://system#zone_close'; }");
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	// 填入選單資訊 Filling Menu

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_webview, menu);
		return true;
	}

	// The Up button follows the same close path as Back. The viewback item goes back only when
	// history allows and notes that in gobackif.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			webView.loadUrl("javascript:if( typeof zone_close == 'function' ) { zone_close(); }else{ location.href='http://system#zone_close'; }");
			break;
		case R.id.viewback:
			if (webView.canGoBack()) {
				gobackif = 1; // 判斷是否由上一頁返回
				webView.goBack();
			}
			break;
		}
		return true;
	}

	/**
	 * 錯誤時的處理
	 */
	private void curlerror() {
		// OkHttp callbacks run off the main thread, and the WebView may only be touched on the UI
		// thread.
		runOnUiThread(new Runnable() { // 回傳本文到 web
			public void run() {
				webView.loadUrl("javascript:zone_curl_callback('0')"); // 回傳 ERROR
			}
		});
	}

	/**
	 * 轉為 JavaScript 字串內容
	 */
	private static String jsString(Object value) {
		// Escapes a value so it can sit inside a single-quoted JavaScript literal in a javascript:
		// URL. String.valueOf makes null the text "null".
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>' || c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * POST request
	 * 
	 * @param url
	 * @param pjson
	 * @param headkey
	 * @param headval
	 * @throws IOException
	 */
	private void ookpost(String url, String pjson, String headkey, String headval) throws IOException {
		// Sends the request asynchronously and answers the page once through zone_curl_callback:
		// the escaped body on a 2xx status, '0' on a non-2xx status or a transport failure.
		RequestBody body = RequestBody.create(eJSON, pjson);
		Request.Builder builder = new Request.Builder().url(url).post(body);
		// An empty header key means no extra header; only one header can be added.
		if (headkey.length() > 0) {
			builder.addHeader(headkey, headval);
		}
		final Request request = builder.build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call c, IOException e) {
				curlerror();
			}

			@Override
			public void onResponse(Call c, final Response resp) throws IOException {
				if (resp.isSuccessful()) {
					// The body is read on the OkHttp thread, and only the finished string is
					// posted to the UI thread.
					final String resultString = resp.body().string();
					runOnUiThread(new Runnable() { // 回傳本文到 web
						public void run() {
							webView.loadUrl("javascript:zone_curl_callback('" + jsString(resultString) + "')"); // 回傳本文到 web
						}
					});
				} else {
					curlerror();
				}
			}
		});
	}

	/**
	 * GET request
	 * 
	 * @param url
	 * @param headkey
	 * @param headval
	 * @throws IOException
	 */
	private void ookget(String url, String headkey, String headval) throws IOException {
		// GET twin of ookpost, with the same single-header rule and the same '0' or body reply
		// through zone_curl_callback.
		Request.Builder builder = new Request.Builder().url(url);
		if (headkey.length() > 0) {
			builder.addHeader(headkey, headval);
		}
		final Request request = builder.build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call c, IOException e) {
				curlerror();
			}

			@Override
			public void onResponse(Call c, final Response resp) throws IOException {
				if (resp.isSuccessful()) {
					final String resultString = resp.body().string();
					runOnUiThread(new Runnable() { // 回傳本文到 web
						public void run() {
							webView.loadUrl("javascript:zone_curl_callback('" + jsString(resultString) + "')"); // 回傳本文到 web
						}
					});
				} else {
					curlerror();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Tells the page it is no longer live before teardown, then stops ShareSDK, which the
		// share and login commands initialise.
		webView.loadUrl("javascript:ox_live_callback('0')");
		super.onDestroy();
		ShareSDK.stopSDK();
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

	// The ACTION_USER_INFOR branch is the answer to showUser in gologin. It posts the platform
	// name, user id, name, gender, icon and the raw response map, each escaped. Any other
	// completed action is reported as sharekit('1' + platform id).
	@Override
	public void onComplete(final Platform platform, int action, final HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			runOnUiThread(new Runnable() { // 回傳本文到 web
				public void run() {
					PlatformDb platDB = platform.getDb(); // 获取数据库
					webView.loadUrl("javascript:zone_slogin_callback('" + jsString(platform.getName()) + "','" + jsString(platDB.getUserId()) + "','" + jsString(platDB.getUserName()) + "','" + jsString(platDB.getUserGender()) + "','" + jsString(platDB.getUserIcon()) + "','" + jsString(res.toString()) + "')"); // 回傳本文到 web
				}
			});

		} else {
			webView.loadUrl("javascript:sharekit('1" + platform.getId() + "')"); // 回傳本文到 web
		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();

	}

	// Tells the page it is live again, then delivers results that other activities left in
	// CommonUtilities. Every one of them is cleared afterwards, so each result reaches the page
	// only once.
	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.loadUrl("javascript:ox_live_callback('1')");
			if (CommonUtilities.pickaudioString != "") {
				webView.loadUrl("javascript:capture_audio_callback('" + jsString(CommonUtilities.pickaudioString) + "')");
			}
			if (CommonUtilities.pickphotoString != "") {
				webView.loadUrl("javascript:capture_photo_callback('" + jsString(CommonUtilities.pickphotoString) + "')");
			}
			if (CommonUtilities.pickvideoString != "") {
				webView.loadUrl("javascript:capture_video_callback('" + jsString(CommonUtilities.pickvideoString) + "')");
			}
			if (CommonUtilities.codescanString != "") {
				webView.loadUrl("javascript:capture_barcode_callback('" + jsString(CommonUtilities.codescanString) + "')");
			}
			if (CommonUtilities.geolocationString != "") {
				webView.loadUrl("javascript:capture_location_callback('" + jsString(CommonUtilities.geolocationString) + "')");
			}
			CommonUtilities.pickaudioString = "";
			CommonUtilities.pickvideoString = "";
			CommonUtilities.pickphotoString = "";
			CommonUtilities.codescanString = "";
			CommonUtilities.geolocationString = "";
		}
		if (mSensorManager != null) {
			// Registered only while in the foreground; onPause removes it.
			mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	public void onPause() {

		// Mirrors onResume: the page is told it is paused and the accelerometer listener is
		// removed.
		webView.loadUrl("javascript:ox_live_callback('0')");
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorListener);
		}
		super.onPause();
	}

	// Finds the requested orientation that matches the current screen by first telling whether the
	// device is naturally portrait. Example: a phone at ROTATION_90 with width > height takes the
	// first branch and gives LANDSCAPE. A tablet at ROTATION_0 with width > height fails both
	// tests and takes the else branch, which also gives LANDSCAPE.
	private int getScreenOrientation() {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int orientation;
		// if the device's natural orientation is portrait:
		if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			}
		}
		// if the device's natural orientation is landscape or if the device
		// is square:
		else {
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			}
		}

		return orientation;
	}

	/**
	 * 登入第三方帳號
	 * 
	 * @param plat
	 */
	private void gologin(Platform plat) {
		if (plat != null) {
			plat.setPlatformActionListener(this);
			plat.SSOSetting(true);
			plat.showUser(null);
		}
	}

	// Decodes the file only to check that it is a readable image; it returns the raw file bytes,
	// not a re-encoded bitmap. It returns null if the file does not decode or cannot be opened,
	// and a read error partway returns the bytes read so far.
	private byte[] getBitmapFromSd(String paths, String keys) throws IOException {

		Bitmap bit = BitmapFactory.decodeFile(paths);
		if (bit == null)
			return null;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(paths));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			try {
				for (int readNum; (readNum = fis.read(buf)) != -1;) {
					bos.write(buf, 0, readNum);
				}
			} catch (IOException ex) {
			}
			byte[] bytes = bos.toByteArray();
			return bytes;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;

	}

	// Called after every downloaded chunk, and it acts only at completion. Example: length 2048
	// gives 50 after the first 1024 bytes and 100 after the second. At 100 the head key is taken
	// from mypicList, the file is cached with a seconds timestamp, and the page gets the key and
	// Base64 bytes.
	private void golastcall(long ttotal, int lenghtOfFile) {

		int percentage = (int) ((ttotal * 100) / lenghtOfFile);
		if (percentage > 99) {
			if (mypicList.size() > 0) {

				final String pickeyString = mypicList.get(0);
				mypicList.remove(0);
				try {
					// Seconds since the epoch, kept as the entry's date text.
					Long tsLong = System.currentTimeMillis() / 1000;
					final byte[] picBytes = getBitmapFromSd(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CommonUtilities.appString + "_pics_tmp.gif", pickeyString);
					// An undecodable file is not cached and the page gets no callback, but its key
					// has already left the queue.
					if (picBytes == null) {
						return;
					}
					db.vcookieSave("pic.zoneno.com", pickeyString, tsLong.toString(), picBytes);
					runOnUiThread(new Runnable() { // 回傳本文到 web
						public void run() {
							webView.loadUrl("javascript:zone_pics_callback('" + jsString(pickeyString) + "','" + Base64.encodeToString(picBytes, Base64.NO_WRAP) + "')");
						}
					});
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	// Streams the picture to one shared temporary file. The length comes from a first connection
	// and the data from a second one opened by openStream.
	private class DownloadFile extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... f_url) {
			int count;
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				// getContentLength is -1 when the server sends no length, which keeps the
				// percentage negative during the loop.
				int lenghtOfFile = conection.getContentLength();

				InputStream input = new BufferedInputStream(url.openStream());
				OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CommonUtilities.appString + "_pics_tmp.gif");

				byte data[] = new byte[1024];
				long total = 0;
				while ((count = input.read(data)) != -1) {
					total += count;
					output.write(data, 0, count);
					golastcall(total, lenghtOfFile);
				}
				// With an unknown length the completion check runs once more with total as the
				// length, which gives exactly 100. An empty body divides by zero, and the catch
				// below handles that.
				if (lenghtOfFile <= 0) {
					golastcall(total, (int) total);
				}
				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				if (mypicList.size() > 0) {
					mypicList.remove(0);
				}
			}
			return null;
		}
	}

	/**
	 * 取得檔案資料
	 * 
	 * @param f
	 * @return
	 * @throws IOException
	 */
	private byte[] fullyReadFileToBytes(File f) throws IOException {
		// Sizes the buffer from the file length and keeps reading until that many bytes are in,
		// because one read may return fewer.
		int size = (int) f.length();
		byte bytes[] = new byte[size];
		byte tmpBuff[] = new byte[size];
		FileInputStream fis = new FileInputStream(f);
		try {
			int read = fis.read(bytes, 0, size);
			if (read < size) {
				int remain = size - read;
				while (remain > 0) {
					read = fis.read(tmpBuff, 0, remain);
					// Copies each partial read into place: the offset size - remain is where the
					// next unread bytes belong.
					System.arraycopy(tmpBuff, 0, bytes, size - remain, read);
					remain -= read;
				}
			}
		} catch (IOException e) {
			throw e;
		} finally {
			fis.close();
		}
		return bytes;
	}

	/**
	 * 取得聲音檔案
	 * 
	 * @param ttotal
	 * @param lenghtOfFile
	 */
	private void gosoundlastcall(long ttotal, int lenghtOfFile) {
		int percentage = (int) ((ttotal * 100) / lenghtOfFile);
		if (percentage > 99) {
			if (mysoundList.size() > 0) {
				try {
					byte[] amrBytes = fullyReadFileToBytes(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CommonUtilities.appString + "_voice.amr"));
					db.vcookieSave("audio.zoneno.com", mysoundList.get(0), "1212131121", amrBytes);
					runOnUiThread(new Runnable() { // 回傳本文到 web
						public void run() {

							webView.loadUrl("javascript:sound_play_callback('1')");
						}
					});
					try {
						if (mIsRemoteBound) {
							mService.toplay_direct(amrUrl);
						} else {
							Intent playIntent = new Intent(getApplicationContext(), ServicePlayAmr.class);
							getApplicationContext().startService(playIntent);
							// When binding completes, mConnection plays amrUrl, so the request is
							// not lost.
							getApplicationContext().bindService(playIntent, mConnection, Context.BIND_AUTO_CREATE);
						}
					} catch (RemoteException ex) {
						ex.printStackTrace();
					}

					// The head key is removed only after caching succeeded; an IOException leaves
					// it queued.
					mysoundList.remove(0);
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}
		}
	}

	ITaskBinder mService;
	// On connect it registers mCallback and plays amrUrl at once, serving the request that caused
	// the bind.
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mIsRemoteBound = true;
			mService = ITaskBinder.Stub.asInterface(service);
			try {
				mService.registerCallback(mCallback);
				if (mService != null) {
					mService.toplay_direct(amrUrl);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
			mIsRemoteBound = false;
		}
	};
	// Playback status from the service, posted to the UI thread and passed to sound_play_callback
	// as the numeric id.
	private ITaskCallback mCallback = new ITaskCallback.Stub() {
		@Override
		public void actionPerformed(final int id) {

			runOnUiThread(new Runnable() { // 回傳本文到 web
				public void run() {
					webView.loadUrl("javascript:sound_play_callback('" + id + "')");
				}
			});

		}
	};

	// AMR version of DownloadFile: the same length handling, written to the shared voice file and
	// finished by gosoundlastcall.
	private class soundDownloadFile extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... f_url) {
			int count;
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				int lenghtOfFile = conection.getContentLength();

				InputStream input = new BufferedInputStream(url.openStream());
				OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CommonUtilities.appString + "_voice.amr");

				byte data[] = new byte[1024];
				long total = 0;
				while ((count = input.read(data)) != -1) {
					total += count;
					output.write(data, 0, count);
					gosoundlastcall(total, lenghtOfFile);

				}
				if (lenghtOfFile <= 0) {
					gosoundlastcall(total, (int) total);
				}
				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				if (mysoundList.size() > 0) {
					mysoundList.remove(0);
				}
			}
			return null;
		}
	}

	private class SwAWebClient extends WebViewClient {// 要先擴充客戶端

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(wv5.this);
			builder.setMessage("SSL Certificate error.");
			builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					handler.proceed();
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});
			final AlertDialog dialog = builder.create();
			dialog.show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (getApplicationContext() == null) {
				return false;
			}
			String checkurl = "";
			CommonUtilities.pickaudioString = "";
			CommonUtilities.pickvideoString = "";
			CommonUtilities.pickphotoString = "";
			CommonUtilities.codescanString = "";
			CommonUtilities.geolocationString = "";
			// Schemes such as tel: or mailto: go to whatever app handles them, and the WebView
			// never loads them, even when no app exists.
			if (url != null && !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("ftp://")) {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(viewIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			} else {
				checkurl = url;
			}
			if (checkurl.contains("#")) {
				int strindex = checkurl.indexOf("#");
				int maxindex = strindex + 25;
				if (maxindex > checkurl.length()) {
					maxindex = checkurl.length();
				}
				checkurl = checkurl.substring(strindex, maxindex);
			}

			// #zone_self makes the WebView load the URL itself.
			if (checkurl.contains("zone_self")) {
				return false;
			} else if ((checkurl.contains("#zone_db") || checkurl.contains("#zone_vdb")) && !CommonUtilities.ownpage(homehost, view.getUrl())) {
				return true;
			} else if (checkurl.contains("#zone_dbinsert")) {
				// The payload after the command is URL-decoded and split on "##". Example:
				// "a%23%23b%23%23c%23%23d" decodes to "a##b##c##d", giving four fields for
				// cookieSave. The reply is '1' only when the save succeeds.
				String[] args = url.split("#zone_dbinsert");// 回傳值
				if (args.length >= 2) {
					args = Uri.decode(args[1]).split("##");
					if (args.length >= 4) {
						if (args[0] != "" && args[1] != "" && args[2] != "" && args[3] != "") {
							if (db.cookieSave(args[0], args[1], args[2], args[3])) {
								webView.loadUrl("javascript:zone_dbinsert_callback('1')");
								return true;
							}
						}
					}
				}
				webView.loadUrl("javascript:zone_dbinsert_callback('0')");
				return true;

			} else if (checkurl.contains("#zone_dbupdatekey")) {
				// Three decoded "##" fields go to cookieUpdate, and the reply is '1' only on
				// success.
				String[] args = url.split("#zone_dbupdatekey");// 回傳值
				if (args.length >= 2) {
					args = Uri.decode(args[1]).split("##");
					if (args.length >= 3) {
						if (args[0] != "" && args[1] != "" && args[2] != "") {
							if (db.cookieUpdate(args[0], args[1], args[2])) {
								webView.loadUrl("javascript:zone_dbupdatekey_callback('1')");
								return true;
							}
						}
					}
				}
				webView.loadUrl("javascript:zone_dbupdatekey_callback('0')");
				return true;

			} else if (checkurl.contains("#zone_dbchecklist")) {
				// Five decoded fields go to cookiechecklist, and its result is sent back escaped;
				// fewer fields give '0'.
				String[] tarr = url.split("#zone_dbchecklist");// 回傳值
				String[] arr = Uri.decode(tarr.length >= 2 ? tarr[1] : "").split("##");
				if (arr.length >= 5) {
					if (arr[0] != "" && arr[1] != "" && arr[2] != "" && arr[3] != "" && arr[4] != "") {
						webView.loadUrl("javascript:zone_dbchecklist_callback('" + jsString(db.cookiechecklist(arr[0], arr[1], arr[2], arr[3], arr[4])) + "')");
						return true;
					}
				}
				webView.loadUrl("javascript:zone_dbchecklist_callback('0')");
				return true;
			} else if (checkurl.contains("#zone_dbchecklike")) {
				// Like checklist, but through cookiechecklike and its own callback.
				String[] tarr = url.split("#zone_dbchecklike");// 回傳值
				String[] arr = Uri.decode(tarr.length >= 2 ? tarr[1] : "").split("##");
				if (arr.length >= 5) {
					if (arr[0] != "" && arr[1] != "" && arr[2] != "" && arr[3] != "" && arr[4] != "") {
						webView.loadUrl("javascript:zone_dbchecklike_callback('" + jsString(db.cookiechecklike(arr[0], arr[1], arr[2], arr[3], arr[4])) + "')");
						return true;
					}
				}
				webView.loadUrl("javascript:zone_dbchecklike_callback('0')");
				return true;
			} else if (checkurl.contains("#zone_dbcheckkey")) {
				// Two fields, a namespace and a key, are looked up with cookiecheck; the stored
				// value is returned escaped.
				String[] args = url.split("#zone_dbcheckkey");// 回傳值
				if (args.length >= 2) {
					args = Uri.decode(args[1]).split("##");
					if (args.length >= 2) {
						if (args[0] != "" && args[1] != "") {
							webView.loadUrl("javascript:zone_dbcheckkey_callback('" + jsString(db.cookiecheck(args[0], args[1])) + "')");
							return true;
						}
					}
				}
				webView.loadUrl("javascript:zone_dbcheckkey_callback('0')");
				return true;

			} else if (checkurl.contains("#zone_dbupdatedate")) {
				// Four decoded fields go to cookiedateUpdate, with a '1' or '0' reply.
				String[] args = url.split("#zone_dbupdatedate");// 回傳值
				if (args.length >= 2) {
					args = Uri.decode(args[1]).split("##");
					if (args.length >= 4) {
						if (args[0] != "" && args[1] != "" && args[2] != "" && args[3] != "") {
							if (db.cookiedateUpdate(args[0], args[1], args[2], args[3])) {
								webView.loadUrl("javascript:zone_dbupdatedate_callback('1')");
								return true;
							}
						}
					}
				}
				webView.loadUrl("javascript:zone_dbupdatedate_callback('0')");
				return true;
			} else if (checkurl.contains("#zone_dbdeldate")) {
				// Three decoded fields go to cookiedeldate, with a '1' or '0' reply.
				String[] args = url.split("#zone_dbdeldate");// 回傳值
				if (args.length >= 2) {
					args = Uri.decode(args[1]).split("##");
					if (args.length >= 3) {
						if (args[0] != "" && args[1] != "" && args[2] != "") {
							if (db.cookiedeldate(args[0], args[1], args[2])) {
								webView.loadUrl("javascript:zone_dbdeldate_callback('1')");
								return true;
							}
						}
					}
				}
				webView.loadUrl("javascript:zone_dbdeldate_callback('0')");
				return true;
			} else if (checkurl.contains("#zone_dbdelkey")) {
				// Two decoded fields name the entry that cookiedel removes.
				String[] args = url.split("#zone_dbdelkey");// 回傳值
				if (args.length >= 2) {
					args = Uri.decode(args[1]).split("##");
					if (args.length >= 2) {
						if (args[0] != "" && args[1] != "") {
							if (db.cookiedel(args[0], args[1])) {
								webView.loadUrl("javascript:zone_dbdelkey_callback('1')");
								return true;
							}
						}
					}
				}
				webView.loadUrl("javascript:zone_dbdelkey_callback('0')");
				return true;

			} else if (checkurl.contains("#zone_dbdelall")) {
				// The remainder after the command is used as is, without URL decoding or
				// splitting, as the argument to cookiedelall.
				String[] args = url.split("#zone_dbdelall");// 回傳值
				if (args.length >= 2) {
					if (args[1] != "") {
						if (db.cookiedelall(args[1])) {
							webView.loadUrl("javascript:zone_dbdelall_callback('1')");
							return true;
						}
					}
				}
				webView.loadUrl("javascript:zone_dbdelall_callback('0')");
				return true;

			} else if (checkurl.contains("#zone_vdbdelall")) {
				// Byte-cache version of dbdelall; it answers through the same
				// zone_dbdelall_callback name.
				String[] args = url.split("#zone_vdbdelall");// 回傳值
				if (args.length >= 2) {
					if (args[1] != "") {
						if (db.vcookiedelall(args[1])) {
							webView.loadUrl("javascript:zone_dbdelall_callback('1')");
							return true;
						}
					}
				}
				webView.loadUrl("javascript:zone_dbdelall_callback('0')");
				return true;

			} else if (checkurl.contains("#zone_dbcheckall")) {
				// Undecoded remainder goes to cookiecheckall, and the result is returned escaped.
				String[] args = url.split("#zone_dbcheckall");// 回傳值
				if (args.length >= 2 && args[1] != "") {
					webView.loadUrl("javascript:zone_dbcheckall_callback('" + jsString(db.cookiecheckall(args[1])) + "')");
					return true;
				}
				webView.loadUrl("javascript:zone_dbcheckall_callback('0')");
				return true;
			} else if (checkurl.contains("#zone_curl")) {
				// Decoded "##" fields: 0 URL, 1 method, 2 required but unused here, 3 body, 4
				// header value, 5 header key (value before key). Any method other than "post",
				// ignoring case, sends a GET. Fewer than three fields reply '0', and a missing
				// payload gets no reply.
				String[] tarr = url.split("#zone_curl");// 回傳值
				if (tarr.length >= 2) {
					final String[] arr = Uri.decode(tarr[1]).split("##");
					if (arr.length > 2) {
						if (arr[0] != "" && arr[1] != "" && arr[2] != "") {
							runOnUiThread(new Runnable() { // 回傳本文到 web
								public void run() {
									String ssheadkey = "", ssheadval = "";
									String ssurll = arr[0];
									String ssbody = arr.length > 3 ? arr[3] : "";
									if (arr.length >= 6) {
										ssheadkey = arr[5];
										ssheadval = arr[4];
									}
									try {
										if (arr[1].equalsIgnoreCase("post")) {
											try {
												ookpost(ssurll, ssbody, ssheadkey, ssheadval);
											} catch (IOException e) {
												webView.loadUrl("javascript:zone_curl_callback('0')");
												e.printStackTrace();
											}
										} else {
											try {
												ookget(ssurll, ssheadkey, ssheadval);
											} catch (IOException e) {
												webView.loadUrl("javascript:zone_curl_callback('0')");
												e.printStackTrace();
											}
										}
									} catch (Exception e) {
										webView.loadUrl("javascript:zone_curl_callback('0')");
										e.printStackTrace();
									}
								}
							});
							return true;
						}
					}
					webView.loadUrl("javascript:zone_curl_callback('0')");
				}
				return true;
			} else if (checkurl.contains("#photoupload")) {
				// Payload fields are split on "___": the first is the server URL, and filename,
				// appid, s3name and pfile are passed only when all five are present.
				String[] tarr = url.split("#photoupload");
				if (tarr.length < 2) {
					return true;
				}
				String photoPart = tarr[1];
				Intent cropperIntent = new Intent(getApplicationContext(), CropperMain.class);
				// REORDER_TO_FRONT brings an existing cropper instance forward instead of stacking
				// a new one.
				cropperIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				cropperIntent.putExtra("mode", "pic");
				String[] params = photoPart.split("___");
				cropperIntent.putExtra("serverurl", params[0]);
				if (params.length >= 5) {
					cropperIntent.putExtra("filename", params[1]);
					cropperIntent.putExtra("appid", params[2]);
					cropperIntent.putExtra("s3name", params[3]);
					cropperIntent.putExtra("pfile", params[4]);
				}
				startActivity(cropperIntent);
				return true;
			} else if (checkurl.contains("#voicerecord")) {
				String[] tarr = url.split("#voicerecord");
				if (tarr.length < 2) {
					return true;
				}
				String voicePart = tarr[1];
				// Extra fields are reset when fewer than five arrive, so values from an earlier
				// request do not carry over.
				String[] params = voicePart.split("___");
				surl = params[0];

				if (params.length >= 5) {
					filename = params[1];
					appid = params[2];
					s3name = params[3];
					pfile = params[4];
				} else {
					filename = "";
					appid = "";
					s3name = "";
					pfile = "";
				}
				// When already bound it records at once; otherwise it starts and binds, and
				// rConnection starts recording with these fields.
				if (rIsRemoteBound) {
					if (rService != null) {
						try {
							rService.torecord(surl, filename, appid, s3name, pfile);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				} else {
					Intent recordIntent = new Intent(getApplicationContext(), ServiceRecord.class);
					startService(recordIntent);
					bindService(recordIntent, rConnection, Context.BIND_AUTO_CREATE);
				}
				return true;
			} else if (url.endsWith("#voicecancel")) {
				if (rIsRemoteBound) {
					if (rService != null) {
						try {
							rService.tocancel();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
				return true;
			} else if (url.endsWith("#voiceupload")) {
				if (rIsRemoteBound) {
					if (rService != null) {
						try {
							rService.toupload();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
				return true;
			} else if (url.endsWith("#voiceplay")) {
				if (rIsRemoteBound) {
					if (rService != null) {
						try {
							rService.toplay();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
				return true;
			}

			else if (url.endsWith(".amr")) {
				amrUrl = url;
				String urlkey = url.replaceAll("[?\\/=&:.;]", "_");
				byte[] cachedAmr = db.vcookiecheck("audio.zoneno.com", urlkey);
				// On a cache hit the bytes are written back to the shared voice file before
				// playback.
				if (cachedAmr != null) {
					webView.loadUrl("javascript:sound_play_callback('1')");
					File amrFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CommonUtilities.appString + "_voice.amr");
					try {
						FileOutputStream fos = new FileOutputStream(amrFile);
						fos.write(cachedAmr);
						fos.close();
						if (mIsRemoteBound) {
							mService.toplay_direct(url);
						} else {
							Intent playIntent = new Intent(getApplicationContext(), ServicePlayAmr.class);
							getApplicationContext().startService(playIntent);
							getApplicationContext().bindService(playIntent, mConnection, Context.BIND_AUTO_CREATE);
						}
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					// On a cache miss the key is queued and downloaded; gosoundlastcall caches and
					// plays the clip when the download finishes.
					mysoundList.add(urlkey);
					soundDownloadFile soundDownload = new soundDownloadFile();
					soundDownload.execute(url);
				}
				return true;
			}

			else if (checkurl.contains("#zone_pics")) {
				String[] args = url.split("#zone_pics");
				if (args.length < 2) {
					return true;
				}
				// The payload is the image URL itself, used without decoding; its key is built the
				// same way as for AMR.
				picsurlString = args[1];
				String urlkey = picsurlString.replaceAll("[?\\/=&:.;]", "_");
				byte[] cachedPic = db.vcookiecheck("pic.zoneno.com", urlkey);
				if (cachedPic != null) {
					// Cached pictures are answered at once with the key and the bytes in Base64.
					webView.loadUrl("javascript:zone_pics_callback('" + jsString(urlkey) + "','" + Base64.encodeToString(cachedPic, Base64.NO_WRAP) + "')");
				} else {
					mypicList.add(urlkey);
					DownloadFile picDownload = new DownloadFile();
					picDownload.execute(picsurlString);

				}
				return true;
			} else if (checkurl.contains("#geolocation")) {
				return true;
			} else if (checkurl.contains("#sharekit")) {
				String[] args = url.split("#sharekit");
				// The decoded payload is split on "-0-" into at least four fields: 0 is the text,
				// 2 the title, 3 the link used for title, page and site URL. The image path is
				// fixed.
				if (args.length >= 2 && Uri.decode(args[1]).split("-0-").length >= 4) {
					args = Uri.decode(args[1]).split("-0-");
					ShareSDK.initSDK(getBaseContext());
					OnekeyShare oks = new OnekeyShare();
					oks.disableSSOWhenAuthorize();
					oks.setTitle(args[2]);
					oks.setTitleUrl(args[3]);
					oks.setText(args[0]);
					oks.setImagePath("/sdcard/link.jpg");
					oks.setUrl(args[3]);
					oks.setSite(getString(R.string.app_name));
					oks.setSiteUrl(args[3]);
					oks.show(getBaseContext());
				}
				return true;
			} else if (checkurl.contains("#contacts")) {
				// The contacts command always answers '0'.
				webView.loadUrl("javascript:done_contacts_callback('0')");
				return true;
			} else if (checkurl.contains(".mp4")) {
				// With no '#', checkurl is the whole URL, so any link containing ".mp4" opens the
				// video activity and not the WebView.
				Intent videoIntent = new Intent(getApplicationContext(), videoview.class);
				videoIntent.putExtra("url", url);
				videoIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(videoIntent);
				return true;
			} else if (checkurl.contains("#zone_version")) {
				webView.loadUrl("javascript:zone_version_callback('android2')");
				return true;
			} else if (checkurl.contains("#zone_lang")) {
				webView.loadUrl("javascript:zone_lang_callback('" + Locale.getDefault().toString() + "')");
				return true;
			} else if (checkurl.contains("#zone_time")) {
				// Offset in whole hours from integer division. UTC+8 gives 28800000 / 3600 / 1000
				// = 8; UTC+5:30 gives 19800000 / 3600 = 5500, then 5500 / 1000 = 5.
				webView.loadUrl("javascript:zone_time_callback('" + (TimeZone.getDefault().getOffset(new Date().getTime()) / 3600 / 1000) + "')");
				return true;
			} else if (checkurl.contains("#uuid")) {
				webView.loadUrl("javascript:capture_uuid_callback('" + CommonUtilities.uniqueID + "')");
				return true;
			} else if (checkurl.contains("#beacon")) {
				// Beacon scanning needs API 18 (JELLY_BEAN_MR2). Field 3 becomes the "url" extra
				// and field 1, decoded a second time, the "parma" extra.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					String[] args = url.split("#beacon");
					if (args.length >= 2 && Uri.decode(args[1]).split("##").length >= 4) {
						args = Uri.decode(args[1]).split("##");
						Intent beaconIntent = new Intent(getBaseContext(), BeaconListActivity.class);
						beaconIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						beaconIntent.putExtra("url", args[3]);
						beaconIntent.putExtra("parma", Uri.decode(args[1]));
						startActivity(beaconIntent);
					}
				} else {
					Toast.makeText(getBaseContext(), "Error:Android version is under 4.3", Toast.LENGTH_LONG).show();
				}
				return true;
			} else if (checkurl.contains("#zone_navhide")) {
				getActionBar().hide();
				return true;
			} else if (checkurl.contains("#zone_navshow")) {
				getActionBar().show();
				return true;
			} else if (checkurl.contains("#zone_back")) {
				finish();
				return true;
			} else if (checkurl.contains("#zone_close")) {
				finish();
				return true;
			} else if (checkurl.contains("#zone_shake_start")) {
				// Enables forwarding of shakes and confirms with the device ID; #zone_shake_end
				// undoes both.
				shakeflag = 1;
				webView.loadUrl("javascript:capture_shakestart_callback('" + CommonUtilities.uniqueID + "')");
				return true;
			} else if (checkurl.contains("#zone_shake_end")) {
				shakeflag = 0;
				webView.loadUrl("javascript:capture_shakeend_callback('" + CommonUtilities.uniqueID + "')");
				return true;
			} else if (checkurl.contains("#zone_slogin")) {
				String[] args = url.split("#zone_slogin");
				if (args.length >= 2) {
					if (args[1] != "") {
						ShareSDK.initSDK(getBaseContext());
						// Only "weixin" and "facebook" are recognised. All WebView cookies and any
						// stored account are cleared first so a fresh login follows, and the
						// result comes back through onComplete.
						if (args[1].equalsIgnoreCase("weixin")) {
							Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
							CookieSyncManager.createInstance(wechat.getContext());
							CookieManager.getInstance().removeAllCookie();
							CookieSyncManager.getInstance().sync();
							if (wechat.isValid()) {
								wechat.removeAccount();
							}
							gologin(wechat);
						} else if (args[1].equalsIgnoreCase("facebook")) {
							Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
							CookieSyncManager.createInstance(facebook.getContext());
							CookieManager.getInstance().removeAllCookie();
							CookieSyncManager.getInstance().sync();
							if (facebook.isValid()) {
								facebook.removeAccount();
							}
							gologin(facebook);
						}
					}
				}
				return true;
			} else if (checkurl.contains("#zone_pushid")) {

				// Returns the push registration ID, or an empty string before registration has
				// finished.
				String rid = JPushInterface.getRegistrationID(getBaseContext());
				if (!rid.isEmpty()) {
					webView.loadUrl("javascript:pushid_callback('" + jsString(rid) + "')");
				} else {
					webView.loadUrl("javascript:pushid_callback('')");
				}
				return true;
			} else if (checkurl.contains("#zone_uriopen")) {

				// The whole URL, fragment included, is offered to a chooser.
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				Intent chooser = Intent.createChooser(viewIntent, "^^");
				startActivity(chooser);
				return true;
			} else if (dbfromif == 1) {
				dbfromif = 0;
				return true;
			} else {

				// No command matched, so the same template lookup as in onCreate runs with this
				// URL as key and base. A hit runs the template in place of the load; otherwise the
				// URL is recorded and the WebView loads it.
				String url_checkString = "sys" + url.replaceAll("\\d", "").replace("#zone_out", "").replaceAll("&amp;", "_").replaceAll("[?\\/=&:.]", "_");
				if (url_checkString.indexOf("jpg") == -1 && url_checkString.indexOf("jpeg") == -1 && url_checkString.indexOf("pdf") == -1 && url_checkString.indexOf("gif") == -1 && url_checkString.indexOf("png") == -1 && url_checkString.indexOf("mp4") == -1 && url_checkString.indexOf("txt") == -1 && url_checkString.indexOf("zip") == -1 && url_checkString.indexOf("doc") == -1) {
					String tmpvalStrings = db.cookiecheck("tpl.zoneno.com", url_checkString);
					if (tmpvalStrings != "0") {
						tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#").replaceAll("ceec", "%").replaceAll("bggb", "'").replaceAll("asdesa", "\\\\");
						webView.loadDataWithBaseURL(url, "<script>" + tmpvalStrings + "</script>", "text/html", "UTF-8", null);
						return true;
					}
				}
				gobackif = 0;
				currentURL = url;
				return false;
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressDialog.hide();
			setTitle(view.getTitle());
			String exturlString = url.replaceAll("\\d", "").replace("#zone_out", "").replaceAll("&amp;", "_").replaceAll("[?\\/=&:.]", "_");
			if (exturlString.indexOf("com") > 0) {
				exturlString = exturlString.substring(0, exturlString.indexOf("com"));
			}
			// A site-specific script from the ext namespace is run after the markers are restored;
			// if the first lookup answers "0", the "default" entry is tried.
			String tmpvalStrings = db.cookiecheck("ext.zoneno.com", exturlString);
			if (tmpvalStrings != "0") {
				tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#").replaceAll("ceec", "%").replaceAll("bggb", "'").replaceAll("asdesa", "\\\\");
				webView.loadUrl("javascript:" + tmpvalStrings);
			} else {
				tmpvalStrings = db.cookiecheck("ext.zoneno.com", "default");
				if (tmpvalStrings != "0") {
					tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#").replaceAll("ceec", "%").replaceAll("bggb", "'").replaceAll("asdesa", "\\\\");
					webView.loadUrl("javascript:" + tmpvalStrings);
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Shown on every page start and hidden in onPageFinished, so each load shows the
			// spinner.
			progressDialog.show();
		}
	}

	class MyChromeClient extends WebChromeClient {

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Grants location only to origins on the start host, and the grant is not kept (retain
			// is false).
			callback.invoke(origin, CommonUtilities.ownpage(homehost, origin), false);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) // 進行全螢幕
		{
			// Only one fullscreen view at a time; a second request is refused through its own
			// callback.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			getActionBar().hide();
			// Locks the current orientation so turning the device does not change it while the
			// video is fullscreen.
			wv5.this.setRequestedOrientation(getScreenOrientation());

			mCustomViewCallback = callback;
			if (mTargetView != null) {
				// 放入透明覆蓋層 and set the custom view
				mTargetView.addView(view);
			}

			mCustomView = view;
			mWebContainer.setVisibility(View.GONE);
			mTargetView.setVisibility(View.VISIBLE); // 顯示透明層
			mTargetView.bringToFront();

		}

		@Override
		public void onHideCustomView() // 回復原畫面
		{
			// Reverses onShowCustomView: removes the view, clears mCustomView so inCustomView
			// turns false, tells the WebView through the stored callback, and shows the page
			// again.
			if (mCustomView == null)
				return;
			// 停用透明覆蓋層.
			mCustomView.setVisibility(View.GONE);
			mTargetView.removeView(mCustomView); // 移除透明層
			mCustomView = null;
			mTargetView.setVisibility(View.GONE); // 停用透明背景
			mCustomViewCallback.onCustomViewHidden(); // 恢復桌面
			mWebContainer.setVisibility(View.VISIBLE);
		}
	}
}
