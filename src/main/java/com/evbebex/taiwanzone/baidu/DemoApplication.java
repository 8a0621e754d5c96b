/*
 * Keeps the running Application in a static field so the nested listener, which has no context of
 * its own, can show an error toast and set a key-check flag through it. getInstance returns null
 * until onCreate has run, and the listener methods use it without a check.
 */
package com.evbebex.taiwanzone.baidu;

import android.app.Application;
import android.widget.Toast;

import com.evbebex.taiwanzone.R;

public class DemoApplication extends Application {

	private static DemoApplication mInstance = null;
	public boolean m_bKeyRight = true;
	
	public  static DemoApplication getInstance() {
		return mInstance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;

	}
	
	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	static class MyGeneralListener {
		@SuppressWarnings("unused")
		public void onGetNetworkState(int iError) {
			if (iError == 3) {
				Toast.makeText(DemoApplication.getInstance().getApplicationContext(), 
	            		DemoApplication.getInstance().getString(R.string.error), 
	            		Toast.LENGTH_LONG).show();
	        } 
		}

		@SuppressWarnings("unused")
		public void onGetPermissionState(int iError) {
			  // Any nonzero permission code clears m_bKeyRight; zero sets it back to true.
			  if (iError != 0) {
				  DemoApplication.getInstance().m_bKeyRight = false;
	        }
	        else{
	        	DemoApplication.getInstance().m_bKeyRight = true;
	        }
		}
	}
}
