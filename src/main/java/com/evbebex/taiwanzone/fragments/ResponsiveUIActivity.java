/*
 * Main activity: hosts a content fragment above a sliding menu fragment and talks to the page in
 * the content fragment's WebView through javascript: URLs. onCreate does its setup in a fixed
 * order. It first chooses Google mode from the locale, then stores the device identifiers in
 * CommonUtilities, builds the layout and fragments, registers the local push-message receiver,
 * starts JPush and prepares storage folders. The back key, the map button and the menu-closed
 * event each call page functions in the WebView. Shared state sits in CommonUtilities static
 * fields (keywords, storage base, ids) and in slidemenushow, which the menu open and close
 * listeners keep in step.
 */
package com.evbebex.taiwanzone.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.evbebex.taiwanzone.CommonUtilities;
import com.evbebex.taiwanzone.DatabaseHelper;
import com.evbebex.taiwanzone.R;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.UUID;

public class ResponsiveUIActivity extends SlidingFragmentActivity  {
	private Fragment mContent;
	private Fragment mrightContent;
	
	/**
	 * 1 while the sliding menu is open, 0 when closed. It is set by the menu listeners and openmap
	 * and read by backview.
	 */
	private int slidemenushow;

	final String app_tag=CommonUtilities.apptager;
	
	int gobackif=1;
	private DatabaseHelper db;
	AsyncTask<Void, Void, Void> mRegisterTask;

	
	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	 /**
	  * The first call stores a random UUID in private preferences; every later call returns that
	  * same value. synchronized so two first callers cannot each generate and store a different
	  * id.
	  */
	 public static synchronized String currentdeviceid(Context context) {
		    final SharedPreferences prefs = context.getSharedPreferences(PREF_UNIQUE_ID,
		    Context.MODE_PRIVATE);
		    String tempid = prefs.getString(PREF_UNIQUE_ID, null);
		    if (tempid == null) {
		        // Generate a new random UUID ID 
		        tempid = UUID.randomUUID().toString(); 
		        
		        // Write the value out to the prefs file
		        SharedPreferences.Editor editor = prefs.edit();
		        editor.putString(PREF_UNIQUE_ID, tempid);
		        editor.commit();
		    }
		    return tempid;
		}
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean bIsHandled = false;
    	// Back is always consumed, so the default finish never runs. Other keys return false
    	// without reaching super.
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		Log.i("keydown Back", "responseve ");
    		backview();
    		bIsHandled = true;
    	}
    	
    	return bIsHandled;
    }
    private void backview(){
		if(slidemenushow==1){
			if(CommonUtilities.isgoogle==true){
				}else{
				}	
		}else{
			// With the menu closed, back asks the page to run zone_close if it defines one, else
			// navigates to a fixed address. This needs mContent attached and a layout holding
			// R.id.mybrowser.
			WebView myWebView = (WebView) mContent.getActivity().findViewById(R.id.mybrowser);
			myWebView.loadUrl("javascript:if( typeof zone_close == 'function' ) { zone_close(); }else{ location.href='http://system#zone_close'; }");
				
		}
		
	
    }
	
	
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        
       
        // Runs first so CommonUtilities.isgoogle is set before any later code reads it.
        checkPlayServices();   
       CommonUtilities.mapopenkeyword="";
       
       
       CommonUtilities.uniqueID=currentdeviceid(getBaseContext()); 

     
       CommonUtilities.GCM_DeviceID=
               Settings.Secure.getString(getContentResolver(),
                                 Settings.Secure.ANDROID_ID); 
       
       
       
        db = new DatabaseHelper(this);
      
   	 
        // set the Above View
        setContentView(R.layout.responsive_content_frame);
		 
		 // A layout without menu_frame gets the menu as the behind view with sliding enabled.
		 // Otherwise the menu is part of the main layout, so a blank view is put behind and
		 // sliding is turned off. Touch mode NONE in both cases means the menu opens only from
		 // code.
		 if (findViewById(R.id.menu_frame) == null) {

				setBehindContentView(R.layout.menu_frame);
				getSlidingMenu().setSlidingEnabled(true);  //左侧的滑動
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		} else {
				// add a dummy view
				View v = new View(this);
				setBehindContentView(v);
				getSlidingMenu().setSlidingEnabled(false);
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
		
		// set the Above View Fragment
		if (savedInstanceState != null){
			mContent = getSupportFragmentManager().getFragment(savedInstanceState,"mContent");
			mrightContent = getSupportFragmentManager().getFragment(savedInstanceState,"mrightContent");
		}
		else if (mContent == null){	
			// A fresh start shows BirdGridFragment(0); a restart reuses the fragment saved under
			// "mContent".
			mContent = new BirdGridFragment(0);
			
			if(CommonUtilities.isgoogle==true){

				}else{

				}	
		}
		
		// set the Above View
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,mContent).commit();
		// set the Behind View
		
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new BirdMenuFragment()).commit();

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		sm.setMode(SlidingMenu.LEFT);
		
		 sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {
	            @Override
	            public void onClosed() {
	            	slidemenushow=0;
	            	Log.d("------------aaa", "SlidingMenu OnClosedListener");
	            	
	    			// A pending close keyword is passed to the page's zone_mapclosevalue, escaped
	    			// by jsStringLiteral. It is then always reset, so each keyword is sent at most
	    			// once.
	    			if(CommonUtilities.mapclosekeyword!=""){
		    			Log.d("resume3", "javascript:zone_mapclosevalue('"+CommonUtilities.mapclosekeyword+"')");
		    			WebView myWebView = (WebView) mContent.getActivity().findViewById(R.id.mybrowser);
		    			myWebView.loadUrl("javascript:zone_mapclosevalue("+jsStringLiteral(CommonUtilities.mapclosekeyword)+")");
	    			}
	    			CommonUtilities.mapclosekeyword="";
	        		
	            }
	        });
		 sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
	            @Override
	            public void onOpened() {
	            	slidemenushow=1;
	            	Log.d("------------aaa", "SlidingMenu OnOpenedListener");
	    			if(CommonUtilities.mapopenkeyword!=""){
	    				Log.d("resume3", "CommonUtilities.mapopenkeyword '"+CommonUtilities.mapopenkeyword+"'");
	    		}
	    			// The open keyword is only logged, then cleared.
	    			CommonUtilities.mapopenkeyword="";
	            }
	        });
			registerMessageReceiver();  // used for receive msg

	        init();
	        initImagePath();
	        getSupportActionBar().hide();
	    
	}
  
    private static String jsStringLiteral(String value) {
    	StringBuilder sb = new StringBuilder("'");
    	if (value != null) {
    		for (int i = 0; i < value.length(); i++) {
    			char c = value.charAt(i);
    			if (Character.isLetterOrDigit(c)) {
    				sb.append(c);
    			} else {
    				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
    			}
    		}
    	}
    	return sb.append('\'').toString();
    }

    private void initImagePath(){
    	try {
    		String TEST_IMAGE;
    		File sdcard;
    		// Uses external storage when it is mounted and present, else the app's internal files
    		// dir. The chosen base goes to CommonUtilities.sdcard for other code.
    		if(android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()) && android.os.Environment.getExternalStorageDirectory().exists()){
    			TEST_IMAGE = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
    			            	+ "/zone/tmp/link.jpg";
				sdcard= android.os.Environment.getExternalStorageDirectory();
    		}else{
    			TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath()
    					+ "/zone/tmp/link.jpg";
				sdcard= getApplication().getFilesDir();
    		}
			CommonUtilities.sdcard=sdcard.getAbsolutePath();
			
			
			
			File dir = new File(CommonUtilities.sdcard+"/zone/sound/");
			dir.mkdirs();
			
			// native cache files
			Log.d("cache file", CommonUtilities.sdcard);
			dir = new File(CommonUtilities.sdcard+"/zone/tmp/");
			dir.mkdirs();
			Log.d("cache file", CommonUtilities.sdcard);
			
			File f = new File(TEST_IMAGE);
			// The bundled link image is written as a quality-100 JPEG only when the file is
			// missing, so later starts keep the existing file.
			if (!f.exists()) {
				f.createNewFile();

				Bitmap pic = BitmapFactory.decodeResource(
						getResources(), R.drawable.link );

				FileOutputStream fos = new FileOutputStream(f);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
			
		} catch (Throwable e) {
			// Any failure here, Throwable included, is only printed so onCreate can continue.
			e.printStackTrace();
		}
    }
    
    
    
    
	    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) { 
	    	super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
	    }

	  // Use Google services unless the locale is Chinese
	  protected boolean checkPlayServices() {
		  Locale locale_def = Locale.getDefault();
		  boolean isErroc=true;
		 // Google mode is set only when the language is not zh and the country is not cn. For
		 // example, zh_TW and en_CN both return false and leave isgoogle as it was.
		 if (!(locale_def.getLanguage().toLowerCase().equals("zh") ||locale_def.getCountry().toLowerCase().equals("cn"))) {
			 CommonUtilities.isgoogle=true;
		 }
		 else{
		   	Log.i("no google & lang", locale_def.getCountry().toLowerCase());
		   	Log.i("no google & lang",locale_def.getLanguage().toLowerCase());
		   	isErroc=false;
		 }
		return isErroc;
	}

	public void openmap(){
		  getSlidingMenu().showSecondaryMenu();
		// Reads the real menu state after the call instead of assuming it opened.
		slidemenushow = getSlidingMenu().isMenuShowing() ? 1 : 0;
	}
    
	
    
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
			
		 boolean isReturn = true;
			int id = item.getItemId();
			if (id == android.R.id.home) {
				// Home toggles the sliding menu; the map button calls android_mapmenuclick in the
				// page.
				toggle();
				
				}else if (id == R.id.mapbutton) {
					WebView myWebView = (WebView) mContent.getActivity().findViewById(R.id.mybrowser);
					myWebView.loadUrl("javascript:android_mapmenuclick()");
				
			} else{
				isReturn = super.onOptionsItemSelected(item);
			}
			
	        return isReturn;
		}
	
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
		}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only mContent is saved here, under the key onCreate reads back.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}
	
	public void switchContent(Fragment fragment) {
		mContent = fragment;
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, fragment)
				.commit();
		Handler h = new Handler();
		// commit only queues the transaction, and the menu is closed 50 ms later through the main
		// thread's queue, after this method has returned.
		h.postDelayed(new Runnable() {
				public void run() {
					getSlidingMenu().showContent();
				}
			}, 50);
	}
    
	public void onBirdPressed(String pos) {
		Intent intent = BirdActivity.newInstance(this, 0);
		intent.putExtra("url", pos);
		// REORDER_TO_FRONT brings a running BirdActivity forward instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    startActivity(intent);
	    overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
		
	}
	
	 private void init() {
		  
	       // Initialize JPush
	       JPushInterface.init(getApplicationContext());
	     
	       // Get registration Id if need.
	       String rid = JPushInterface.getRegistrationID(getApplicationContext());
	       // An empty registration id means JPush has not registered yet; it is only logged.
	       if (!rid.isEmpty()) {
	           Log.d("Got Push RegId:", "RegId:"+rid);
	       } else{
	        Log.d("Get registration fail", " JPush init failed!");
	       }
	       
	   }
 // for receive customer msg from jpush server
	  private MessageReceiver mMessageReceiver;
	  public static final String MESSAGE_RECEIVED_ACTION = "com.evbebex.taiwanzone.MESSAGE_RECEIVED_ACTION";
	  public static final String KEY_TITLE = "title";
	  public static final String KEY_MESSAGE = "message";
	  public static final String KEY_EXTRAS = "extras";
	  
	  /**
	   * Static so other code can see whether this activity is between onResume and onPause.
	   */
	  public static boolean isForeground = false;
	  
	  
	  @Override
	  protected void onResume() {
		  isForeground = true;
	      super.onResume();
	  }

	  @Override
	  protected void onPause() {
		  isForeground = false;
	      super.onPause();
	  }
	    
	  @Override
	  protected void onDestroy() {
	      super.onDestroy();
	      
          // Removes the receiver registered in onCreate; LocalBroadcastManager would otherwise
          // keep a reference to it.
          LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	  }
	  
	  public void registerMessageReceiver() {
	        mMessageReceiver = new MessageReceiver();
	        IntentFilter filter = new IntentFilter();
	        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
	        filter.addAction(MESSAGE_RECEIVED_ACTION);
	        // A local broadcast, so only intents sent inside this app's process reach the
	        // receiver.
	        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
	    }
	    
	    public class MessageReceiver extends BroadcastReceiver {

	        @Override
	        public void onReceive(Context context, Intent intent){
	            try {
	                // Formats the message and extras as two "key : value" lines for logging; any
	                // exception is swallowed so a bad intent cannot crash the activity.
	                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
	                    String messge = intent.getStringExtra(KEY_MESSAGE);
	                    String extras = intent.getStringExtra(KEY_EXTRAS);
	                    StringBuilder showMsg = new StringBuilder();
	                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
	                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
	                    setCostomMsg(showMsg.toString());
	                }
	            } catch (Exception e){
	            }
	        }
	    }

	    private void setCostomMsg(String msg){
	        Log.d("Got Push Msg:", msg);
	    }
	    

}
