/*
 * Hosts a web page in a WebView and acts as its native side. The page asks for native work by
 * navigating to URLs that carry hash markers. SwAWebClient intercepts those URLs and does the
 * work: key-value storage through DatabaseHelper, HTTP calls through OkHttp, picture and audio
 * downloads cached in that store, recording and playback through bound AIDL services, sharing, and
 * iBeacon scanning. Each result goes back to the page by loading a javascript: URL that calls a
 * named page function. wv is created in onCreate and read by almost every handler, and lifecycle
 * callbacks tell the page whether the activity is live and turn the shake sensor on and off.
 */
package com.quaredex.protocol;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.evbebex.taiwanzone.CommonUtilities;
import com.evbebex.taiwanzone.DatabaseHelper;
import com.evbebex.taiwanzone.ITaskBinder;
import com.evbebex.taiwanzone.ITaskCallback;
import com.evbebex.taiwanzone.R;
import com.evbebex.taiwanzone.Recordbinder;
import com.evbebex.taiwanzone.Recordcallback;
import com.evbebex.taiwanzone.ServicePlayAmr;
import com.evbebex.taiwanzone.ServiceRecord;
import com.evbebex.taiwanzone.fragments.ShakeEventListener;
import com.evbebex.taiwanzone.fragments.wv1;
import com.evbebex.taiwanzone.nocropper.CropperMain;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * Implements IBeaconListener so the beacon protocol reports found beacons and errors here.
 * Implements PlatformActionListener so ShareSDK platform results reach onComplete and onError,
 * which answer the page.
 */
@SuppressLint("NewApi")
public class BeaconListActivity extends SherlockActivity implements
		IBeaconListener, PlatformActionListener {
	/**
	 * Constant flag for identifying request to enable bluetooth.
	 */
	private static final int REQUEST_BLUETOOTH_ENABLE = 1;

	/**
	 * Adapter maintaining list of iBeacons found during scan.
	 */
	private ArrayAdapter<IBeacon> _beaconsAdapter;

	/**
	 * List maintaining list of iBeacons found during scan.
	 */
	private static ArrayList<IBeacon> _beacons;

	/**
	 * iBeacon protocol stack object used for scanning.
	 */
	private static IBeaconProtocol _ibp;
	/**
	 * Parts of the "parma" extra, split on "##". With exactly five parts, index 0 is the title, 1
	 * is uifact, 2 is the scan uuid and 4 is beaconact; index 3 is not read.
	 */
	private String[] parmaString;
	/**
	 * Text whose getBytes() result, in the platform default charset, is handed to setScanUUID on
	 * each scanBeacons call.
	 */
	private String uuid = "";
	private String utitle = "";
	private String uifact = "";
	private String beaconact = "";
	private Handler mHandler;
	
	/**
	 * A single client serves both ookpost and ookget, so all page-driven HTTP calls share its
	 * connection pool and dispatcher.
	 */
	OkHttpClient client = new OkHttpClient();
	
	/**
	 * The recorder arguments, filled by the #voicerecord handler before a bind starts. They are
	 * read again in rConnection.onServiceConnected, so the first recording after a fresh bind uses
	 * them.
	 */
	private String surl = "";
	private String filename = "";
	private String appid = "";
	private String s3name = "";
	private String pfile = "";
	/**
	 * mIsRemoteBound is set by the playback connection and rIsRemoteBound by the recorder
	 * connection. Handlers check them to choose between calling the service directly and starting
	 * plus binding it first.
	 */
	private boolean mIsRemoteBound = false;
	private boolean rIsRemoteBound = false;
	WebView wv;
	FrameLayout mWebContainer;
	private DatabaseHelper db;
	/**
	 * Start address of the page, replaced by the "url" extra. shouldOverrideUrlLoading updates it
	 * whenever it lets an ordinary navigation proceed.
	 */
	private String currentURL = "http://www.site.example/" + CommonUtilities.serverfilepath + "/index.php";
	/**
	 * Host of the start address, or null when no address is known. It is passed, together with an
	 * origin or the current page URL, to CommonUtilities.ownpage, whose answer gates geolocation
	 * and the #zone_db handlers.
	 */
	private String homehost;
	/**
	 * The last .amr URL the page asked for. Both the cached path and the download path play this
	 * field, so a newer request replaces the one that will be played.
	 */
	private String amrUrl = "";
	private String picsurlString = "";
	/**
	 * Content type of the request bodies built in ookpost.
	 */
	public static final MediaType eJSON
    = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Bound from the #voicerecord handler. Once connected, it registers rCallback and at once
	 * starts recording with the fields that handler stored. A RemoteException here is swallowed,
	 * so the page then gets no reply.
	 */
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
		public void onServiceDisconnected(ComponentName className) {
			rService = null;
			rIsRemoteBound = false;
		}		
	};
	Recordbinder rService;
	/**
	 * Result channel of the recorder service. Id 3 hands the captured audio string from
	 * CommonUtilities to capture_audio_callback; every other id is forwarded as a number to
	 * sound_record_callback. Unlike mCallback, it calls wv directly.
	 */
	private Recordcallback rCallback = new Recordcallback.Stub() {
		public void actionPerformed(int id) {
			if(id == 3){
				wv.loadUrl("javascript:capture_audio_callback('"+CommonUtilities.pickaudioString+"')");
			}
			else{
				wv.loadUrl("javascript:sound_record_callback('"+id+"')");
			}
		}
	};
	/**
	 * Queues of cache keys for downloads still running. The head entry, index 0, is taken as the
	 * key of the download that completes or fails next, and it is removed on success or on an
	 * exception.
	 */
	List<String> mypicList = Collections.synchronizedList(new ArrayList<String>());
	List<String> mysoundList = Collections.synchronizedList(new ArrayList<String>());
	ITaskBinder mService;
	/**
	 * Bound from the .amr handler or from gosoundlastcall. Once connected, it registers mCallback
	 * and plays amrUrl, so the sound asked for before binding still plays.
	 */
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
	private ITaskCallback mCallback = new ITaskCallback.Stub() {
		public void actionPerformed(final int id) {
			// some update when play finished; a play may start on the download thread: the page is touched on the UI thread
			runOnUiThread(new Runnable() {
				public void run() {
					wv.loadUrl("javascript:sound_play_callback('"+id+"')");
				}
			});
		}
	};
	
	/**
	 * shakeflag is 1 between #zone_shake_start and #zone_shake_end, and the shake listener only
	 * reports while it is 1. When dbfromif is 1, the next navigation that matches no marker is
	 * swallowed and the flag is reset to 0.
	 */
	private int shakeflag = 0;
	private int gobackif = 0;
	private int dbfromif = 0;

	Runnable myTask = new Runnable() {

		public void run() {
			_beacons.clear();
			_beaconsAdapter.notifyDataSetChanged();
			scanBeacons();
			mHandler.postDelayed(this, 3000);
		}
	};
	
	/**
	 * Only stores the new intent, so a later getIntent() sees it. onCreate does not run again, so
	 * the page and its URL stay as they are.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    this.setIntent(intent);
	}
	/**
	 * Goes through the chrome client so that the teardown in onHideCustomView, which restores the
	 * web container, runs as well.
	 */
	public void hideCustomView() {
		if (mCustomView != null) {
			mClient.onHideCustomView();
		}
	}

	public boolean inCustomView() {
		return (mCustomView != null);
	}
	
	/**
	 * The home item closes the activity. viewback steps back in WebView history only when there is
	 * history. True is returned for every id, unknown ones too, so the selection always counts as
	 * handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// title click
		case android.R.id.home:
			finish();
			break;
		case R.id.viewback:
			if (wv.canGoBack()) {
				gobackif = 1;
				wv.goBack();
			}
			break;
				
		}
		return true;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.menu_webview, menu);
		return true;
	}
	/**
	 * Method called by Android when the activity is first created. Initializes
	 * the iBeacon protocol and the user interface components.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// When extras exist, "parma" is split unconditionally, so a caller that sends extras must
		// include it.
		if (getIntent().getExtras() != null) {
			currentURL = getIntent().getExtras().getString("url");
			parmaString = getIntent().getExtras().getString("parma").split("##");
			// Example: "Shop##1##U##x##A" gives utitle "Shop", uifact "1", uuid "U" and, below,
			// beaconact "A". Any other part count leaves the defaults.
			if(parmaString.length==5){
				uuid = parmaString[2];
				utitle = parmaString[0];
				uifact = parmaString[1];
			}
			// Default beacon action, replaced by the fifth part when the parma string has exactly
			// five parts.
			beaconact = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0#888#123";
			if(parmaString.length==5){
				beaconact = parmaString[4];	
			}
			if(currentURL=="") 	currentURL = "http://google.com";
			if(utitle=="") 	utitle = "Beacons";
			
			if(uifact=="") 	uifact = "0";
        }
		// Uri.parse is skipped when there is no address, so homehost stays null instead of
		// throwing.
		homehost = currentURL == null ? null : Uri.parse(currentURL).getHost();

		setContentView(R.layout.beaconframe);
		mTargetView = (FrameLayout) findViewById(R.id.targetview);

				
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(getString(R.string.loading));
		db = new DatabaseHelper(this);
		
		if (currentURL != null) {
		
			// The WebView and its clients are wired only when a start address exists. Every
			// handler and lifecycle callback that touches wv depends on this block having run.
			mWebContainer = (FrameLayout) findViewById(R.id.web_container22);
			wv = (WebView) findViewById(R.id.mybrowser);
			wv.setWebViewClient(new SwAWebClient());
			mClient = new MyChromeClient();
			wv.setWebChromeClient(mClient);
			WebSettings settings = wv.getSettings();
			settings.setPluginState(WebSettings.PluginState.ON);
			// JavaScript must stay on, because both directions of the bridge depend on it: markers
			// are sent by page script, and every answer is a javascript: URL call.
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
			settings.setLoadsImagesAutomatically( true );
			
			boolean zone_init = false;
			String tmpValString = currentURL;
			
			String url_checkString = "sys"+tmpValString.replaceAll("\\d", "").replace("#zone_out", "").replaceAll("&amp;", "_").replaceAll("[?\\/=&:.]", "_");
			
			// Addresses whose key contains any of these file-type fragments skip the lookup, so
			// images, documents, archives and video always load from the network.
			if(url_checkString.indexOf("jpg") == -1 && url_checkString.indexOf("jpeg") == -1 && url_checkString.indexOf("pdf") == -1 && url_checkString.indexOf("gif") == -1 && url_checkString.indexOf("png") == -1 && url_checkString.indexOf("mp4") == -1 && url_checkString.indexOf("txt") == -1 && url_checkString.indexOf("zip") == -1 && url_checkString.indexOf("doc") == -1){
				tmpValString = db.cookiecheck("tpl.zoneno.com", url_checkString);
				
				// On a hit, the stored script's placeholder tokens are turned back into '#', '%',
				// a quote and a backslash. It is then loaded as an inline script page.
				if(tmpValString!="0"){
					zone_init = true;
					
					tmpValString = tmpValString.replaceAll("vcbb", "#").replaceAll("ceec", "%").replaceAll("bggb", "'").replaceAll("asdesa","\\\\");
					
					// Using currentURL as the base URL gives the inline page that address as its
					// origin and for relative links. zone_init then stops the network load below.
					wv.loadDataWithBaseURL(currentURL, "<script>"+tmpValString+"</script>", "text/html", "UTF-8", null);
				}
				
			}
			

			if(!zone_init){
				wv.loadUrl(currentURL);	
			} 
			setTitle(utitle);
		}
		
		// Initialize scan array.
		
		if (_beacons == null) {
			// Created only on the first onCreate of the process. Later instances reuse the same
			// list and whatever it still holds.
			_beacons = new ArrayList<IBeacon>();
		
		}

		// Initialize ibeacon protocol stack.
		_ibp = IBeaconProtocol.getInstance(this);
		// The listener is set again on every onCreate, so scan events reach the newest activity
		// instance.
		_ibp.setListener(this);
		// init shaking event
        
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorListener = new ShakeEventListener();               
       
        // The listener is attached to the accelerometer in onResume and removed in onPause. It
        // only tells the page about a shake while shakeflag is 1.
        mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {

          public void onShake() {
        	  if(shakeflag == 1){
        		  wv.loadUrl("javascript:capture_shakeaction_callback('"+CommonUtilities.uniqueID+"')");
        	  }
        	
          }
        });
        
	}

	/**
	 * Method called by Android when the activity is stopped by the user. Stops
	 * iBeacon scanning.
	 */
	protected void onStop() {
		// Stop iBeacon scan.
		_ibp.stopScan();
		
		// onResume does not restart the scan. A new scan begins only through #beaconinit or an
		// accepted Bluetooth enable prompt.
		super.onStop();
	}

	/**
	 * Helper method for scanning iBeacons.
	 */
	private void scanBeacons() {
		// Start scanning for iBeacons

		_ibp.setScanUUID(uuid.getBytes());
		// If the adapter cannot be configured, the page is told status '0' and the system enable
		// prompt opens. Its answer comes back to onActivityResult, which scans again on success.
		if (!IBeaconProtocol.configureBluetoothAdapter(this)) {
			wv.loadUrl("javascript:zone_ibeacon_status('0')");
			// Let user enable bluetooth.
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE);

		} else {

			// Start or restart IBeacon scanning.

			if (_ibp.isScanning()) {
				// A running scan is stopped before reset and start, so the restart always goes
				// through the full stop, reset, start sequence.
				_ibp.stopScan();
			}
			_ibp.reset();

			_ibp.startScan();

		}
	}

	/**
	 * Method called by Android when the user has responded to enabling
	 * bluetooth. Initiates iBeacon scanning.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only answers to the enable prompt are handled. A refusal just sets status '0', and no
		// further prompt follows.
		if (requestCode == REQUEST_BLUETOOTH_ENABLE) {
			if (resultCode == RESULT_OK) {
				wv.loadUrl("javascript:zone_ibeacon_status('1')");
				
				scanBeacons();
			} else {
				wv.loadUrl("javascript:zone_ibeacon_status('0')");
				
			}
		}
	}

	/**
	 * Method called by the iBeacon protocol stack when an iBeacon is first
	 * found. Updates internal list and UI.
	 */
	@SuppressLint("InflateParams")
	public void beaconFound(IBeacon ibeacon) {
		// Adds every report without checking for duplicates. Then, on the UI thread, the whole
		// list is rebuilt into one string, so the page always gets the full set. Example: two
		// beacons give "##1#2#P#U##3#4#Q#V", major#minor#proximity#uuid per entry.
		_beacons.add(ibeacon);
		

		runOnUiThread(new Runnable() {
			public void run() {
				int loop = _beacons.size();
				String queueString = "";
				for(int i=0;i<loop;i++ ){
					IBeacon ibeacon = _beacons.get(i);
					queueString = queueString+"##" + ibeacon.getMajor()+"#"+ibeacon.getMinor()+"#"+ibeacon.getProximity()+"#"+ibeacon.getUuidHexStringDashed();
				}
					
				wv.loadUrl("javascript:brefresh('" + queueString + "')");
			}
		});
	}

	/**
	 * Method called by the iBeacon protocol stack when an iBeacon enters the
	 * region. Not used here.
	 */
	public void enterRegion(IBeacon ibeacon) {
		
	}

	/**
	 * Method called by the iBeacon protocol stack when an iBeacon leaves the
	 * region. Not used here.
	 */
	public void exitRegion(IBeacon ibeacon) {
		
	}

	/**
	 * Method called by the iBeacon protocol stack when a scanning state changes
	 * on scanner. Not used here.
	 */
	public void searchState(int state) {
		
	}

	/**
	 * Method called by the iBeacon protocol stack when a critical scanner error
	 * occurs.
	 */
	public void operationError(int status) {
		// Notify the page that scanning cannot be continued.
		 wv.loadUrl("javascript:zone_ibeacon_status('0')");
		
	}
	/**
	 * Back first closes a full-screen custom view and consumes the key. Otherwise the page is
	 * blanked and stopped, the activity finishes, and the key still passes to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			
			if (inCustomView()) {
				hideCustomView();
				return true;
			}
			wv.loadUrl("");
			wv.stopLoading();
			finish();
		} 
		return super.onKeyDown( keyCode, event ); 
	}
	
	/**
	 * Spinner shown in onPageStarted and hidden in onPageFinished, so it follows every page load,
	 * including inline template pages.
	 */
	ProgressDialog pd;
	
	WebChromeClient.CustomViewCallback mCustomViewCallback;
	private MyChromeClient mClient;
	private FrameLayout mTargetView;
	private View mCustomView;

	/**
	 * Handles geolocation prompts and the full-screen custom views the page requests, such as
	 * HTML5 video.
	 */
	class MyChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		    // Permission follows the ownpage answer for the asking origin and is not retained
		    // (false), so WebView asks again next time.
		    callback.invoke(origin, CommonUtilities.ownpage(homehost, origin), false);
		}
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

			// Only one custom view can be shown at a time. A second request is refused at once
			// through its callback.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// Hides the action bar and locks the current orientation, so rotation does not disturb
			// the full-screen view. The view then moves into mTargetView while the web container
			// is hidden.
			getActionBar().hide();
			setRequestedOrientation(getScreenOrientation());
			mCustomViewCallback = callback;
			if (mTargetView != null) {
				mTargetView.addView(view);
			}
			mCustomView = view;
			mWebContainer.setVisibility(View.GONE);
			mTargetView.setVisibility(View.VISIBLE);
			mTargetView.bringToFront();
		}

		@Override
		public void onHideCustomView() {

			// Reverses onShowCustomView. The view is removed and cleared, the target frame hidden,
			// WebView told through the stored callback, and the web container shown again. The
			// action bar and orientation lock are not restored here.
			if (mCustomView == null)
				return;

			mCustomView.setVisibility(View.GONE);
			mTargetView.removeView(mCustomView);
			mCustomView = null;
			mTargetView.setVisibility(View.GONE);
			mCustomViewCallback.onCustomViewHidden();
			mWebContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * OkHttp calls back on its own threads, so the failure reply '0' is posted to the UI thread
	 * before wv is touched.
	 */
	private void curlerror(){
		runOnUiThread(new Runnable() {
			public void run() {
				wv.loadUrl("javascript:zone_curl_callback('0')");
				
			}
		});
	}
	
	/**
	 * Sends the JSON body asynchronously; the answer reaches the page later through
	 * zone_curl_callback. The header is added only when headkey is non-empty. An unparsable URL
	 * makes Request.Builder.url throw IllegalArgumentException, which the generic catch in the
	 * #zone_curl handler turns into a '0' reply.
	 */
	private void ookpost(String url, String json, String headkey, String headval) throws IOException{
	    
	    RequestBody body = RequestBody.create(eJSON, json);
		Request.Builder builder = new Request.Builder().url(url).post(body);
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

	      @Override public void onResponse(Call call, Response response) throws IOException {
	        // Any HTTP status outside 200–299 is reported as '0', the same as a network failure,
	        // so the page cannot tell the two apart.
	        if (!response.isSuccessful()) {
	        	curlerror();
	        } else {
	        
	        	// The body is read on the OkHttp thread. Only the finished, escaped string is
	        	// passed to the UI thread.
	        	final String resultString = response.body().string();
					runOnUiThread(new Runnable() {
						public void run() {
							wv.loadUrl("javascript:zone_curl_callback('"+jsStringEscape(resultString)+"')");
						}
					});
	        }
	      }
	    });	  
	}
	
	/**
	 * Same flow as ookpost, using a plain GET with the same optional single header and the same
	 * zone_curl_callback reply.
	 */
	private void ookget(String url, String headkey, String headval) throws IOException{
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

	      @Override public void onResponse(Call call, Response response) throws IOException {
	        if (!response.isSuccessful()) {
	        	curlerror();
	        } else {
	        	final String resultString = response.body().string();		        	
				runOnUiThread(new Runnable() {
					public void run() {
						wv.loadUrl("javascript:zone_curl_callback('"+jsStringEscape(resultString)+"')");
					}
				});
	        }
	      }
	    });	  
	}

	public static String jsStringEscape(String value) {
		if (value == null) return "";
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	/**
	 * Works out the device's natural orientation. If rotation 0/180 comes with portrait
	 * dimensions, or 90/270 with landscape ones, the device is portrait-natural and the first
	 * table applies. Example: a landscape-natural tablet at rotation 0 with width > height uses
	 * the second table and gets LANDSCAPE.
	 */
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

	private void gologin(Platform plat) {
		if (plat != null) {
			plat.setPlatformActionListener(BeaconListActivity.this);
			plat.SSOSetting(true);
			plat.showUser(null);
		}
	}
	
	/**
	 * Each page navigation passes through here. URLs carrying a known marker are handled natively
	 * and consumed (true); others may load normally (false).
	 */
	private class SwAWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Without an application context, nothing is intercepted and WebView loads the URL
			// itself.
			if (getApplicationContext() == null)
				return false;

			// Every navigation discards pending capture results, so onResume cannot later hand the
			// new page a value meant for an earlier one.
			CommonUtilities.pickaudioString = "";
			CommonUtilities.pickvideoString = "";
			CommonUtilities.pickphotoString = "";
			CommonUtilities.codescanString = "";
			CommonUtilities.geolocationString = "";
			
			// Non-web schemes, such as tel: or mailto:, go to the system as a VIEW intent and are
			// always consumed. When no app can handle them, the error is only logged.
			if (url != null && !url.startsWith("http://")
					&& !url.startsWith("https://")
					&& !url.startsWith("ftp://")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			} else{
			
				// only look at the first 25 chars after the first '#'
				String checkurl = url;
				// Example: "p#zone_dbinsertA##B" gives the window "#zone_dbinsertA##B" (25
				// characters at most). Marker tests look only at this window, while most handlers
				// then split the full URL. The first branch that matches wins, so order matters.
				if(url.contains("#")){
					int strindex = url.indexOf("#");
					
					int maxindex = strindex+25;
					if(maxindex>url.length()) maxindex = url.length();
					checkurl = url.substring(strindex, maxindex);
				}
				
				// for no action
				if (checkurl.contains("zone_self")) return false;
				else if ((checkurl.contains("#zone_db") || checkurl.contains("#zone_vdb"))
						&& !CommonUtilities.ownpage(homehost, view.getUrl())) {
					return true;
				}
				else if (checkurl.contains("#zone_dbinsert")){
					// Text after the marker is URL-decoded and then split on "##", so an encoded
					// "%23%23" also separates parts. Example: "p#zone_dbinsertA##B##C##D" calls
					// cookieSave("A","B","C","D"). The reply is '1' only when it returns true,
					// otherwise '0'.
					String[] parmaString = url.split("#zone_dbinsert");
					
					if(parmaString.length >= 2){
						
						parmaString = Uri.decode(parmaString[1]).split("##");
						
						if(parmaString.length >= 4 && parmaString[0] != "" && parmaString[1] != "" && parmaString[2] != "" && parmaString[3] != ""){					
						
							if(db.cookieSave(parmaString[0], parmaString[1], parmaString[2], parmaString[3])){
								wv.loadUrl("javascript:zone_dbinsert_callback('1')");
								return true;
							}
						}
					}
					
					wv.loadUrl("javascript:zone_dbinsert_callback('0')");
					return true;
					
					
				}
				else if (checkurl.contains("#zone_dbupdatekey")){
					// Same layout with three parts passed to cookieUpdate, replying '1' on success
					// and '0' otherwise.
					String[] parmaString = url.split("#zone_dbupdatekey");
					
					if(parmaString.length >= 2){
						
						parmaString = Uri.decode(parmaString[1]).split("##");
						
						if(parmaString.length >= 3 && parmaString[0] != "" && parmaString[1] != "" && parmaString[2] != ""){					
						
							if(db.cookieUpdate(parmaString[0], parmaString[1], parmaString[2])){
								wv.loadUrl("javascript:zone_dbupdatekey_callback('1')");
								return true;
							}
						}
					}
					
					wv.loadUrl("javascript:zone_dbupdatekey_callback('0')");
					return true;
					
				}
				else if (checkurl.contains("#zone_dbchecklist")){
					// With nothing after the marker, the array stays the one-element split, fails
					// the length test and gets '0'. On success, the cookiechecklist result is
					// inserted into the quoted call without escaping.
					String[] parmaString = url.split("#zone_dbchecklist");
					if(parmaString.length >= 2) parmaString = Uri.decode(parmaString[1]).split("##");
					
					if(parmaString.length >= 5 && parmaString[0] != "" && parmaString[1] != "" && parmaString[2] != "" && parmaString[3] != "" && parmaString[4] != ""){
						wv.loadUrl("javascript:zone_dbchecklist_callback('"+db.cookiechecklist(parmaString[0], parmaString[1], parmaString[2], parmaString[3], parmaString[4])+"')");
					} else {
						wv.loadUrl("javascript:zone_dbchecklist_callback('0')");			
					}
					return true;

				}

				else if (checkurl.contains("#zone_dbchecklike")){
					// Same five-part layout as the list check, using cookiechecklike. Its result
					// is likewise inserted unescaped.
					String[] parmaString = url.split("#zone_dbchecklike");
					if(parmaString.length >= 2) parmaString = Uri.decode(parmaString[1]).split("##");
					
					if(parmaString.length >= 5 && parmaString[0] != "" && parmaString[1] != "" && parmaString[2] != "" && parmaString[3] != "" && parmaString[4] != ""){
						wv.loadUrl("javascript:zone_dbchecklike_callback('"+db.cookiechecklike(parmaString[0], parmaString[1], parmaString[2], parmaString[3], parmaString[4])+"')");
					} else {
						wv.loadUrl("javascript:zone_dbchecklike_callback('0')");			
					}
					return true;

				}
				else if (checkurl.contains("#zone_dbcheckkey")){

					// Two parts go to cookiecheck. Its value goes back raw, and fewer parts give
					// '0'.
					String[] parmaString = url.split("#zone_dbcheckkey");
					
					if(parmaString.length >= 2){
						
						parmaString = Uri.decode(parmaString[1]).split("##");
						
						if(parmaString.length >= 2 && parmaString[0] != "" && parmaString[1] != ""){					
						
							wv.loadUrl("javascript:zone_dbcheckkey_callback('"+db.cookiecheck(parmaString[0], parmaString[1])+"')");	
							return true;
						}
					}
					
					wv.loadUrl("javascript:zone_dbcheckkey_callback('0')");			
					return true;
				}
				else if (checkurl.contains("#zone_dbupdatedate")){
					// Four parts go to cookiedateUpdate, with '1' on success and '0' otherwise.
					String[] parmaString = url.split("#zone_dbupdatedate");
					
					if(parmaString.length >= 2){
						
						parmaString = Uri.decode(parmaString[1]).split("##");
						
						if(parmaString.length >= 4 && parmaString[0] != "" && parmaString[1] != "" && parmaString[2] != "" && parmaString[3] != ""){					
						
							if(db.cookiedateUpdate(parmaString[0], parmaString[1], parmaString[2], parmaString[3])){
								wv.loadUrl("javascript:zone_dbupdatedate_callback('1')");
								return true;
							}
						}
					}
					
					wv.loadUrl("javascript:zone_dbupdatedate_callback('0')");
					return true;
				}
				else if (checkurl.contains("#zone_dbdeldate")){
					// Three parts go to cookiedeldate, with the same '1' or '0' reply.
					String[] parmaString = url.split("#zone_dbdeldate");
					
					if(parmaString.length >= 2){
						
						parmaString = Uri.decode(parmaString[1]).split("##");
						
						if(parmaString.length >= 3 && parmaString[0] != "" && parmaString[1] != "" && parmaString[2] != ""){
						
							if(db.cookiedeldate(parmaString[0], parmaString[1], parmaString[2])){
								wv.loadUrl("javascript:zone_dbdeldate_callback('1')");
								return true;
							}
						}
					}
					
					wv.loadUrl("javascript:zone_dbdeldate_callback('0')");
					return true;
				}
				else if (checkurl.contains("#zone_dbdelkey")){
					// Two parts go to cookiedel, with the same '1' or '0' reply.
					String[] parmaString = url.split("#zone_dbdelkey");
					
					if(parmaString.length >= 2){
						
						parmaString = Uri.decode(parmaString[1]).split("##");
						
						if(parmaString.length >= 2 && parmaString[0] != "" && parmaString[1] != ""){
						
							if(db.cookiedel(parmaString[0], parmaString[1])){
								wv.loadUrl("javascript:zone_dbdelkey_callback('1')");
								return true;
							}
						}
					}
					
					wv.loadUrl("javascript:zone_dbdelkey_callback('0')");
					return true;
				}
				else if (checkurl.contains("#zone_dbdelall")){
					// The text after the marker is used as one argument, without URL decoding or
					// splitting.
					String[] parmaString = url.split("#zone_dbdelall");
					
					if(parmaString.length >= 2 && parmaString[1] != ""){
					
						if(db.cookiedelall(parmaString[1])){
							wv.loadUrl("javascript:zone_dbdelall_callback('1')");
							
						} else {
							wv.loadUrl("javascript:zone_dbdelall_callback('0')");
							
						}
					} else {
						wv.loadUrl("javascript:zone_dbdelall_callback('0')");
						
					}
					return true;

				}
				else if (checkurl.contains("#zone_vdbdelall")){
					// Same as #zone_dbdelall but through vcookiedelall; it answers through the
					// same zone_dbdelall_callback name.
					String[] parmaString = url.split("#zone_vdbdelall");
					
					if(parmaString.length >= 2 && parmaString[1] != ""){
					
						if(db.vcookiedelall(parmaString[1])){
							wv.loadUrl("javascript:zone_dbdelall_callback('1')");
							
						} else {
							wv.loadUrl("javascript:zone_dbdelall_callback('0')");
							
						}
					} else {
						wv.loadUrl("javascript:zone_dbdelall_callback('0')");
						
					}
					return true;

				}
				else if (checkurl.contains("#zone_dbcheckall")){
					// The raw text after the marker goes to cookiecheckall, and the result is
					// returned unescaped.
					String[] parmaString = url.split("#zone_dbcheckall");
					
					if(parmaString.length >= 2 && parmaString[1] != ""){
					
						wv.loadUrl("javascript:zone_dbcheckall_callback('"+db.cookiecheckall(parmaString[1])+"')");
						
					} else {
						wv.loadUrl("javascript:zone_dbcheckall_callback('0')");
						
					}
					return true;

				}
				
				else if (checkurl.contains("#zone_curl")){
					
					// Decoded parts: 0 is the URL, 1 the method ("post" in any case means POST,
					// anything else GET), 3 the body, 4 the header value and 5 the header key.
					// Part 2 must be present but is not read. Example:
					// "U##POST##-##{}##abc##Token" posts "{}" to U with "Token: abc".
					String[] parmaString = url.split("#zone_curl");
					
					if(parmaString.length >= 2){
						
						final String[] fields = Uri.decode(parmaString[1]).split("##");
						
						if(fields.length > 2 && fields[0] != "" && fields[1] != "" && fields[2] != ""){		
								// The posted runnable runs after this method has returned. Any
								// exception while building the request, including an invalid URL,
								// becomes a '0' reply.
								runOnUiThread(new Runnable() {
									public void run() {
										
										String ssheadkey = "";
										String ssheadval = "";
										String ssurll = fields[0];
										String ssbody = fields.length > 3 ? fields[3] : "";
										if(fields.length>=6){
											ssheadkey = fields[5];
											ssheadval = fields[4];
										}
										
										try{
											if(fields[1].equalsIgnoreCase("post")){
												
												try {
													ookpost(ssurll, ssbody, ssheadkey, ssheadval);
												} catch (IOException e) {
													wv.loadUrl("javascript:zone_curl_callback('0')");
													e.printStackTrace();
												}
											}
											else{
												try {
													ookget(ssurll, ssheadkey, ssheadval);
												} catch (IOException e) {
													wv.loadUrl("javascript:zone_curl_callback('0')");
													e.printStackTrace();
												}
											}
																		
										} catch (Exception p) {
											wv.loadUrl("javascript:zone_curl_callback('0')");
											p.printStackTrace();
										}
									}
								});
						}
						else {
							wv.loadUrl("javascript:zone_curl_callback('0')");
							
						}
					}
					return true;
				}
				else if (checkurl.contains("#photoupload")) {
					// The text after the marker is not decoded and is split on "___". Part 0 is
					// the server URL; only with five or more parts are filename, appid, s3name and
					// pfile also passed to CropperMain.
					if (url.split("#photoupload").length < 2) return true;
					String threadTag = url.split("#photoupload")[1];
					Intent cropperIntent = new Intent(getApplicationContext(),
							CropperMain.class);
					// REORDER_TO_FRONT brings an already running cropper forward instead of
					// stacking a second one.
					cropperIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					cropperIntent.putExtra("mode", "pic");
					String[] parmaString = threadTag.split("___");
					
					cropperIntent.putExtra("serverurl", parmaString[0]);

					if (parmaString.length >= 5) {
						cropperIntent.putExtra("filename", parmaString[1]);
						cropperIntent.putExtra("appid", parmaString[2]);
						cropperIntent.putExtra("s3name", parmaString[3]);
						cropperIntent.putExtra("pfile", parmaString[4]);
					}
					startActivity(cropperIntent);
					return true;
				} else if (checkurl.contains("#voicerecord")) {
					
					// Same "___" layout as #photoupload, but the values go into fields. With fewer
					// than five parts, the four optional ones are cleared, so values from an
					// earlier request are not reused.
					if (url.split("#voicerecord").length < 2) return true;
					String threadTag = url.split("#voicerecord")[1];
					
					String[] parmaString = threadTag.split("___");
					surl = parmaString[0];
					if(parmaString.length>=5){
						filename = parmaString[1];
						appid = parmaString[2];
						s3name = parmaString[3];
						pfile = parmaString[4];
					}
					else{
						filename = "";
						appid = "";
						s3name = "";
						pfile = "";
					}
					
					// When bound, recording starts now. Otherwise the service is started and
					// bound, and rConnection starts recording once the connection exists.
					if (rIsRemoteBound) {
						if (rService != null) {
							try {
								rService.torecord(surl, filename, appid, s3name, pfile);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					} else {
						Intent intent = new Intent(getApplicationContext(),ServiceRecord.class);
						startService(intent);
						bindService(intent, rConnection, Context.BIND_AUTO_CREATE);
					}

					return true;
				}
				
				else if (url.endsWith("#voicecancel")) {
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
				}
				else if (url.endsWith("#voiceplay")) {
					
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
					// Builds the cache key by turning URL punctuation into '_'. Example:
					// "a.b/c.amr?x=1" gives "a_b_c_amr_x_1".
					amrUrl = url;
					String urlkey = amrUrl.replaceAll("[?\\/=&:.;]", "_");
					
					byte[] cachedAmr = db.vcookiecheck("audio.zoneno.com", urlkey);
				
					// On a cache hit the page is told '1' at once. The bytes are written to the
					// shared voice file, then played directly or after binding ServicePlayAmr.
					if(cachedAmr!=null){
						
						wv.loadUrl("javascript:sound_play_callback('1')");
						
						File amrFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+CommonUtilities.appString+"_voice.amr");
						
						try {
							FileOutputStream fos = new FileOutputStream(amrFile);
							fos.write(cachedAmr);
							fos.close();
							
							if (mIsRemoteBound) {
								mService.toplay_direct(url);
							} else {
								Intent intent = new Intent(getApplicationContext(),ServicePlayAmr.class);
								getApplicationContext().startService(intent);
								getApplicationContext().bindService(intent, mConnection,Context.BIND_AUTO_CREATE);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					else{
						// On a miss the key is queued, so gosoundlastcall knows which entry to
						// store once the download ends.
						mysoundList.add(urlkey);
						soundDownloadFile soundDownloader = new soundDownloadFile();
						soundDownloader.execute(amrUrl);
					}
					
					return true;
				}
				
				else if (checkurl.contains("#zone_pics")) {
					// The raw text after the marker is the picture URL. Its key is built the same
					// way as for audio, and cached bytes go back as Base64 without line breaks, so
					// the quoted JS argument stays on one line.
					String[] parmaString = url.split("#zone_pics");
					if(parmaString.length < 2) return true;
					picsurlString = parmaString[1];
					String urlkey = picsurlString.replaceAll("[?\\/=&:.;]", "_");
					
					byte[] cachedPic = db.vcookiecheck("pic.zoneno.com", urlkey);
					if(cachedPic!=null){
						
						wv.loadUrl("javascript:zone_pics_callback('"+urlkey+"','"+Base64.encodeToString(cachedPic, Base64.NO_WRAP)+"')");
					}
					else{
						// Queue the key before starting the download, because golastcall takes the
						// key from the head of mypicList.
						mypicList.add(urlkey);
						DownloadFile picDownloader = new DownloadFile();
						picDownloader.execute(picsurlString);
					}
					
					return true;
				}
				else if (checkurl.contains("#sharekit")) {
					String[] parmaString = url.split("#sharekit");
					if(parmaString.length>=2){
                        // The decoded text is split on "-0-" and needs at least four parts. Part 0
                        // is the text, 2 the title and 3 the link used as title, page and site
                        // URL; part 1 is not read.
                        parmaString = Uri.decode(parmaString[1]).split("-0-");
						if(parmaString.length < 4) return true;
						ShareSDK.initSDK(getBaseContext());
						OnekeyShare oks = new OnekeyShare();
						oks.disableSSOWhenAuthorize();
						

						oks.setTitle(parmaString[2]);
						oks.setTitleUrl(parmaString[3]);
						oks.setText(parmaString[0]);										
						oks.setUrl(parmaString[3]);					
						oks.setSite(getString(R.string.app_name));		
						oks.setSiteUrl(parmaString[3]);


						oks.show(getBaseContext());	
						
					}
					return true;

				}
				else if (checkurl.contains("#zone_version")) {
					
					 
						// A fixed platform tag lets the page tell this host apart from others.
						wv.loadUrl("javascript:zone_version_callback('android2')");
						
			        return true;
				
				}
				else if (checkurl.contains("#zone_lang")) {
					
						// Returns the default locale as Locale.toString() gives it, for example
						// "en_US".
						wv.loadUrl("javascript:zone_lang_callback('"+Locale.getDefault().toString()+"')");
						
			        return true;
				
				}
				else if (checkurl.contains("#zone_time")) {
					
					// Offset in whole hours, with integer division rounding toward zero. Example:
					// UTC+5:30 gives 19800000 ms, which becomes 5; UTC−3:30 becomes −3.
					int timeoffset = TimeZone.getDefault().getOffset((new Date()).getTime())/3600/1000;
					
					wv.loadUrl("javascript:zone_time_callback('"+timeoffset+"')");
					
			        return true;
				
				}
				else if (checkurl.contains("#uuid")) {
					
					 
						wv.loadUrl("javascript:capture_uuid_callback('"+CommonUtilities.uniqueID+"')");
						
			        return true;
				
				}
				
				else if (checkurl.contains("#beaconinit")) {
					// Clearing first means the next brefresh report lists only beacons found by
					// this scan. The scan may first open the Bluetooth enable prompt.
					_beacons.clear();
					scanBeacons();
					return true;
				}
				
				else if (checkurl.contains("#beaconend")) {
					_ibp.stopScan();
					
					return true;
				}
				else if (checkurl.contains("#beacon_act")) {
					
					// A beacon action request only shows an "unavailable" toast; nothing reaches
					// the page.
					Toast.makeText(BeaconListActivity.this.getBaseContext(), "Error:This function is not avaliable in android~", Toast.LENGTH_LONG).show();
						
			        return true;
				}
				
				else if (checkurl.contains("#beacon_endact")) {
					
			        // Consumed on purpose so the marker URL is never loaded.
			        return true;
				}
				else if (checkurl.contains("#zone_navhide")) {
					// Uses the platform action bar, the same one onShowCustomView hides.
					getActionBar().hide();
			        return true;
				}
				else if (checkurl.contains("#zone_navshow")) {
					
					getActionBar().show();
			        return true;
				}
				
				else if (checkurl.contains("#zone_back")) {
					
					
					// RIGHT NOW, JUST BACK
					finish();
			        return true;
				}
				else if (checkurl.contains("#zone_close")) {
					
					
					// RIGHT NOW, JUST BACK
					finish();
					
			        return true;
				}
				
				else if (checkurl.contains("#zone_shake_start")) {
					
					// Turns on shake reporting and confirms it to the page with the device's
					// unique ID.
					shakeflag = 1;
					wv.loadUrl("javascript:capture_shakestart_callback('"+CommonUtilities.uniqueID+"')");
										
					return true;
					
				}
				else if (checkurl.contains("#zone_shake_end")) {
					
					shakeflag = 0;
					wv.loadUrl("javascript:capture_shakeend_callback('"+CommonUtilities.uniqueID+"')");
										
					return true;
					
				}
				else if (checkurl.contains("#zone_pushid")) {
					
					
					// Registration ID from JPush. An empty ID is still answered, with an empty
					// string.
					String pushidString = JPushInterface.getRegistrationID(getBaseContext());
					
					if(!pushidString.isEmpty()){
						wv.loadUrl("javascript:pushid_callback('"+pushidString+"')");						
					} else {						
						wv.loadUrl("javascript:pushid_callback('')");
					}
					return true;

				}
				else if (checkurl.contains("#zone_uriopen")) {					
					
					
					// The whole URL, marker included, is offered to a chooser, so the user picks
					// the app that opens it.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			        Intent chooser = Intent.createChooser(intent,"^^");
			        startActivity(chooser);
					return true;

				}
				else if (checkurl.contains("#zone_out")) {
					
					
					// The marker is removed and the address opens in the wv1 activity instead of
					// this WebView.
					Intent outIntent = new Intent(getApplicationContext(), wv1.class);
					outIntent.putExtra("url",url.replace("#zone_out", ""));
					outIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(outIntent);
					return true;

				}

				else if (dbfromif==1) {
					
					
					// Swallows exactly one ordinary navigation and then resets the flag.
					dbfromif = 0;
					
					return true;

				}
				else{
  
					// Same template lookup as in onCreate, with the navigated URL as base. A hit
					// replaces the network load and consumes the navigation; otherwise the address
					// is recorded and WebView loads it.
					String tmpValString = url;
					String url_checkString = "sys"+tmpValString.replaceAll("\\d", "").replace("#zone_out", "").replaceAll("&amp;", "_").replaceAll("[?\\/=&:.]", "_");
					if(url_checkString.indexOf("jpg") == -1 && url_checkString.indexOf("jpeg") == -1 && url_checkString.indexOf("pdf") == -1 && url_checkString.indexOf("gif") == -1 && url_checkString.indexOf("png") == -1 && url_checkString.indexOf("mp4") == -1 && url_checkString.indexOf("txt") == -1 && url_checkString.indexOf("zip") == -1 && url_checkString.indexOf("doc") == -1){
						tmpValString = db.cookiecheck("tpl.zoneno.com", url_checkString);
						if(tmpValString!="0"){
							tmpValString = tmpValString.replaceAll("vcbb", "#").replaceAll("ceec", "%").replaceAll("bggb", "'").replaceAll("asdesa","\\\\");
							wv.loadDataWithBaseURL(url, "<script>"+tmpValString+"</script>", "text/html", "UTF-8", null);
							return true;
						}
					}
					currentURL = url;
					return false;
				}
			}
		}
		
		/**
		 * After each load the title follows the page and a stored script is injected. The key is
		 * the same normalised form without "sys", cut before the first "com" found after position
		 * 0. Example: "x.com/y" gives "x_com_y" and then "x_". Without a match, the "default"
		 * entry is tried.
		 */
		public void onPageFinished(WebView view, String url) {
			
			pd.hide();
			setTitle(view.getTitle());
			
			String tmpvalStrings = url;

			String exturlString = tmpvalStrings.replaceAll("\\d", "").replace("#zone_out", "").replaceAll("&amp;", "_").replaceAll("[?\\/=&:.]", "_");
			
			if(exturlString.indexOf("com") > 0){
				
				exturlString = exturlString.substring(0, exturlString.indexOf("com"));
			}
			
			tmpvalStrings = db.cookiecheck("ext.zoneno.com", exturlString);
			if(tmpvalStrings!="0"){
				
				tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#").replaceAll("ceec", "%").replaceAll("bggb", "'").replaceAll("asdesa","\\\\");
				wv.loadUrl("javascript:"+tmpvalStrings);
			}
			else{
				tmpvalStrings = db.cookiecheck("ext.zoneno.com", "default");
				if(tmpvalStrings!="0"){
					
					tmpvalStrings = tmpvalStrings.replaceAll("vcbb", "#").replaceAll("ceec", "%").replaceAll("bggb", "'").replaceAll("asdesa","\\\\");
					wv.loadUrl("javascript:"+tmpvalStrings);
				}
			}

		}

		/**
		 * Shows the loading spinner for every page start, inline template pages included.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pd.show();
			
		}
	}

	/**
	 * The page is told it is no longer live before the activity is torn down. ShareSDK is stopped
	 * last.
	 */
	@Override
	public void onDestroy(){
		wv.loadUrl("javascript:ox_live_callback('0')");
		super.onDestroy();
		
		ShareSDK.stopSDK();		
	}

	public void onCancel(Platform platform, int action) {
		
		
	}

	/**
	 * The reply joins "1" and the platform id, so platform 22 sends '122'.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		
		
	   // html to sharekit success
	   wv.loadUrl("javascript:sharekit('1"+platform.getId()+"')");
	}

	/**
	 * Share errors are only logged; the page is not told.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		
		t.printStackTrace();
		
		
	}
	
	/**
	 * Tells the page it is live again. Any pending capture results are delivered and then cleared,
	 * so each reaches the page at most once. The shake listener is attached to the accelerometer
	 * at UI rate.
	 */
	@Override
	public void onResume(){
		super.onResume();
		if(wv != null){
			
			wv.loadUrl("javascript:ox_live_callback('1')");
			if(CommonUtilities.pickaudioString!=""){
				wv.loadUrl("javascript:capture_audio_callback('"+CommonUtilities.pickaudioString+"')");
			}
			
			if(CommonUtilities.pickphotoString!=""){
				wv.loadUrl("javascript:capture_photo_callback('"+CommonUtilities.pickphotoString+"')");
			}
			if(CommonUtilities.pickvideoString!=""){
				wv.loadUrl("javascript:capture_video_callback('"+CommonUtilities.pickvideoString+"')");
			}
			if(CommonUtilities.codescanString!=""){
				wv.loadUrl("javascript:capture_barcode_callback('"+CommonUtilities.codescanString+"')");
			}
			if(CommonUtilities.geolocationString!=""){
				wv.loadUrl("javascript:capture_location_callback('"+CommonUtilities.geolocationString+"')");
			}
			CommonUtilities.pickaudioString = "";
			CommonUtilities.pickvideoString = "";
			CommonUtilities.pickphotoString = "";
			CommonUtilities.codescanString = "";
			CommonUtilities.geolocationString = "";
			
		}
		
		 if (mSensorManager != null) {
	            mSensorManager.registerListener(mSensorListener,
	            		mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
	            		SensorManager.SENSOR_DELAY_UI);
	            
	        }
	}
	/**
	 * Tells the page it is paused and detaches the shake listener, so no sensor events arrive
	 * while the activity is in the background.
	 */
	@Override
	protected void onPause() {
		wv.loadUrl("javascript:ox_live_callback('0')");
		if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorListener);
            
        }
		super.onPause();
	}
	private SensorManager mSensorManager;
    private ShakeEventListener mSensorListener;
	/**
	 * Downloads into one fixed temporary file, so concurrent downloads share that path. golastcall
	 * runs after every chunk with the running total. When the content length is unknown, one last
	 * call uses the total as the length so the percentage reaches 100.
	 */
	private class DownloadFile extends AsyncTask<String, String, String>{  
	 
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
	            // used to tell when the download is complete
	            int lenghtOfFile = conection.getContentLength(); 
	            // download the file 
	            BufferedInputStream input = new BufferedInputStream(url.openStream()); 
                // Output stream 
                FileOutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+CommonUtilities.appString+"_pics_tmp.gif");
                 
                byte data[] = new byte[1024]; 
	 
                long total = 0; 
                
                while ((count = input.read(data)) != -1) { 
                	total += count; 
                    
                	output.write(data, 0, count); 
                	golastcall(total, lenghtOfFile);
                }
                if (lenghtOfFile <= 0) {
                	golastcall(total, (int) total);
                }
                 
                output.flush();
                 
                // closing streams 
                output.close(); 
                input.close();
             
            } catch (Exception e) { 
            	// A failed download drops the head key, so a later success is not stored under its
            	// key.
            	if (mypicList.size() > 0) {
            		mypicList.remove(0);
            	}
            } 
            return null; 
        } 
        
	} 
	
	/**
	 * The long product avoids overflow. The value exceeds 99 exactly when total ≥ length. Example:
	 * length 2048 reads 50 after the first 1 KB chunk and 100 after the second. An empty body of
	 * unknown length divides by zero, and doInBackground's catch then drops the head key.
	 */
	private void golastcall(long ttotal, int lenghtOfFile) {
		int percentage = (int)((ttotal*100)/lenghtOfFile);
		if(percentage>99 && mypicList.size()>0 ){
					
			final String pickeyString = mypicList.get(0);
			// add to the db
			
			try {
				// The save time, in whole seconds, is stored with the cached picture.
				Long tsLong = System.currentTimeMillis()/1000;
				
				final byte[] picBytes = getBitmapFromSd(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+CommonUtilities.appString+"_pics_tmp.gif",pickeyString);
				
				db.vcookieSave("pic.zoneno.com",pickeyString,tsLong.toString(), picBytes);
				
				// the download runs on a background thread: the page is touched on the UI thread;
				// a body that is no picture gives no bytes and no reply
				if (picBytes != null) {
					runOnUiThread(new Runnable() {
						public void run() {
							wv.loadUrl("javascript:zone_pics_callback('"+pickeyString+"','"+Base64.encodeToString(picBytes, Base64.NO_WRAP)+"')");
						}
					});
				}
				mypicList.remove(0);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Decoding only checks that the file is a picture. The original file bytes are returned, not
	 * re-encoded. A read error partway through returns what was read so far.
	 */
	private byte[] getBitmapFromSd(String picpath,String keys) throws IOException {
		Bitmap bit = BitmapFactory.decodeFile(picpath);
		if (bit == null)
			return null;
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

			byte[] bytes = bos.toByteArray();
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
		return null;

	}
	/**
	 * Same flow as DownloadFile, but into the shared voice file and reported through
	 * gosoundlastcall.
	 */
	private class soundDownloadFile extends AsyncTask<String, String, String>{  
		 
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
	            // used to tell when the download is complete
	            int lenghtOfFile = conection.getContentLength(); 
	            // download the file 
	            BufferedInputStream input = new BufferedInputStream(url.openStream()); 
                // Output stream 
                FileOutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+CommonUtilities.appString+"_voice.amr");
                 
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

	/**
	 * Triggers under the same total ≥ length rule as golastcall. The whole voice file is stored
	 * under the head key of mysoundList and the page is told '1'. Then amrUrl, the latest
	 * requested sound, is played before the key is removed.
	 */
	private void gosoundlastcall(long ttotal, int lenghtOfFile) {
		int percentage = (int)((ttotal*100)/lenghtOfFile);
		if(percentage>99 && mysoundList.size()>0){
			byte[] amrBytes;
			try {
				// add cache too
				
				File amrFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+CommonUtilities.appString+"_voice.amr");
				amrBytes = fullyReadFileToBytes(amrFile);
				db.vcookieSave("audio.zoneno.com",mysoundList.get(0),"1212131121",amrBytes);

				// the download runs on a background thread: the page is touched on the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						wv.loadUrl("javascript:sound_play_callback('1')");
					}
				});
				
				try {
					if (mIsRemoteBound) {
						mService.toplay_direct(amrUrl);
					} else {
						Intent intent = new Intent(getApplicationContext(),ServicePlayAmr.class);
						getApplicationContext().startService(intent);
						getApplicationContext().bindService(intent, mConnection,Context.BIND_AUTO_CREATE);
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
	/**
	 * Reads the whole file into an array sized from its length cast to int. When the first read
	 * falls short, the rest is read into tmpBuff and copied in at offset size − remain. Example:
	 * size 3000, first read 2048, remain 952 is copied at 2048. The stream is closed in every
	 * case.
	 */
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
}
