/*
 * Stand-in for the social sign-in and sharing library, which no registry serves: hands out the
 * platforms, none of which can sign in or share here.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx;
	}

	public static void stopSDK() {
		context = null;
	}

	/** The platform of that name, or null for a name this library does not know. */
	public static Platform getPlatform(String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (Facebook.NAME.equals(name)) {
			return new Facebook(context);
		}
		return null;
	}
}
