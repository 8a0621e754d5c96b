/*
 * Stand-in for the social sign-in and sharing library, which no registry serves. A platform
 * (WeChat, Facebook) that no account can sign in to here: asking for the user ends in the
 * listener's onError, never in a made-up user.
 */
package cn.sharesdk.framework;

import android.content.Context;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final Context context;
	private final int id;
	private PlatformActionListener listener;

	protected Platform(Context context, int id) {
		this.context = context;
		this.id = id;
	}

	public abstract String getName();

	public int getId() {
		return id;
	}

	public Context getContext() {
		return context;
	}

	public PlatformDb getDb() {
		return new PlatformDb();
	}

	/** No account is ever signed in. */
	public boolean isValid() {
		return false;
	}

	public void removeAccount() {
	}

	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		if (listener != null) {
			listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(
					getName() + ": sign-in is not available"));
		}
	}
}
