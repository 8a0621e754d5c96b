/*
 * Stand-in for the social sign-in and sharing library, which no registry serves: the Facebook
 * platform, which no account can sign in to here.
 */
package cn.sharesdk.facebook;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {

	public static final String NAME = "Facebook";

	public Facebook(Context context) {
		super(context, 10);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
