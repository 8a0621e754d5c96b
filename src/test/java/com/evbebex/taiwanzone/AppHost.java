/*
 * Starts the app in Robolectric the way a launcher would and prints, without asserting anything,
 * what is on screen: the launched activity's class, the URL its WebView last loaded, and, for a
 * FragmentActivity, the fragment that fills each of two frames.
 */
package com.evbebex.taiwanzone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the README's start command: Robolectric is the only Android host here.
 * It launches the manifest's launcher activity and prints what the screen then shows.
 * Run with: mvn -B -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		// The intent a launcher sends, limited to this app's package; only the first matching
		// activity is used, and get(0) throws if none matches.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name)
				.asSubclass(Activity.class);
		// setup runs the activity up to resumed; idling the main looper afterwards lets work
		// posted during startup run before the screen is read.
		Activity activity = Robolectric.buildActivity(type, main).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("activity: " + activity.getClass().getName());
		// The launched layout may not hold R.id.mybrowser, so a null view prints none instead of
		// failing.
		WebView page = (WebView) activity.findViewById(R.id.mybrowser);
		System.out.println("page: " + (page == null ? "none" : shadowOf(page).getLastLoadedUrl()));
		if (activity instanceof FragmentActivity) {
			for (int frame : new int[] { R.id.content_frame, R.id.menu_frame }) {
				Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager()
						.findFragmentById(frame);
				System.out.println(activity.getResources().getResourceEntryName(frame) + ": "
						+ (fragment == null ? "empty" : fragment.getClass().getName()));
			}
		}
	}
}
