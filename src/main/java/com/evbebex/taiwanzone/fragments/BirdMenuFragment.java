package com.evbebex.taiwanzone.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evbebex.taiwanzone.CommonUtilities;
import com.evbebex.taiwanzone.R;

/**
 * The menu behind the content: the menu entries by title. Picking one shows its page and leaves
 * its title for the page in CommonUtilities.mapclosekeyword, which the activity hands over when
 * the menu has closed.
 */
public class BirdMenuFragment extends ListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.menu_titles)));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		CommonUtilities.mapclosekeyword = (String) l.getItemAtPosition(position);
		((ResponsiveUIActivity) getActivity()).switchContent(new BirdGridFragment(position));
	}
}
