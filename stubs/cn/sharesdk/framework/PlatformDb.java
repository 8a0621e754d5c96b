/*
 * Stand-in for the social sign-in and sharing library, which no registry serves: the signed-in
 * user's data. No account is ever signed in here, so every field is empty.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserId() {
		return "";
	}

	public String getUserName() {
		return "";
	}

	public String getUserGender() {
		return "";
	}

	public String getUserIcon() {
		return "";
	}
}
