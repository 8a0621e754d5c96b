/*
 * Runs a single WebView that acts as a bridge between page scripts and the device. The page asks
 * for native work by navigating to a URL whose fragment names a command; shouldOverrideUrlLoading
 * intercepts it, and results go back by loading javascript: URLs that call named page callbacks.
 * DatabaseHelper rows, grouped by a host-like key, serve as storage the page can reach, as stored
 * page templates that replace network loads, and as extension scripts run after each page
 * finishes. Picture and AMR downloads run in AsyncTasks that cache bytes before reporting.
 * Recording and playback go through two bound services whose callbacks also reach the page.
 */
package com.evbebex.taiwanzone.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.webkit.WebSettings.PluginState;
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
import com.actionbarsherlock.view.MenuInflater;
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
 * Implements PlatformActionListener so that the social-login request started by gologin reports
 * its result back through onComplete, onError or onCancel on this activity.
 */
@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class BirdActivity extends SherlockActivity implements
		PlatformActionListener {


	// Full-screen custom view state shared by MyChromeClient, hideCustomView and inCustomView;
	// mCustomView is non-null exactly while a custom view is attached to mTargetView and the
	// WebView is hidden.
	MyChromeClient mClient;
	FrameLayout mTargetView;
	View mCustomView;
	WebChromeClient.CustomViewCallback mCustomViewCallback;
	ProgressDialog pd;
	WebView wv;
	private ShakeEventListener mSensorListener;
	private SensorManager mSensorManager;
	// Set to 1 by the #zone_shake_start command and to 0 by #zone_shake_end; the shake listener
	// forwards shakes to the page only while it is 1.
	private int shakeflag = 0;
	// Set to 1 by the back menu item just before goBack, so a #zone_out URL reached by going back
	// loads in this WebView instead of opening a new activity; the end of shouldOverrideUrlLoading
	// sets it back to 0 whenever a navigation is allowed through.
	private int gobackif = 0;
	private int dbfromif = 0;
	// Start URL, replaced by the "url" intent extra when extras exist, and updated to each URL the
	// WebView is later allowed to load.
	String currentURL = "http://www.google.com";
	// Host of the starting URL; CommonUtilities.ownpage compares it with a page's URL or origin
	// before geolocation is granted or database commands are run.
	private String homehost;

	// Content type sent with every #zone_curl POST body built in ookpost.
	public static final MediaType eJSON = MediaType
			.parse("application/json; charset=utf-8");
	// One client shared by every #zone_curl request from this activity.
	OkHttpClient client=new OkHttpClient();

	// Recording parameters are kept in fields rather than locals because, on the first
	// #voicerecord, the recording service is not yet bound and rConnection.onServiceConnected
	// reads them only once binding completes.
	private String surl = "";
	private String filename = "";
	private String appid = "";
	private String s3name = "";
	private String pfile = "";

	public static Intent newInstance(Activity activity, int pos) {
		Intent i = new Intent(activity, BirdActivity.class);
		i.putExtra("pos", pos);
		return i;
	}

	// Delegates to the chrome client so that detaching the view, restoring the WebView and
	// notifying the callback are handled in one place.
	public void hideCustomView() {
		if (mCustomView != null) {
			mClient.onHideCustomView();
		}
	}

	public boolean inCustomView() {
		if (mCustomView == null) {
			return false;
		} else {
			return true;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_webview, menu);
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// DatabaseHelper must exist before the template lookup below, and the WebView clients must
		// be set before any load so the first navigation is already intercepted.
		super.onCreate(savedInstanceState);
		if (getIntent().getExtras() != null) {
			this.currentURL = getIntent().getExtras().getString("url");
		}
		homehost = currentURL == null ? null : Uri.parse(currentURL).getHost();
		this.setContentView(R.layout.wv);
		mTargetView = (FrameLayout) this.findViewById(R.id.targetview);
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(getString(R.string.loading));
		Log.d("-----------abird", "ac new handle");
		wv = (WebView) this.getWindow().findViewById(R.id.mybrowser);
		wv.setWebViewClient(new SwAWebClient());
		mClient = new MyChromeClient();

		wv.setWebChromeClient(mClient);
		// 获得WebSettings 配置WebView 信息
		WebSettings settings = wv.getSettings();

		settings.setPluginState(PluginState.ON);

		// 设置支持js
		settings.setJavaScriptEnabled(true);
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		// 设置支持缩放
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);

		// 设置不显示缩放图标
		settings.setDisplayZoomControls(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// 支持文件
		settings.setAllowFileAccess(true);

		// 定位支持
		settings.setGeolocationEnabled(true);

		// appcache
		settings.setAppCacheEnabled(true);

		// dom
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadsImagesAutomatically(true);

		db = new DatabaseHelper(this);

		// a stored template for this page replaces the network load
		int zone_init = 0;
		// Builds the template key by dropping every digit, removing the #zone_out marker and
		// turning each of ? / = & : . into an underscore, then adding the "sys" prefix. A query
		// ending id=42 and one ending id=7 both become "..._id_", so pages that differ only in
		// numbers share one template.
		String url_checkString = "sys"
				+ currentURL.replaceAll("\\d", "").replace("#zone_out", "")
						.replaceAll("&amp;", "_")
						.replaceAll("[?\\/=&:.]", "_");
		// File-like URLs skip the template lookup and load from the network. The test is a plain
		// substring match on the whole key, not only on its ending.
		if (url_checkString.indexOf("jpg") == -1
				&& url_checkString.indexOf("jpeg") == -1
				&& url_checkString.indexOf("pdf") == -1
				&& url_checkString.indexOf("gif") == -1
				&& url_checkString.indexOf("png") == -1
				&& url_checkString.indexOf("mp4") == -1
				&& url_checkString.indexOf("txt") == -1
				&& url_checkString.indexOf("zip") == -1
				&& url_checkString.indexOf("doc") == -1) {
			// The same lookup and unescaping are repeated in shouldOverrideUrlLoading for later
			// navigations, so both places must build the key the same way.
			String tmpvalStrings = db.cookiecheck("tpl.zoneno.com",
					url_checkString);
			if (tmpvalStrings != "0") {
				Log.d("bird db", tmpvalStrings);
				// restore the characters escaped in the stored script
				tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#")
						.replaceAll("ceec", "%").replaceAll("bggb", "'")
						.replaceAll("asdesa", "\\\\");
				// Loading the stored script as data with currentURL as the base URL lets relative
				// links and the page's origin resolve as if the real URL had been loaded.
				wv.loadDataWithBaseURL(currentURL, "<script>" + tmpvalStrings
						+ "</script>", "text/html", "UTF-8", null);
				zone_init = 1;
			}
		}

		if (zone_init == 0) {
			wv.loadUrl(this.currentURL);
		}

		this.setTitle(".");
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The listener is only created here; onResume registers it and onPause unregisters it, so
		// shakes are detected only while the activity is in the foreground.
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorListener = new ShakeEventListener();

		mSensorListener
				.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
					public void onShake() {
						if (shakeflag == 1) {
							// The device ID from CommonUtilities is passed so the page can tell
							// which device shook.
							wv.loadUrl("javascript:capture_shakeaction_callback('"
									+ CommonUtilities.uniqueID + "')");

						}
					}
				});

	}

	private DatabaseHelper db;

	// Back does not finish the activity directly. The page may handle it in zone_close; otherwise
	// it navigates to the #zone_close fragment, which shouldOverrideUrlLoading turns into
	// finish(). While a full-screen custom view is up, back only closes that view. Back returns
	// true so the default handling is skipped.
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnV = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (inCustomView()) {
				hideCustomView();
			} else {
				wv.loadUrl("javascript:if( typeof zone_close == 'function' ) { zone_close(); }else{ location.href='http://system#zone_close'; }");
			}

		} else {
			returnV = super.onKeyDown(keyCode, event);

		}
		return returnV;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The action-bar home button uses the same close request as the back key, so the page
		// decides in both cases.
		case android.R.id.home:
			wv.loadUrl("javascript:if( typeof zone_close == 'function' ) { zone_close(); }else{ location.href='http://system#zone_close'; }");
			break;
		case R.id.viewback:
			// gobackif is set before goBack because shouldOverrideUrlLoading may see the earlier
			// URL again and must not open it in a new activity.
			if (wv.canGoBack()) {
				gobackif = 1;
				wv.goBack();
			}
			break;

		}
		return true;
	}

	@Override
	public void onDestroy() {

		// Tells the page it is no longer live before the WebView is torn down with the activity;
		// the ShareSDK is stopped after super.onDestroy.
		wv.loadUrl("javascript:ox_live_callback('0')");
		super.onDestroy();
		ShareSDK.stopSDK();

	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {

		// For a user-info result, the platform name, the stored user fields and the whole result
		// map are passed as five quoted arguments to zone_slogin_callback. The work is wrapped in
		// runOnUiThread because the WebView may only be used from the UI thread.
		if (action == Platform.ACTION_USER_INFOR) {

			final Platform tfplatform = platform;
			final HashMap<String, Object> tfresult = result;
			runOnUiThread(new Runnable() {
				public void run() {
					PlatformDb platDB = tfplatform.getDb();
					wv.loadUrl("javascript:zone_slogin_callback('"
							+ tfplatform.getName() + "','" + platDB.getUserId()
							+ "','" + platDB.getUserName() + "','"
							+ platDB.getUserGender() + "','"
							+ platDB.getUserIcon() + "','"
							+ tfresult.toString() + "')");
				}
			});

		} else {
			// Any other completed action reports the platform ID with a leading '1' in one string,
			// so platform 4 gives sharekit('14').
			wv.loadUrl("javascript:sharekit('1" + platform.getId() + "')");
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.getSupportActionBar().show();

		// Capture results that other screens leave in CommonUtilities are sent to their page
		// callbacks when this activity returns, after the page is told it is live again. All five
		// are then reset so a result is not sent again on the next resume.
		if (wv != null) {
			wv.loadUrl("javascript:ox_live_callback('1')");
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
			// The accelerometer is sampled at UI rate only between onResume and onPause, matching
			// the unregister in onPause.
			mSensorManager.registerListener(mSensorListener,
					mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
		}

	}

	@Override
	public void onPause() {

		wv.loadUrl("javascript:ox_live_callback('0')");
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorListener);
		}
		super.onPause();
	}

	class MyChromeClient extends WebChromeClient {

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// Location access is granted only to origins that CommonUtilities.ownpage accepts for
			// the start host, and the last argument false means the answer is not kept for later
			// prompts.
			callback.invoke(origin, CommonUtilities.ownpage(homehost, origin), false);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// A second request while a custom view is showing is refused at once by reporting it
			// hidden, so only one custom view is ever attached.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			// The current orientation, worked out by getScreenOrientation, is locked before the
			// view is shown so the display keeps its present rotation while the custom view is up.
			getActionBar().hide();
			setRequestedOrientation(getScreenOrientation());
			mCustomViewCallback = callback;

			if (mTargetView != null) {
				mTargetView.addView(view);
			}
			mCustomView = view;

			wv.setVisibility(View.GONE);
			mTargetView.setVisibility(View.VISIBLE);
			mTargetView.bringToFront();

		}

		@Override
		public void onHideCustomView() {
			// Returns early when nothing is showing, so hideCustomView and repeated hide requests
			// are harmless.
			if (mCustomView == null) {
				return;

			}

			mCustomView.setVisibility(View.GONE);
			mTargetView.removeView(mCustomView);
			mCustomView = null;
			mTargetView.setVisibility(View.GONE);
			// The WebChromeClient callback is told only after the view is removed and mCustomView
			// is cleared, so a new onShowCustomView made from that callback is accepted.
			mCustomViewCallback.onCustomViewHidden();

			wv.setVisibility(View.VISIBLE);

		}

	}

	private class SwAWebClient extends WebViewClient {

		/**
		 * The load waits on the user's choice: Continue calls proceed on the handler, and Cancel
		 * calls cancel.
		 */
		public void onReceivedSslError(WebView view,
				final SslErrorHandler handler, SslError error) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					BirdActivity.this);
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

		// 拦截Url跳转
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// Returning true consumes a URL and returning false lets the WebView load it. Each
			// command branch below returns true, except #zone_self and the plain-navigation path
			// at the end.
			if (getApplicationContext() == null) {
				return false;
			}

			// Capture results are cleared on every navigation so a value meant for the previous
			// page is not delivered to the next one by onResume.
			CommonUtilities.pickaudioString = "";
			CommonUtilities.pickvideoString = "";
			CommonUtilities.pickphotoString = "";
			CommonUtilities.codescanString = "";
			CommonUtilities.geolocationString = "";

			// Schemes other than http, https and ftp go to the system as ACTION_VIEW. When no app
			// can handle them, the exception is only logged, and the URL is still consumed so the
			// WebView does not try to load it.
			if (url != null && !url.startsWith("http://")
					&& !url.startsWith("https://") && !url.startsWith("ftp://")) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

				return true;
			} else {
				// commands are matched only within the first 25 characters of the fragment
				String checkurl = url;
				// Only the first '#' and up to 25 characters after it are searched for commands,
				// so a command word later in a long fragment is ignored. With no '#' the whole URL
				// is searched, which lets the .mp4 test match anywhere in such a URL.
				if (url.contains("#")) {
					int strindex = url.indexOf("#");
					int maxindex = strindex + 25;
					if (maxindex > url.length()) {
						maxindex = url.length();
					}
					checkurl = url.substring(strindex, maxindex);

				}
				// The URL is loaded as-is, skipping the template lookup, the currentURL update and
				// the gobackif reset at the end of this method.
				if (checkurl.contains("zone_self")) {
					return false;

				} else if ((checkurl.contains("#zone_db") || checkurl.contains("#zone_vdb"))
						&& !CommonUtilities.ownpage(homehost, view.getUrl())) {
					return true;
				} else if (checkurl.contains("#zone_dbinsert")) {
					// The text after the command marker is URI-decoded and split on "##". For
					// example the decoded text a##b##c##d gives four fields passed in order to
					// cookieSave, and the page gets '1' on success and '0' otherwise.
					String[] tarr = url.split("#zone_dbinsert");
					if (tarr.length >= 2) {
						String dbparma = android.net.Uri.decode(tarr[1]);

						String[] arr = dbparma.split("##");
						if ((arr.length >= 4) && (arr[0] != "")
								&& (arr[1] != "") && (arr[2] != "")
								&& (arr[3] != "")) {
							if (db.cookieSave(arr[0], arr[1], arr[2], arr[3])) {
								wv.loadUrl("javascript:zone_dbinsert_callback('1')");
								return true;
							}
						}

					}
					wv.loadUrl("javascript:zone_dbinsert_callback('0')");
					return true;
				} else if (checkurl.contains("#zone_dbupdatekey")) {
					// Same parsing with three fields passed to cookieUpdate; a failed update and a
					// short parameter list both report '0'.
					String[] tarr = url.split("#zone_dbupdatekey");
					if (tarr.length >= 2) {
						String dbparma = android.net.Uri.decode(tarr[1]);
						String[] arr = dbparma.split("##");
						if ((arr.length >= 3) && (arr[0] != "")
								&& (arr[1] != "") && (arr[2] != "")) {
							if (db.cookieUpdate(arr[0], arr[1], arr[2])) {
								wv.loadUrl("javascript:zone_dbupdatekey_callback('1')");
								return true;
							}

						}

					}
					wv.loadUrl("javascript:zone_dbupdatekey_callback('0')");
					return true;
				} else if (checkurl.contains("#zone_dbchecklist")) {
					String[] tarr = url.split("#zone_dbchecklist");
					// A missing parameter part becomes an empty string, which splits into fewer
					// than five fields and so reports '0'. Otherwise the list lookup's result
					// string is passed back as the callback argument unchanged.
					String dbparma = tarr.length >= 2 ? android.net.Uri.decode(tarr[1]) : "";
					String[] arr = dbparma.split("##");
					if ((arr.length >= 5) && (arr[0] != "") && (arr[1] != "")
							&& (arr[2] != "") && (arr[3] != "") && (arr[4] != "")) {

						String tmpvalStrings = db.cookiechecklist(arr[0],
								arr[1], arr[2], arr[3], arr[4]);
						wv.loadUrl("javascript:zone_dbchecklist_callback('"
								+ tmpvalStrings + "')");
					} else {
						wv.loadUrl("javascript:zone_dbchecklist_callback('0')");
					}
					return true;
				} else if (checkurl.contains("#zone_dbchecklike")) {
					String[] tarr = url.split("#zone_dbchecklike");
					String dbparma = tarr.length >= 2 ? android.net.Uri.decode(tarr[1]) : "";
					String[] arr = dbparma.split("##");
					if ((arr.length >= 5) && (arr[0] != "") && (arr[1] != "")
							&& (arr[2] != "") && (arr[3] != "") && (arr[4] != "")) {

						String tmpvalStrings = db.cookiechecklike(arr[0],
								arr[1], arr[2], arr[3], arr[4]);
						wv.loadUrl("javascript:zone_dbchecklike_callback('"
								+ tmpvalStrings + "')");
					} else {
						wv.loadUrl("javascript:zone_dbchecklike_callback('0')");
					}
					return true;
				} else if (checkurl.contains("#zone_dbcheckkey")) {
					// Two fields select one stored value, which is passed back inside the quoted
					// callback argument as returned by cookiecheck.
					String[] tarr = url.split("#zone_dbcheckkey");
					if (tarr.length >= 2) {
						String dbparma = android.net.Uri.decode(tarr[1]);
						String[] arr = dbparma.split("##");
						if ((arr.length >= 2) && (arr[0] != "")
								&& (arr[1] != "")) {
							String tmpvalStrings = db.cookiecheck(arr[0],
									arr[1]);
							wv.loadUrl("javascript:zone_dbcheckkey_callback('"
									+ tmpvalStrings + "')");
							return true;
						}
					}
					wv.loadUrl("javascript:zone_dbcheckkey_callback('0')");
					return true;
				} else if (checkurl.contains("#zone_dbupdatedate")) {
					// Four decoded fields go to cookiedateUpdate, and the outcome is reported as
					// '1' or '0'.
					String[] tarr = url.split("#zone_dbupdatedate");
					if (tarr.length >= 2) {

						String dbparma = android.net.Uri.decode(tarr[1]);

						String[] arr = dbparma.split("##");
						if ((arr.length >= 4) && (arr[0] != "")
								&& (arr[1] != "") && (arr[2] != "")
								&& (arr[3] != "")) {
							if (db.cookiedateUpdate(arr[0], arr[1], arr[2],
									arr[3])) {
								wv.loadUrl("javascript:zone_dbupdatedate_callback('1')");
								return true;
							}
						}
					}
					wv.loadUrl("javascript:zone_dbupdatedate_callback('0')");
					return true;
				} else if (checkurl.contains("#zone_dbdeldate")) {
					// Three decoded fields go to cookiedeldate; anything short of that reports
					// '0'.
					String[] tarr = url.split("#zone_dbdeldate");
					if (tarr.length >= 2) {
						String dbparma = android.net.Uri.decode(tarr[1]);

						String[] arr = dbparma.split("##");
						if ((arr.length >= 3) && (arr[0] != "")
								&& (arr[1] != "") && (arr[2] != "")) {
							if (db.cookiedeldate(arr[0], arr[1], arr[2])) {
								wv.loadUrl("javascript:zone_dbdeldate_callback('1')");
								return true;
							}

						}
					}
					wv.loadUrl("javascript:zone_dbdeldate_callback('0')");
					return true;
				} else if (checkurl.contains("#zone_dbdelkey")) {
					String[] tarr = url.split("#zone_dbdelkey");
					if (tarr.length >= 2) {
						String dbparma = android.net.Uri.decode(tarr[1]);
						String[] arr = dbparma.split("##");
						if ((arr.length >= 2) && (arr[0] != "")
								&& (arr[1] != "")) {
							if (db.cookiedel(arr[0], arr[1])) {
								wv.loadUrl("javascript:zone_dbdelkey_callback('1')");
								return true;
							}
						}
					}
					wv.loadUrl("javascript:zone_dbdelkey_callback('0')");
					return true;
				} else if (checkurl.contains("#zone_dbdelall")) {
					// Unlike the other database commands, the group parameter here is used as it
					// appears in the URL, without URI decoding.
					String[] tarr = url.split("#zone_dbdelall");

					if ((tarr.length >= 2) && (tarr[1] != "")) {
						String dbparma = tarr[1];
						if (db.cookiedelall(dbparma)) {
							wv.loadUrl("javascript:zone_dbdelall_callback('1')");
							return true;
						} else {
							wv.loadUrl("javascript:zone_dbdelall_callback('0')");
						}
					} else {
						wv.loadUrl("javascript:zone_dbdelall_callback('0')");
					}
					return true;

				} else if (checkurl.contains("#zone_vdbdelall")) {
					// Clears rows from the binary-valued store used for cached pictures and audio,
					// but reports through the same zone_dbdelall_callback as #zone_dbdelall.
					String[] tarr = url.split("#zone_vdbdelall");

					if ((tarr.length >= 2) && (tarr[1] != "")) {
						String dbparma = tarr[1];
						if (db.vcookiedelall(dbparma)) {
							wv.loadUrl("javascript:zone_dbdelall_callback('1')");
							return true;
						} else {
							wv.loadUrl("javascript:zone_dbdelall_callback('0')");
						}
					} else {
						wv.loadUrl("javascript:zone_dbdelall_callback('0')");
					}
					return true;

				} else if (checkurl.contains("#zone_dbcheckall")) {
					// The raw text after the marker is the argument, and the full listing from
					// cookiecheckall is returned as the callback argument.
					String[] tarr = url.split("#zone_dbcheckall");
					if ((tarr.length >= 2) && (tarr[1] != "")) {
						String dbparma = tarr[1];
						String tmpvalStrings = db.cookiecheckall(dbparma);
						wv.loadUrl("javascript:zone_dbcheckall_callback('"
								+ tmpvalStrings + "')");
					} else {
						wv.loadUrl("javascript:zone_dbcheckall_callback('0')");
					}

					return true;
				} else if (checkurl.contains("#zone_curl")) {
					String[] tarr = url.split("#zone_curl");

					if (tarr.length >= 2) {

						String dbparma = android.net.Uri.decode(tarr[1]);

						final String[] arr = dbparma.split("##");
						// Fields are URL, method, a third field that must be present, optional
						// body, then header value and header key in that order. A method of "post"
						// in any case sends a POST, and anything else sends a GET. If the
						// parameter part is missing entirely, no callback is sent.
						if ((arr.length > 2) && (arr[0] != "") && (arr[1] != "")
								&& (arr[2] != "")) {

							runOnUiThread(new Runnable() {
								public void run() {
									String ssheadkey = "";
									String ssheadval = "";
									String ssurll = arr[0];
									// Without a fourth field the POST body is empty, and without
									// six fields no header is added because ookpost and ookget
									// skip an empty header key.
									String ssbody = arr.length > 3 ? arr[3] : "";
									if (arr.length >= 6) {
										ssheadkey = arr[5];
										ssheadval = arr[4];
									}
									try {
										if (arr[1].equalsIgnoreCase("post")) {
											try {
												ookpost(ssurll, ssbody,
														ssheadkey, ssheadval);
											} catch (IOException e) {
												wv.loadUrl("javascript:zone_curl_callback('0')");
												e.printStackTrace();
											}
										} else {

											try {
												ookget(ssurll, ssheadkey,
														ssheadval);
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
					return true;

				} else if (checkurl.contains("#photoupload")) {
					String[] tarr = url.split("#photoupload");
					if (tarr.length < 2) {
						return true;
					}

					// The parameter part is used without URI decoding and split on "___": the
					// first field is the server URL, and the next four are passed on only when all
					// five are present.
					String surl = tarr[1];
					Intent i = new Intent(getApplicationContext(),
							CropperMain.class);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					i.putExtra("mode", "pic");
					String[] params = surl.split("___");
					i.putExtra("serverurl", params[0]);

					if (params.length >= 5) {
						i.putExtra("filename", params[1]);
						i.putExtra("appid", params[2]);
						i.putExtra("s3name", params[3]);
						i.putExtra("pfile", params[4]);
					}

					startActivity(i);
					return true;

				} else if (checkurl.contains("#voicerecord")) {

					String[] tarr = url.split("#voicerecord");
					if (tarr.length < 2) {
						return true;
					}
					// With fewer than five fields the four extras are reset to empty strings, so
					// values from a previous recording request do not carry over.
					String surl = tarr[1];
					String[] params = surl.split("___");
					BirdActivity.this.surl = params[0];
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
					// Once bound, recording starts directly. The first time, the service is
					// started and bound, and rConnection.onServiceConnected starts the recording
					// with the fields saved above.
					if (rIsRemoteBound) {
						if (rService != null) {
							try {

								rService.torecord(BirdActivity.this.surl,
										filename, appid, s3name, pfile);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					} else {
						Intent recordIntent = new Intent(getApplicationContext(),
								ServiceRecord.class);

						startService(recordIntent);
						bindService(recordIntent, rConnection,
								Context.BIND_AUTO_CREATE);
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

				} else if (url.endsWith(".amr")) {

					// amrUrl is saved first because mConnection plays it once the playback service
					// binds. The cache key swaps each of ? / = & : . ; for '_', so a URL ending in
					// voice.amr gives a key ending in voice_amr.
					amrUrl = url;
					String urlkey = url.replaceAll("[?\\/=&:.;]", "_");
					byte[] cachedAmr = db.vcookiecheck("audio.zoneno.com",
							urlkey);
					if (cachedAmr != null) {
						wv.loadUrl("javascript:sound_play_callback('1')");

						// Cached audio is written to one shared file on external storage before
						// playback starts, so each play overwrites the previous clip.
						File amrFile = new File(Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/"
								+ CommonUtilities.appString
								+ "_voice.amr");

						try {
							FileOutputStream fos = new FileOutputStream(amrFile);
							fos.write(cachedAmr);
							fos.close();
							if (mIsRemoteBound) {
								mService.toplay_direct(url);

							} else {
								Intent playIntent = new Intent(
										getApplicationContext(),
										ServicePlayAmr.class);

								Context ctx = getApplicationContext();
								ctx.startService(playIntent);
								ctx.bindService(playIntent, mConnection,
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
						// The key is queued before the download starts so that gosoundlastcall,
						// running on the download thread, can pair the finished file with its key
						// as the head of mysoundList.
						mysoundList.add(urlkey);

						soundDownloadFile soundDownload = new soundDownloadFile();
						String[] urlArray = { url };
						soundDownload.execute(urlArray);
					}

					return true;

				} else if (checkurl.contains("#zone_pics")) {
					String[] tarr = url.split("#zone_pics");
					if (tarr.length < 2) {
						return true;
					}
					picsurlString = tarr[1];
					String urlkey = picsurlString.replaceAll("[?\\/=&:.;]", "_");

					byte[] cachedPic = db.vcookiecheck("pic.zoneno.com",
							urlkey);
					// Cached bytes go to the page Base64-encoded with NO_WRAP so the quoted
					// argument holds no line breaks; the key is sent too so the page can match the
					// reply to its request.
					if (cachedPic != null) {
						wv.loadUrl("javascript:zone_pics_callback('"
								+ urlkey
								+ "','"
								+ Base64.encodeToString(cachedPic,
										Base64.NO_WRAP) + "')");
					} else {
						// As with audio, the key is queued before the download, and golastcall
						// takes the head of mypicList when a file is complete.
						mypicList.add(urlkey);
						DownloadFile picDownload = new DownloadFile();
						String[] urlArray = { picsurlString };
						picDownload.execute(urlArray);
					}
					return true;

				} else if (checkurl.contains("#android_permission")) {
					String permissioncode = "all";
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

						// requestPermissions only starts the system prompt, so the values read
						// right after show the state before the user answers. Each value is the
						// result of checkSelfPermission, 0 for granted and -1 for denied, joined
						// by commas in the order requested. Below API 23 the page simply gets
						// 'all'.
						BirdActivity.this
								.requestPermissions(
										new String[] {
												Manifest.permission.CAMERA,
												Manifest.permission.RECORD_AUDIO,
												Manifest.permission.WRITE_EXTERNAL_STORAGE,
												Manifest.permission.READ_EXTERNAL_STORAGE,
												Manifest.permission.ACCESS_FINE_LOCATION },
										1);

						permissioncode = BirdActivity.this.getBaseContext().checkSelfPermission(
								Manifest.permission.CAMERA)
								+ ","
								+ BirdActivity.this.getBaseContext()
										.checkSelfPermission(
												Manifest.permission.RECORD_AUDIO)
								+ ","
								+ BirdActivity.this.getBaseContext()
										.checkSelfPermission(
												Manifest.permission.WRITE_EXTERNAL_STORAGE)
								+ ","
								+ BirdActivity.this.getBaseContext()
										.checkSelfPermission(
												Manifest.permission.READ_EXTERNAL_STORAGE)
								+ ","
								+ BirdActivity.this.getBaseContext()
										.checkSelfPermission(
												Manifest.permission.ACCESS_FINE_LOCATION);

						wv.loadUrl("javascript:android_permission('"
								+ permissioncode + "')");
					} else {
						wv.loadUrl("javascript:android_permission('all')");
					}
					return true;

				} else if (checkurl.contains("#geolocation")) {

					// Consumed with no action and no callback.
					return true;

				} else if (checkurl.contains("#sharekit")) {
					String[] tarr = url.split("#sharekit");

					if (tarr.length >= 2) {

						String dbparma = android.net.Uri.decode(tarr[1]);

						// Share fields are separated by "-0-": the first is the text, the third
						// the title and the fourth the link used as title URL, URL and site URL;
						// at least four fields are needed.
						String[] arr = dbparma.split("-0-");
						if (arr.length < 4) {
							return true;
						}

						ShareSDK.initSDK(getBaseContext());
						OnekeyShare oks = new OnekeyShare();
						// 关闭sso授权
						oks.disableSSOWhenAuthorize();

						// title标题
						oks.setTitle(arr[2]);
						// titleUrl QQ和QQ空间跳转链接
						oks.setTitleUrl(arr[3]);
						// text是分享文本　　分享邮箱时，此项为带入邮箱中的正文
						oks.setText(arr[0]);
						oks.setImagePath("/sdcard/link.jpg");

						oks.setUrl(arr[3]);
						// site是分享此内容的网站名称，仅在QQ空间使用
						oks.setSite(getString(R.string.app_name));
						// siteUrl是分享此内容的网站地址，仅在QQ空间使用
						oks.setSiteUrl(arr[3]);

						oks.show(getBaseContext());
					}
					return true;

				} else if (checkurl.contains("#contacts")) {
					// Always answers '0'.
					wv.loadUrl("javascript:done_contacts_callback('0')");
					return true;

				} else if (checkurl.contains(".mp4")) {

					// The full URL, fragment included, is handed to the video screen instead of
					// being loaded in the WebView.
					Intent videoIntent = new Intent(getApplicationContext(),
							videoview.class);
					videoIntent.putExtra("url", url);
					videoIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(videoIntent);
					return true;

				} else if (checkurl.contains("#zone_version")) {
					wv.loadUrl("javascript:zone_version_callback('android2')");
					return true;

				} else if (checkurl.contains("#zone_lang")) {
					wv.loadUrl("javascript:zone_lang_callback('"
							+ Locale.getDefault().toString() + "')");
					return true;

				} else if (checkurl.contains("#zone_time")) {

					// getOffset includes daylight time, and the integer division truncates to
					// whole hours: 28800000 ms gives 8, while 19800000 ms gives 5.
					wv.loadUrl("javascript:zone_time_callback('"
							+ (TimeZone.getDefault().getOffset(new Date()
									.getTime()) / 3600 / 1000) + "')");
					return true;

				} else if (checkurl.contains("#uuid")) {

					wv.loadUrl("javascript:capture_uuid_callback('"
							+ CommonUtilities.uniqueID + "')");
					return true;

				} else if (checkurl.contains("#beacon")) {

					// Needs API 18. The fourth decoded field is passed as the URL and the second
					// is URI-decoded a second time before being passed as the parameter; fewer
					// than four fields does nothing.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						String[] tarr = url.split("#beacon");
						if (tarr.length >= 2) {

							String dbparma = android.net.Uri.decode(tarr[1]);
							String[] arr = dbparma.split("##");
							if (arr.length < 4) {
								return true;
							}

							Intent beaconIntent = new Intent(
									getApplicationContext(),
									BeaconListActivity.class);
							beaconIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							beaconIntent.putExtra("url", arr[3]);
							beaconIntent.putExtra("parma",
									android.net.Uri.decode(arr[1]));

							startActivity(beaconIntent);

						}
					} else {
						Toast.makeText(getBaseContext(),
								"Error:Android version is under 4.3",
								Toast.LENGTH_LONG).show();
					}
					return true;

				} else if (checkurl.contains("#zone_navhide")) {
					// Shows or hides the bar at the page's request; onResume shows it again on
					// each return to this activity.
					getActionBar().hide();
					return true;
				} else if (checkurl.contains("#zone_navshow")) {
					getActionBar().show();
					return true;
				} else if (checkurl.contains("#zone_back")) {
					// Both commands end the activity; #zone_close is also what the back key and
					// home button fall back to when the page has no zone_close function.
					finish();
					return true;
				} else if (checkurl.contains("#zone_close")) {
					finish();
					return true;
				} else if (checkurl.contains("#zone_shake_start")) {
					// The flag is set before the page is told, so a shake right after the start
					// callback is already forwarded.
					shakeflag = 1;
					wv.loadUrl("javascript:capture_shakestart_callback('"
							+ CommonUtilities.uniqueID + "')");
					return true;
				} else if (checkurl.contains("#zone_shake_end")) {
					shakeflag = 0;
					wv.loadUrl("javascript:capture_shakeend_callback('"
							+ CommonUtilities.uniqueID + "')");
					return true;
				} else if (checkurl.contains("#zone_slogin")) {

					String[] tarr = url.split("#zone_slogin");
					// Only "weixin" and "facebook", in any case, start a login; other names are
					// consumed with no callback. For each, all WebView cookies are cleared and any
					// stored account removed before gologin, whose result arrives in onComplete.
					if ((tarr.length >= 2) && (tarr[1] != "")) {

						Platform tmpPlatform;
						tmpPlatform = null;

						ShareSDK.initSDK(getBaseContext());

						if (tarr[1].equalsIgnoreCase("weixin")) {
							tmpPlatform = ShareSDK.getPlatform(Wechat.NAME);
							CookieSyncManager.createInstance(tmpPlatform
									.getContext());
							CookieManager.getInstance().removeAllCookie();
							CookieSyncManager.getInstance().sync();
							// 使授权界面每次都需要用户重新输入账号密码
							if (tmpPlatform.isValid()) {
								tmpPlatform.removeAccount();
							}

							gologin(tmpPlatform);

						} else if (tarr[1].equalsIgnoreCase("facebook")) {
							tmpPlatform = ShareSDK.getPlatform(
									Facebook.NAME);
							CookieSyncManager.createInstance(tmpPlatform
									.getContext());
							CookieManager.getInstance().removeAllCookie();
							CookieSyncManager.getInstance().sync();
							// 使授权界面每次都需要用户重新输入账号密码
							if (tmpPlatform.isValid()) {
								tmpPlatform.removeAccount();
							}

							gologin(tmpPlatform);

						}
					}
					return true;

				} else if (checkurl.contains("#zone_pushid")) {
					String rid = JPushInterface
							.getRegistrationID(getBaseContext());

					// An empty registration ID is still reported, as an empty argument, so the
					// page always gets a reply.
					if (!rid.isEmpty()) {
						wv.loadUrl("javascript:pushid_callback('" + rid + "')");
					} else {
						wv.loadUrl("javascript:pushid_callback('')");
					}

					return true;
				} else if (checkurl.contains("#zone_uriopen")) {
					// The whole URL, fragment included, is offered through a chooser instead of
					// being loaded here.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					Intent chooserIntent = Intent.createChooser(intent, "^^");
					startActivity(chooserIntent);
					return true;
				} else if (checkurl.contains("#zone_out") && gobackif == 0) {
					// The URL without the marker opens in a separate activity. After a back-button
					// navigation (gobackif is 1) this branch is skipped and the URL falls through
					// to load here.
					Intent outIntent = new Intent(getApplicationContext(),
							wv1.class);
					outIntent.putExtra("url", url.replace("#zone_out", ""));
					outIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(outIntent);
					return true;

				}

				else if (dbfromif == 1) {
					dbfromif = 0;
					return true;
				}

			}
			// URLs not consumed above reach this point, including unmatched fragments and
			// #zone_out after going back. A stored template for the derived key replaces the
			// network load and returns true; otherwise the state is updated and false lets the
			// WebView load the URL.
			String url_checkString = "sys"
					+ url.replaceAll("\\d", "").replace("#zone_out", "")
							.replaceAll("&amp;", "_")
							.replaceAll("[?\\/=&:.]", "_");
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

					tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#")
							.replaceAll("ceec", "%").replaceAll("bggb", "'")
							.replaceAll("asdesa", "\\\\");
					wv.loadDataWithBaseURL(url, "<script>" + tmpvalStrings
							+ "</script>", "text/html", "UTF-8", null);
					return true;
				}
			}

			gobackif = 0;
			BirdActivity.this.currentURL = url;
			return false;

		}

		// 开始加载网页时要做的工作
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The spinner is shown at every page start and hidden in onPageFinished.
			pd.show();

		}

		// 加载完成时要做的工作
		@Override
		public void onPageFinished(WebView view, String url) {
			pd.hide();
			BirdActivity.this.setTitle(view.getTitle());

			// run the stored extension script for this site, else the default one
			String exturlString = url.replaceAll("\\d", "")
					.replace("#zone_out", "").replaceAll("&amp;", "_")
					.replaceAll("[?\\/=&:.]", "_");
			if (exturlString.indexOf("com") > 0) {
				exturlString = exturlString.substring(0,
						exturlString.indexOf("com"));
			}
			String tmpvalStrings = db.cookiecheck("ext.zoneno.com",
					exturlString);
			if (tmpvalStrings != "0") {
				tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#")
						.replaceAll("ceec", "%").replaceAll("bggb", "'")
						.replaceAll("asdesa", "\\\\");

				// The script runs as a javascript: URL in the loaded page after each finish, so it
				// runs again on every reload.
				wv.loadUrl("javascript:" + tmpvalStrings);
			} else {
				tmpvalStrings = db.cookiecheck("ext.zoneno.com", "default");
				if (tmpvalStrings != "0") {
					tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#")
							.replaceAll("ceec", "%").replaceAll("bggb", "'")
							.replaceAll("asdesa", "\\\\");

					wv.loadUrl("javascript:" + tmpvalStrings);
				}
			}

		}

	}

	private void curlerror() {
		// OkHttp callbacks run off the UI thread, so the failure reply is posted to the UI thread
		// before the WebView is used.
		runOnUiThread(new Runnable() {
			public void run() {
				wv.loadUrl("javascript:zone_curl_callback('0')");
			}
		});
	}

	// The request is queued and the method returns at once. Failures and non-2xx responses both
	// send '0' through curlerror. A successful body is read on the OkHttp thread, then escaped
	// with jsStringEscape so it fits inside the single-quoted callback argument.
	private void ookpost(String url,String json,String headkey,String headval) throws IOException{
		RequestBody body=RequestBody.create(eJSON, json);
		Request.Builder builder = new Request.Builder().url(url).post(body);
		if (headkey.length() > 0) {
			builder.addHeader(headkey, headval);
		}
		final Request request = builder.build();

		Call call=client.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call arg0, IOException arg1) {
				curlerror();
			}

			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				if(arg1.isSuccessful()){
					final String resultString = arg1.body().string();
					runOnUiThread(new Runnable() {
						public void run() {
							wv.loadUrl("javascript:zone_curl_callback('"
									+ BeaconListActivity.jsStringEscape(resultString) + "')");
						}
					});

				}else{
					curlerror();
				}
			}

		});


	}

	// Same flow as ookpost without a body; the header is added only when a key was given.
	private void ookget(String url,String headkey,String headval) throws IOException{
		Request.Builder builder = new Request.Builder().url(url);
		if (headkey.length() > 0) {
			builder.addHeader(headkey, headval);
		}
		final Request request = builder.build();

		Call call=client.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call arg0, IOException arg1) {
				curlerror();
			}

			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				if(arg1.isSuccessful()){
					final String resultString = arg1.body().string();
					runOnUiThread(new Runnable() {
						public void run() {
							wv.loadUrl("javascript:zone_curl_callback('"
									+ BeaconListActivity.jsStringEscape(resultString) + "')");
						}
					});

				}else{
					curlerror();
				}
			}

		});

	}

	// Downloads one picture into a fixed temporary file and calls golastcall after each 1024-byte
	// chunk with the running total and the reported length. The first connection is opened only to
	// read the length, and the data comes from a second stream.
	private class DownloadFile extends AsyncTask<String, String, String> {  @Override  

		protected void onPreExecute() { 
			super.onPreExecute(); 

		}

		@Override  
		protected String doInBackground(String... f_url) {  

			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				int lenghtOfFile = conection.getContentLength();
				InputStream input = new BufferedInputStream(url.openStream());
				OutputStream output = new FileOutputStream(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/" + CommonUtilities.appString + "_pics_tmp.gif");

				byte data[] = new byte[1024];

				long total = 0;
				int count = 0;
				while ((count = input.read(data)) != -1) {
					total += count;
					output.write(data, 0, count);
					golastcall(total, lenghtOfFile);
				}
				// When the server gives no length (-1), the in-loop percentage is negative and
				// never reaches 100, so one last call passes the total as the length, making the
				// percentage 100.
				if (lenghtOfFile <= 0) {
					golastcall(total, (int) total);
				}

				output.flush();
				output.close();
				input.close();

			}

			catch (Exception e) {
				// On any failure the head key is dropped so the queue stays paired with later
				// downloads; the page gets no callback for that picture.
				if (mypicList.size() > 0) {
					mypicList.remove(0);
				}
			}
			return null;

		}
	}

	// FIFO of picture cache keys waiting for downloads: added on the UI thread in
	// shouldOverrideUrlLoading and removed on download threads, hence the synchronized list.
	final List<String> mypicList = Collections.synchronizedList(new ArrayList<String>());

	// The decode is used only as a check that the file holds a readable image; the bytes returned
	// are the raw file contents, not re-encoded, and null comes back when decoding fails.
	private byte[] getBitmapFromSd(String picpath,String keys) throws IOException {
		byte[] b = null;
		Bitmap bit = BitmapFactory.decodeFile(picpath);

		if (bit != null) {
			FileInputStream fis = null;
			ByteArrayOutputStream baos = null;
			try {
				fis = new FileInputStream(new File(
						picpath));
				baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count = 0;
				try {
					while ((count = fis.read(buffer)) != -1) {
						baos.write(buffer, 0, count);
					}
				} catch (IOException e) {

				}
				b = baos.toByteArray();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return b;

	}

	// Fires only once the whole file is counted: 51200 of 51200 bytes gives 100, but 50700 of
	// 51200 gives 99 and does nothing. It pairs the file with the head key, caches the bytes with
	// the current time in seconds, and sends the key and Base64 bytes to the page.
	private void golastcall(long ttotal, int lenghtOfFile) {
		int percentage = (int) ((100 * ttotal) / lenghtOfFile);
		if (percentage > 99) {
			if (mypicList.size() > 0) {
				final String pickeyString = mypicList.get(0);
				mypicList.remove(0);
				try {
					Long tsLong = System.currentTimeMillis() / 1000;
					final byte[] picBytes = getBitmapFromSd(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/"
							+ CommonUtilities.appString
							+ "_pics_tmp.gif",pickeyString);
					// The key is already removed here, so an undecodable file is dropped without
					// caching or a callback.
					if (picBytes == null) {
						return;
					}
					db.vcookieSave("pic.zoneno.com", pickeyString,
							tsLong.toString(), picBytes);
					Log.d("vvdbdd", pickeyString);
					runOnUiThread(new Runnable() {
						public void run() {
							wv.loadUrl("javascript:zone_pics_callback('"
									+ pickeyString
									+ "','"
									+ Base64.encodeToString(picBytes,
											Base64.NO_WRAP) + "')");
						}
					});

				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}
	}

	// FIFO of audio cache keys, paired with soundDownloadFile runs in the same way mypicList is
	// paired with picture downloads.
	final List<String> mysoundList = Collections.synchronizedList(new ArrayList<String>());

	// Same 100% test as golastcall. The whole voice file is read and cached under the head key,
	// the page is told, and amrUrl is played directly or after the playback service binds. The
	// head key is removed only after this succeeds.
	private void gosoundlastcall(long ttotal, int lenghtOfFile) {
		int percentage = (int) ((100 * ttotal) / lenghtOfFile);
		if (percentage > 99) {
			if (mysoundList.size() > 0) {
				try {

					byte[] amrBytes = fullyReadFileToBytes(new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/"
							+ CommonUtilities.appString
							+ "_voice.amr"));
					db.vcookieSave("audio.zoneno.com", mysoundList.get(0),
							"1212131121", amrBytes);
					runOnUiThread(new Runnable() {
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
							getApplicationContext().startService(playIntent);

							getApplicationContext().bindService(playIntent,
									mConnection, Context.BIND_AUTO_CREATE);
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
	}

	// Same download flow as DownloadFile, but it writes the shared voice file and reports through
	// gosoundlastcall.
	private class soundDownloadFile extends AsyncTask<String, String, String> {  @Override  

		protected void onPreExecute() { 
			super.onPreExecute(); 

		}

		@Override  
		protected String doInBackground(String... f_url) {  

			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				int lenghtOfFile = conection.getContentLength();
				InputStream input = new BufferedInputStream(url.openStream());
				OutputStream output = new FileOutputStream(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/" + CommonUtilities.appString + "_voice.amr");

				byte data[] = new byte[1024];

				long total = 0;
				int count = 0;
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

			}

			catch (Exception e) {
				if (mysoundList.size() > 0) {
					mysoundList.remove(0);
				}
			}
			return null;

		}
	}

	// Reads exactly length() bytes. When the first read returns fewer, the rest is read into
	// tmpBuff and copied at offset size - remain: with size 10 and a first read of 6, the next
	// four bytes land at offset 6.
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

	// Bound flags are set in onServiceConnected and cleared in onServiceDisconnected; command
	// handlers check them to choose between calling the service and starting a bind.
	private boolean mIsRemoteBound = false;
	private boolean rIsRemoteBound = false;
	// Latest AMR URL requested, played by mConnection once bound and by gosoundlastcall after a
	// download.
	private String amrUrl = "";
	private String picsurlString = "";
	ITaskBinder mService;
	Recordbinder rService;

	// Registers rCallback and then starts recording with the fields saved by the #voicerecord
	// handler, which is how the first recording request completes after binding. Remote exceptions
	// here are ignored.
	private ServiceConnection rConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			rIsRemoteBound = true;
			rService = Recordbinder.Stub.asInterface(service);
			try {
				rService.registerCallback(rCallback);
				rService.torecord(BirdActivity.this.surl, filename, appid,
						s3name, pfile);

			} catch (RemoteException e) {
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			rService = null;
			rIsRemoteBound = false;
		}

	};
	// Event 3 sends the shared audio capture string to capture_audio_callback; every other event
	// ID is passed through to sound_record_callback.
	private Recordcallback rCallback = new Recordcallback.Stub() {
		@Override
		public void actionPerformed(int id) {

			if (id == 3) {
				wv.loadUrl("javascript:capture_audio_callback('"
						+ CommonUtilities.pickaudioString + "')");
			} else {

				wv.loadUrl("javascript:sound_record_callback('" + id + "')");

			}
		}
	};
	// Once bound, registers mCallback and plays amrUrl, so the clip that triggered the bind plays
	// without a second request.
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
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

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
			mIsRemoteBound = false;

		}

	};
	private ITaskCallback mCallback = new ITaskCallback.Stub() {
		@Override
		public void actionPerformed(final int id) {
			// Events are posted to the UI thread before the WebView is used.
			runOnUiThread(new Runnable() {
				public void run() {
					wv.loadUrl("javascript:sound_play_callback('" + id + "')");
				}
			});
		}
	};

	// Works out the natural orientation from rotation and size, then maps the rotation to a fixed
	// orientation. A phone held sideways (rotation 90, wider than tall) gives LANDSCAPE. A device
	// that is already wider than tall at rotation 0 takes the second mapping and also gives
	// LANDSCAPE.
	private int getScreenOrientation() {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int orientation;

		if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
				&& height > width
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
		} else {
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

	// SSO is allowed, and showUser(null) asks for the authorized user's own info; the result comes
	// back to onComplete as ACTION_USER_INFOR. A null platform does nothing.
	private void gologin(Platform tmpPlatform) {
		if (tmpPlatform != null) {
			tmpPlatform.setPlatformActionListener(this);
			// 是否使用SSO授权
			tmpPlatform.SSOSetting(true);
			tmpPlatform.showUser(null);
		}
	}

}
