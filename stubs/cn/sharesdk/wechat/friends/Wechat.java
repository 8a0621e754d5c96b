/*
 * Stand-in for the social sign-in and sharing library, which no registry serves: the WeChat
 * platform, which no account can sign in to here.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, 22);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
