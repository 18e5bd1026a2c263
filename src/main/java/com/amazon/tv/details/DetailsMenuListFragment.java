/*
 * List fragment for the details page menu. It inflates its own layout and, once the activity
 * exists, binds a DetailsTabAdapter over its tab list.
 */
package com.amazon.tv.details;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.videoads.app.R;

import java.util.ArrayList;
import java.util.List;

public class DetailsMenuListFragment extends ListFragment {

    private List<Tab> mTabList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.details_menu_list_fragment, container, false);
        rootView.findViewById(R.id.progress_view);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is given this list instance itself, so the rows follow whatever mTabList
        // holds.
        setListAdapter(new DetailsTabAdapter(getActivity(), mTabList));
    }

}
