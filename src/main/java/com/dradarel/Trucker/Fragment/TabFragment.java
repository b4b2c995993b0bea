/*
 * Inflates a view pager under a tab strip and gives the pager a TabAdapter made from the box and
 * its groups. It then links the two, so the tabs follow the pages.
 */
package com.dradarel.Trucker.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dradarel.Trucker.Adapter.TabAdapter;
import com.dradarel.Trucker.R;
import com.dradarel.Trucker.model.ChecklistBox;
import com.dradarel.Trucker.model.ChecklistGroup;

import java.util.List;

/**
 * One tab and page per group of a box; checklistBox and tabGroupList must be set before the view
 * is created.
 */
public class TabFragment extends BaseFragment {

    public ChecklistBox checklistBox;
    public List<ChecklistGroup> tabGroupList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        ViewPager viewPager = view.findViewById(R.id.tab_view_pager);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // The child fragment manager makes the page fragments belong to this fragment, so they are
        // removed along with it.
        viewPager.setAdapter(new TabAdapter(checklistBox, tabGroupList, getChildFragmentManager()));
        // setupWithViewPager creates one tab per adapter page, titled by the adapter, and keeps
        // tab and page selection in step.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
