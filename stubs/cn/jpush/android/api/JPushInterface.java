/*
 * Stand-in for the push service's client library, which no registry serves. Nothing registers
 * with a push server here, so the device never gets a registration id.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	public static void init(Context context) {
		Log.d("JPushInterface", "push stand-in: no push server is contacted");
	}

	/** The id the push server gave this device: none here, so always "". */
	public static String getRegistrationID(Context context) {
		return "";
	}
}
