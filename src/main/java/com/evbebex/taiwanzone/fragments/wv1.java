/*
 * Runs a WebView screen whose page calls native features by navigating to URLs that carry marker
 * fragments such as #zone_dbinsert or #zone_curl. SwAWebClient.shouldOverrideUrlLoading catches
 * those navigations, does the work, and replies by loading javascript: URLs that call named
 * callback functions in the page. Key/value storage goes through DatabaseHelper and HTTP requests
 * go through OkHttp. Picture and audio downloads run in AsyncTasks that cache the bytes in the
 * database, and recording and playback run in two bound services whose callbacks also report to
 * the page. Stored script snippets can stand in for a page load or run after each page finishes,
 * and lifecycle hooks tell the page whether the screen is live and deliver results that other
 * activities left in CommonUtilities.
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

/**
 * Activity hosting the bridged WebView; it also receives ShareSDK login and share results through
 * the PlatformActionListener methods.
 */
@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class wv1 extends SherlockActivity implements PlatformActionListener {
	
	private SensorManager mSensorManager;
	// Set to 1 by #zone_shake_start and back to 0 by #zone_shake_end; shakes reach the page only
	// while it is 1.
	private int shakeflag = 0;
	// Set to 1 when the toolbar back item navigates history; while it is 1 the #zone_out branch is
	// skipped, and it returns to 0 when an ordinary URL is handed to the WebView.
	private int gobackif = 0;
	private int dbfromif = 0;
	private ShakeEventListener mSensorListener;
	private DatabaseHelper db;
	// Host of the first URL; CommonUtilities.ownpage compares it with the current page for
	// database markers and with the origin for geolocation prompts.
	private String homehost;
	 // Default start page; the "url" intent extra replaces it, and each ordinary navigation
	 // overwrites it.
	 String currentURL = "http://www.sample-vendor.example/"+CommonUtilities.serverfilepath+"/index.php";
	 // Spinner shown in onPageStarted and hidden in onPageFinished, so it tracks each page load.
	 ProgressDialog pd;
	 WebView wv; 
	 FrameLayout mWebContainer;
	 // Non-null exactly while a fullscreen view from the page is shown; back-key handling and
	 // inCustomView depend on this.
	 View mCustomView;
	 FrameLayout mTargetView;
	 WebChromeClient.CustomViewCallback mCustomViewCallback;
	 MyChromeClient mClient;
	 
	 // Content type used for the body of every POST sent by ookpost.
	 public static final MediaType eJSON = MediaType.parse("application/json; charset=utf-8");
	 // One client shared by both ookpost and ookget, so their requests share its connection pool.
	 OkHttpClient client = new OkHttpClient();
	  
	 @Override
	 protected void onNewIntent(Intent intent) {
		 super.onNewIntent(intent);
		 setIntent(intent);//must store the new intent unless getIntent() will return the old one
	 }
	 
	 // Hands teardown to MyChromeClient.onHideCustomView so the view state is reset in one place.
	 public void hideCustomView() {
		  if( mCustomView != null ) {
		    mClient.onHideCustomView();
		  }
	 }
	 
	 public boolean inCustomView() {
		  return (mCustomView != null);
	 }
	 
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		// The inflated menu includes the viewback item handled in onOptionsItemSelected.
		getSupportMenuInflater().inflate(R.menu.menu_webview, menu);
		return true;
	 }
	 
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An extra without a "url" key leaves the default currentURL in place because of the
		// fallback argument.
		if(getIntent().getExtras() != null ) {
			currentURL = getIntent().getExtras().getString("url", currentURL);
		}
		// Taken once at creation; later navigations change currentURL but not the reference host.
		homehost = currentURL == null ? null : Uri.parse(currentURL).getHost();
		setContentView(R.layout.wv1);
		
		mTargetView = (FrameLayout) findViewById(R.id.targetview);
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		pd.setMessage(getString(R.string.loading));  
		db = new DatabaseHelper(this);
		
		// The WebView is wired and loaded only when a URL exists.
		if(currentURL != null ) {
            mWebContainer = (FrameLayout) findViewById(R.id.web_container22);
    		wv = (WebView) findViewById(R.id.mybrowser);
            wv.setWebViewClient(new SwAWebClient());
            
		    mClient = new MyChromeClient();
		    wv.setWebChromeClient(mClient);
            
		    // JavaScript must stay on, because every reply to the page is a javascript: URL; DOM
		    // storage and the database let the page keep its own state.
		    WebSettings settings = wv.getSettings();
			settings.setPluginState(WebSettings.PluginState.ON);
			settings.setJavaScriptEnabled(true);
			// Lets http sub-resources load inside https pages.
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
		    
		    // Becomes true when a stored script has been loaded in place of the live URL.
		    boolean zone_init = false;
			String url_checkString = "sys"+currentURL.replaceAll("\\d", "").replace("#zone_out", "").replaceAll("&amp;", "_").replaceAll("[?\\/=&:.]", "_");
			// Skips the lookup when any of these extension strings appears anywhere in the key;
			// the match is a plain substring test, so a path containing "document" is also skipped
			// because it contains "doc".
			if(url_checkString.indexOf("jpg") == -1 && url_checkString.indexOf("jpeg") == -1 && url_checkString.indexOf("pdf") == -1 && url_checkString.indexOf("gif") == -1 && url_checkString.indexOf("png") == -1 && url_checkString.indexOf("mp4") == -1 && url_checkString.indexOf("txt") == -1 && url_checkString.indexOf("zip") == -1 && url_checkString.indexOf("doc") == -1){
				String tmpvalStrings = db.cookiecheck("tpl.zoneno.com", url_checkString);
				if(tmpvalStrings != "0"){
					Log.d("wv1 db",tmpvalStrings);
					// Restores the characters that are stored as marker tokens: vcbb to '#', ceec
					// to '%', bggb to an apostrophe and asdesa to a backslash.
					tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#").replaceAll("ceec", "%").replaceAll("bggb", "'").replaceAll("asdesa", "\\\\");
					// Using currentURL as the base URL gives the injected script the same origin
					// and relative-URL base that the real page would have.
					wv.loadDataWithBaseURL(currentURL, "<script>"+tmpvalStrings+"</script>", "text/html", "UTF-8", null);
					zone_init = true;
				}
			}
			
			if(!zone_init){
				wv.loadUrl(currentURL);
			}
			
			this.setTitle(".");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// The listener is created here but registered only in onResume and removed in onPause, so
		// shakes are sensed only while the screen is in front.
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorListener = new ShakeEventListener();
		mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
		  public void onShake() {
			if(shakeflag == 1){
				// Sends the device's uniqueID to the page's shake callback.
				wv.loadUrl("javascript:capture_shakeaction_callback('"+CommonUtilities.uniqueID+"')");
			}
		  }
		});
	}
	
	 // Back first closes a fullscreen view; otherwise it lets the page decide how to close.
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean handled = false;
		 if (keyCode == KeyEvent.KEYCODE_BACK ) {
		    if( inCustomView() ) {
		      hideCustomView();
		      handled = true;
		      
		    }else if( (mCustomView == null) ) {
		    	// If the page defines zone_close it runs that; if not, the page navigates to a
		    	// sentinel URL whose #zone_close fragment makes shouldOverrideUrlLoading call
		    	// finish().
		    	wv.loadUrl("javascript:if( typeof zone_close == 'function' ) { zone_close(); }else{ location.href='http://system#zone_close'; }");
		    	handled = true;
		    }
		  }
		  // Other keys, and back when it was not handled, fall through to the default Activity
		  // handling.
		  return handled || super.onKeyDown( keyCode, event );
	 }
	 
	 @Override
     public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up arrow takes the same close path as the back key.
			case android.R.id.home:
			      wv.loadUrl("javascript:if( typeof zone_close == 'function' ) { zone_close(); }else{ location.href='http://system#zone_close'; }");
			      break;
			case R.id.viewback:
			      if (wv.canGoBack()) {
			    	  // Setting the flag before goBack keeps a #zone_out entry in history from
			    	  // opening a new screen on the way back.
			    	  gobackif = 1;
			    	  wv.goBack();
			      }
			      break;
			default:
			      break;
		}
		// Reports every item as consumed, including ones this switch ignores.
		return true;
	 }
	 
	 private static String jsString(String value) {
		 String s = String.valueOf(value);
		 StringBuilder sb = new StringBuilder(s.length());
		 for (int i = 0; i < s.length(); i++) {
			 char c = s.charAt(i);
			 if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ' || c == '_' || c == '-' || c == '.' || c == ',') {
				 sb.append(c);
			 } else {
				 sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			 }
		 }
		 return sb.toString();
	 }
	 
	 // Called from OkHttp callback threads, so the WebView call is posted to the UI thread; '0' is
	 // the failure reply for both request kinds.
	 private void curlerror() {
		 runOnUiThread(new Runnable() {
			public void run() {
				wv.loadUrl("javascript:zone_curl_callback('0')");
			}
		 });
	 }
	 
	 // Sends json as the POST body and reports the reply through zone_curl_callback; one extra
	 // header is added only when headkey is non-empty.
	 private void ookpost(String url,String json,String headkey,String headval) throws IOException {
		 RequestBody body = RequestBody.create(eJSON, json);
		 Request.Builder builder = new Request.Builder().url(url).post(body);
		 if (headkey.length() > 0) {
			 builder.addHeader(headkey, headval);
		 }
		 final Request request = builder.build();
	     Call call = client.newCall(request);
	     // enqueue returns at once, and the callbacks below run on an OkHttp worker thread.
	     call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				curlerror();
			}
			@Override
			public void onResponse(final Call call, Response response) throws IOException {
				// Non-2xx statuses are reported the same way as network failures.
				if (!response.isSuccessful()) {
					curlerror();
				}else{
					// The body is read on the worker thread before the UI post, so the network
					// read never blocks the UI.
					final String resultString = response.body().string();
					runOnUiThread(new Runnable() {
						public void run() {
							// The response is escaped with jsString so quotes and newlines in it
							// cannot end the JavaScript string early.
							wv.loadUrl("javascript:zone_curl_callback('"+jsString(resultString)+"')");
						}
					});
				}
			}
     	});
	 }
	 
	 // GET version of ookpost, with the same header rule and the same callback protocol.
	 private void ookget(String url,String headkey,String headval) throws IOException {
		Request.Builder builder = new Request.Builder().url(url);
		if (headkey.length() > 0) {
			builder.addHeader(headkey, headval);
		}
		final Request request = builder.build();
	        
	    Call call = client.newCall(request);
	    call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				curlerror();
			}

			@Override
			public void onResponse(final Call call, Response response) throws IOException {
				if (!response.isSuccessful()) {
					curlerror();
				}else{
					final String resultString = response.body().string();
					runOnUiThread(new Runnable() {
						public void run() {
							wv.loadUrl("javascript:zone_curl_callback('"+jsString(resultString)+"')");
						}
					});
				}
			}
     	});
	 }

	 // Handles SSL prompts, intercepts marker URLs, and injects stored scripts after each load.
	 private class SwAWebClient extends WebViewClient {
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			// Leaves the choice to the user: Continue calls handler.proceed() and Cancel calls
			// handler.cancel().
			AlertDialog.Builder builder = new AlertDialog.Builder(wv1.this);
			builder.setMessage("SSL Certificate error.");
			builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.proceed();
					}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
			});
			final AlertDialog dialog = builder.create();
			dialog.show();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean rtval = false;
			
			if (getApplicationContext() == null) {
				return rtval;
	        }
			
			// Clears results waiting from other activities on every navigation, so onResume does
			// not deliver a result meant for an earlier page.
			CommonUtilities.pickaudioString = "";
			CommonUtilities.pickvideoString = "";
			CommonUtilities.pickphotoString = "";
			CommonUtilities.codescanString = "";
			CommonUtilities.geolocationString = "";
			
			// Hands non-web schemes to the system; the URL counts as handled even when no app can
			// open it.
			if (url != null && !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("ftp://")) {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(viewIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				rtval = true;
			}else{
				String checkurl = url;
				if(url.contains("#")){
					int strindex = url.indexOf("#");
					int maxindex = strindex+25 ;   
					if (maxindex > url.length()){  
						maxindex = url.length();  
					}  
					checkurl = url.substring(strindex,maxindex);
				}
				
				// zone_self opts out of every other branch, so the URL loads normally.
				if(checkurl.contains("zone_self")){
					rtval = false;
				}else if((checkurl.contains("#zone_db") || checkurl.contains("#zone_vdb"))
						&& !CommonUtilities.ownpage(homehost, view.getUrl())) {
					return true;
				}else if(checkurl.contains("#zone_dbinsert")) {
					// The payload after the marker is URL-decoded and split on "##";
					// "#zone_dbinsertA##B##C##D" yields the four arguments A, B, C and D for
					// cookieSave.
					String args[] = url.split("#zone_dbinsert");
					if(args.length >= 2){
						args = Uri.decode(args[1]).split("##");
						if(args.length >= 4 && args[0] != "" && args[1] != "" && args[2] != "" && args[3] != ""){
							boolean valresult = db.cookieSave(args[0],args[1],args[2],args[3]);
							if(valresult){
								wv.loadUrl("javascript:zone_dbinsert_callback('1')");
								return true;
							}
						}
					}
					// Reached when the arguments are missing or the save fails; both cases reply
					// '0'.
					wv.loadUrl("javascript:zone_dbinsert_callback('0')");
					rtval = true;
				}else if(checkurl.contains("#zone_dbupdatekey")) {
					// Takes three "##" arguments for cookieUpdate and replies '1' on success and
					// '0' otherwise.
					String args[] = url.split("#zone_dbupdatekey");
					if(args.length >= 2){
						args = Uri.decode(args[1]).split("##");
						if(args.length >= 3 && args[0] != "" && args[1] != "" && args[2] != ""){
							boolean valresult = db.cookieUpdate(args[0],args[1],args[2]);
							if(valresult){
								wv.loadUrl("javascript:zone_dbupdatekey_callback('1')");
								return true;
							}
						}
					}
					wv.loadUrl("javascript:zone_dbupdatekey_callback('0')");
					rtval = true;
				}else if(checkurl.contains("#zone_dbchecklist")) {
					// Takes five "##" arguments; when the marker has no payload, args keeps the
					// raw split result, which fails the length test and replies '0'.
					String args[] = url.split("#zone_dbchecklist");
					if(args.length >= 2){
						args = Uri.decode(args[1]).split("##");
					}
					if(args.length >= 5 && args[0] != "" && args[1] != "" && args[2] != "" && args[3] != "" && args[4] != ""){
						// The query result is escaped before it goes into the callback string.
						wv.loadUrl("javascript:zone_dbchecklist_callback('"+jsString(db.cookiechecklist(args[0],args[1],args[2],args[3],args[4]))+"')");
					}else{
						wv.loadUrl("javascript:zone_dbchecklist_callback('0')");
					}
					rtval = true;
				}else if(checkurl.contains("#zone_dbchecklike")) {
					// Same five-argument layout and reply rules as zone_dbchecklist, but it calls
					// cookiechecklike.
					String args[] = url.split("#zone_dbchecklike");
					if(args.length >= 2){
						args = Uri.decode(args[1]).split("##");
					}
					if(args.length >= 5 && args[0] != "" && args[1] != "" && args[2] != "" && args[3] != "" && args[4] != ""){
						wv.loadUrl("javascript:zone_dbchecklike_callback('"+jsString(db.cookiechecklike(args[0],args[1],args[2],args[3],args[4]))+"')");
					}else{
						wv.loadUrl("javascript:zone_dbchecklike_callback('0')");
					}
					rtval = true;
				}else if(checkurl.contains("#zone_dbcheckkey")) {
					// Takes two arguments and returns the cookiecheck value escaped; the same
					// lookup also serves the stored page scripts.
					String args[] = url.split("#zone_dbcheckkey");
					if(args.length >= 2){
						args = Uri.decode(args[1]).split("##");
						if(args.length >= 2 && args[0] != "" && args[1] != ""){
							wv.loadUrl("javascript:zone_dbcheckkey_callback('"+jsString(db.cookiecheck(args[0],args[1]))+"')");
							return true;
						}
					}
					wv.loadUrl("javascript:zone_dbcheckkey_callback('0')");
					rtval = true;
				}else if(checkurl.contains("#zone_dbupdatedate")) {
					// Takes four arguments for cookiedateUpdate and replies '1' on success.
					String args[] = url.split("#zone_dbupdatedate");
					if(args.length >= 2){
						args = Uri.decode(args[1]).split("##");
						if(args.length >= 4 && args[0] != "" && args[1] != "" && args[2] != "" && args[3] != ""){
							boolean valresult = db.cookiedateUpdate(args[0],args[1],args[2],args[3]);
							if(valresult){
								wv.loadUrl("javascript:zone_dbupdatedate_callback('1')");
								return true;
							}
						}
					}
					wv.loadUrl("javascript:zone_dbupdatedate_callback('0')");
					rtval = true;
				}else if(checkurl.contains("#zone_dbdeldate")) {
					// Takes three arguments for cookiedeldate and replies '1' on success.
					String args[] = url.split("#zone_dbdeldate");
					if(args.length >= 2){
						args = Uri.decode(args[1]).split("##");
						if(args.length >= 3 && args[0] != "" && args[1] != "" && args[2] != ""){
							boolean valresult = db.cookiedeldate(args[0],args[1],args[2]);
							if(valresult){
								wv.loadUrl("javascript:zone_dbdeldate_callback('1')");
								return true;
							}
						}
					}
					wv.loadUrl("javascript:zone_dbdeldate_callback('0')");
					rtval = true;
				}else if(checkurl.contains("#zone_dbdelkey")) {
					// Takes two arguments for cookiedel and replies '1' on success.
					String args[] = url.split("#zone_dbdelkey");
					if(args.length >= 2){
						args = Uri.decode(args[1]).split("##");
						if(args.length >= 2 && args[0] != "" && args[1] != ""){
							boolean valresult = db.cookiedel(args[0],args[1]);
							if(valresult){
								wv.loadUrl("javascript:zone_dbdelkey_callback('1')");
								return true;
							}
						}
					}
					wv.loadUrl("javascript:zone_dbdelkey_callback('0')");
					rtval = true;
				}else if(checkurl.contains("#zone_dbdelall")) {
					// Passes the raw text after the marker to cookiedelall, with no URL-decoding
					// or "##" splitting.
					String args[] = url.split("#zone_dbdelall");
					if(args.length >= 2 && args[1] != ""){
						boolean valresult = db.cookiedelall(args[1]);
						if(valresult){
							wv.loadUrl("javascript:zone_dbdelall_callback('1')");
						}else{
							wv.loadUrl("javascript:zone_dbdelall_callback('0')");
						}
					}else{
						wv.loadUrl("javascript:zone_dbdelall_callback('0')");
					}
					rtval = true;
				}else if(checkurl.contains("#zone_vdbdelall")) {
					// Clears through vcookiedelall but replies through the same
					// zone_dbdelall_callback as the branch above.
					String args[] = url.split("#zone_vdbdelall");
					if(args.length >= 2 && args[1] != ""){
						boolean valresult = db.vcookiedelall(args[1]);
						if(valresult){
							wv.loadUrl("javascript:zone_dbdelall_callback('1')");
						}else{
							wv.loadUrl("javascript:zone_dbdelall_callback('0')");
						}
					}else{
						wv.loadUrl("javascript:zone_dbdelall_callback('0')");
					}
					rtval = true;
				}else if(checkurl.contains("#zone_dbcheckall")) {
					// Like delall, the raw text after the marker is the only argument; the result
					// is escaped into the callback.
					String args[] = url.split("#zone_dbcheckall");
					if(args.length >= 2 && args[1] != ""){
						String valresult = db.cookiecheckall(args[1]);
						wv.loadUrl("javascript:zone_dbcheckall_callback('"+jsString(valresult)+"')");
					}else{
						wv.loadUrl("javascript:zone_dbcheckall_callback('0')");
					}
					rtval = true;
				}else if(checkurl.contains("#zone_curl")) {
					// The payload is "url##method##third##body##headerValue##headerKey"; the first
					// three must be non-empty, and the third is not read here.
					String tarr[] = url.split("#zone_curl");
					if(tarr.length >= 2){
						final String arr[] = Uri.decode(tarr[1]).split("##");
						if(arr.length > 2 && arr[0] != "" && arr[1] != ""  && arr[2] != ""){
							runOnUiThread(new Runnable() {
	                            public void run() {
	                            	String ssheadkey = "";
	                            	String ssheadval = "";
	                            	String ssurll = arr[0];
	                            	// The body is optional. Headers need all six parts; for
	                            	// example "u##post##x##{}##abc##Token" sends POST u with body
	                            	// {} and header Token: abc.
	                            	String ssbody = arr.length > 3 ? arr[3] : "";
	                            	if(arr.length >= 6){
	                            		ssheadkey = arr[5];
	                            		ssheadval = arr[4];
	                            	}
	                            	
	                            	try {
	                            		// Any method other than "post", in any letter case, is
	                            		// sent as GET.
	                            		if(arr[1].equalsIgnoreCase("post")){
	                            			try {
	                            				ookpost(ssurll,ssbody,ssheadkey,ssheadval);
	                            			} catch (IOException e) {
	                            				wv.loadUrl("javascript:zone_curl_callback('0')");
	                            				e.printStackTrace();
	                            			}
	                            		}else{
	                            			try {
	                            				ookget(ssurll,ssheadkey,ssheadval);
	                            			} catch (IOException e) {
	                            				wv.loadUrl("javascript:zone_curl_callback('0')");
	                            				e.printStackTrace();
	                            			}
	                            		}
	                            	}catch (Exception e) {
	                            		wv.loadUrl("javascript:zone_curl_callback('0')");
	                            		e.printStackTrace();
	                            	}
	                            }
		                	});
						}else{
							wv.loadUrl("javascript:zone_curl_callback('0')");
						}
					}
					rtval = true;
				}else if(checkurl.contains("#photoupload")) {
					// The payload after the marker is split on "___": the server URL comes first,
					// and four more fields are passed on only when all five are present.
					String photoParts[] = url.split("#photoupload");
					if(photoParts.length < 2){
						return true;
					}
					String photoPart = photoParts[1];
					Intent cropperIntent = new Intent(getApplicationContext(),CropperMain.class);
					cropperIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					cropperIntent.putExtra("mode", "pic");
					String params[] = photoPart.split("___");
					cropperIntent.putExtra("serverurl",params[0]);
					if (params.length >= 5){
						cropperIntent.putExtra("filename",params[1]);
						cropperIntent.putExtra("appid",params[2]);
						cropperIntent.putExtra("s3name",params[3]);
						cropperIntent.putExtra("pfile",params[4]);
					}
					// CropperMain does the picking and upload; its result returns through
					// CommonUtilities and is delivered in onResume.
					startActivity(cropperIntent);
					
					rtval = true;
				}else if(checkurl.contains("#voicerecord")) {
					// Opens uploadpic in audio mode, with the whole text after the marker as the
					// server URL.
					String voiceParts[] = url.split("#voicerecord");
					if(voiceParts.length < 2){
						return true;
					}
					String serverUrl = voiceParts[1];
					Intent uploadIntent =new  Intent(getApplicationContext(),uploadpic.class);
					uploadIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					uploadIntent.putExtra("mode", "audio");
					uploadIntent.putExtra("serverurl",serverUrl);
					startActivity(uploadIntent);
					rtval = true;
				}else if(checkurl.contains("#voicerecord")) {
					String voiceParts[] = url.split("#voicerecord");
					if(voiceParts.length < 2){
						return true;
					}
					String voicePart = voiceParts[1];
					String params[] = voicePart.split("___");
					surl = params[0];
					if (params.length >= 5){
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
				        if (rService != null){
				        	try {
				        		rService.torecord(surl,filename,appid,s3name,pfile);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
				        }
					}else{
						Intent recordIntent = new Intent(getApplicationContext(), ServiceRecord.class);
						startService(recordIntent);
						bindService(recordIntent, rConnection,Context.BIND_AUTO_CREATE);
					}
					rtval = true;
				}else if(url.endsWith("#voicecancel")) {
					if (rIsRemoteBound) {
						if (rService != null) {
							try {
								rService.tocancel();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
					rtval = true;
				}else if(url.endsWith("#voiceupload")) {
					if (rIsRemoteBound) {
						if (rService != null) {
							try {
								rService.toupload();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
					rtval =  true;
				}else if(url.endsWith("#voiceplay")) {
					if (rIsRemoteBound) {
						if (rService != null) {
							try {
								rService.toplay();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
					rtval =  true;
				}else if(url.endsWith(".amr")){
					amrUrl = url;
					String urlkey = url.replaceAll("[?\\/=&:.;]", "_");
					byte[] cachedAmr = db.vcookiecheck("audio.zoneno.com",urlkey);
					if(cachedAmr != null){
						wv.loadUrl("javascript:sound_play_callback('1')");
						
						// Writes the cached bytes to the shared voice file before playback is
						// asked for; when the play service is not bound yet, mConnection plays
						// amrUrl once it connects.
						File amrFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+CommonUtilities.appString+"_voice.amr");
						FileOutputStream fos;
						try {
							fos = new FileOutputStream(amrFile);
							fos.write(cachedAmr);
							fos.close();
							
							if (mIsRemoteBound) {
								mService.toplay_direct(url);
							}else{
								Intent playIntent = new Intent(getApplicationContext(), ServicePlayAmr.class);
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
						
					}else{
						// On a cache miss the key is queued before the download starts, because
						// gosoundlastcall reads the head of mysoundList when the file is complete.
						mysoundList.add(urlkey);
						soundDownloadFile soundDownload = new soundDownloadFile();
						String[] urlArray = {url};
						soundDownload.execute(urlArray);
					}
					rtval = true;
				}else if(checkurl.contains("#zone_pics")) {
					String args[] = url.split("#zone_pics");
					if(args.length < 2){
						return true;
					}
					picsurlString = args[1];
					// The cache key is built from the picture URL and is sent back with the data,
					// so the page can match replies to requests.
					String urlkey = picsurlString.replaceAll("[?\\/=&:.;]", "_");
					byte[] cachedPic = db.vcookiecheck("pic.zoneno.com",urlkey);
					if(cachedPic != null){
						// NO_WRAP keeps the Base64 text on a single line so it fits inside one
						// JavaScript string.
						wv.loadUrl("javascript:zone_pics_callback('"+urlkey+"','"+Base64.encodeToString(cachedPic, Base64.NO_WRAP)+"')");
					}else{
						// Queued before the download so golastcall can pair the finished file with
						// this key.
						mypicList.add(urlkey);
						DownloadFile picDownload = new DownloadFile();
						String[] urlArray = {picsurlString};
						picDownload.execute(urlArray);
					}
					rtval = true;
				}else if(checkurl.contains("#geolocation")) {
					// Consumed with no further action in this method.
					rtval = true;
				}else if(checkurl.contains("#sharekit")) {
					String args[] = url.split("#sharekit");
					if(args.length >= 2){
						// Split on "-0-": index 0 is the text, 2 the title and 3 the link used for
						// the title, content and site URLs; fewer than four parts does nothing.
						args = Uri.decode(args[1]).split("-0-");
						if(args.length < 4){
							return true;
						}
						ShareSDK.initSDK(getBaseContext());
						OnekeyShare oks = new OnekeyShare();
					 	 //關閉sso授權
						oks.disableSSOWhenAuthorize(); 
					 	 // title標題
					 	  oks.setTitle(args[2]);
					 	 // titleUrl是標題的網絡連結
					 	  oks.setTitleUrl(args[3]);
					 	 // text是分享文字
					 	  oks.setText(args[0]);
					 	 // imagePath是本地的圖片路徑
					 	  oks.setImagePath("/sdcard/link.jpg");
					 	 // url是分享的連結
					 	  oks.setUrl(args[3]);
					 	 // site是分享此內容的網站名稱
					 	  oks.setSite(getString(R.string.app_name));
					 	 // siteUrl是分享此內容的網站連結
					 	  oks.setSiteUrl(args[3]);
					 	 // 啟動分享GUI
					 	 oks.show(getBaseContext());
					}
					rtval = true;
				}else if(checkurl.contains("#contacts")) {
					// Replies '0' at once; nothing is read from contacts here.
					wv.loadUrl("javascript:done_contacts_callback('0')");
					rtval = true;
				}else if(checkurl.contains(".mp4")){
					// Hands the full URL, fragment included, to videoview.
					Intent videoIntent =new  Intent(getApplicationContext(),videoview.class);
					videoIntent.putExtra("url", url);
					videoIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(videoIntent);
					rtval = true;
				}else if(checkurl.contains("#zone_version")) {
					wv.loadUrl("javascript:zone_version_callback('android2')");
					rtval = true;
				}else if(checkurl.contains("#zone_lang")) {
					// Sends the default locale as text such as "en_US".
					wv.loadUrl("javascript:zone_lang_callback('"+Locale.getDefault().toString()+"')");
					rtval = true;
				}else if(checkurl.contains("#zone_time")) {
					// Converts the current UTC offset from milliseconds to whole hours by integer
					// division; for example 28800000 ms gives 8, and a +5:30 zone gives 5.
					wv.loadUrl("javascript:zone_time_callback('"+TimeZone.getDefault().getOffset((new Date()).getTime()) / (60 * 60 * 1000)+"')");
					rtval = true;
				}else if(checkurl.contains("#uuid")) {
					wv.loadUrl("javascript:capture_uuid_callback('"+CommonUtilities.uniqueID+"')");
					rtval = true;
				}else if(checkurl.contains("#beacon")) {
					// BeaconListActivity needs API 18 or later; older devices get a toast, and the
					// URL is still consumed.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						String args[] = url.split("#beacon");
						if(args.length >= 2){
							args = Uri.decode(args[1]).split("##");
							if(args.length < 4){
								return true;
							}
							Intent beaconIntent = new Intent(getBaseContext(), BeaconListActivity.class);
							beaconIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							// Sends the fourth "##" part as the url extra and the second part,
							// decoded once more, as parma.
							beaconIntent.putExtra("url",args[3]);
							beaconIntent.putExtra("parma",Uri.decode(args[1]));
							startActivity(beaconIntent);
						}
					}else{
						Toast.makeText(getBaseContext(), "Error:Android version is under 4.3", Toast.LENGTH_LONG).show();
					}
					rtval = true;
				}else if(checkurl.contains("#zone_navhide")) {
					getActionBar().hide();
					rtval = true;
				}else if(checkurl.contains("#zone_navshow")) {
					getActionBar().show();
					rtval = true;
				}else if(checkurl.contains("#zone_back")) {
					// Both markers end this screen.
					finish();
					rtval = true;
				}else if(checkurl.contains("#zone_close")) {
					finish();
					rtval = true;
				}else if(checkurl.contains("#zone_shake_start")) {
					shakeflag = 1;
					// Confirms the start by echoing the device's uniqueID.
					wv.loadUrl("javascript:capture_shakestart_callback('"+CommonUtilities.uniqueID+"')");
					rtval = true;
				}else if(checkurl.contains("#zone_shake_end")) {
					shakeflag = 0;
					wv.loadUrl("javascript:capture_shakeend_callback('"+CommonUtilities.uniqueID+"')");
					rtval = true;
				}else if(checkurl.contains("#zone_slogin")) {
					// The text after the marker names the provider; only weixin and facebook, in
					// any letter case, start a login.
					String args[] = url.split("#zone_slogin");
					if(args.length >= 2 && args[1] != ""){
						ShareSDK.initSDK(getBaseContext());
						if(args[1].equalsIgnoreCase("weixin")){
							Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
							// Clears WebView cookies and drops any stored authorization so the
							// login starts fresh; the result arrives in onComplete.
							CookieSyncManager.createInstance(wechat.getContext());
							CookieManager cookieManager = CookieManager.getInstance();
							cookieManager.removeAllCookie();
							CookieSyncManager.getInstance().sync();
							if(wechat.isValid()){
								wechat.removeAccount();
							}
							gologin(wechat);
						}else if(args[1].equalsIgnoreCase("facebook")){
							Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
							CookieSyncManager.createInstance(facebook.getContext());
							CookieManager cookieManager = CookieManager.getInstance();
							cookieManager.removeAllCookie();
							CookieSyncManager.getInstance().sync();
							if(facebook.isValid()){
								facebook.removeAccount();
							}
							gologin(facebook);
						}
					}
					rtval = true;
					
				}else if(checkurl.contains("#zone_pushid")) {
					// Replies with an empty string while no push registration ID exists yet.
					String rid = JPushInterface.getRegistrationID(getBaseContext());
					if(!rid.isEmpty()){
						wv.loadUrl("javascript:pushid_callback('"+rid+"')");
					}else{
						wv.loadUrl("javascript:pushid_callback('')");
					}
					rtval = true;
				}else if(checkurl.contains("#zone_uriopen")) {
					// The full URL, marker included, goes to a chooser, so the user picks which
					// app opens it.
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					Intent chooser = Intent.createChooser(intent, "^^");
					startActivity(chooser);
					rtval = true;
				}else if(checkurl.contains("#zone_out") && gobackif == 0) {
					// Opens the URL in wv2 with the marker removed, so a #zone_out link opens a
					// separate screen.
					Intent outIntent = new  Intent(getApplicationContext(),wv2.class);
					outIntent.putExtra("url", url.replace("#zone_out", ""));
					outIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(outIntent);
					rtval = true;
				}else if(dbfromif == 1){
					dbfromif = 0;
					rtval = true;
				}else{
					String tmpvalString = null;
					// Uses the same key rule and extension filter as onCreate, so stored scripts
					// can stand in for pages reached by navigation too.
					String url_checkString = "sys"+url.replaceAll("\\d", "").replace("#zone_out", "").replaceAll("&amp;", "_").replaceAll("[?\\/=&:.]", "_");
					if(url_checkString.indexOf("jpg") == -1 && url_checkString.indexOf("jpeg") == -1 && url_checkString.indexOf("pdf") == -1 && url_checkString.indexOf("gif") == -1 && url_checkString.indexOf("png") == -1 && url_checkString.indexOf("mp4") == -1 && url_checkString.indexOf("txt") == -1 && url_checkString.indexOf("zip") == -1 && url_checkString.indexOf("doc") == -1){
						tmpvalString = db.cookiecheck("tpl.zoneno.com", url_checkString);
						if(tmpvalString != "0"){
							tmpvalString = tmpvalString.replaceAll("vcbb", "#").replaceAll("ceec", "%").replaceAll("bggb", "'").replaceAll("asdesa", "\\\\");
							wv.loadDataWithBaseURL(url, "<script>"+tmpvalString+"</script>", "text/html", "UTF-8", null);
							rtval = true;
						}
					}
					// Not intercepted: the URL is recorded as current and the WebView loads it.
					if(!rtval){
						gobackif = 0;
						currentURL = url;
						rtval= false;
					}
				}
		    }
			return rtval;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			pd.hide();
			setTitle(view.getTitle());
			
			String tmpvalStrings = null;
			String exturlString = url.replaceAll("\\d", "").replace("#zone_out", "").replaceAll("&amp;", "_").replaceAll("[?\\/=&:.]", "_");
			// The key is cut before the first "com"; a "com" at position 0 is not cut.
			if(exturlString.indexOf("com") > 0){
				exturlString = exturlString.substring(0, exturlString.indexOf("com"));
			}
			tmpvalStrings = db.cookiecheck("ext.zoneno.com", exturlString);
			if(tmpvalStrings != "0"){
				tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#").replaceAll("ceec", "%").replaceAll("bggb", "'").replaceAll("asdesa", "\\\\");
				// The stored value runs in the loaded page as a javascript: URL, after the same
				// token replacement used in onCreate.
				wv.loadUrl("javascript:"+tmpvalStrings);
			}else{
				tmpvalStrings = db.cookiecheck("ext.zoneno.com", "default");
				if(tmpvalStrings != "0"){
					tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#").replaceAll("ceec", "%").replaceAll("bggb", "'").replaceAll("asdesa", "\\\\");
					wv.loadUrl("javascript:"+tmpvalStrings);
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Shown for every page start, including loads of stored scripts.
			pd.show();
		}
	 }
	 
	 @Override  
	 public void onDestroy() {
		// Tells the page it is no longer live before the Activity tears down.
		wv.loadUrl("javascript:ox_live_callback('0')");
	 	super.onDestroy();
	 	ShareSDK.stopSDK();
	 }
	 
	 @Override
	 public void onCancel(Platform plat, int action) {}
	 
	 @Override
	 public void onComplete(final Platform platform, int action, final HashMap<String, Object> data) {
		 if (action == Platform.ACTION_USER_INFOR) {
			 // Posted to the UI thread, and each field is escaped, because user names and profile
			 // data can hold quotes.
			 runOnUiThread(new Runnable() {
                public void run() {
                	PlatformDb platDB = platform.getDb();
                	wv.loadUrl("javascript:zone_slogin_callback('"+jsString(platform.getName())+"','"+jsString(platDB.getUserId())+"','"+jsString(platDB.getUserName())+"','"+jsString(platDB.getUserGender())+"','"+jsString(platDB.getUserIcon())+"','"+jsString(data.toString())+"')");
                }
             });
		 }else{
			 // Other actions report as sharekit with '1' put before the platform ID; an ID of 4
			 // gives '14'.
			 wv.loadUrl("javascript:sharekit('1"+platform.getId()+"')");
		 }
	 }
	
	 @Override
	 public void onError(Platform platform, int action, Throwable t) {
		 // Errors are only logged; the page gets no callback.
		 t.printStackTrace();
	 }
	 
	 @Override
	 public void onResume() {
		super.onResume();
		if(wv != null){
			// Tells the page the screen is live again; onPause and onDestroy send '0'.
			wv.loadUrl("javascript:ox_live_callback('1')");
			// Passes on each result that another activity left in CommonUtilities while this
			// screen was hidden.
			if(CommonUtilities.pickaudioString != ""){
				wv.loadUrl("javascript:capture_audio_callback('"+CommonUtilities.pickaudioString+"')");
			}
			if(CommonUtilities.pickphotoString != ""){
				wv.loadUrl("javascript:capture_photo_callback('"+CommonUtilities.pickphotoString+"')");
			}
			if(CommonUtilities.pickvideoString != ""){
				wv.loadUrl("javascript:capture_video_callback('"+CommonUtilities.pickvideoString+"')");
			}
			if(CommonUtilities.codescanString != ""){
				wv.loadUrl("javascript:capture_barcode_callback('"+CommonUtilities.codescanString+"')");
			}
			if(CommonUtilities.geolocationString != ""){
				wv.loadUrl("javascript:capture_location_callback('"+CommonUtilities.geolocationString+"')");
			}
			// Cleared after delivery so that each result reaches the page once.
			CommonUtilities.pickaudioString = "";
			CommonUtilities.pickvideoString = "";
			CommonUtilities.pickphotoString = "";
			CommonUtilities.codescanString = "";
			CommonUtilities.geolocationString = "";
		}
		if (mSensorManager != null) {
			// Listens on the accelerometer at UI rate only while the Activity is in front.
			mSensorManager.registerListener(mSensorListener,
			mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
			SensorManager.SENSOR_DELAY_UI); 
		}
	 }

	 @Override
	 public void onPause() {
		// Sent before super.onPause while the page is still running.
		wv.loadUrl("javascript:ox_live_callback('0')");
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorListener);
		}
		super.onPause();
	 }
	  
	     
	 // Grants geolocation and swaps the WebView for fullscreen content the page asks to show.
	 class MyChromeClient extends WebChromeClient {
		 @Override
		 public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			 // Grants location only when ownpage accepts the origin, and the final false means the
			 // answer is not retained.
			 callback.invoke(origin, CommonUtilities.ownpage(homehost, origin), false);
		 }
		 
		 @Override
		 public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			if( mCustomView != null ) {
			  // A second request while one view is showing is refused by telling its callback the
			  // view is already hidden.
			  callback.onCustomViewHidden();
			}else{
			 getActionBar().hide();
			 // Locks the current orientation so rotating does not recreate the Activity during
			 // fullscreen playback.
			 setRequestedOrientation( getScreenOrientation() );
		 
			 mCustomViewCallback = callback;
			 if(mTargetView != null ) {
				 mTargetView.addView(view);
			 }
			 mCustomView = view;
			 mWebContainer.setVisibility(View.GONE);
			 mTargetView.setVisibility(View.VISIBLE);
			 mTargetView.bringToFront();
			}
		 }
		
		 @Override
		 public void onHideCustomView() {
			// Reverses onShowCustomView and tells the WebView the fullscreen view has closed.
			if( mCustomView != null ) {
			   mCustomView.setVisibility(View.GONE);
			   mTargetView.removeView(mCustomView);
			   mCustomView = null;
			   mTargetView.setVisibility(View.GONE);
			   mCustomViewCallback.onCustomViewHidden();
			   mWebContainer.setVisibility(View.VISIBLE);
			}
		}
	} 
			   
	// Finds the device's natural orientation from the rotation and size, then maps the current
	// rotation to a fixed orientation constant. A phone at ROTATION_90 that is wider than tall
	// gives LANDSCAPE; a tablet whose natural view is wide, at ROTATION_0, takes the second switch
	// and also gives LANDSCAPE.
	private int getScreenOrientation(){
	   int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
	   DisplayMetrics dm = new DisplayMetrics();
	   getWindowManager().getDefaultDisplay().getMetrics(dm);
	   int width = dm.widthPixels;
	   int height = dm.heightPixels;
	   int orientation;
	   // True when the display is tall at 0/180 or wide at 90/270, which means its natural
	   // orientation is portrait.
	   if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height ) {
		switch(rotation) {
			case Surface.ROTATION_0: orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; break;
			case Surface.ROTATION_90: orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; break;
			case Surface.ROTATION_180: orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT; break;
			case Surface.ROTATION_270: orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE; break;
				default: orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		}else {
			switch(rotation) {
				case Surface.ROTATION_0: orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; break;
				case Surface.ROTATION_90: orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; break;
				case Surface.ROTATION_180: orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE; break;
				case Surface.ROTATION_270: orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT; break;
				default: orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
		}
		return orientation;
	}
	
	// Asks the platform for the user's profile; the result comes back through onComplete with
	// ACTION_USER_INFOR, or through onError.
	private void gologin(Platform plat){
		if(plat != null){
			plat.setPlatformActionListener(this);
			plat.SSOSetting(true);
			plat.showUser(null);
		}
	}
	
	// Returns the file's raw bytes only if BitmapFactory can decode it as an image; it returns
	// null when it can't, or when the file is missing.
	private byte[] getBitmapFromSd(String picpath,String keys) throws IOException{
		Bitmap drawable = BitmapFactory.decodeFile(picpath);
		if(drawable != null){
			FileInputStream fis = null;
			try {
			    fis = new FileInputStream(new File(picpath));
			    ByteArrayOutputStream bos = new ByteArrayOutputStream();
			    byte[] buf = new byte[1024];
			    try {
			        // Copies in 1 KB chunks; a read error stops the copy and returns the bytes
			        // read so far.
			        for (int readNum; (readNum = fis.read(buf)) != -1;) {
			            bos.write(buf, 0, readNum);
			        }
			    } catch (IOException ex) {
			        
			    }
			    byte[] bytes= bos.toByteArray();
			    return bytes;
			} catch (FileNotFoundException ex) {
			    ex.printStackTrace();
			} finally {
			    if (fis != null) {
			        try {
			            fis.close();
			        } catch (IOException ex) {
			            ex.printStackTrace();
			        }
			    }
			}
		}
		return null;
	}
	
	// Called after each downloaded chunk on the DownloadFile thread; it acts once the progress
	// passes 99 percent, pops the oldest picture key, caches the file, and sends it to the page.
	private void golastcall(long ttotal,int lenghtOfFile){
		// The long multiplication avoids int overflow; for example 51200 bytes of 51200 gives 100
		// and acts, while 51100 gives 99 and waits.
		int percentage = (int) (ttotal * 100 / lenghtOfFile);
		if(percentage > 99){
			if (mypicList.size() > 0) {
				final String pickeyString = mypicList.get(0);
				mypicList.remove(0);
				try {
					// The cache entry is stamped with the current time in whole seconds.
					Long tsLong = System.currentTimeMillis()/1000;
					// Every picture download writes this same temp file, so the key at the head of
					// mypicList must belong to the file being read.
					final byte[] picBytes = getBitmapFromSd(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+CommonUtilities.appString+"_pics_tmp.gif",pickeyString);
					// An undecodable file leaves its key already removed, so the page gets no
					// reply for it.
					if (picBytes == null) {
						return;
					}
					db.vcookieSave("pic.zoneno.com", pickeyString, tsLong.toString(), picBytes);
					runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			            	wv.loadUrl("javascript:zone_pics_callback('"+pickeyString+"','"+Base64.encodeToString(picBytes, Base64.NO_WRAP)+"')");
			            }
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	// Audio version of golastcall: when the file is complete it caches the voice file under the
	// head key, tells the page, starts playback, and only then removes the key.
	private void gosoundlastcall(long ttotal,int lenghtOfFile) {
		int percentage = (int) (ttotal * 100 / lenghtOfFile);
		
		if(percentage > 99){
			if (mysoundList.size() > 0) {
				try {
					byte[] amrBytes = fullyReadFileToBytes(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+CommonUtilities.appString+"_voice.amr"));
					// Unlike the picture cache, the third argument here is a fixed string, not a
					// timestamp.
					db.vcookieSave("audio.zoneno.com",mysoundList.get(0),"1212131121",amrBytes);
					
					runOnUiThread(new Runnable() {
			            public void run() {
			            	wv.loadUrl("javascript:sound_play_callback('1')");
			            }
					});
					
					try {
						if (mIsRemoteBound) {
							mService.toplay_direct(amrUrl);
					    }else{
					    	Intent playIntent = new Intent(getApplicationContext(), ServicePlayAmr.class);
							getApplicationContext().startService(playIntent);
							getApplicationContext().bindService(playIntent, mConnection,Context.BIND_AUTO_CREATE);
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
	
	// Reads the whole file into an array of its reported length; a short first read is completed
	// by further reads into a scratch buffer copied into place.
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
	   }  catch (IOException e){ 
	     throw e; 
	   } finally { 
	     fis.close(); 
	   } 
	
	   return bytes; 
	}
	
	// Streams a picture URL into the shared temp file and calls golastcall after each chunk.
	private class DownloadFile extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
	        super.onPreExecute();
		}
	    
	    @Override
	    protected String doInBackground(String... f_url) {
	
	        try {
	            URL url = new URL(f_url[0]);
	
	            // The length comes from this connection, while the bytes come from a second
	            // request made by openStream.
	            URLConnection conection = url.openConnection();
	            conection.connect();
	            
	            // -1 when the server sends no length, which keeps the progress value negative in
	            // the loop.
	            int lenghtOfFile = conection.getContentLength();
	            
	            InputStream input = new BufferedInputStream(url.openStream());
	            
	            OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+CommonUtilities.appString+"_pics_tmp.gif");
	
	            byte data[] = new byte[1024];
	            
				long total = 0;
				int count;
	            while ((count = input.read(data)) != -1) {
	            	total += count;
	                output.write(data, 0, count);
	                golastcall(total,lenghtOfFile);
	            }
	            // With an unknown length the progress check runs once more with total as the
	            // length, which gives 100 percent.
	            if (lenghtOfFile <= 0) {
	            	golastcall(total, (int) total);
	            }
	
	            output.flush();
	            output.close();
	            input.close();
	        } catch (Exception e) {
	        	// Dropping the head key on failure keeps the queue lined up with the later
	        	// downloads.
	        	if (mypicList.size() > 0) {
	        		mypicList.remove(0);
	        	}
	        }
	
	        return null;
	    }
	}
	
	// Same flow as DownloadFile, writing to the voice file and calling gosoundlastcall.
	private class soundDownloadFile extends AsyncTask<String, String, String> {
		@Override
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
	            
	            OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+CommonUtilities.appString+"_voice.amr");
	
	            byte data[] = new byte[1024];
	            
				long total = 0;
				int count;
	            while ((count = input.read(data)) != -1) {
	            	total += count;
	                output.write(data, 0, count);
	                gosoundlastcall(total,lenghtOfFile);
	            }
	            if (lenghtOfFile <= 0) {
	            	gosoundlastcall(total, (int) total);
	            }
	
	            output.flush();
	            output.close();
	            input.close();
	        } catch (Exception e) {
	        	// Drops the queued audio key on failure, as DownloadFile does for pictures.
	        	if (mysoundList.size() > 0) {
	        		mysoundList.remove(0);
	        	}
	        }
	
	        return null;
	    }
	}

	
	
	// Set by the service connections; the voice and .amr branches bind only when the matching flag
	// is false.
	private boolean mIsRemoteBound = false;
	private boolean rIsRemoteBound = false;
	
	// Recording parameters are kept in fields so rConnection can pass them when the service
	// connects after an asynchronous bind.
	private String surl = "";
	private String filename = "";
	private String appid = "";
	private String s3name = "";
	private String pfile = "";
	
	Recordbinder rService;
	// On connect it registers rCallback and starts recording with the stored parameters, so a
	// first #voicerecord both binds and records.
	private ServiceConnection rConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			rIsRemoteBound = true;
			rService = Recordbinder.Stub.asInterface(service);
			try {
				rService.registerCallback(rCallback);
				rService.torecord(surl,filename,appid,s3name,pfile);
			} catch (RemoteException e) {}
		}

		public void onServiceDisconnected(ComponentName className) {
			rService = null;
			rIsRemoteBound = false;
		}
	};
	
	private Recordcallback rCallback = new Recordcallback.Stub() {
    	@Override
    	public void actionPerformed(final int id) {
    		// ID 3 delivers the recorded audio path from CommonUtilities; every other ID is passed
    		// on as a recording state.
    		if(id == 3){
    			wv.loadUrl("javascript:capture_audio_callback('"+CommonUtilities.pickaudioString+"')");
    		}else{
    			wv.loadUrl("javascript:sound_record_callback('"+id+"')");
    		}
    	}
	};
	
	ITaskBinder mService;
	// On connect it registers mCallback and plays amrUrl, which the .amr branch and
	// gosoundlastcall set before binding.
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
	
	private String amrUrl = "";
	private String picsurlString = "";
    // FIFO queues of cache keys shared by the UI thread and the download threads, hence the
    // synchronized wrappers; the head always belongs to the download that finishes next.
    List<String> mypicList = Collections.synchronizedList(new ArrayList<String>());
    List<String> mysoundList = Collections.synchronizedList(new ArrayList<String>());
	
	private ITaskCallback mCallback = new ITaskCallback.Stub() {
	    @Override
	    public void actionPerformed(final int id) {
	    	// Binder callbacks arrive off the UI thread, so the WebView call is posted to it.
	    	runOnUiThread(new Runnable() {
	            public void run() {
	            	wv.loadUrl("javascript:sound_play_callback('"+id+"')");
	            }
	    	});
	    }
	};
}
