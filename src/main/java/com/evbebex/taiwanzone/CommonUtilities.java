package com.evbebex.taiwanzone;

import android.net.Uri;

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

	private CommonUtilities() {
	}
}
