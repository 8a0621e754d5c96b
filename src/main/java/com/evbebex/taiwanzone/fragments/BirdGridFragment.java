package com.evbebex.taiwanzone.fragments;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evbebex.taiwanzone.CommonUtilities;
import com.evbebex.taiwanzone.R;

/**
 * The main screen's content: the page of one menu entry (entry 0 is the home page) in the web
 * view mybrowser. Links the page follows open in BirdActivity; the page's only commands here are
 * zone_close and zone_map.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BirdGridFragment extends Fragment {

	private static final String ARG_POS = "pos";

	/** For the fragment manager when it rebuilds the fragment; the entry comes from the arguments. */
	public BirdGridFragment() {
	}

	public BirdGridFragment(int pos) {
		Bundle args = new Bundle();
		args.putInt(ARG_POS, pos);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wv, container, false);
		WebView wv = (WebView) view.findViewById(R.id.mybrowser);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new GridWebClient());
		int pos = getArguments() == null ? 0 : getArguments().getInt(ARG_POS);
		wv.loadUrl(getResources().getStringArray(R.array.menu_urls)[pos]);
		return view;
	}

	private class GridWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			ResponsiveUIActivity activity = (ResponsiveUIActivity) getActivity();
			if (activity == null) {
				return false;
			}
			String fragment = Uri.parse(url).getEncodedFragment();
			if (fragment != null && fragment.startsWith("zone_close")) {
				activity.finish();
			} else if (fragment != null && fragment.startsWith("zone_map")) {
				CommonUtilities.mapopenkeyword = Uri.decode(fragment.substring("zone_map".length()));
				activity.openmap();
			} else {
				activity.onBirdPressed(url);
			}
			return true;
		}
	}
}
