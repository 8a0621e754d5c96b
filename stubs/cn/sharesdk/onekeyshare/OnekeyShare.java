/*
 * Stand-in for the social sharing dialog, which no registry serves. It takes what the page asks
 * to share; no platform can share here, so show() shares nothing and only logs.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {

	private String title;
	private String url;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		Log.d("OnekeyShare", "sharing stand-in: nothing shared for " + title + " " + url);
	}
}
