package com.evbebex.taiwanzone;

import android.net.Uri;

import java.util.Locale;

/**
 * State shared by every screen: the device ids, the storage root, and the values a picker or
 * the sliding menu leaves for the page. The pick/scan strings start as the literal "" because
 * the screens compare them with != "".
 */
public final class CommonUtilities {

	public static String uniqueID = "";
	public static String GCM_DeviceID = "";
	public static boolean isgoogle = false;
	public static String sdcard = "";

	public static final String appString = "taiwanzone";
	public static final String apptager = "taiwanzone";
	public static final String serverfilepath = "taiwanzone";

	public static String pickaudioString = "";
	public static String pickphotoString = "";
	public static String pickvideoString = "";
	public static String codescanString = "";
	public static String geolocationString = "";

	public static String mapopenkeyword = "";
	public static String mapclosekeyword = "";

	/** Whether url is a page of host, the site a screen was opened on. */
	public static boolean ownpage(String host, String url) {
		return host != null && url != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	/** value as the inside of a quoted JavaScript string: all but letters and digits as \\uXXXX. */
	public static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	private CommonUtilities() {
	}
}
