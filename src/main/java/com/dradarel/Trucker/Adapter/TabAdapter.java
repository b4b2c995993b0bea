/*
 * Gives a pager one ChecklistGroupDetailsFragment per group in the list, and each page's tab title
 * is that group's title. Every fragment gets the same checklist box plus the group at its
 * position, set directly on its public fields.
 */
package com.dradarel.Trucker.Adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dradarel.Trucker.Fragment.ChecklistGroupDetailsFragment;
import com.dradarel.Trucker.model.ChecklistBox;
import com.dradarel.Trucker.model.ChecklistGroup;

import java.util.List;

public class TabAdapter extends FragmentPagerAdapter {
    List<ChecklistGroup> tabGroupList;
    ChecklistBox checklistBox;

    public TabAdapter(ChecklistBox checklistBox, List<ChecklistGroup> tabGroupList, @NonNull FragmentManager fm) {
        super(fm);
        this.checklistBox = checklistBox;
        this.tabGroupList = tabGroupList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The box and group go into fields and not into an arguments bundle, so they exist only on
        // the instance created here.
        ChecklistGroupDetailsFragment fragment = new ChecklistGroupDetailsFragment();
        fragment.checklistBox = checklistBox;
        fragment.checklistGroup = tabGroupList.get(position);
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows the list size, and the list is held by reference.
        return tabGroupList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabGroupList.get(position).title;
    }
}
