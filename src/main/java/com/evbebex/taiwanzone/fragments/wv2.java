/*
 * Hosts a WebView that opens the URL passed in the launching intent, or a default index page, and
 * lets that page drive native features. The page asks for an action by navigating to a URL whose
 * part after '#' names a command, with arguments separated by '##', '___' or '-0-'.
 * SSSwAWebClient.shouldOverrideUrlLoading matches the command and runs it: the local key/value
 * store in DatabaseHelper, OkHttp requests, the photo cropper, the record and playback services,
 * sharing, social login, beacons and simple device queries. Each result goes back to the page by
 * loading a "javascript:name_callback(...)" URL. A page whose derived key has a stored template is
 * rendered from that stored script instead of being fetched, and each finished page gets a stored
 * script injected. Lifecycle methods report visibility to the page through ox_live_callback, and
 * the shake listener is active only between onResume and onPause.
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

import com.actionbarsherlock.app.ActionBar;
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
import java.util.regex.Matcher;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implements PlatformActionListener so that gologin can register this activity to receive ShareSDK
 * login results in onComplete, onError and onCancel.
 */
@SuppressLint({ "NewApi", "SetJavaScriptEnabled" }) public class wv2 extends SherlockActivity implements PlatformActionListener {
	private DatabaseHelper db;

	// Proxy to the recording service. It is set in rConnection.onServiceConnected and cleared to
	// null when the service disconnects.
	Recordbinder rService;

	WebView wv;

	MyChromeClient mClient;
	// Non-null only while the WebView is showing a fullscreen custom view (for example video).
	// inCustomView, the Back key and onShowCustomView all branch on it.
	View mCustomView;
	WebChromeClient.CustomViewCallback mCustomViewCallback;
	FrameLayout mWebContainer;
	FrameLayout mTargetView;
	// Spinner shown in onPageStarted and hidden in onPageFinished, so it covers every page load in
	// the WebView.
	ProgressDialog pd;

	private SensorManager mSensorManager;
	private ShakeEventListener mSensorListener;
	// Set to 1 by #zone_shake_start and to 0 by #zone_shake_end. onShake only calls into the page
	// while it is 1.
	private int shakeflag = 0;
	// Set to 1 just before the Back menu item calls goBack, so a history entry that carries
	// #zone_out reloads here instead of opening wv3. It is reset to 0 when an ordinary load is
	// allowed.
	private int gobackif = 0;
	// When this is 1, the next URL that falls through to the last branch of
	// shouldOverrideUrlLoading is consumed once, and the flag is cleared.
	private int dbfromif = 0;
	// Start page used when the intent has no extras. If extras exist but lack "url", onCreate sets
	// this to null.
	private String currentURL = "http://www.vendor.example/" + CommonUtilities.serverfilepath
			+ "/index.php";
	// Host of the start URL. CommonUtilities.ownpage compares against it to decide whether
	// database commands and geolocation are allowed.
	private String homehost;
	// One client shared by ookpost and ookget, so all bridge HTTP calls share its connection pool
	// and dispatcher.
	OkHttpClient client = new OkHttpClient();
	public static final MediaType eJSON = MediaType
			.parse("application/json; charset=utf-8");

	// The recording parameters are kept in fields rather than locals because, when the record
	// service is not yet bound, rConnection.onServiceConnected reads them only after binding
	// completes.
	private String surl = "";
	private String filename = "";
	private String appid = "";
	private String s3name = "";
	private String pfile = "";

	// These flags become true in onServiceConnected and false on disconnect. They decide whether a
	// command calls the service directly or starts and binds it first.
	private boolean mIsRemoteBound = false;
	private boolean rIsRemoteBound = false;

	// Last .amr URL the page asked to play. mConnection reads it on connect, and gosoundlastcall
	// reads it after a download.
	private String amrUrl = "";
	private String picsurlString = "";

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent() calls return the newest intent. The URL is read only in onCreate, so a
		// new intent to a running instance does not reload the page.
		setIntent(intent);
	}

	public void hideCustomView() {
		if (mCustomView != null) {
			// Goes through the chrome client so the layout is restored and the WebView's callback
			// is told the view was hidden.
			mClient.onHideCustomView();
		}
	}

	public boolean inCustomView() {
		return (mCustomView != null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.menu_webview, menu);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The "url" extra overrides the default start page. An intent with extras but without that
		// key leaves currentURL null.
		if ((getIntent().getExtras()) != null) {
			currentURL = (getIntent().getExtras()).getString("url");
		}
		homehost = currentURL == null ? null : Uri.parse(currentURL).getHost();

		setContentView(R.layout.wv2);

		mTargetView = (FrameLayout) findViewById(R.id.targetview);

		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(getString(R.string.loading));

		db = new DatabaseHelper(this);

		// Without a URL the WebView is not configured and wv stays null. onResume checks for that.
		if (currentURL != null) {

			mWebContainer = (FrameLayout) findViewById(R.id.web_container33);

			wv = (WebView) findViewById(R.id.mybrowser);

			wv.setWebViewClient(new SSSwAWebClient());
			mClient = new MyChromeClient();
			wv.setWebChromeClient(mClient);

			WebSettings settings = wv.getSettings();

			settings.setPluginState(WebSettings.PluginState.ON);
			// JavaScript must be on because every bridge reply is delivered by loading a
			// javascript: URL.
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
			// DOM storage and the database API are enabled for pages that keep state in the
			// browser.
			settings.setDomStorageEnabled(true);

			settings.setLoadsImagesAutomatically(true);

			boolean zone_init = false;

			String url_checkString = "sys"
					+ currentURL.replaceAll("\\d", "").replace("#zone_out", "")
							.replaceAll("&amp;", "_").replaceAll("[?\\/=&:.]", "_");

			// Template lookup is skipped when the key contains any of these extensions anywhere as
			// a substring. A path that merely contains "doc" or "txt" is therefore also skipped.
			if ((url_checkString.indexOf("jpg") == -1)
					&& (url_checkString.indexOf("jpeg") == -1)
					&& (url_checkString.indexOf("pdf") == -1)
					&& (url_checkString.indexOf("gif") == -1)
					&& (url_checkString.indexOf("png") == -1)
					&& (url_checkString.indexOf("mp4") == -1)
					&& (url_checkString.indexOf("txt") == -1)
					&& (url_checkString.indexOf("zip") == -1)
					&& (url_checkString.indexOf("doc") == -1)) {

				// Looks up a stored script for this key in the template domain of the store.
				String tmpvalStrings = db.cookiecheck("tpl.zoneno.com", url_checkString);
				if (tmpvalStrings != "0") {
					Log.d("wv2 db", tmpvalStrings);
					
					// Turns the stored placeholder tokens back into '#', '%', a single quote and a
					// backslash. quoteReplacement is needed because a bare backslash is an escape
					// in replaceAll's replacement string.
					tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#")
							.replaceAll("ceec", "%")
							.replaceAll("bggb", "'")
							.replaceAll("asdesa", Matcher.quoteReplacement("\\"));

					// Using currentURL as the base URL makes relative links and same-origin rules
					// inside the stored script resolve as if the real page had been fetched.
					wv.loadDataWithBaseURL(currentURL, "<script>" + tmpvalStrings + "</script>",
							"text/html", "UTF-8", null);

					zone_init = true;
				}
			}

			// The network fetch happens only when no stored template was rendered.
			if (!zone_init) {
				wv.loadUrl(currentURL);
			}

			setTitle(".");
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);

		}

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorListener = new ShakeEventListener();

		mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {

			public void onShake() {
				// The accelerometer listener is registered in onResume and removed in onPause, so
				// shakes reach the page only while the activity is in front and the page has
				// started shake capture.
				if (shakeflag == 1) {
					String tmpzoneuuid = CommonUtilities.uniqueID;
					wv.loadUrl("javascript:capture_shakeaction_callback('" + tmpzoneuuid + "')");
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is always consumed. When no custom view is showing, the page gets a chance to run
		// its own zone_close. If it has none, it navigates to "#zone_close", which
		// shouldOverrideUrlLoading turns into finish().
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (inCustomView()) {
				hideCustomView();
			} else {
				wv.loadUrl("javascript:if( typeof zone_close == 'function' ) { zone_close(); }else{ location.href='http://system#zone_close'; }");
			}
		} else {
			result = super.onKeyDown(keyCode, event);

		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			wv.loadUrl("javascript:if( typeof zone_close == 'function' ) { zone_close(); }else{ location.href='http://system#zone_close'; }");
			break;
		// gobackif is set before goBack so that the #zone_out branch, which is skipped while it is
		// 1, reloads the previous entry here instead of opening wv3.
		case R.id.viewback:
			if (wv.canGoBack()) {
				gobackif = 1;
				wv.goBack();
			}
			break;
		default:
			break;
		}
		return true;
	}

	// OkHttp calls onFailure and onResponse on its own threads, so the '0' failure reply is posted
	// to the UI thread before it touches the WebView.
	private void curlerror() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				wv.loadUrl("javascript:zone_curl_callback('0')");
			}
		});
	}

	// Sends the JSON body asynchronously and returns at once. The header is added only when
	// headkey is non-empty. Any 2xx body goes to zone_curl_callback, while non-2xx responses and
	// network failures give '0'.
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
			public void onFailure(Call call, IOException exception) {
				curlerror();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (response.isSuccessful()) {

					// string() reads and closes the body on the OkHttp thread. Only the finished
					// string is handed to the UI thread.
					final String resultString = response.body().string();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The body is escaped so it can sit inside the single-quoted
							// JavaScript string literal.
							wv.loadUrl("javascript:zone_curl_callback('"
									+ BeaconListActivity.jsStringEscape(resultString) + "')");
						}
					});

				} else {
					curlerror();
				}
			}
		});

	}

	// Same flow as ookpost, but a GET with no body.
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
			public void onFailure(Call call, IOException exception) {
				curlerror();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (response.isSuccessful()) {

					final String resultString = response.body().string();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							wv.loadUrl("javascript:zone_curl_callback('"
									+ BeaconListActivity.jsStringEscape(resultString) + "')");
						}
					});

				} else {
					curlerror();
				}
			}
		});

	}

	private class SSSwAWebClient extends WebViewClient {
		/**
		 * Shows a dialog for every certificate error and lets the user choose. Continue calls
		 * proceed, Cancel calls cancel, and the load waits until one is picked.
		 */
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			AlertDialog.Builder builder = new AlertDialog.Builder(wv2.this);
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
			AlertDialog dialog = builder.create();
			dialog.show();
		}

		/**
		 * Returning true stops the WebView from loading url, and false lets it load. The else-if
		 * chain uses contains, so order matters: a fragment holding "zone_self" is always loaded
		 * normally, and database commands from a page that is not its own are dropped before any
		 * database branch runs.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean turnbool = false;

			Context appcontext = getApplicationContext();

			if (appcontext == null) {
				return false;
			}

			// Clears the capture results shared through CommonUtilities on every navigation, so
			// onResume will not replay a result that belongs to an earlier page.
			CommonUtilities.pickaudioString = "";
			CommonUtilities.pickvideoString = "";
			CommonUtilities.pickphotoString = "";
			CommonUtilities.codescanString = "";
			CommonUtilities.geolocationString = "";

			String checkurl = url;

			// Schemes other than http, https and ftp (tel:, mailto:, app links) go to the system.
			// If no app handles them, the URL is still consumed.
			if (url != null
					&& (!url.startsWith("http://") && !url.startsWith("https://") && !url
							.startsWith("ftp://"))) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				turnbool = true;
			} else {

				// Only the part after '#' (up to 25 chars) is matched against the commands
				if (url.contains("#")) {
					int strindex = url.indexOf("#");
					int maxindex = strindex + 25;
					if (maxindex > url.length()) {
						maxindex = url.length();
					}
					checkurl = url.substring(strindex, maxindex);
				}

				if (checkurl.contains("zone_self")) {
					turnbool = false;
				} else if ((checkurl.contains("#zone_db") || checkurl.contains("#zone_vdb"))
						&& !CommonUtilities.ownpage(homehost, view.getUrl())) {
					return true;
				} else if (checkurl.contains("#zone_dbinsert")) {
					String donesending = "0";
					// The argument text after the command is URL-decoded and split on "##". For
					// example, "a##b##c##d" gives four fields, passed in order to cookieSave. The
					// reply is "1" only when the save returns true.
					String[] firststring = url.split("#zone_dbinsert");
					if (firststring.length >= 2) {
						firststring = Uri.decode(firststring[1]).split("##");
						if (firststring.length >= 4
								&& firststring[0] != ""
								&& firststring[1] != ""
								&& firststring[2] != ""
								&& firststring[3] != ""
								&& db.cookieSave(firststring[0], firststring[1], firststring[2],
										firststring[3])) {
							donesending = "1";
						}
					}

					// The page gets a reply even when the arguments could not be parsed, in which
					// case it is "0".
					wv.loadUrl("javascript:zone_dbinsert_callback('" + donesending + "')");
					turnbool = true;

				} else if (checkurl.contains("#zone_dbupdatekey")) {

					String donesending = "0";

					String[] firststring = url.split("#zone_dbupdatekey");
					if (firststring.length >= 2) {
						firststring = Uri.decode(firststring[1]).split("##");

						if (firststring.length >= 3
								&& firststring[0] != ""
								&& firststring[1] != ""
								&& firststring[2] != ""
								&& db.cookieUpdate(firststring[0], firststring[1], firststring[2])) {
							donesending = "1";
						}
					}

					wv.loadUrl("javascript:zone_dbupdatekey_callback('" + donesending
							+ "')");
					turnbool = true;

				} else if (checkurl.contains("#zone_dbchecklist")) {

					String donesending = "0";

					String[] tarr = url.split("#zone_dbchecklist");
					// When the command has no text after it, the decoded string is empty and
					// splits into one element, so the length check fails and "0" is sent.
					String[] firststring = Uri.decode(tarr.length >= 2 ? tarr[1] : "").split("##");

					if (firststring.length >= 5 && firststring[0] != "" && firststring[1] != ""
							&& firststring[2] != "" && firststring[3] != "" && firststring[4] != "") {

						// The string returned by the database is placed straight inside the
						// JavaScript call as the reply.
						donesending = db.cookiechecklist(firststring[0], firststring[1],
								firststring[2], firststring[3], firststring[4]);

					}

					wv.loadUrl("javascript:zone_dbchecklist_callback('" + donesending + "')");
					turnbool = true;

				} else if (checkurl.contains("#zone_dbchecklike")) {

					String donesending = "0";

					String[] tarr = url.split("#zone_dbchecklike");
					String[] firststring = Uri.decode(tarr.length >= 2 ? tarr[1] : "").split("##");

					if (firststring.length >= 5 && firststring[0] != "" && firststring[1] != ""
							&& firststring[2] != "" && firststring[3] != "" && firststring[4] != "") {

						donesending = db.cookiechecklike(firststring[0], firststring[1],
								firststring[2], firststring[3], firststring[4]);

					}

					wv.loadUrl("javascript:zone_dbchecklike_callback('" + donesending + "')");

					turnbool = true;
				} else if (checkurl.contains("#zone_dbcheckkey")) {

					String donesending = "0";

					String[] firststring = url.split("#zone_dbcheckkey");
					if (firststring.length >= 2) {
						firststring = Uri.decode(firststring[1]).split("##");

						if (firststring.length >= 2 && firststring[0] != "" && firststring[1] != "") {
							donesending = db.cookiecheck(firststring[0], firststring[1]);
						}
					}

					wv.loadUrl("javascript:zone_dbcheckkey_callback('" + donesending + "')");
					turnbool = true;

				} else if (checkurl.contains("#zone_dbupdatedate")) {

					String donesending = "0";

					String[] firststring = url.split("#zone_dbupdatedate");
					if (firststring.length >= 2) {
						firststring = Uri.decode(firststring[1]).split("##");

						if (firststring.length >= 4
								&& firststring[0] != ""
								&& firststring[1] != ""
								&& firststring[2] != ""
								&& firststring[3] != ""
								&& db.cookiedateUpdate(firststring[0], firststring[1],
										firststring[2], firststring[3])) {
							donesending = "1";
						}
					}

					wv.loadUrl("javascript:zone_dbupdatedate_callback('" + donesending
							+ "')");

					turnbool = true;

				} else if (checkurl.contains("#zone_dbdeldate")) {

					String donesending = "0";

					String[] firststring = url.split("#zone_dbdeldate");
					if (firststring.length >= 2) {
						firststring = Uri.decode(firststring[1]).split("##");

						if (firststring.length >= 3
								&& firststring[0] != ""
								&& firststring[1] != ""
								&& firststring[2] != ""
								&& db.cookiedeldate(firststring[0], firststring[1], firststring[2])) {
							donesending = "1";
						}
					}

					wv.loadUrl("javascript:zone_dbdeldate_callback('" + donesending + "')");

					turnbool = true;

				} else if (checkurl.contains("#zone_dbdelkey")) {

					String donesending = "0";

					String[] firststring = url.split("#zone_dbdelkey");
					if (firststring.length >= 2) {
						firststring = Uri.decode(firststring[1]).split("##");

						if (firststring.length >= 2 && firststring[0] != "" && firststring[1] != ""
								&& db.cookiedel(firststring[0], firststring[1])) {
							donesending = "1";
						}
					}

					wv.loadUrl("javascript:zone_dbdelkey_callback('" + donesending + "')");

					turnbool = true;

				} else if (checkurl.contains("#zone_dbdelall")) {

					String donesending = "0";

					String[] firststring = url.split("#zone_dbdelall");
					// Unlike the other database commands, the argument here is the raw remainder
					// of the URL. It is not URL-decoded or split.
					if (firststring.length >= 2 && firststring[1] != ""
							&& db.cookiedelall(firststring[1])) {
						donesending = "1";
					}

					wv.loadUrl("javascript:zone_dbdelall_callback('" + donesending + "')");

					turnbool = true;

				} else if (checkurl.contains("#zone_vdbdelall")) {

					String donesending = "0";

					String[] firststring = url.split("#zone_vdbdelall");
					if (firststring.length >= 2 && firststring[1] != ""
							&& db.vcookiedelall(firststring[1])) {
						donesending = "1";
					}

					// Replies through the same zone_dbdelall_callback name as #zone_dbdelall.
					wv.loadUrl("javascript:zone_dbdelall_callback('" + donesending + "')");

					turnbool = true;

				} else if (checkurl.contains("#zone_dbcheckall")) {

					String donesending = "0";

					String[] firststring = url.split("#zone_dbcheckall");
					if (firststring.length >= 2 && firststring[1] != "") {
						donesending = db.cookiecheckall(firststring[1]);

						wv.loadUrl("javascript:zone_dbcheckall_callback('" + donesending + "')");
						turnbool = true;
					} else {
						wv.loadUrl("javascript:zone_dbcheckall_callback('" + donesending + "')");
						turnbool = true;
					}

				} else if (checkurl.contains("#zone_curl")) {
					String[] firststring = url.split("#zone_curl");
					if (firststring.length >= 2) {
						// Fields after decoding: [0] URL, [1] method ("post" in any case means
						// POST, anything else means GET), [2] must be present, [3] body, [4]
						// header value, [5] header name.
						final String[] curlArgs = Uri.decode(firststring[1]).split("##");

						if ((curlArgs.length > 2)
								&& (curlArgs[0] != "" && curlArgs[1] != "" && curlArgs[2] != "")) {

							// This method already runs on the UI thread, so runOnUiThread executes
							// the Runnable immediately.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String ssheadkey = "";
									String ssheadval = "";

									String ssurll = curlArgs[0];
									String ssbody = curlArgs.length > 3 ? curlArgs[3] : "";

									// A header is sent only when all six fields are present. Note
									// that the value comes before the name.
									if (curlArgs.length >= 6) {
										ssheadkey = curlArgs[5];
										ssheadval = curlArgs[4];
									}

									try {
										if (curlArgs[1].equalsIgnoreCase("post")) {
											try {
												ookpost(ssurll, ssbody, ssheadkey, ssheadval);
											} catch (IOException e) {
												wv.loadUrl("javascript:zone_curl_callback('0')");
												e.printStackTrace();
											}
										} else {// get
											try {
												ookget(ssurll, ssheadkey, ssheadval);
											} catch (IOException e) {
												wv.loadUrl("javascript:zone_curl_callback('0')");
												e.printStackTrace();
											}
										}
									} catch (Exception e) {
										wv.loadUrl("javascript:zone_curl_callback('0')");
										e.printStackTrace();
									}
								}
							});

						} else {
							wv.loadUrl("javascript:zone_curl_callback('0')");
						}
					}

					// The URL is consumed even when nothing followed the command and no callback
					// was sent.
					turnbool = true;

				} else if (checkurl.contains("#photoupload")) {
					String[] photoArgs = url.split("#photoupload");
					if (photoArgs.length < 2) {
						return true;
					}
					String photoPart = photoArgs[1];

					Intent cropperIntent = new Intent(getApplicationContext(), CropperMain.class);
					cropperIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					cropperIntent.putExtra("mode", "pic");

					// Fields separated by "___": [0] is the server URL. The filename, appid,
					// s3name and pfile extras are passed only when there are at least five fields.
					String params[] = photoPart.split("___");
					cropperIntent.putExtra("serverurl", params[0]);

					if (params.length >= 5) {
						cropperIntent.putExtra("filename", params[1]);
						cropperIntent.putExtra("appid", params[2]);
						cropperIntent.putExtra("s3name", params[3]);
						cropperIntent.putExtra("pfile", params[4]);
					}

					startActivity(cropperIntent);
					turnbool = true;

				} else if (checkurl.contains("#voicerecord")) {

					String[] firststring = url.split("#voicerecord");
					if (firststring.length < 2) {
						return true;
					}

					// Same "___" layout as #photoupload. Missing optional fields are reset to
					// empty so values from an earlier request are not reused.
					String params[] = firststring[1].split("___");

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

					// When already bound, recording starts now. Otherwise the service is started
					// and bound, and rConnection calls torecord with these fields once connected.
					if (rIsRemoteBound) {
						if (rService != null) {
							try {
								rService.torecord(surl, filename, appid, s3name, pfile);
							} catch (RemoteException re) {
								re.printStackTrace();
							}
						}
					} else {
						Intent recordIntent = new Intent(getApplicationContext(),
								ServiceRecord.class);
						// Starting the service before binding keeps it running even after the
						// activity unbinds.
						startService(recordIntent);
						bindService(recordIntent, rConnection, Context.BIND_AUTO_CREATE);
					}

					turnbool = true;
				} else if (url.endsWith("#voicecancel")) {

					if (rIsRemoteBound) {
						if (rService != null) {
							try {
								rService.tocancel();
							} catch (RemoteException re) {
								re.printStackTrace();
							}
						}
					}

					turnbool = true;
				} else if (url.endsWith("#voiceupload")) {

					if (rIsRemoteBound) {
						if (rService != null) {
							try {
								rService.toupload();
							} catch (RemoteException re) {
								re.printStackTrace();
							}
						}
					}

					turnbool = true;
				} else if (url.endsWith("#voiceplay")) {

					if (rIsRemoteBound) {
						if (rService != null) {
							try {
								rService.toplay();
							} catch (RemoteException re) {
								re.printStackTrace();
							}
						}
					}
					turnbool = true;
				} else if (url.endsWith(".amr")) {

					amrUrl = url;

					String urlkey = url.replaceAll("[?\\/=&:.;]", "_");

					byte[] zipbyte = db.vcookiecheck("audio.zoneno.com", urlkey);

					if (zipbyte != null) {
						// The page is told playback is starting before the cached bytes are
						// written to the shared file on external storage.
						wv.loadUrl("javascript:sound_play_callback('1')");

						File dir = new File(Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/" + CommonUtilities.appString + "_voice.amr");
						FileOutputStream fos;
						try {
							fos = new FileOutputStream(dir);
							fos.write(zipbyte);
							fos.close();

							if (mIsRemoteBound) {
								// The service receives the original URL, not the file path.
								mService.toplay_direct(amrUrl);
							} else {
								Intent playIntent = new Intent(getApplicationContext(),
										ServicePlayAmr.class);
								Context myContext = getApplicationContext();
								myContext.startService(playIntent);
								myContext.bindService(playIntent, mConnection,
										Context.BIND_AUTO_CREATE);
							}

						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (RemoteException e) {
							e.printStackTrace();
						}

					} else {
						// Queues the key for gosoundlastcall, which takes the head of mysoundList
						// when a download completes and stores the bytes under it.
						mysoundList.add(urlkey);

						soundDownloadFile soundDownload = new soundDownloadFile();
						String args[] = new String[1];
						args[0] = url;
						soundDownload.execute(args);
					}

					turnbool = true;
				} else if (checkurl.contains("#zone_pics")) {

					String firstparma[] = url.split("#zone_pics");
					if (firstparma.length < 2) {
						return true;
					}

					// Everything after "#zone_pics" is taken as the picture URL. It is also the
					// source of the cache key.
					picsurlString = firstparma[1];

					String urlkey = picsurlString.replaceAll("[?\\/=&:.;]", "_");

					byte[] zipbyte = db.vcookiecheck("pic.zoneno.com", urlkey);

					if (zipbyte != null) {
						// NO_WRAP keeps the Base64 text on one line so it can sit in the
						// single-quoted JavaScript argument.
						wv.loadUrl("javascript:zone_pics_callback('" + urlkey + "','"
								+ Base64.encodeToString(zipbyte, Base64.NO_WRAP) + "')");
					} else {
						// The key is queued before the download starts. golastcall pops it when
						// the download finishes, and DownloadFile pops it on failure.
						mypicList.add(urlkey);

						DownloadFile picDownload = new DownloadFile();
						String args[] = new String[1];
						args[0] = picsurlString;
						picDownload.execute(args);
					}
					turnbool = true;
				} else if (checkurl.contains("#geolocation")) {

					// Consumed without any native action in this method.
					turnbool = true;
				} else if (checkurl.contains("#sharekit")) {

					String[] firststring = url.split("#sharekit");
					if (firststring.length >= 2) {
						// Decoded and split on "-0-": [0] is the share text, [2] the title, and
						// [3] the link used for the title URL, URL and site URL. Fewer than four
						// fields are ignored.
						firststring = Uri.decode(firststring[1]).split("-0-");
						if (firststring.length < 4) {
							return true;
						}

						ShareSDK.initSDK(getBaseContext());
						OnekeyShare oks = new OnekeyShare();
						oks.disableSSOWhenAuthorize();

						oks.setTitle(firststring[2]);
						oks.setTitleUrl(firststring[3]);
						oks.setText(firststring[0]);
						oks.setImagePath("/sdcard/link.jpg");

						oks.setUrl(firststring[3]);
						oks.setSite(getString(R.string.app_name));
						oks.setSiteUrl(firststring[3]);

						// 启动分享GUI
						oks.show(getBaseContext());
					}

					turnbool = true;
				} else if (checkurl.contains("#contacts")) {

					wv.loadUrl("javascript:done_contacts_callback('0')");

					turnbool = true;
				} else if (checkurl.contains(".mp4")) {

					Intent intent = new Intent(getApplicationContext(), videoview.class);
					intent.putExtra("url", url);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					turnbool = true;
				} else if (checkurl.contains("#zone_version")) {

					wv.loadUrl("javascript:zone_version_callback('android2')");
					turnbool = true;
				} else if (checkurl.contains("#zone_lang")) {

					wv.loadUrl("javascript:zone_lang_callback('" + Locale.getDefault().toString()
							+ "')");
					turnbool = true;
				} else if (checkurl.contains("#zone_time")) {

					// The offset is in milliseconds, and integer division truncates toward zero.
					// For example, +5:30 (19800000 ms) gives 5, and -3:30 gives -3.
					wv.loadUrl("javascript:zone_time_callback('"
							+ (TimeZone.getDefault().getOffset(new Date().getTime()) / 3600 / 1000)
							+ "')");
					turnbool = true;
				} else if (checkurl.contains("#uuid")) {

					String tmpzoneuuid = CommonUtilities.uniqueID;

					wv.loadUrl("javascript:capture_uuid_callback('" + tmpzoneuuid + "')");
					turnbool = true;
				} else if (checkurl.contains("#beacon")) {

					// The minimum level is the one the toast names, 4.3. Decoded "##" fields: [3]
					// becomes the "url" extra, and [1], decoded a second time, becomes "parma".
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

						String[] beaconArgs = url.split("#beacon");
						if (beaconArgs.length >= 2) {
							String[] uuidstate = Uri.decode(beaconArgs[1]).split("##");
							if (uuidstate.length < 4) {
								return true;
							}

							Intent beaconIntent = new Intent(getBaseContext(), BeaconListActivity.class);
							beaconIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

							beaconIntent.putExtra("url", uuidstate[3]);

							beaconIntent.putExtra("parma", Uri.decode(uuidstate[1]));

							startActivity(beaconIntent);
						}
					} else {
						Toast.makeText(getBaseContext(), "Error:Android version is under 4.3",
								Toast.LENGTH_LONG).show();
					}
					turnbool = true;

				} else if (checkurl.contains("#zone_navhide")) {

					// These commands use the framework action bar from getActionBar, not the
					// Sherlock one set up in onCreate.
					getActionBar().hide();

					turnbool = true;
				} else if (checkurl.contains("#zone_navshow")) {

					getActionBar().show();
					turnbool = true;
				} else if (checkurl.contains("#zone_back")) {

					// #zone_back and #zone_close both just finish this activity.
					finish();
					turnbool = true;
				} else if (checkurl.contains("#zone_close")) {

					finish();
					turnbool = true;
				} else if (checkurl.contains("#zone_shake_start")) {

					shakeflag = 1;
					wv.loadUrl("javascript:capture_shakestart_callback('" + CommonUtilities.uniqueID
							+ "')");
					turnbool = true;
				} else if (checkurl.contains("#zone_shake_end")) {

					shakeflag = 0;
					wv.loadUrl("javascript:capture_shakeend_callback('" + CommonUtilities.uniqueID
							+ "')");
					turnbool = true;
				} else if (checkurl.contains("#zone_slogin")) {

					String[] platnameStrings = url.split("#zone_slogin");

					// The platform name follows the command, matched case-insensitively as
					// "weixin" or "facebook". Any other name is ignored.
					if ((platnameStrings.length >= 2) && (platnameStrings[1] != "")) {

						Platform tmp = null;

						ShareSDK.initSDK(getBaseContext());

						if (platnameStrings[1].equalsIgnoreCase("weixin")) {
							tmp = ShareSDK.getPlatform(Wechat.NAME);

							// Before login, all WebView cookies are cleared and any stored
							// authorization is removed, so the user is asked to log in again
							// instead of being reused silently.
							CookieSyncManager.createInstance(tmp.getContext());
							CookieManager cookieManager = CookieManager.getInstance();
							cookieManager.removeAllCookie();
							CookieSyncManager.getInstance().sync();

							if (tmp.isValid()) {
								tmp.removeAccount();
							}

							gologin(tmp);

						} else if (platnameStrings[1].equalsIgnoreCase("facebook")) {
							tmp = ShareSDK.getPlatform(Facebook.NAME);

							CookieSyncManager.createInstance(tmp.getContext());
							CookieManager cookieManager = CookieManager.getInstance();
							cookieManager.removeAllCookie();
							CookieSyncManager.getInstance().sync();

							if (tmp.isValid()) {
								tmp.removeAccount();
							}

							gologin(tmp);
						}

					}

					turnbool = true;
				} else if (checkurl.contains("#zone_pushid")) {

					// The page receives the JPush registration ID, or an empty string when there
					// is none yet.
					String rid = JPushInterface.getRegistrationID(getBaseContext());

					if (!rid.isEmpty()) {
						wv.loadUrl("javascript:pushid_callback('" + rid + "')");
					} else {
						wv.loadUrl("javascript:pushid_callback('')");
						turnbool = true;
					}

					turnbool = true;
				} else if (checkurl.contains("#zone_uriopen")) {
					// The whole URL, fragment included, is offered to a chooser of apps that can
					// view it.
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					Intent choose = Intent.createChooser(viewIntent, "^^");
					startActivity(choose);
					turnbool = true;
				} else if ((checkurl.contains("#zone_out")) && (gobackif == 0)) {
					Intent webviewactIntent = new Intent(getApplicationContext(),
							wv3.class);
					webviewactIntent.putExtra("url", url.replace("#zone_out", ""));
					webviewactIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(webviewactIntent);
					turnbool = true;
				} else {

					if (dbfromif == 1) {
						dbfromif = 0;
						turnbool = true;
					} else {
						// Same template key as in onCreate, but built from the URL being navigated
						// to.
						String url_checkString = "sys"
								+ url.replaceAll("\\d", "").replace("#zone_out", "")
										.replaceAll("&amp;", "_").replaceAll("[?\\/=&:.]", "_");

						if ((url_checkString.indexOf("jpg") == -1)
								&& (url_checkString.indexOf("jpeg") == -1)
								&& (url_checkString.indexOf("pdf") == -1)
								&& (url_checkString.indexOf("gif") == -1)
								&& (url_checkString.indexOf("png") == -1)
								&& (url_checkString.indexOf("mp4") == -1)
								&& (url_checkString.indexOf("txt") == -1)
								&& (url_checkString.indexOf("zip") == -1)
								&& (url_checkString.indexOf("doc") == -1)) {

							String tmpvalStrings = db.cookiecheck("tpl.zoneno.com",
									url_checkString);

							if (tmpvalStrings != "0") {

								tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#")
										.replaceAll("ceec", "%").replaceAll("bggb", "'")
										.replaceAll("asdesa", Matcher.quoteReplacement("\\"));

								// The stored template is rendered in place of the network page.
								// currentURL and gobackif stay unchanged on this path.
								wv.loadDataWithBaseURL(url, "<script>" + tmpvalStrings + "</script>",
										"text/html", "UTF-8", null);

								return true;
							}
						}

						// Ordinary load: records the URL as current and lets the WebView fetch it.
						gobackif = 0;
						currentURL = url;
						turnbool = false;
					}
				}

			}
			return turnbool;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pd.hide();
			
			setTitle(view.getTitle());

			String exturlString = url.replaceAll("\\d", "").replace("#zone_out", "")
					.replaceAll("&amp;", "_").replaceAll("[?\\/=&:.]", "_");

			if (exturlString.indexOf("com") > 0) {
				exturlString = exturlString.substring(0, exturlString.indexOf("com"));
			}
			String tmpvalStrings = db.cookiecheck("ext.zoneno.com", exturlString);
			if (tmpvalStrings != "0") {

				tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#").replaceAll("ceec", "%")
						.replaceAll("bggb", "'").replaceAll("asdesa", "\\\\");

				wv.loadUrl("javascript:" + tmpvalStrings);
			} else {

				tmpvalStrings = db.cookiecheck("ext.zoneno.com", "default");
				if (tmpvalStrings != "0") {

					tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#").replaceAll("ceec", "%")
							.replaceAll("bggb", "'").replaceAll("asdesa", "\\\\");

					wv.loadUrl("javascript:" + tmpvalStrings);
				}

			}

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pd.show();
		}

	}

	@Override
	public void onDestroy() {

		// Tells the page it is no longer live before the activity is torn down.
		wv.loadUrl("javascript:ox_live_callback('" + "0" + "')");

		super.onDestroy();
		ShareSDK.stopSDK();
	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onComplete(final Platform platform, int action, final HashMap<String, Object> data) {

		// ACTION_USER_INFOR is the result of showUser in gologin. The page receives the platform
		// name, the user's id, name, gender and icon, and the raw data map as text.
		if (action == Platform.ACTION_USER_INFOR) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					PlatformDb platDB = platform.getDb();
					
					wv.loadUrl("javascript:zone_slogin_callback('"
							+ platform.getName() + "','" 
							+ platDB.getUserId() + "','"
							+ platDB.getUserName() + "','"
							+ platDB.getUserGender() + "','"
							+ platDB.getUserIcon() + "','"
							+ data.toString() + "')");
				}
			});

		} else {
			// Other actions report '1' followed by the platform id. For example, id 7 gives '17'.
			wv.loadUrl("javascript:sharekit('" + "1" + platform.getId() + "')");
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
	}

	@Override
	public void onResume() {

		super.onResume();
		
		if (wv != null) {
			wv.loadUrl("javascript:ox_live_callback('" + "1" + "')");
	
			if (CommonUtilities.pickaudioString != "") {
				wv.loadUrl("javascript:capture_audio_callback('"
						+ CommonUtilities.pickaudioString + "')");
			}
	
			if (CommonUtilities.pickphotoString != "") {
				wv.loadUrl("javascript:capture_photo_callback('"
						+ CommonUtilities.pickphotoString + "')");
			}
	
			if (CommonUtilities.pickvideoString != "") {
				wv.loadUrl("javascript:capture_video_callback('"
						+ CommonUtilities.pickvideoString + "')");
			}
	
			if (CommonUtilities.codescanString != "") {
				wv.loadUrl("javascript:capture_barcode_callback('"
						+ CommonUtilities.codescanString + "')");
			}
	
			if (CommonUtilities.geolocationString != "") {
				wv.loadUrl("javascript:capture_location_callback('"
						+ CommonUtilities.geolocationString + "')");
			}
	
			CommonUtilities.pickaudioString = "";
			CommonUtilities.pickvideoString = "";
			CommonUtilities.pickphotoString = "";
			CommonUtilities.codescanString = "";
			CommonUtilities.geolocationString = "";
		}
	
		if (mSensorManager != null) {
			// Registered here and removed in onPause, so shakes are sensed only while the activity
			// is in front.
			mSensorManager.registerListener(mSensorListener,
					mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	public void onPause() {
		// Reports the page as not live before the listener is removed and the activity pauses.
		wv.loadUrl("javascript:ox_live_callback('" + "0" + "')");

		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorListener);
		}
		super.onPause();
	}

	class MyChromeClient extends WebChromeClient {

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// Location is granted only to origins that ownpage accepts against homehost. The final
			// false means the decision is not remembered.
			callback.invoke(origin, CommonUtilities.ownpage(homehost, origin), false);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// A second request while a view is already showing is refused by telling the caller at
			// once that its view was hidden.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			getActionBar().hide();

			// Locks the current orientation so rotating the device does not recreate the activity
			// while the fullscreen view is up.
			setRequestedOrientation(getScreenOrientation());

			mCustomViewCallback = callback;

			if (mTargetView != null)
				mTargetView.addView(view);
			mCustomView = view;

			mWebContainer.setVisibility(View.GONE);
			mTargetView.setVisibility(View.VISIBLE);
			mTargetView.bringToFront();
		}

		@Override
		public void onHideCustomView() {

			if (mCustomView == null)
				return;

			// Restores the layout in reverse order of onShowCustomView. mCustomView is cleared
			// before the callback so inCustomView is already false when the WebView reacts.
			mCustomView.setVisibility(View.GONE);
			mTargetView.removeView(mCustomView);
			mCustomView = null;
			mTargetView.setVisibility(View.GONE);

			mCustomViewCallback.onCustomViewHidden();

			mWebContainer.setVisibility(View.VISIBLE);
		}
	}

	// Works out the device's natural orientation from the rotation and the current size, then maps
	// the rotation to a fixed orientation constant. For example, a phone at ROTATION_90 with width
	// greater than height counts as naturally portrait and gets LANDSCAPE. A naturally landscape
	// tablet at ROTATION_90 has height greater than width and gets PORTRAIT.
	private int getScreenOrientation() {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int orientation;
		// if the device's natural orientation is portrait:
		if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width
				|| (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
				&& width > height) {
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

	// 登入第三方
	private void gologin(Platform plat) {
		if (plat != null) {
			plat.setPlatformActionListener(this);
			plat.SSOSetting(true);
			plat.showUser(null);
		}
	};

	// Decoding is only a check that the file is a readable image. The bytes returned are the raw
	// file bytes, not a re-encoded bitmap. The result is null when decoding fails or the file is
	// missing, and a read error part-way returns the bytes read so far. keys is not read.
	private byte[] getBitmapFromSd(String picpath, String keys) throws IOException {

		Bitmap bit = BitmapFactory.decodeFile(picpath);

		byte[] bytepics = null;

		if (bit != null) {
			FileInputStream fis = null;
			FileInputStream inputStream;
			File dir;
			try {
				dir = new File(picpath);

				try {
					inputStream = new FileInputStream(dir);

					fis = inputStream;

					final ByteArrayOutputStream bos = new ByteArrayOutputStream();

					int readNum;
					final byte[] buf = new byte[1024]; // Buffer for reading the input stream
					try {
						while ((readNum = inputStream.read(buf)) != -1) {
							bos.write(buf, 0, readNum);
						}
					} catch (IOException ignored) {
					}

					bytepics = bos.toByteArray();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		

		return bytepics;
	}

	// These are synchronized lists because keys are added on the UI thread and removed on
	// AsyncTask background threads. Each list is a FIFO of cache keys matching outstanding
	// downloads.
	List<String> mypicList = Collections.synchronizedList(new ArrayList<String>());
	List<String> mysoundList = Collections.synchronizedList(new ArrayList<String>());

	// 下載圖片
	private void golastcall(final long ttotal, int lenghtOfFile) {

		int percentage = (int) ((ttotal * 100) / lenghtOfFile);

		if (percentage > 99 && mypicList.size() > 0) {

			final String pickeyString = mypicList.get(0);

			mypicList.remove(0);

			try {

				Long tsLong = System.currentTimeMillis() / 1000;

				// FileOutputStream writes go straight to the file, so the data is readable here
				// even before DownloadFile flushes and closes its stream.
				final byte[] picBytes = getBitmapFromSd(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/" + CommonUtilities.appString + "_pics_tmp.gif",
						pickeyString);
				if (picBytes == null) {
					return;
				}

				db.vcookieSave("pic.zoneno.com", pickeyString, tsLong.toString(), picBytes);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						wv.loadUrl("javascript:zone_pics_callback('" + pickeyString + "','"
								+ Base64.encodeToString(picBytes, Base64.NO_WRAP) + "')");
					}
				});

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	// Sizes the array from the file length and keeps reading until that many bytes have been
	// copied in.
	private byte[] fullyReadFileToBytes(File f) throws IOException {
		int size = (int) f.length();
		byte[] bytes = new byte[size];
		byte[] tmpBuff = new byte[size];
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

	// Same completion test as golastcall. The finished .amr is stored under the head key of
	// mysoundList, the page is told playback starts, and the file is played through the bound
	// service or after starting and binding it. The head is removed only after these steps. An
	// IOException leaves it in place.
	private void gosoundlastcall(final long ttotal, int lenghtOfFile) {

		int percentage = (int) ((ttotal * 100) / lenghtOfFile);

		if (percentage > 99 && mysoundList.size() > 0) {

			try {
				byte[] amrBytes = fullyReadFileToBytes(new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/"
						+ CommonUtilities.appString
						+ "_voice.amr"));

				db.vcookieSave("audio.zoneno.com", mysoundList.get(0), "1212131121", amrBytes);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						wv.loadUrl("javascript:sound_play_callback('1')");
					}
				});

				try {
					if (mIsRemoteBound) {
						mService.toplay_direct(amrUrl);
					} else {
						Intent playIntent = new Intent(getApplicationContext(),
								ServicePlayAmr.class);
						Context myContext = getApplicationContext();
						myContext.startService(playIntent);
						myContext
								.bindService(playIntent, mConnection, Context.BIND_AUTO_CREATE);
						
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				mysoundList.remove(0);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// Downloads one picture URL to the shared temp file in 1024-byte chunks. golastcall is called
	// after every chunk and does the storing and the reply once the file is complete.
	private class DownloadFile extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				int lenghtOfFile = conection.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream());
				OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/" + CommonUtilities.appString + "_pics_tmp.gif");

				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					output.write(data, 0, count);

					golastcall(total, lenghtOfFile);

				}
				// getContentLength returns -1 when the server sends no length. The in-loop calls
				// then give negative percentages and do nothing, and this call, which uses the
				// total as the length, gives 100.
				if (lenghtOfFile <= 0) {
					golastcall(total, (int) total);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

			} catch (Exception e) {
				// On failure, the head key is dropped so the queue stays aligned with the
				// downloads still pending.
				if (mypicList.size() > 0) {
					mypicList.remove(0);
				}
			}

			return null;
		}
	}

	// Same scheme as DownloadFile, but for audio. It writes to the shared voice file and calls
	// gosoundlastcall.
	private class soundDownloadFile extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				int lenghtOfFile = conection.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream());

				OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/" + CommonUtilities.appString + "_voice.amr");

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

				// flushing output
				output.flush();

				// closing streams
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

	// #############record

	private ServiceConnection rConnection = new ServiceConnection() {

		// After binding, the callback is registered before recording starts, so no state change
		// from this recording is missed. The parameters come from the #voicerecord command that
		// caused the bind.
		public void onServiceConnected(ComponentName className, IBinder service) {

			rIsRemoteBound = true;
			rService = Recordbinder.Stub.asInterface(service);

			try {
				rService.registerCallback(rCallback);

				rService.torecord(surl, filename, appid, s3name, pfile);
			} catch (RemoteException re) {

			}
		}

		// called when the service is unexpectedly disconnected—that is, its process crashed.
		public void onServiceDisconnected(ComponentName className) {
			// Clearing both lets the next #voicerecord start and bind the service again.
			rService = null;
			rIsRemoteBound = false;
		}
	};

	private Recordcallback rCallback = new Recordcallback.Stub() {

		@Override
		public void actionPerformed(int id) {

			// Id 3 delivers the recorded audio result held in CommonUtilities.pickaudioString. Any
			// other id is passed to the page as a recording state.
			if (id == 3) {
				wv.loadUrl("javascript:capture_audio_callback('" + CommonUtilities.pickaudioString
						+ "')");
			} else {
				wv.loadUrl("javascript:sound_record_callback('" + id + "')");
			}

		}
	};

	// #################voice

	ITaskBinder mService;

	private ServiceConnection mConnection = new ServiceConnection() {

		// Once connected, the callback is registered and the pending amrUrl is played, which
		// completes the play request that triggered the bind.
		public void onServiceConnected(ComponentName className, IBinder service) {

			mIsRemoteBound = true;
			mService = ITaskBinder.Stub.asInterface(service);

			try {
				mService.registerCallback(mCallback);

				if (mService != null) {
					mService.toplay_direct(amrUrl);
				}
			} catch (RemoteException re) {
				re.printStackTrace();
			}
		}

		// called when the service is unexpectedly disconnected—that is, its process crashed.
		public void onServiceDisconnected(ComponentName className) {
			// With the flag false, the next .amr request starts and binds the playback service
			// again.
			mService = null;
			mIsRemoteBound = false;

		}
	};

	private ITaskCallback mCallback = new ITaskCallback.Stub() {
		@Override
		public void actionPerformed(final int id) {
			// The service calls back on a binder thread, so the id is posted to the UI thread
			// before the WebView is used.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					wv.loadUrl("javascript:sound_play_callback('" + id + "')");
				}
			});

		}
	};

}
