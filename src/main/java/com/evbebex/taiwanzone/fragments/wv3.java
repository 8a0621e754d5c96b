/*
 * Hosts a WebView page and acts as its native bridge: the page asks for native work by navigating
 * to URLs whose fragment holds a command such as #zone_dbinsert, and
 * SwAWebClient.shouldOverrideUrlLoading catches these, runs the work and answers by loading
 * javascript: URLs that call named page callbacks. Local storage goes through DatabaseHelper, HTTP
 * requests through OkHttp, and image or audio downloads through AsyncTasks that pass results back
 * through the queues mypicList and mysoundList. Audio recording and playback run in bound services
 * whose connections read fields set just before binding. Lifecycle methods report foreground state
 * to the page and deliver capture results that other screens leave in CommonUtilities.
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
import android.util.Log;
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

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class wv3 extends SherlockActivity implements	PlatformActionListener {

	// Set to 1 by #zone_shake_start and 0 by #zone_shake_end; shakes reach the page only while it
	// is 1.
	private int shakeflag = 0;
	// Set to 1 when the menu's back item navigates back, so the next #zone_out URL loads in place
	// instead of opening wv4; reset to 0 whenever a navigation is let through.
	private int gobackif = 0;
	// When 1, the next navigation that reaches the template check is consumed once and the flag is
	// cleared.
	private int dbfromif = 0;

	// Default start page, used only when the launching intent carries no extras; if extras exist
	// but lack "url", getString returns null and no page is set up.
	String currentURL = "http://www.appserver.example/"+CommonUtilities.serverfilepath+"/index.php";
	// Host of the start URL, fixed in onCreate and passed to CommonUtilities.ownpage to decide
	// geolocation grants and whether database commands are allowed.
	private String homehost;

	// One shared client for every #zone_curl request made by ookpost and ookget.
	OkHttpClient client = new OkHttpClient();
	// Media type of every POST body sent by ookpost.
	public static final MediaType eJSON = MediaType
			.parse("application/json; charset=utf-8");
	
	

	// Shown by onPageStarted and hidden by onPageFinished.
	ProgressDialog progressDialog;
	private DatabaseHelper db;
	private SensorManager mSensorManager;
	private ShakeEventListener mSensorListener;

	// The five fields below hold the parameters of the latest #voicerecord command; rConnection
	// reads them when the record service binds, so they must be set before bindService is called.
	private String surl = "";
	private String filename = "";
	private String appid = "";
	private String s3name = "";
	private String pfile = "";
	FrameLayout mTargetView;
	FrameLayout mWebContainer;
	View mCustomView;
	WebChromeClient.CustomViewCallback mCustomViewCallback;
	MyChromeClient mClient;
	// True between onServiceConnected and onServiceDisconnected of the playback service; while
	// false, a play request starts and binds the service instead of calling it.
	private boolean mIsRemoteBound=false;
	// Same flag for the recording service; the #voice* commands only reach rService while it is
	// true.
	private boolean rIsRemoteBound=false;
	ITaskBinder mService;
	Recordbinder rService;
	WebView webView;

	// Last .amr URL requested; read by mConnection on first bind and by gosoundlastcall after a
	// download completes.
	private String amrUrl = "";
	private String picsurlString = "";

	// Only replaces what getIntent() returns; the page is not reloaded, because onCreate is what
	// reads the "url" extra.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	// Ends fullscreen video by going through MyChromeClient, which restores the web container and
	// notifies the WebView.
	public void hideCustomView() {
		if (mCustomView != null) {
			mClient.onHideCustomView();
		}
	}

	// True while a fullscreen custom view from MyChromeClient.onShowCustomView is on screen.
	public boolean inCustomView() {
		return (mCustomView != null);
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.menu_webview, menu);
		return true;
	}

	// Reads the start URL, sets up the WebView with both clients, then loads either a stored page
	// template or the remote page, and finally creates the shake detector that onResume and
	// onPause register and unregister.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if( getIntent().getExtras() != null ){
			currentURL = getIntent().getExtras().getString("url");
		}
		// Taken once here, before any navigation, so later pages are always compared against the
		// first host.
		homehost = currentURL == null ? null : Uri.parse(currentURL).getHost();
		

		setContentView(R.layout.wv3);

		mTargetView = (FrameLayout) findViewById(R.id.targetview);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.loading));

		db = new DatabaseHelper(this);

		// With a null URL no WebView setup happens, and methods that use webView later would meet
		// a null field.
		if (currentURL != null) {
			mWebContainer = (FrameLayout) findViewById(R.id.web_container44);
			webView = (WebView) findViewById(R.id.mybrowser);
			webView.setWebViewClient(new SwAWebClient());
			mClient = new MyChromeClient();
			webView.setWebChromeClient(mClient);
			WebSettings settings = webView.getSettings();
			settings.setPluginState(WebSettings.PluginState.ON);
			settings.setJavaScriptEnabled(true);
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			settings.setBuiltInZoomControls(true);
			settings.setSupportZoom(true);

			settings.setDisplayZoomControls(false);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setAllowFileAccess(true);
			settings.setGeolocationEnabled(true);

			settings.setAppCacheEnabled(true);
			settings.setDatabaseEnabled(true);
			settings.setDomStorageEnabled(true);

			settings.setLoadsImagesAutomatically(true);
			// a page template stored in the database replaces the remote load
			boolean zone_init = false;
			String url_checkString = "sys"
					+ currentURL.replaceAll("\\d", "")
							.replace("#zone_out", "").replaceAll("&amp;", "_")
							.replaceAll("[?\\/=&:.]", "_");
			// URLs that mention file types such as images, PDFs, video, text, archives or
			// documents skip the template lookup and always load from the network.
			if (url_checkString.indexOf("jpg") == -1
					&& url_checkString.indexOf("jpeg") == -1
					&& url_checkString.indexOf("pdf") == -1
					&& url_checkString.indexOf("gif") == -1
					&& url_checkString.indexOf("png") == -1
					&& url_checkString.indexOf("mp4") == -1
					&& url_checkString.indexOf("txt") == -1
					&& url_checkString.indexOf("zip") == -1
					&& url_checkString.indexOf("doc") == -1) {
				String tmpvalStrings = db.cookiecheck("tpl.zoneno.com",
						url_checkString);
				if (tmpvalStrings != "0") {
					
					Log.d("wv3 db", tmpvalStrings);
					// Restores #, %, ' and backslash from the placeholder sequences they are
					// stored under, then runs the result as an inline script with the real URL as
					// base, so relative links and ownpage checks still resolve against it.
					tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#")
							.replaceAll("ceec", "%").replaceAll("bggb", "'")
							.replaceAll("asdesa", "\\\\");
					webView.loadDataWithBaseURL(currentURL,
							"<script>" + tmpvalStrings + "</script>",
							"text/html", "UTF-8", null);
					zone_init = true;
				}
			}

			// Remote loading happens only when no template replaced it above.
			if (zone_init == false) {
				webView.loadUrl(currentURL);
			}

			setTitle(".");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		}

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorListener = new ShakeEventListener();

		// Fires on every shake, but the page is told only while shakeflag is 1; the device's
		// unique ID is passed back to the page.
		mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
			public void onShake() {
				if (shakeflag == 1) {
					webView.loadUrl("javascript:capture_shakeaction_callback('"+ CommonUtilities.uniqueID + "')");
				}
			}
		});

	}

	// Back never leaves the activity directly: it first closes fullscreen video, otherwise it asks
	// the page to close. A page without a zone_close function gets navigated to a URL ending in
	// #zone_close, which shouldOverrideUrlLoading turns into finish().
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if( inCustomView() ) {
				hideCustomView();
			}else{
				webView.loadUrl("javascript:if( typeof zone_close == 'function' ) { zone_close(); }else{ location.href='http://system#zone_close'; }");
			}
		} else {

			// Other keys keep the default handling and its return value.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button asks the page to close the same way the back key does.
			webView.loadUrl("javascript:if( typeof zone_close == 'function' ) { zone_close(); }else{ location.href='http://system#zone_close'; }");

			break;
		case R.id.viewback:
			// Marks this as a back navigation so a #zone_out URL reached this way is loaded in
			// place instead of opening wv4.
			if (webView.canGoBack()) {
				gobackif = 1;
				webView.goBack();
			}
			break;
		}

		return true;
	}

	// Reports a failed #zone_curl request to the page with '0'; it posts to the UI thread because
	// OkHttp callbacks run on a worker thread.
	private void curlerror() {

		runOnUiThread(new Runnable() {
			public void run() {

				webView.loadUrl("javascript:zone_curl_callback('0')");

			}
		});
	}

	// Sends the JSON body asynchronously; on a 2xx reply the body text is escaped and passed to
	// zone_curl_callback, and on a network failure or any other status the page gets '0'. An empty
	// headkey means no extra header.
	private void ookpost(String url, String json, String headkey, String headval)
			throws IOException {
		RequestBody body = RequestBody.create(eJSON, json);
		Request.Builder builder = new Request.Builder().url(url).post(body);
		if (headkey.length() > 0) {
			builder.addHeader(headkey, headval);
		}
		final Request request = builder.build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e1) {
				curlerror();
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					// The body is read here on the OkHttp thread, because only the final string is
					// handed to the UI thread.
					final String resultString = response.body().string();
					runOnUiThread(new Runnable() {
						public void run() {

							// The reply is escaped before it goes inside the single-quoted
							// JavaScript argument, so quotes or line breaks in it cannot end the
							// string early.
							webView.loadUrl("javascript:zone_curl_callback('"
									+ BeaconListActivity.jsStringEscape(resultString) + "')");

						}
					});
				} else {
					curlerror();
				}
			}
		});
	}

	// GET version of ookpost, with the same header rule and the same callback contract towards the
	// page.
	private void ookget(String url, String headkey, String headval)
			throws IOException {

		Request.Builder builder = new Request.Builder().url(url);
		if (headkey.length() > 0) {
			builder.addHeader(headkey, headval);
		}
		final Request request = builder.build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e1) {
				curlerror();
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					final String resultString = response.body().string();
					runOnUiThread(new Runnable() {
						public void run() {

							webView.loadUrl("javascript:zone_curl_callback('"
									+ BeaconListActivity.jsStringEscape(resultString) + "')");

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
		// Tells the page it is no longer live before the activity is torn down, then stops the
		// sharing SDK that #sharekit and #zone_slogin start.
		webView.loadUrl("javascript:ox_live_callback('0')");
		super.onDestroy();
		ShareSDK.stopSDK();
	}

	public void onCancel(Platform platform, int action) {

	}

	// Called by the sharing SDK after gologin's showUser or after a share. A user-info result
	// sends platform name, user ID, name, gender, icon URL and the raw result map to
	// zone_slogin_callback; any other action calls sharekit with "1" followed by the platform ID.
	public void onComplete(final Platform platform, int action,
			final HashMap<String, Object> results) {
		if (action == Platform.ACTION_USER_INFOR) {
			// The SDK may call back off the UI thread, so the WebView is touched only inside
			// runOnUiThread.
			runOnUiThread(new Runnable() {
				public void run() {

					PlatformDb platDB = platform.getDb();

					webView.loadUrl("javascript:zone_slogin_callback('"
							+ platform.getName() + "','" + platDB.getUserId()
							+ "','" + platDB.getUserName() + "','"
							+ platDB.getUserGender() + "','"
							+ platDB.getUserIcon() + "','"
							+ results.toString() + "')");
				}

			});

		} else {

			webView.loadUrl("javascript:sharekit('1"
					+ platform.getId() + "')");
		}
	}

	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
	}

	// Tells the page it is live again, forwards capture results that other activities left in
	// CommonUtilities, and re-registers the accelerometer listener that onPause removes.
	@Override
	public void onResume() {
		super.onResume();
		if( webView != null ) {
			webView.loadUrl("javascript:ox_live_callback('1')");
			if( CommonUtilities.pickaudioString !=  "")
			webView.loadUrl("javascript:capture_audio_callback('" + CommonUtilities.pickaudioString + "')");
		
			if( CommonUtilities.pickphotoString !=  "")
				webView.loadUrl("javascript:capture_photo_callback('" + CommonUtilities.pickphotoString + "')");
			
			if( CommonUtilities.pickvideoString !=  "")
				webView.loadUrl("javascript:capture_video_callback('" + CommonUtilities.pickvideoString + "')");
			
			if( CommonUtilities.codescanString !=  "")
				webView.loadUrl("javascript:capture_barcode_callback('" + CommonUtilities.codescanString + "')");
			
			if( CommonUtilities.geolocationString !=  "")
				webView.loadUrl("javascript:capture_location_callback('" + CommonUtilities.geolocationString + "')");
			
			// All five pending results are cleared after forwarding, so each one reaches the page
			// only once.
			CommonUtilities.pickaudioString = "";
			CommonUtilities.pickvideoString = "";
			CommonUtilities.pickphotoString = "";
			CommonUtilities.codescanString = "";
			CommonUtilities.geolocationString = "";
			
		}

		if (mSensorManager != null) {
			// SENSOR_DELAY_UI gives the shake detector readings often enough without the cost of
			// the fastest rate.
			mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	public void onPause() {
		// The page is told it is paused before the shake listener is removed.
		webView.loadUrl("javascript:ox_live_callback('0')");
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorListener);
		}
		super.onPause();
	}

	// Handles geolocation prompts and fullscreen video. The fullscreen view is placed in
	// mTargetView while mWebContainer is hidden, and onHideCustomView reverses these steps.
	class MyChromeClient extends WebChromeClient {

		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// Grant or refusal comes from ownpage comparing the requesting origin with the start
			// host; the last argument false means the choice is not remembered, so each later
			// request asks again.
			callback.invoke(origin, CommonUtilities.ownpage(homehost, origin), false);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// if a view already exists then immediately terminate the new one
			if (mCustomView != null) {
				// Only one fullscreen view is kept; a second request is turned down at once so its
				// caller is not left waiting.
				callback.onCustomViewHidden();
				return;
			}

			getActionBar().hide();
			// Locks the screen to its current orientation so fullscreen video does not rotate
			// while playing.
			setRequestedOrientation(getScreenOrientation());

			mCustomViewCallback = callback;
			if (mTargetView != null) {
				mTargetView.addView(view);
			}
			
			// mCustomView being non-null is what inCustomView and the back key test to know
			// fullscreen is active.
			mCustomView = view;
			mWebContainer.setVisibility(View.GONE);
			mTargetView.setVisibility(View.VISIBLE);
			mTargetView.bringToFront();
		}

		@Override
		public void onHideCustomView() {
			if (mCustomView == null)
				return;

			// Hide the custom view.
			mCustomView.setVisibility(View.GONE);
			// Remove the custom view from its container.
			
			mTargetView.removeView(mCustomView);
			mCustomView = null;
			mTargetView.setVisibility(View.GONE);
			// The stored callback is told the view is gone, so the WebView can return the video to
			// inline playback.
			mCustomViewCallback.onCustomViewHidden();
			// Show the content view.
			mWebContainer.setVisibility(View.VISIBLE);

		}

	}

	// Turns the current display rotation into a fixed ActivityInfo orientation. It first works out
	// the device's natural orientation from rotation and size: rotation 0 or 180 with height
	// greater than width, or 90 or 270 with width greater than height, means portrait-natural.
	// Example: a phone at rotation 90 showing 1920x1080 is portrait-natural, so it returns
	// LANDSCAPE; a tablet at rotation 0 showing 1280x800 is landscape-natural, so it also returns
	// LANDSCAPE.
	private int getScreenOrientation() {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int orientation;
		// if the device's natural orientation is portrait:
		if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)&& width > height) {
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

	// Starts sign-in with SSO allowed; showUser(null) asks for the signed-in user's details, which
	// arrive in onComplete with ACTION_USER_INFOR.
	private void gologin(Platform plat) {
		if (plat != null) {

			plat.setPlatformActionListener(this);
			plat.SSOSetting(true);
			plat.showUser(null);
		}
	}

	// Queues of cache keys for pending picture and sound downloads. Each finished or failed
	// download removes the head, so keys match downloads only in the order they were started; the
	// lists are synchronized because background threads and the UI thread both change them.
	List<String> mypicList = Collections.synchronizedList(new ArrayList<String>());
	List<String> mysoundList = Collections.synchronizedList(new ArrayList<String>());

	// Downloads one picture to a shared temp file and calls golastcall after each chunk;
	// golastcall stores and delivers the picture once the byte count reaches the reported length.
	private class DownloadFile extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				URL url = new URL(f_url[0]);
				// The content length comes from this connection, while the bytes are read through
				// url.openStream(), which opens a second connection to the same URL.
				URLConnection conection = url.openConnection();
				conection.connect();
				// getting file length
				int lenghtOfFile = conection.getContentLength();

				// input stream to read file - with 8k buffer
				InputStream input = new BufferedInputStream(url.openStream());

				// Output stream to write file
				OutputStream output = new FileOutputStream(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/"
						+ CommonUtilities.appString + "_pics_tmp.gif");

				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					output.write(data, 0, count);
					golastcall(total, lenghtOfFile);

				}
				// When the server gives no length (-1), the per-chunk calls above work out
				// negative percentages and do nothing, so this final call with the total as the
				// length gives exactly 100 and completes the download.
				if (lenghtOfFile <= 0) {
					golastcall(total, (int) total);
				}

				output.flush();

				output.close();
				input.close();
			} catch (Exception e) {
				// On any failure the head key is dropped so the next download in the queue lines
				// up with its own key.
				if (mypicList.size() > 0) {
					mypicList.remove(0);
				}
			}

			return null;
		}

	}

	// Decodes the file only to confirm it is a readable image, then returns its raw bytes
	// unchanged; it returns null when decoding fails or the file cannot be opened.
	private byte[] getBitmapFromSd(String picpath,String keys) throws IOException{
            	Bitmap bit = BitmapFactory.decodeFile(picpath);  
            	if(bit != null){
            	   FileInputStream fis = null;  
                   try {  
                       fis = new FileInputStream(new File(picpath));  
                       ByteArrayOutputStream bos = new ByteArrayOutputStream();  
                       byte[] buf = new byte[1024];  
                       int readNum;  
                      try {                                                                            
                    	   while ((readNum = fis.read(buf)) != -1) {  
                           bos.write(buf, 0, readNum);  
                                                                        
									}
								} catch (IOException ex) {
								}
                    	 return bos.toByteArray();
                       } catch (FileNotFoundException e) {  
                           e.printStackTrace();  
                       } finally {  
                           if (fis != null){
								try {
									fis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
                           }
                       }  
            	 }
		return null;
	}
	
	
	// Runs on the download thread. Integer percentage exceeds 99 only once total reaches the
	// length: with length 1000, 999 bytes gives 99 and 1000 gives 100. The head key is then taken
	// off the queue, the temp file is stored in the database under that key with the current Unix
	// time, and the bytes are sent to the page as Base64.
	private void golastcall(long ttotal, int lenghtOfFile){
		int percentage = (int) ((ttotal * 100) / lenghtOfFile);
		if (percentage > 99 && mypicList.size() > 0) {
			final String pickeyString = mypicList.get(0);
			// Removed before the file is read, so a failed read does not leave the key blocking
			// the queue.
			mypicList.remove(0);
			
			try {
				Long tsLong = System.currentTimeMillis() / 1000;
				final byte[] picBytes = getBitmapFromSd(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/"
						+ CommonUtilities.appString + "_pics_tmp.gif",pickeyString);
				// A file that does not decode as an image is neither cached nor sent to the page.
				if (picBytes == null) {
					return;
				}
				
				
				db.vcookieSave("pic.zoneno.com", pickeyString,
						tsLong.toString(), picBytes);

				runOnUiThread(new Runnable() {
					public void run() {

						webView.loadUrl("javascript:zone_pics_callback('"
								+ pickeyString + "','"
								+ Base64.encodeToString(picBytes,Base64.NO_WRAP) + "')");
					}
				});

				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	// Completion step for sound downloads, with the same 100% rule as golastcall. The temp .amr
	// file is stored in the database under the queued key, the page is told playback is starting,
	// and amrUrl is played by the bound service or the service is started and bound, in which case
	// mConnection plays it once connected.
	private void gosoundlastcall(long ttotal, int lenghtOfFile){
		int percentage = (int) ((ttotal * 100) / lenghtOfFile);
		if (percentage > 99 && mysoundList.size() > 0) {

			try {

				byte[] amrBytes = fullyReadFileToBytes(new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/"
						+ CommonUtilities.appString
						+ "_voice.amr"));

				db.vcookieSave("audio.zoneno.com",mysoundList.get(0), "1212131121", amrBytes);
				
				
				runOnUiThread(new Runnable() {
					public void run() {

						
						webView.loadUrl("javascript:sound_play_callback('1')");
						
					}
				});

				try {
					if(mIsRemoteBound){
						mService.toplay_direct(amrUrl);
					}else{
						Intent playIntent = new Intent(getApplicationContext(),ServicePlayAmr.class);
						getApplicationContext().startService(playIntent);
						getApplicationContext().bindService(playIntent, mConnection,Context.BIND_AUTO_CREATE);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				
				// Unlike golastcall, the key is removed only after every step above has succeeded;
				// an IOException leaves it at the head of the queue.
				mysoundList.remove(0);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	

	// Sound version of DownloadFile: it writes to the shared voice temp file and completes through
	// gosoundlastcall.
	private class soundDownloadFile extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				// getting file length
				int lenghtOfFile = conection.getContentLength();

				// input stream to read file - with 8k buffer
				InputStream input = new BufferedInputStream(url.openStream());

				// Output stream to write file
				OutputStream output = new FileOutputStream(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/"
						+ CommonUtilities.appString + "_voice.amr");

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
	
	
	// On connect it stores the playback service, registers mCallback for its status events, and
	// plays amrUrl at once, which is why amrUrl is set before any bind request.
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
	// On connect it registers rCallback and starts recording with the fields stored by the latest
	// #voicerecord command.
	private ServiceConnection rConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			 rIsRemoteBound = true;
			 rService = Recordbinder.Stub.asInterface(service);
				try {
					rService.registerCallback(rCallback);
					rService.torecord(surl, filename,appid,s3name,pfile);

				} catch (RemoteException e) {
				}
			 
		}
		
		public void onServiceDisconnected(ComponentName className) {
			rService = null;
			rIsRemoteBound = false;
		}
	};
	
	// Recording status from the service: id 3 hands the recorded result stored in
	// CommonUtilities.pickaudioString to capture_audio_callback, and every other id goes to
	// sound_record_callback unchanged.
	private Recordcallback rCallback = new Recordcallback.Stub() {
		@Override
		public void actionPerformed(int id) {
			
			if (id == 3) {
				webView.loadUrl("javascript:capture_audio_callback('"+CommonUtilities.pickaudioString+"')");
			}else{
				webView.loadUrl("javascript:sound_record_callback('" + id+ "')");
			}
		}
	};
	// Playback status from the service; binder calls arrive off the UI thread, so the id is passed
	// to sound_play_callback through runOnUiThread.
	private ITaskCallback mCallback = new ITaskCallback.Stub() {
		@Override
		public void actionPerformed(final int id) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("javascript:sound_play_callback('" + id+ "')");
				}
			});
		}

	};
	// Reads the whole file into an array sized from File.length(), repeating reads until every
	// byte is in, since one read may return fewer bytes than asked for. The stream is closed in
	// every case and an IOException is passed on to the caller.
	private byte[] fullyReadFileToBytes(File f) throws IOException {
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

	// Receives every navigation the page makes; shouldOverrideUrlLoading is the dispatcher for the
	// page's native commands.
	private class SwAWebClient extends WebViewClient {
		@Override
		public void onReceivedSslError(WebView view,
				final SslErrorHandler handler, SslError error) {
			// Lets the user choose whether to load the page despite the certificate error; the
			// handler proceeds or cancels depending on the button pressed.
			AlertDialog.Builder builder = new AlertDialog.Builder(wv3.this);
			builder.setMessage("SSL Certificate error.");
			builder.setPositiveButton("Continue",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.proceed();
						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
			final AlertDialog dialog = builder.create();
			dialog.show();
		}

		/**
		 * Returns true when the URL was handled here and the WebView must not load it, and false
		 * to let the load go ahead. Commands are matched one after another, and the first match
		 * wins.
		 */
		@SuppressLint("NewApi")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (getApplicationContext() == null) {

				return false; // return false so the webview loads the page

			}
			// Capture results waiting from a previous page are dropped on every navigation, so
			// they are not delivered to a different page in onResume.
			CommonUtilities.pickaudioString = "";
			CommonUtilities.pickvideoString = "";
			CommonUtilities.pickphotoString = "";
			CommonUtilities.codescanString = "";
			CommonUtilities.geolocationString = "";
			
		
			// Schemes other than http, https and ftp are handed to the system, for example tel: or
			// mailto:; if no app handles them the URL is still consumed.
			if (url != null
					&& !(url.startsWith("http://")
							|| url.startsWith("https://") || url
								.startsWith("ftp://"))) {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(viewIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}

			// commands are matched only against the first 25 characters from the '#'
			String checkurl = url;
			if (url.contains("#")) {
				int strindex = url.indexOf("#");
				int maxindex = strindex + 25;
				if (maxindex > url.length())
					maxindex = url.length();
				checkurl = url.substring(strindex, maxindex);
			}
			// #zone_self marks a URL the WebView must load normally.
			if (checkurl.contains("zone_self")) {
				return false;
			}
			// "#zone_db" also matches every #zone_db... command below, and "#zone_vdb" matches
			// #zone_vdbdelall, so this one gate refuses all database commands from pages that
			// ownpage does not accept for the start host, with no answer to the page.
			if ((checkurl.contains("#zone_db") || checkurl.contains("#zone_vdb"))
					&& !CommonUtilities.ownpage(homehost, view.getUrl())) {
				return true;
			}

			if (checkurl.contains("#zone_dbinsert")) {
				// Arguments follow the command name, are URL-decoded and split on "##"; here the
				// four fields go to cookieSave, and the page gets '1' on success and '0' for
				// missing fields or a failed save.
				String[] arr = url.split("#zone_dbinsert");
				
				if (arr.length >= 2) {
					String ooString = Uri.decode(arr[1]);
					String[] uarr = ooString.split("##");
					if (uarr.length >= 4) {

						if (uarr[0] != "" && uarr[1] != "" && uarr[2] != ""
								&& uarr[3] != "") {
							boolean dbr = db.cookieSave(uarr[0], uarr[1],
									uarr[2], uarr[3]);
							if (dbr) {
								webView.loadUrl("javascript:zone_dbinsert_callback('1')");
								return true;
							}
						}
					}
				}
				webView.loadUrl("javascript:zone_dbinsert_callback('0')");
				return true;
			}
			// Same pattern with three fields passed to cookieUpdate.
			if (checkurl.contains("#zone_dbupdatekey")) {
				String[] arr = url.split("#zone_dbupdatekey");
				if (arr.length >= 2) {
					String ooString = Uri.decode(arr[1]);
					String[] uarr = ooString.split("##");
					if (uarr.length >= 3) {
						if (uarr[0] != "" && uarr[1] != "" && uarr[2] != "") {
							boolean dbr = db.cookieUpdate(uarr[0], uarr[1],
									uarr[2]);
							if (dbr) {
								webView.loadUrl("javascript:zone_dbupdatekey_callback('1')");
								return true;
							}
						}
					}
				}
				webView.loadUrl("javascript:zone_dbupdatekey_callback('0')");
				return true;

			}

			// Five fields go to cookiechecklist and its result is handed to the page as is;
			// anything short of that returns '0'.
			if (checkurl.contains("#zone_dbchecklist")) {
				String[] arr = url.split("#zone_dbchecklist");
				if (arr.length < 2) {
					webView.loadUrl("javascript:zone_dbchecklist_callback('0')");
					return true;
				}
				String ooString = Uri.decode(arr[1]);
				String[] uarr = ooString.split("##");
				if (uarr.length >= 5 && uarr[0] != "" && uarr[1] != ""
						&& uarr[2] != "" && uarr[3] != "" && uarr[4] != "") {
					webView.loadUrl("javascript:zone_dbchecklist_callback('"
							+ db.cookiechecklist(uarr[0], uarr[1], uarr[2],
									uarr[3], uarr[4]) + "')");
					return true;
				} else {
					webView.loadUrl("javascript:zone_dbchecklist_callback('0')");
					return true;
				}
			}
			// Five fields go to cookiechecklike, with the same answer rules as the list check
			// above.
			if (checkurl.contains("#zone_dbchecklike")) {
				String[] arr = url.split("#zone_dbchecklike");
				if (arr.length < 2) {
					webView.loadUrl("javascript:zone_dbchecklike_callback('0')");
					return true;
				}
				String ooString = Uri.decode(arr[1]);
				String[] uarr = ooString.split("##");
				if (uarr.length >= 5 && uarr[0] != "" && uarr[1] != ""
						&& uarr[2] != "" && uarr[3] != "" && uarr[4] != "") {
					webView.loadUrl("javascript:zone_dbchecklike_callback('"
							+ db.cookiechecklike(uarr[0], uarr[1], uarr[2],
									uarr[3], uarr[4]) + "')");
					return true;
				} else {
					webView.loadUrl("javascript:zone_dbchecklike_callback('0')");
					return true;
				}
			}

			// Two fields go to cookiecheck, whose result is returned to the page.
			if (checkurl.contains("#zone_dbcheckkey")) {
				String[] arr = url.split("#zone_dbcheckkey");
				if (arr.length >= 2) {
					String ooString = Uri.decode(arr[1]);
					String[] uarr = ooString.split("##");
					if (uarr.length >= 2 && uarr[0] != "" && uarr[1] != "") {
						webView.loadUrl("javascript:zone_dbcheckkey_callback('"
								+ db.cookiecheck(uarr[0], uarr[1]) + "')");
						return true;
					}
				}
				webView.loadUrl("javascript:zone_dbcheckkey_callback('0')");
				return true;

			}
			// Four fields go to cookiedateUpdate; the answer is '1' only if it succeeds.
			if (checkurl.contains("#zone_dbupdatedate")) {
				String[] arr = url.split("#zone_dbupdatedate");
				if (arr.length >= 2) {
					String ooString = Uri.decode(arr[1]);
					String[] uarr = ooString.split("##");
					if (uarr.length >= 4 && uarr[0] != "" && uarr[1] != ""
							&& uarr[2] != "" && uarr[3] != "") {
						boolean dbr = db.cookiedateUpdate(uarr[0], uarr[1],
								uarr[2], uarr[3]);
						if (dbr) {
							webView.loadUrl("javascript:zone_dbupdatedate_callback('1')");
							return true;
						}
					}
				}
				webView.loadUrl("javascript:zone_dbupdatedate_callback('0')");
				return true;
			}

			// Three fields go to cookiedeldate, with '1' or '0' returned as above.
			if (checkurl.contains("#zone_dbdeldate")) {
				String[] arr = url.split("#zone_dbdeldate");
				if (arr.length >= 2) {
					String ooString = Uri.decode(arr[1]);
					String[] uarr = ooString.split("##");
					if (uarr.length >= 3 && uarr[0] != "" && uarr[1] != ""
							&& uarr[2] != "") {
						boolean dbr = db.cookiedeldate(uarr[0], uarr[1],
								uarr[2]);
						if (dbr) {
							webView.loadUrl("javascript:zone_dbdeldate_callback('1')");
							return true;
						}
					}
				}
				webView.loadUrl("javascript:zone_dbdeldate_callback('0')");
				return true;
			}
			// Two fields go to cookiedel, with '1' or '0' returned as above.
			if (checkurl.contains("#zone_dbdelkey")) {
				String[] arr = url.split("#zone_dbdelkey");
				if (arr.length >= 2) {
					String ooString = Uri.decode(arr[1]);
					String[] uarr = ooString.split("##");
					if (uarr.length >= 2 && uarr[0] != "" && uarr[1] != "") {
						boolean dbr = db.cookiedel(uarr[0], uarr[1]);
						if (dbr) {
							webView.loadUrl("javascript:zone_dbdelkey_callback('1')");
							return true;
						}
					}
				}
				webView.loadUrl("javascript:zone_dbdelkey_callback('0')");
				return true;
			}
			// The text after the command is passed to cookiedelall without URL-decoding or "##"
			// splitting.
			if (checkurl.contains("#zone_dbdelall")) {
				String[] arr = url.split("#zone_dbdelall");
				if (arr.length >= 2 && arr[1] != "") {
					boolean dbr = db.cookiedelall(arr[1]);
					if (dbr) {
						webView.loadUrl("javascript:zone_dbdelall_callback('1')");
						return true;
					}
				}
				webView.loadUrl("javascript:zone_dbdelall_callback('0')");
				return true;
			}
			// Clears the binary store used for cached pictures and sounds; the page is answered
			// through the same zone_dbdelall_callback as the text store.
			if (checkurl.contains("#zone_vdbdelall")) {
				String[] arr = url.split("#zone_vdbdelall");
				if (arr.length >= 2 && arr[1] != "") {
					boolean dbr = db.vcookiedelall(arr[1]);
					if (dbr) {
						webView.loadUrl("javascript:zone_dbdelall_callback('1')");
						return true;
					}
				}
				webView.loadUrl("javascript:zone_dbdelall_callback('0')");
				return true;
			}
			// The raw text after the command goes to cookiecheckall and its result is returned to
			// the page.
			if (checkurl.contains("#zone_dbcheckall")) {
				String[] arr = url.split("#zone_dbcheckall");
				if (arr.length >= 2 && arr[1] != "") {
					webView.loadUrl("javascript:zone_dbcheckall_callback('"
							+ db.cookiecheckall(arr[1]) + "')");
					return true;
				}
				webView.loadUrl("javascript:zone_dbcheckall_callback('0')");

				return true;
			}

			// Decoded fields: URL, method, a third field that must be present but is not read,
			// optional body, then header value and header key, in that order. Example:
			// "u##post##x##{}##v##K" posts "{}" to u with header K: v. Any method other than post
			// is sent as GET.
			if (checkurl.contains("#zone_curl")) {
				String[] tarr = url.split("#zone_curl");
				if (tarr.length >= 2) {
					String ooString = Uri.decode(tarr[1]);
					final String[] arr = ooString.split("##");
					// Fewer than three fields answers '0' at once; the request itself runs
					// asynchronously and answers later through zone_curl_callback.
					if (arr.length > 2 && arr[0] != "" && arr[1] != ""
							&& arr[2] != "") {
						runOnUiThread(new Runnable() {
							public void run() {

								String ssurll = arr[0];
								String ssbody = arr.length > 3 ? arr[3] : "";
								String ssheadval = "";
								String ssheadkey = "";
								if (arr.length >= 6) {
									ssheadkey = arr[5];
									ssheadval = arr[4];
								}
								try {
									if (arr[1].equalsIgnoreCase("post")) {

										try {
											ookpost(ssurll, ssbody, ssheadkey,
													ssheadval);
										} catch (IOException e) {
											webView.loadUrl("javascript:zone_curl_callback('0')");
											e.printStackTrace();
										}
									} else {

										try {
											ookget(ssurll, ssheadkey,
													ssheadval);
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
					} else {
						webView.loadUrl("javascript:zone_curl_callback('0')");

					}
				}
				return true;
			}
			// Opens the cropper in picture mode. The text after the command is split on "___"
			// without URL-decoding: the first field is the server URL, and with five or more
			// fields the next four are filename, app ID, storage name and file parameter.
			if (checkurl.contains("#photoupload")) {
				String[] photouploadarr = url.split("#photoupload");
				if (photouploadarr.length < 2) {
					return true;
				}
				String photoPart = photouploadarr[1];

				Intent cropperIntent = new Intent(getApplicationContext(),CropperMain.class);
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
			}

			// Parameters are stored in fields before binding, because rConnection starts recording
			// with whatever they hold at connect time; with fewer than five fields the optional
			// ones are cleared so earlier values are not reused.
			if (checkurl.contains("#voicerecord")) {
				String[] voicerecordarr = url.split("#voicerecord");
				if (voicerecordarr.length < 2) {
					return true;
				}
				String voicePart = voicerecordarr[1];
				String[] params = voicePart.split("___");
				surl = params[0];
			
				if (params.length >= 5) {
					filename = params[1];
					appid = params[2];
					s3name = params[3];
					pfile = params[4];
				}else{
					filename = "";
					appid = "";
					s3name = "";
					pfile = "";
				}
				
				if(rIsRemoteBound){
					if(rService != null){
					    try {
					    	 rService.torecord(surl, filename,appid,s3name,pfile);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}	
				}else{
					Intent recordIntent = new Intent(getApplicationContext(),ServiceRecord.class);
					startService(recordIntent);
					bindService(recordIntent, rConnection,Context.BIND_AUTO_CREATE);
				}

				return true;
			}



			// These voice commands use endsWith, so they match only as the last text of the URL,
			// and they do nothing while the record service is unbound.
			if (url.endsWith("#voicecancel")) {
				if(rIsRemoteBound){
					if(rService != null){
					    try {
					    	 rService.tocancel();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}	
				}
				return true;
			}
			if (url.endsWith("#voiceupload")) {
				if(rIsRemoteBound){
					if(rService != null){
					    try {
					    	 rService.toupload();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}	
				}
				return true;
			}
			
			if (url.endsWith("#voiceplay")) {
				if(rIsRemoteBound){
					if(rService != null){
					    try {
					    	 rService.toplay();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}	
				}
				return true;
			}

			// An .amr URL is played natively. The URL, with separators turned into underscores, is
			// the cache key. A cached copy is written to the voice temp file and played at once;
			// otherwise the key is queued and the file downloaded, and gosoundlastcall plays it
			// when done.
			if (url.endsWith(".amr")) {
				// Stored first, because a fresh bind plays amrUrl from mConnection instead of the
				// url passed here.
				amrUrl = url;

				String urlkey = url.replaceAll("[?\\/=&:.;]", "_");
				
				byte[] cachedAmr = db.vcookiecheck("audio.zoneno.com",
						urlkey);

				if (cachedAmr != null) {
					webView.loadUrl("javascript:sound_play_callback('1')");
				
					File amrFile = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/"
							+ CommonUtilities.appString + "_voice.amr");
					
					FileOutputStream fos;
					try {
						fos = new FileOutputStream(amrFile);
						fos.write(cachedAmr);
						fos.close();
						
						if(mIsRemoteBound){
							mService.toplay_direct(url);
						}else{
							Intent playIntent = new Intent(getApplicationContext(),ServicePlayAmr.class);
							getApplicationContext().startService(playIntent);
							getApplicationContext().bindService(playIntent, mConnection,Context.BIND_AUTO_CREATE);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (RemoteException e) {
						e.printStackTrace();
					}

				} else {
					mysoundList.add(urlkey);
					soundDownloadFile soundDownload = new soundDownloadFile();
					soundDownload.execute(new String[] { url });

				}
				return true;
			}

			// Returns a picture as Base64 through zone_pics_callback, from the cache if present,
			// otherwise after a background download that golastcall completes; the callback's
			// first argument is the cache key so the page can match replies to requests.
			if (checkurl.contains("#zone_pics")) {
				String[] urlarr = url.split("#zone_pics");
				if (urlarr.length < 2) {
					return true;
				}
				picsurlString = urlarr[1];
				String urlkey = picsurlString.replaceAll("[?\\/=&:.;]", "_");
				byte[] cachedPic = db.vcookiecheck("pic.zoneno.com",urlkey);
				if (cachedPic != null) {
					webView.loadUrl("javascript:zone_pics_callback('" + urlkey + "','" + Base64.encodeToString(cachedPic, Base64.NO_WRAP) + "')");
					

				} else {
					mypicList.add(urlkey);
					DownloadFile picDownload = new DownloadFile();
					picDownload.execute(new String[] { picsurlString });
				}
				return true;
			}

			// Consumed with no action here; location results reach the page through
			// capture_location_callback in onResume.
			if (checkurl.contains("#geolocation")) {
				return true;
			}

			// Decoded fields are split on "-0-": the first is the share text and the fourth the
			// link used for title, page and site URLs, with the third as the title; the second is
			// not used. Fewer than four fields does nothing.
			if (checkurl.contains("#sharekit")) {

				String[] arr = url.split("#sharekit");
				if (arr.length >= 2) {
					String ooString = Uri.decode(arr[1]);
					arr = ooString.split("-0-");
					if (arr.length < 4) {
						return true;
					}
					ShareSDK.initSDK(getBaseContext());
					OnekeyShare oks = new OnekeyShare();
					oks.disableSSOWhenAuthorize();
					oks.setTitle(arr[2]);
					oks.setTitleUrl(arr[3]);
					oks.setText(arr[0]);
					oks.setImagePath("/sdcard/link.jpg");
					oks.setUrl(arr[3]);
					oks.setSite(getString(R.string.app_name));
					oks.setSiteUrl(arr[3]);
					oks.show(getBaseContext());
				}
				return true;
			}

			// Always answers 0 without reading contacts.
			if (checkurl.contains("#contacts")) {
				webView.loadUrl("javascript:done_contacts_callback('" + 0+ "')");
				return true;
			}

			// Checked in checkurl, so for a URL that has a '#' only the 25 characters after it are
			// searched; a .mp4 earlier in the path does not match.
			if (checkurl.contains(".mp4")) {

				Intent videoIntent = new Intent(getApplicationContext(),videoview.class);
				videoIntent.putExtra("url", url);
				videoIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(videoIntent);
				return true;

			}

			// Fixed platform tag so the page can tell which native bridge it is running in.
			if (checkurl.contains("#zone_version")) {
				webView.loadUrl("javascript:zone_version_callback('android2')");
				return true;
			}
			if (checkurl.contains("#zone_lang")) {
				Locale myLocale = Locale.getDefault();

				webView.loadUrl("javascript:zone_lang_callback('"
						+ myLocale.toString() + "')");
				return true;
			}
			// Offset in whole hours, cut towards zero by integer division. Example: +8:00 is
			// 28800000 ms and gives 8, while +5:30 is 19800000 ms and gives 5.
			if (checkurl.contains("#zone_time")) {

				String tmpString = String.valueOf(TimeZone.getDefault()
						.getOffset(new Date().getTime()) / 3600 / 1000);
				webView.loadUrl("javascript:zone_time_callback('" + tmpString
						+ "')");
				return true;
			}

			if (checkurl.contains("#uuid")) {
				webView.loadUrl("javascript:capture_uuid_callback('"+CommonUtilities.uniqueID+"')");
				return true;
			}

			// Beacon scanning needs API 18 or higher; older devices get a toast. The fourth
			// decoded field is passed as the URL and the second, decoded once more, as the
			// parameter.
			if (checkurl.contains("#beacon")) {
		    	    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) {
				String[] beaconArgs = url.split("#beacon");	
				
				if (beaconArgs.length >= 2) {
					String ooString = Uri.decode(beaconArgs[1]);
					beaconArgs = ooString.split("##");
					if (beaconArgs.length < 4) {
						return true;
					}
					
					Intent beaconIntent = new Intent(getBaseContext(),BeaconListActivity.class);
				    beaconIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				    beaconIntent.putExtra("url", beaconArgs[3]);
				    beaconIntent.putExtra("parma",  Uri.decode(beaconArgs[1]));
				    startActivity(beaconIntent);
					
				}		    	    
		    	    }else {
		    		Toast.makeText(getBaseContext(),"Error:Android version is under 4.3",Toast.LENGTH_LONG).show();
		    	    }
				return true;
			}
			
			

			if (checkurl.contains("#zone_navhide")) {

				getActionBar().hide();
				return true;
			}

			if (checkurl.contains("#zone_navshow")) {

				getActionBar().show();
				return true;
			}
			// Both commands finish the activity; #zone_close is also where onKeyDown's fallback
			// navigation ends up.
			if (checkurl.contains("#zone_back")) {
				finish();
				return true;
			}

			if (checkurl.contains("#zone_close")) {
				finish();
				return true;
			}

			if (checkurl.contains("#zone_shake_start")) {

				shakeflag = 1;
				webView.loadUrl("javascript:capture_shakestart_callback('"+CommonUtilities.uniqueID+"')");
				return true;
			}

			if (checkurl.contains("#zone_shake_end")) {
				shakeflag = 0;
				webView.loadUrl("javascript:capture_shakeend_callback('"+CommonUtilities.uniqueID+"')");
				return true;
			}

			// Before signing in, the WebView cookies and any saved account for the platform are
			// cleared, so the user signs in fresh. Only weixin and facebook are recognised, and
			// the result comes back through onComplete.
			if (checkurl.contains("#zone_slogin")) {
				String[] lvar = url.split("#zone_slogin");
		
				if (lvar.length >= 2 && lvar[1] != "") {
					Platform plat = null;
					ShareSDK.initSDK(getBaseContext());
	
					if (lvar[1].equalsIgnoreCase("weixin")) {
						plat = ShareSDK.getPlatform(Wechat.NAME);
						CookieSyncManager.createInstance(plat.getContext());
						CookieManager.getInstance().removeAllCookie();
						CookieSyncManager.getInstance().sync();
						if (plat.isValid()) {
							plat.removeAccount();
						}
						gologin(plat);
					}	else if (lvar[1].equalsIgnoreCase("facebook")) {
						plat = ShareSDK.getPlatform(Facebook.NAME);
						CookieSyncManager.createInstance(plat.getContext());
						CookieManager.getInstance().removeAllCookie();
						CookieSyncManager.getInstance().sync();
						if (plat.isValid()) {
							plat.removeAccount();
						}
						gologin(plat);
					}
				}
				return true;
			}


			if (checkurl.contains("#zone_pushid")) {
				String myidString = JPushInterface.getRegistrationID(getBaseContext());
				// An empty registration ID is passed to the page as an empty string.
				if (!myidString.isEmpty()) {
					webView.loadUrl("javascript:pushid_callback('" + myidString+ "')");
				} else {
					webView.loadUrl("javascript:pushid_callback('')");
				}
				return true;

			}
			// The whole URL, command included, is offered to other apps through a chooser.
			if (checkurl.contains("#zone_uriopen")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				Intent chooser = Intent.createChooser(intent, "^^");
				startActivity(chooser);

				return true;
			}

			

			// Opens the URL, minus the marker, in wv4 unless this navigation comes from the menu's
			// back item; in that case it falls through and loads here.
			if (checkurl.contains("#zone_out")) {
				if(gobackif==0){
					Intent outIntent = new Intent(getApplicationContext(),wv4.class);
					outIntent.putExtra("url", url.replace("#zone_out", ""));
					outIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(outIntent);
					return true;
				}
			}
			if (dbfromif == 1) {
				dbfromif = 0;
				return true;
			}
			// Uses the same key rules as onCreate, so a template stored for a page replaces the
			// network load both at start and on later navigation.
			String url_checkString = "sys"
					+ url.replaceAll("\\d", "").replace("#zone_out", "") 
							.replaceAll("&amp;", "_")
							.replaceAll("[?\\/=&:.]", "_");
			if ((url_checkString.indexOf("jpg") == -1
					&& url_checkString.indexOf("jpeg") == -1
					&& url_checkString.indexOf("pdf") == -1
					&& url_checkString.indexOf("gif") == -1
					&& url_checkString.indexOf("png") == -1
					&& url_checkString.indexOf("mp4") == -1
					&& url_checkString.indexOf("txt") == -1
					&& url_checkString.indexOf("zip") == -1 && url_checkString
					.indexOf("doc") == -1)) {

				String tmpvalStrings = db.cookiecheck("tpl.zoneno.com",url_checkString);
				if (tmpvalStrings != "0") {
					tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#").replaceAll("ceec", "%").replaceAll("bggb", "'").replaceAll("asdesa", "\\\\");
					webView.loadDataWithBaseURL(url, "<script>"+ tmpvalStrings + "</script>", "text/html", "UTF-8",null);
					return true;
				}
			}
			// Reached only when the load goes ahead, so the back flag is cleared and currentURL
			// follows the page.
			gobackif = 0;
			currentURL = url;
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			progressDialog.hide();
			setTitle(view.getTitle());

			String exturlString = url.replaceAll("\\d", "").replace("#zone_out", "").replaceAll("&amp;", "_").replaceAll("[?\\/=&:.]", "_");
			int comIdx = exturlString.indexOf("com");
			if (comIdx > 0) {
				exturlString = exturlString.substring(0, comIdx);
			}

			String tmpvalStrings = db.cookiecheck("ext.zoneno.com",
					exturlString);
			if (tmpvalStrings != "0") {

				tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#")
						.replaceAll("ceec", "%").replaceAll("bggb", "'")
						.replaceAll("asdesa", "\\\\");
				webView.loadUrl("javascript:" + tmpvalStrings);
			} else {
				// When no script matches the page, a script stored under the "default" key is
				// injected instead, if present.
				tmpvalStrings = db.cookiecheck("ext.zoneno.com", "default");
				if (tmpvalStrings != "0") {

					tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#")
							.replaceAll("ceec", "%").replaceAll("bggb", "'")
							.replaceAll("asdesa", "\\\\");
					webView.loadUrl("javascript:" + tmpvalStrings);
				}
			}

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Pairs with the hide in onPageFinished; every page start shows the spinner again.
			progressDialog.show();
		}
	}
}
