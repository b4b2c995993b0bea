/*
 * Builds the departure checklist screen. It loads every ChecklistBox from Realm and pairs each one
 * with the damage points already recorded for it in a DepartureChecklistEntry. These are shown in
 * a RecyclerView with one row per box and a trailing footer row. Each row is drawn as untouched,
 * ok or damaged, depending on whether the entry's ok list or damage points mention the box. Row
 * buttons change the entry inside Realm transactions, or open detail fragments for the box's
 * groups, and the ok/edit buttons call back into the fragment, which recounts the boxes, updates
 * the three counter labels and isCompleted, and redraws the footer.
 */
package com.dradarel.Trucker.Fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;
import com.google.android.material.button.MaterialButton;
import com.dradarel.Trucker.Adapter.ChecklistMainFragmentRVChildAdapter;
import com.dradarel.Trucker.Interface.OnChecklistGroupStatusButtonClickedListener;
import com.dradarel.Trucker.Interface.OnDamageItemClickedListener;
import com.dradarel.Trucker.Interface.OnDeleteDamageButtonClickedListener;
import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.MainActivity;
import com.dradarel.Trucker.R;
import com.dradarel.Trucker.model.BoxDamagesItem;
import com.dradarel.Trucker.model.ChecklistBox;
import com.dradarel.Trucker.model.ChecklistGroup;
import com.dradarel.Trucker.model.DataHolder;
import com.dradarel.Trucker.model.DepartureChecklistEntry;
import com.dradarel.Trucker.model.DepartureChecklistEntryPoint;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the group status callback so the adapter's ok and edit buttons can trigger a recount
 * of the header labels.
 */
public class ChecklistMainFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnChecklistGroupStatusButtonClickedListener {

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, so the bound
     * views are only valid between those two calls.
     */
    Unbinder unbinder;

    @BindView(R.id.checklistRecyclerView)
    RecyclerView checklistRV;

    @BindView(R.id.checklistCounterLabel)
    TextView counterLabel;
    @BindView(R.id.okNumberLabel)
    TextView okCounterLabel;
    @BindView(R.id.nOkNumberLabel)
    TextView nokCounterLabel;

    /**
     * A single instance created in onCreateView and shared by every row's info button; its
     * infoPointList and hintTxt are overwritten just before each show.
     */
    SectionInfoFragment infoFragment;
    ChecklistRecyclerViewAdapter adapter;
    /**
     * Written only by refreshChecklistStatus and read by the footer binding to decide whether
     * Continue is enabled.
     */
    public boolean isCompleted = false; //when all boxes are checked

    @Override
    public void onRefresh() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checlist_main, container, false);
        unbinder = ButterKnife.bind(this, view);

        // results is the full set of boxes from the default Realm, in the order the query returns
        // them; that order becomes the row order.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ChecklistBox> results = realm.where(ChecklistBox.class).findAll();
        DataHolder dataHolder = DataHolder.getInstance();

        // With no selected device the bare layout is returned: no adapter is attached and
        // refreshChecklistStatus is not run, so adapter stays null.
        if (dataHolder.getSelectedDevice() == null) {
            return view;
        }

        DepartureChecklistEntry departureChecklistEntry = dataHolder.getDepartureChecklistEntry();
        // The new entry gets a random UUID as its key, and its two lists are set to empty
        // RealmLists so later size(), add and iteration calls find a list rather than nothing.
        if (departureChecklistEntry == null) { //create new departureChecklistEntry
            realm.beginTransaction();
            departureChecklistEntry = realm.createObject(DepartureChecklistEntry.class, UUID.randomUUID().toString());
            departureChecklistEntry.deviceId = dataHolder.getSelectedDeviceId();
            departureChecklistEntry.trailerId = dataHolder.getSelectedTrailerId();
            departureChecklistEntry.damageList = new RealmList<DepartureChecklistEntryPoint>();
            departureChecklistEntry.okChecklistBoxList = new RealmList<ChecklistBox>();
            realm.commitTransaction();
        }

        // One BoxDamagesItem per box, in the same order as results, so a row's adapter position is
        // its index in this list.
        List<BoxDamagesItem> damagesItemList = new ArrayList<>();

        for (ChecklistBox box : results) {
            BoxDamagesItem boxDamagesItem = new BoxDamagesItem();
            boxDamagesItem.checklistBox = box;

            // A damage point is attached to a box only if both its boxId matches and its groupId
            // matches one of the box's groups. Example: box B with groups G1 and G2 and points
            // (B,G1), (B,G3), (C,G1) keeps only (B,G1).
            for (ChecklistGroup group : box.groupList) {
                for (DepartureChecklistEntryPoint entryPoint : departureChecklistEntry.damageList) {
                    if (entryPoint.boxId.equals(box.id) && entryPoint.groupId.equals(group.id)) {
                        boxDamagesItem.damageList.add(entryPoint);
                    }
                }
            }


            damagesItemList.add(boxDamagesItem);
        }

        // The adapter keeps this list and the entry itself, so later edits through the adapter
        // change the same objects this loop built.
        adapter = new ChecklistRecyclerViewAdapter((MainActivity) getActivity(), damagesItemList, departureChecklistEntry);
        adapter.setOnGroupStatusButtonClickedListener(this);
        checklistRV.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        checklistRV.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();

        // Created before refreshChecklistStatus and before any row can be clicked, so the info
        // buttons always find it set.
        infoFragment = new SectionInfoFragment();
        // Must run after the adapter is assigned, because refreshChecklistStatus ends by notifying
        // the adapter about the footer row.
        refreshChecklistStatus();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The inherited mainActivity is only set when the host is a MainActivity; onResume checks
        // it for null before use.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity = null;
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity != null) {
            // Runs on every resume, so the title comes back after a detail fragment opened from
            // this screen is closed.
            mainActivity.setTitle(lm.getString(Localization.DepartureChecklist));
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Called by the default row's ok button and the ok row's edit button after they change the
     * entry's ok list.
     */
    @Override
    public void onStatusButtonClicked() {
        refreshChecklistStatus(); //counts how many ok boxes and damaged boxes there are and refreshes the labels on top of the screen
    }

    /**
     * Counts ok boxes as the size of the entry's ok list and damaged boxes as distinct boxIds
     * among its damage points. Example: 10 boxes, 3 ok, damage points on boxes A, A and B give nOk
     * 2 and checked 5, so the label reads the localized Checked text followed by 5/10 and
     * isCompleted becomes false.
     */
    private void refreshChecklistStatus() {
        DataHolder dataHolder = DataHolder.getInstance();
        // The total comes from DataHolder's box list, not from the Realm query used to build the
        // rows, and completion is judged against this total.
        int boxCount = dataHolder.getChecklistBoxList().size();
        // The entry is looked up through DataHolder by the selected device id, not taken from the
        // adapter.
        DepartureChecklistEntry entry = dataHolder.getDepartureChecklistEntryForDevice(dataHolder.getSelectedDeviceId());

        int numberOfCheckedBoxes = 0;
        int okCount = 0;
        int nOkCount = 0;

        // With no entry all three counts stay zero, so the label shows 0 over the box count.
        if (entry != null) {
            okCount = entry.okChecklistBoxList.size();
            List<String> damagedBoxIds = new ArrayList<>();
            for (DepartureChecklistEntryPoint entryPoint : entry.damageList) {
                // A box with several damage points is counted once, since its id is only added the
                // first time it is seen.
                if (!damagedBoxIds.contains(entryPoint.boxId))
                    damagedBoxIds.add(entryPoint.boxId);
            }
            nOkCount = damagedBoxIds.size();
        }

        numberOfCheckedBoxes = okCount + nOkCount;

        counterLabel.setText(LocalizationManager.getInstance().getString(Localization.Checked) + " " + numberOfCheckedBoxes + "/" + boxCount);
        okCounterLabel.setText(String.valueOf(okCount));
        nokCounterLabel.setText(String.valueOf(nOkCount));

        // Completion needs the sum to equal the box count exactly; with 0 boxes and no entry this
        // is already true.
        if (numberOfCheckedBoxes == boxCount) {
            isCompleted = true;
        } else {
            isCompleted = false;
        }
        // The footer's position equals the list size, so this rebinds only the footer and
        // re-evaluates whether its button is enabled against the new isCompleted.
        adapter.notifyItemChanged(adapter.checklistGroupDamagesItemList.size()); //the last item is a footer
    }

    /**
     * Shows one row per BoxDamagesItem followed by a footer. The view type of each row is derived
     * on demand from the item's damage list and the entry's ok list, so after any change to those
     * a notifyItemChanged is enough to switch the row's layout. It also receives delete and click
     * events from the child adapters inside damaged rows.
     */
    public class ChecklistRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnDeleteDamageButtonClickedListener, OnDamageItemClickedListener {

        /**
         * Shared with the fragment, which reads its size to locate the footer; index i is adapter
         * position i.
         */
        private List<BoxDamagesItem> checklistGroupDamagesItemList;
        /**
         * A Realm-managed object, so every change to its lists below is wrapped in a transaction.
         */
        private DepartureChecklistEntry checklistEntry;
        RecyclerView aRecyclerView;
        Context context;
        OnChecklistGroupStatusButtonClickedListener onGroupStatusButtonClickedListener;
        private static final int TYPE_DEFAULT = 0;
        private static final int TYPE_OK = 1;
        private static final int TYPE_NOK = 2;
        private static final int TYPE_FOOTER = 3;
        /**
         * Shared by all child RecyclerViews of damaged rows so their item views can be reused
         * between rows.
         */
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        boolean isAllOk = false;
        /**
         * Separate from the fragment's mainActivity: it is set once from the constructor argument
         * and is used for image loading and navigation.
         */
        MainActivity mainActivity;

        public ChecklistRecyclerViewAdapter(MainActivity mainActivity, List<BoxDamagesItem> checklistGroupDamagesItemList, DepartureChecklistEntry checklistEntry) {
            this.mainActivity = mainActivity;
            this.checklistGroupDamagesItemList = checklistGroupDamagesItemList;
            this.checklistEntry = checklistEntry;
        }


        public void setOnGroupStatusButtonClickedListener(OnChecklistGroupStatusButtonClickedListener listener) {
            this.onGroupStatusButtonClickedListener = listener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An unknown view type falls through to the default row layout below.
            switch (viewType) {
                case TYPE_DEFAULT:
                    View defaultView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.fragment_checklist_section_default, parent, false);
                    return new ChecklistDefaultViewHolder(defaultView);
                case TYPE_OK:
                    View okView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.fragment_checklist_section_ok, parent, false);
                    return new ChecklistOKViewHolder(okView);
                case TYPE_FOOTER:
                    View footerView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.fragment_checklist_rv_footer, parent, false);
                    return new ChecklistFooterViewHolder(footerView);
                case TYPE_NOK:
                    View nokView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.fragment_checklist_section_nok, parent, false);
                    return new ChecklistNOKViewHolder(nokView);
            }
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_checklist_section_default, parent, false);
            return new ChecklistDefaultViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int parentRVPosition) {
            // The footer is recognized by holder type, so its position, which equals the list
            // size, is never used as a list index.
            if (holder instanceof ChecklistFooterViewHolder) {

                ChecklistFooterViewHolder footerHolder = (ChecklistFooterViewHolder) holder;

                if (checklistEntry.okChecklistBoxList.size() == 0 && checklistEntry.damageList.size() == 0) { //nothing marked yet, so the button offers to mark everything as ok
                    footerHolder.continueBut.setText(lm.getString(Localization.AllOK));
                    enableButton(footerHolder.continueBut, true);
                } else {
                    footerHolder.continueBut.setText(lm.getString(Localization.Continue));
                    // Once anything is marked, Continue is enabled only when the last recount
                    // found every box checked.
                    enableButton(footerHolder.continueBut, isCompleted);
                }

            } else {
                // Non-footer positions index the item list directly.
                BoxDamagesItem boxDamagesItem = checklistGroupDamagesItemList.get(parentRVPosition);
                ChecklistBox checklistBox = boxDamagesItem.checklistBox;


                if (holder instanceof ChecklistDefaultViewHolder) {
                    ChecklistDefaultViewHolder defaultHolder = (ChecklistDefaultViewHolder) holder;
                    defaultHolder.infoBut.setText(checklistBox.title);
                    // The box's iconUrl is parsed into a Uri and loaded by GlideToVectorYou into
                    // the row's image view.
                    GlideToVectorYou.justLoadImage(mainActivity, Uri.parse(checklistBox.iconUrl), defaultHolder.iconImageView);
                } else if (holder instanceof ChecklistOKViewHolder) {
                    ChecklistOKViewHolder okViewHolder = (ChecklistOKViewHolder) holder;
                    okViewHolder.name.setText(checklistBox.title);
                    GlideToVectorYou.justLoadImage(mainActivity, Uri.parse(checklistBox.iconUrl), okViewHolder.iconImageView);
                } else if (holder instanceof ChecklistNOKViewHolder) {
                    ChecklistNOKViewHolder nokHolder = (ChecklistNOKViewHolder) holder;
                    nokHolder.infoBut.setText(checklistBox.title);
                    GlideToVectorYou.justLoadImage(mainActivity, Uri.parse(checklistBox.iconUrl), nokHolder.iconImageView);


                    // A fresh layout manager and child adapter are created on every bind, so a
                    // recycled holder never shows the previous box's damages.
                    LinearLayoutManager childLayoutManager = new LinearLayoutManager(nokHolder.childRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);

                    // Prefetches as many child rows as the box has damage points.
                    childLayoutManager.setInitialPrefetchItemCount(boxDamagesItem.damageList.size());

                    ChecklistMainFragmentRVChildAdapter childAdapter = new ChecklistMainFragmentRVChildAdapter(boxDamagesItem.damageList);

                    // The child adapter reports back to this adapter, and parentRVPosition lets
                    // deleteDamageButtonClicked find the owning BoxDamagesItem.
                    childAdapter.onDeleteDamageButtonClickedListener = this;

                    childAdapter.onDamageItemClickedListener = this;
                    childAdapter.parentRVPosition = parentRVPosition;
                    nokHolder.childRecyclerView.setLayoutManager(childLayoutManager);
                    nokHolder.childRecyclerView.setAdapter(childAdapter);
                    nokHolder.childRecyclerView.setRecycledViewPool(viewPool);
                }
            }
        }

        @Override
        public int getItemCount() {
            return checklistGroupDamagesItemList.size() + 1; //has a footer
        }

        /**
         * Damage points take precedence over the ok list: a box that has a damage point and is
         * also in the ok list is drawn as TYPE_NOK. A box with neither stays TYPE_DEFAULT.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == checklistGroupDamagesItemList.size()) {
                return TYPE_FOOTER;
            }

            BoxDamagesItem boxDamagesItem = checklistGroupDamagesItemList.get(position);
            ChecklistBox checklistBox = boxDamagesItem.checklistBox;

            int returnType = TYPE_DEFAULT;

            if (boxDamagesItem.damageList.size() > 0) {
                returnType = TYPE_NOK;
            } else {
                // Matches by box id with a linear scan of the ok list for every row that has no
                // damage points.
                for (ChecklistBox box : checklistEntry.okChecklistBoxList) {
                    if (box.id.equals(checklistBox.id)) {
                        returnType = TYPE_OK;
                        break;
                    }
                }
            }
            return returnType;
        }

        /**
         * Removes the point from the row's in-memory list, which drives the row type, and from the
         * entry's Realm list inside a transaction. If it was the box's last point, the rebind
         * turns the row back into a default or ok row, and the recount then updates the labels and
         * footer.
         */
        @Override
        public void deleteDamageButtonClicked(int parentRVPosition, DepartureChecklistEntryPoint aCurrentDamage) {
            BoxDamagesItem boxDamagesItem = checklistGroupDamagesItemList.get(parentRVPosition);
            boxDamagesItem.damageList.remove(aCurrentDamage);
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            checklistEntry.damageList.remove(aCurrentDamage);
            realm.commitTransaction();
            // Closes only the Realm instance opened in this method.
            realm.close();
            adapter.notifyItemChanged(parentRVPosition);
            refreshChecklistStatus();

        }

        /**
         * Opens the damage editor preloaded with the clicked point, using the one-argument
         * showFragment call.
         */
        @Override
        public void onDamageItemClicked(DepartureChecklistEntryPoint aCurrentDamage) {
            AddDamageFragment addDamageFragment = new AddDamageFragment();
            addDamageFragment.currentDamage = aCurrentDamage;
            mainActivity.showFragment(addDamageFragment);
        }


        /**
         * Row for a box not yet marked: ok marks it, nok opens group details, info shows the box's
         * hint and info points.
         */
        public class ChecklistDefaultViewHolder extends RecyclerView.ViewHolder {

            public AppCompatButton infoBut;
            public AppCompatImageView iconImageView;
            public MaterialButton okBut;
            public MaterialButton nokBut;


            public ChecklistDefaultViewHolder(View view) {
                super(view);

                infoBut = view.findViewById(R.id.section_default_info_but);
                iconImageView = view.findViewById(R.id.section_default_image);
                okBut = view.findViewById(R.id.section_default_ok_but);
                nokBut = view.findViewById(R.id.section_default_nok_but);

                okBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's current adapter position is used to look up the box at
                        // click time rather than a position captured at bind time.
                        int position = getAdapterPosition();
                        BoxDamagesItem boxDamagesItem = checklistGroupDamagesItemList.get(position);
                        ChecklistBox checklistBox = boxDamagesItem.checklistBox;

                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        // After the commit, getItemViewType finds the box in the ok list, so
                        // notifyItemChanged redraws this row with the ok layout.
                        checklistEntry.okChecklistBoxList.add(checklistBox);
                        realm.commitTransaction();
                        realm.close();

                        adapter.notifyItemChanged(position);

                        // Lets the fragment recount and redraw the counter labels and footer.
                        if (onGroupStatusButtonClickedListener != null) {
                            onGroupStatusButtonClickedListener.onStatusButtonClicked();
                        }
                    }
                });

                nokBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        BoxDamagesItem boxDamagesItem = checklistGroupDamagesItemList.get(position);
                        ChecklistBox checklistBox = boxDamagesItem.checklistBox;

                        String selectedTrailerId = DataHolder.getInstance().getSelectedTrailerId();
                        // Only an empty trailer id counts as having no trailer; any other value,
                        // null included, counts as having one.
                        boolean hasTrailer = !"".equals(selectedTrailerId);

                        // Nested groups are always left out, and trailer groups are left out when
                        // there is no trailer. Example: groups Cab, Trailer (isForTrailer) and Sub
                        // (nested) give Cab and Trailer with a trailer, and only Cab without one.
                        List<ChecklistGroup> groupList = new ArrayList<>();
                        for (ChecklistGroup group : checklistBox.groupList) {
                            if (hasTrailer) {
                                if (!group.isNested) {
                                    groupList.add(group);
                                }
                            } else {
                                if (!group.isNested && !group.isForTrailer) {
                                    groupList.add(group);
                                }
                            }
                        }
                        // Several groups open a tabbed fragment, exactly one opens that group's
                        // details directly, and none opens nothing.
                        if (groupList.size() > 1) {
                            TabFragment detailsFragment = new TabFragment();
                            detailsFragment.checklistBox = checklistBox;
                            detailsFragment.tabGroupList = groupList;
                            mainActivity.showFragment(detailsFragment, true);
                        } else if (groupList.size() == 1) {
                            ChecklistGroupDetailsFragment detailsFragment = new ChecklistGroupDetailsFragment();
                            detailsFragment.checklistBox = checklistBox;
                            detailsFragment.checklistGroup = groupList.get(0);
                            mainActivity.showFragment(detailsFragment, true);
                        }
                        adapter.notifyItemChanged(position);
                    }
                });

                infoBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        BoxDamagesItem boxDamagesItem = checklistGroupDamagesItemList.get(position);
                        ChecklistBox checklistBox = boxDamagesItem.checklistBox;

                        // The shared dialog fragment gets this box's info points and hint right
                        // before it is shown.
                        infoFragment.infoPointList = checklistBox.infoPointList;
                        infoFragment.hintTxt = checklistBox.hint;
                        infoFragment.show(mainActivity.getSupportFragmentManager(), "Tag");
                    }
                });
            }
        }

        /**
         * Row for a box in the ok list; its edit button takes the box out of that list.
         */
        public class ChecklistOKViewHolder extends RecyclerView.ViewHolder {

            public TextView name;
            public AppCompatImageView iconImageView;
            public AppCompatImageButton editBut;


            public ChecklistOKViewHolder(View view) {
                super(view);

                name = view.findViewById(R.id.section_ok_name);
                iconImageView = view.findViewById(R.id.section_ok_image);
                editBut = view.findViewById(R.id.section_ok_edit_but);

                editBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        BoxDamagesItem boxDamagesItem = checklistGroupDamagesItemList.get(position);
                        ChecklistBox checklistBox = boxDamagesItem.checklistBox;

                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        // After this removal and the rebind, the row returns to the default layout
                        // unless the box has damage points.
                        checklistEntry.okChecklistBoxList.remove(checklistBox);
                        realm.commitTransaction();
                        realm.close();
                        adapter.notifyItemChanged(position);

                        if (onGroupStatusButtonClickedListener != null) {
                            onGroupStatusButtonClickedListener.onStatusButtonClicked();
                        }
                    }
                });
            }
        }

        /**
         * Row for a box with damage points, which are listed in a nested RecyclerView under the
         * box, plus an add-damage button.
         */
        public class ChecklistNOKViewHolder extends RecyclerView.ViewHolder {

            public AppCompatButton infoBut;
            public RecyclerView childRecyclerView;
            public AppCompatImageView iconImageView;
            public MaterialButton addDamageBut;


            public ChecklistNOKViewHolder(View view) {
                super(view);
                infoBut = view.findViewById(R.id.section_nok_info_but);
                childRecyclerView = view.findViewById(R.id.section_nok_recycler_view);
                addDamageBut = view.findViewById(R.id.section_nok_add_damage_but);
                iconImageView = view.findViewById(R.id.section_nok_image);
                // Added once in the constructor rather than in onBindViewHolder, so rebinding a
                // recycled holder does not stack extra dividers.
                childRecyclerView.addItemDecoration(new DividerItemDecoration(childRecyclerView.getContext(), DividerItemDecoration.VERTICAL));

                infoBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        BoxDamagesItem boxDamagesItem = checklistGroupDamagesItemList.get(position);
                        ChecklistBox checklistBox = boxDamagesItem.checklistBox;

                        infoFragment.infoPointList = checklistBox.infoPointList;
                        infoFragment.hintTxt = checklistBox.hint;
                        infoFragment.show(mainActivity.getSupportFragmentManager(), "Tag");
                    }
                });

                // Uses the same group filter as the default row's nok button, but calls the
                // one-argument showFragment.
                addDamageBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        BoxDamagesItem boxDamagesItem = checklistGroupDamagesItemList.get(position);
                        ChecklistBox checklistBox = boxDamagesItem.checklistBox;
                        String selectedTrailerId = DataHolder.getInstance().getSelectedTrailerId();
                        boolean hasTrailer = !"".equals(selectedTrailerId);

                        List<ChecklistGroup> groupList = new ArrayList<>();
                        for (ChecklistGroup group : checklistBox.groupList) {
                            if (hasTrailer) {
                                if (!group.isNested) {
                                    groupList.add(group);
                                }
                            } else {
                                if (!group.isNested && !group.isForTrailer) {
                                    groupList.add(group);
                                }
                            }
                        }

                        if (groupList.size() > 1) {
                            TabFragment detailsFragment = new TabFragment();
                            detailsFragment.checklistBox = checklistBox;
                            detailsFragment.tabGroupList = groupList;
                            mainActivity.showFragment(detailsFragment);
                        } else if (groupList.size() == 1) {
                            ChecklistGroupDetailsFragment detailsFragment = new ChecklistGroupDetailsFragment();
                            detailsFragment.checklistBox = checklistBox;
                            detailsFragment.checklistGroup = groupList.get(0);
                            mainActivity.showFragment(detailsFragment);
                        }
                    }
                });
            }
        }

        /**
         * Last row of the list: marks every box ok when nothing is marked yet, then opens the save
         * screen.
         */
        public class ChecklistFooterViewHolder extends RecyclerView.ViewHolder {

            public AppCompatButton continueBut;

            public ChecklistFooterViewHolder(View view) {
                super(view);
                continueBut = view.findViewById(R.id.fragment_checklist_continue_button);
                // Initial text only; onBindViewHolder sets the text for the current state.
                continueBut.setText(lm.getString(Localization.Continue));

                continueBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks the adapter's own mainActivity, set from the constructor.
                        if (mainActivity != null) {

                            // Same test as in the footer binding: with nothing marked, every box
                            // in the list is added to the ok list in a single transaction before
                            // moving on.
                            if (checklistEntry.okChecklistBoxList.size() == 0 && checklistEntry.damageList.size() == 0) {
                                List<ChecklistBox> boxList = new ArrayList<>();

                                for (BoxDamagesItem boxDamagesItem : checklistGroupDamagesItemList) {
                                    boxList.add(boxDamagesItem.checklistBox);
                                }

                                // An empty box list skips the transaction and the redraw.
                                if (boxList.size() > 0) {
                                    Realm realm = Realm.getDefaultInstance();
                                    realm.beginTransaction();
                                    checklistEntry.okChecklistBoxList.addAll(boxList);
                                    realm.commitTransaction();
                                    realm.close();
                                    // Every row now finds its box in the ok list, so a full redraw
                                    // shows them all as ok.
                                    adapter.notifyDataSetChanged();
                                }

                            }

                            // Reached both after marking all ok and when boxes were already
                            // marked.
                            SaveChecklistFragment saveFragment = new SaveChecklistFragment();
                            mainActivity.showFragment(saveFragment, true);
                        }
                    }
                });
            }
        }

        public class ContainerViewHolder extends RecyclerView.ViewHolder {

            public FrameLayout container;

            public ContainerViewHolder(View view) {
                super(view);
                container = view.findViewById(R.id.checklist_item_container);
            }
        }


    }

}
