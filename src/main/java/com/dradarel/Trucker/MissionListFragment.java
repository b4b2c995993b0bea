/*
 * Shows the selected device's missions as a list filtered by a status tab and a search text, with
 * missions that belong to a tour grouped under a header holding the tour name. reloadMissions
 * fetches the list from TruckerAPI into missionList and updates the active-mission counter in
 * DataHolder. refreshMissionList then rebuilds the adapter's mixed list of Mission rows and String
 * headers from missionList, filterText and selectedStatus. Search edits and tab changes trigger a
 * rebuild, and any EventBus MessageEvent triggers a full reload. Tapping a mission row opens
 * MissionDetailsFragment through the hosting MainActivity.
 */
package com.dradarel.Trucker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.annimon.stream.Stream;
import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.model.DataHolder;
import com.dradarel.Trucker.model.Device;
import com.dradarel.Trucker.model.MessageEvent;
import com.dradarel.Trucker.model.Mission;
import com.dradarel.Trucker.model.MissionStatus;
import com.dradarel.Trucker.network.ResponseCallback;
import com.dradarel.Trucker.network.TruckerAPI;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own search and tab listener, wired up in onCreateView, so onQueryTextChange
 * and onCheckedChanged both end in refreshMissionList.
 */
public class MissionListFragment extends Fragment implements SearchView.OnQueryTextListener, RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.searchView1)
    SearchView searchView1;
    @BindView(R.id.segmentedStatusGroup)
    SegmentedGroup segmentedStatusGroup;
    @BindView(R.id.submitedRadioBtn)
    RadioButton submitedRadioBtn;
    @BindView(R.id.startedRadioBtn)
    RadioButton startedRadioBtn;
    @BindView(R.id.closedRadioBtn)
    RadioButton closedRadioBtn;
    @BindView(R.id.pausedRadioBtn)
    RadioButton pausedRadioBtn;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, so the bound
     * view fields are only valid between those two calls.
     */
    Unbinder unbinder;
    /**
     * Set only while attached to a MainActivity; each use checks for null because the API callback
     * can arrive after onDetach.
     */
    MainActivity mainActivity;
    LocalizationManager lm;
    /**
     * Holds the last successful server response; it is replaced as a whole rather than edited, and
     * refreshMissionList derives every visible row from it.
     */
    List<Mission> missionList = new ArrayList<>();
    MissionsRecyclerViewAdapter adapter;
    /**
     * Starts empty so the first rebuild takes the no-search branch; updated on each keystroke.
     */
    String filterText = "";

    /**
     * Status id chosen by the tabs; the value "2" also admits missions with status "3" in
     * refreshMissionList.
     */
    String selectedStatus;

    /**
     * Any MessageEvent, whatever it carries, refetches the whole list on the main thread; events
     * arrive only while registered, from onStart until onDetach.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        reloadMissions();
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public MissionListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mission_list, container, false);

        lm = LocalizationManager.getInstance();
        // Must run before any bound field is touched below, otherwise recyclerView and the buttons
        // are still null.
        unbinder = ButterKnife.bind(this, view);

        // The adapter starts with its own empty list; refreshMissionList later refills that list
        // in place instead of replacing the adapter.
        adapter = new MissionsRecyclerViewAdapter(this.getActivity(), recyclerView, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        searchView1.setOnQueryTextListener(this);
        // The listener is set before check() so that selecting the first tab can run
        // onCheckedChanged and an initial, still empty rebuild.
        segmentedStatusGroup.setOnCheckedChangeListener(this);
        segmentedStatusGroup.check(R.id.submitedRadioBtn);

        submitedRadioBtn.setText(lm.getString(Localization.Submitted));
        startedRadioBtn.setText(lm.getString(Localization.Started));
        pausedRadioBtn.setText(lm.getString(Localization.Paused));
        closedRadioBtn.setText(lm.getString(Localization.Closed));

        // Set again here because RadioGroup.check does not call the listener when the button is
        // already checked; without it selectedStatus could stay null and refreshMissionList would
        // throw on equals.
        this.selectedStatus = "2";
        // Initial fetch; it does nothing when no device is selected.
        this.reloadMissions();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a MainActivity host is kept; under any other host the title, progress and
        // navigation calls are skipped.
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground while unregistering happens only in
        // onDetach, so the check keeps EventBus from throwing on a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.mainActivity != null){
            this.mainActivity.setTitle(LocalizationManager.getInstance().getString(Localization.Missions));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mainActivity = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields once the view is gone, since the fragment instance can
        // outlive its view.
        unbinder.unbind();
    }

    /**
     * Without a selected device no request is made and no progress indicator is shown. The
     * indicator is hidden again on both success and failure. On failure, missionList and the
     * visible list keep their previous contents.
     */
    public void reloadMissions(){
        TruckerAPI api = TruckerAPI.getInstance();

        Device selectedDevice = DataHolder.getInstance().getSelectedDevice();
        if(selectedDevice == null) return;

        if (this.mainActivity != null) this.mainActivity.showProgress(true);
        api.getMissionList(selectedDevice.identifier, new ResponseCallback<Boolean, List<Mission>>() {
            @Override
            public void callback(Boolean success, List<Mission> response) {
                if (success && response != null){
                    // Only the reference is swapped; the adapter does not change until
                    // refreshMissionList copies the result into adapter.objectList.
                    missionList = response;
                    refreshMissionList();
                    updateActiveMissionCounter();

                    if (mainActivity != null){
                        mainActivity.showProgress(false);
                    }
                }
                else{
                    if (mainActivity != null){
                        mainActivity.showProgress(false);
                    }
                }
            }
        });
    }

    private void updateActiveMissionCounter() {
        // Counts over the whole response, ignoring search and tab. It takes status ids 2, 3, 4 and
        // 6, which are the ones the submitted, started and paused tabs show, and leaves out closed
        // ("5"). Example: statuses 2, 3, 5, 6 give a counter of 3.
        List<Mission> activeMissions = Stream.of(missionList)
                .filter(mission ->
                        mission.task_status_id.equals("2") || mission.task_status_id.equals("3") || mission.task_status_id.equals("4") || mission.task_status_id.equals("6"))
                .toList();
        DataHolder.getInstance().setActiveMissionsCounter(activeMissions.size());
    }

    /**
     * Builds the flat list the adapter shows. First come the missions without a tour, in response
     * order. Then, for each tour in the order of its first matching mission, comes a String header
     * followed by that tour's missions sorted by compare. Example: on tab "2", A (status 3, no
     * tour), B (tour 7, order "2") and C (tour 7, order "1"), both with status 2, give [A, B's
     * tour_name, C, B]. The two branches differ only in the text filter.
     */
    private void refreshMissionList(){
        List<Object> resultList = new ArrayList<>();

        // Any non-empty text, even a space, takes the search branch. It matches case-insensitively
        // as a substring of task_name or task_address_name, and null fields never match.
        if (this.filterText.length() > 0){
            // regular missions
            resultList.addAll(
                    Stream.of(missionList)
                    .filter(mission ->
                            ((mission.task_name != null && mission.task_name.toLowerCase().contains(this.filterText.toLowerCase())) || (mission.task_address_name != null && mission.task_address_name.toLowerCase().contains(this.filterText.toLowerCase())))
                                    && (this.selectedStatus.equals("2") ? (mission.task_status_id.equals("2") || mission.task_status_id.equals("3")) : mission.task_status_id.equals(this.selectedStatus))
                                    && mission.tour_id == null)
                    .toList()
            );

            // tour missions
            List<Mission> tourMissions = Stream.of(missionList)
                    .filter(mission ->
                            ((mission.task_name != null && mission.task_name.toLowerCase().contains(this.filterText.toLowerCase())) || (mission.task_address_name != null && mission.task_address_name.toLowerCase().contains(this.filterText.toLowerCase())))
                                    && (this.selectedStatus.equals("2") ? (mission.task_status_id.equals("2") || mission.task_status_id.equals("3")) : mission.task_status_id.equals(this.selectedStatus))
                                    && mission.tour_id != null)
                    .toList();

            // search tour groups
            List<Mission> tourList = new ArrayList<Mission>();
            // Keeps the first mission seen for each tour_id as that tour's representative, so each
            // tour gets exactly one header.
            for (Mission mission : tourMissions) {
                boolean tourListed = Stream.of(tourList).anyMatch(g -> g.tour_id.equals(mission.tour_id));
                if (!tourListed){
                    tourList.add(mission);
                }
            }

            for (Mission mission : tourList) {
                // The header is a plain String, which is how the adapter tells it apart from a
                // Mission row. Grouping is by tour_id, so two tours sharing a name still get
                // separate headers.
                resultList.add(mission.tour_name);

                // tourMissions already passed the status and text filters, so this step in effect
                // only selects the missions of the current tour.
                List<Mission> tList = Stream.of(tourMissions)
                        .filter(g -> (this.selectedStatus.equals("2") ? (g.task_status_id.equals("2") || g.task_status_id.equals("3")) : g.task_status_id.equals(this.selectedStatus))
                                && g.tour_id.equals(mission.tour_id))
                        .toList();

                // Sorting by tour_order happens only within a tour; a non-numeric order makes
                // compare throw here.
                Collections.sort(tList, this::compare);
                resultList.addAll(tList);
            }

        } else {
            // regular missions
            resultList.addAll(
                    Stream.of(missionList)
                            .filter(mission ->
                                    (this.selectedStatus.equals("2") ? (mission.task_status_id.equals("2") || mission.task_status_id.equals("3")) : mission.task_status_id.equals(this.selectedStatus))
                                            && mission.tour_id == null)
                            .toList()
            );

            // tour missions
            List<Mission> tourMissions = Stream.of(missionList)
                    .filter(mission ->
                            (this.selectedStatus.equals("2") ? (mission.task_status_id.equals("2") || mission.task_status_id.equals("3")) : mission.task_status_id.equals(this.selectedStatus))
                                    && mission.tour_id != null)
                    .toList();
            // search tour groups
            List<Mission> tourList = new ArrayList<Mission>();
            for (Mission mission : tourMissions) {
                boolean tourListed = Stream.of(tourList).anyMatch(g -> g.tour_id.equals(mission.tour_id));
                if (!tourListed){
                    tourList.add(mission);
                }
            }

            for (Mission mission : tourList) {
                resultList.add(mission.tour_name);
                List<Mission> tList = Stream.of(tourMissions)
                        .filter(g -> (this.selectedStatus.equals("2") ? (g.task_status_id.equals("2") || g.task_status_id.equals("3")) : g.task_status_id.equals(this.selectedStatus))
                                && g.tour_id.equals(mission.tour_id))
                        .toList();

                Collections.sort(tList, this::compare);
                resultList.addAll(tList);
            }
        }

        // Refills the adapter's own list in place, then redraws every row, since no finer change
        // events are sent.
        this.adapter.objectList.clear();
        this.adapter.objectList.addAll(resultList);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Comparator for tour_order. Equal orders and two nulls compare as 0, so the stable sort keeps
     * them in response order. Example: orders "3" and "10" compare numerically, so 3 comes first.
     * A non-numeric value throws NumberFormatException.
     */
    public int compare(Mission m1, Mission m2){
        // A null tour_order sorts after any numbered mission of the same tour.
        if (m1.tour_order == null) {
            return m2.tour_order == null ? 0 : 1;
        } else{
            if (m2.tour_order == null) return -1;
            else return Integer.compare(Integer.parseInt(m1.tour_order), Integer.parseInt(m2.tour_order));
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happened in onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke filters the cached list locally; no network request is made.
        this.filterText = newText;
        this.refreshMissionList();
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id outside the four tabs leaves selectedStatus unchanged but still rebuilds.
        switch (checkedId){
            case R.id.submitedRadioBtn:
                this.selectedStatus = "2";
                break;
            case R.id.startedRadioBtn:
                this.selectedStatus = "4";
                break;
            case R.id.closedRadioBtn:
                this.selectedStatus = "5";
                break;
            case R.id.pausedRadioBtn:
                this.selectedStatus = "6";
                break;
        }
        this.refreshMissionList();
    }

    /**
     * Displays objectList, in which each Mission becomes a mission row and any other entry, a
     * tour-name String, becomes a header. getItemViewType decides between the two with instanceof.
     */
    public class MissionsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Shared with refreshMissionList, which clears and refills it before calling
         * notifyDataSetChanged.
         */
        public List<Object> objectList;

        /**
         * onCreateViewHolder treats any type other than TYPE_ITEM as a header.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;
        RecyclerView aRecyclerView;
        Context context;

        /**
         * The activity argument is not stored; context stays null.
         */
        public MissionsRecyclerViewAdapter(Activity activity, RecyclerView recyclerView, List<Object> list){
            aRecyclerView = recyclerView;
            this.objectList = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_ITEM) {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mission_list_item, parent, false);
                // Only mission rows get a click listener, so header rows do nothing when tapped.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time and looked up in the current
                        // objectList, so it follows the latest rebuild.
                        int itemPosition = aRecyclerView.getChildLayoutPosition(v);
                        if (itemPosition >= 0 && itemPosition <= objectList.size()){
                            Mission mission = (Mission)objectList.get(itemPosition);

                            // When the fragment is detached the tap is ignored.
                            if (mainActivity != null){
                                MissionDetailsFragment missionDetailsFragment = new MissionDetailsFragment();
                                missionDetailsFragment.setMission(mission);
                                mainActivity.showFragment(missionDetailsFragment);
                            }
                        }
                    }
                });

                return new MissionItemViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mission_list_tour_header, parent, false);

                return new MissionTourHeaderViewHolder(view);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object object = this.objectList.get(position);

            if (holder instanceof MissionItemViewHolder) {
                Mission mission = (Mission)object;

                String missionName = mission.task_name;
                // A null or empty task name shows "-"; the address and start date are shown as
                // received.
                missionName = TextUtils.isEmpty(missionName) ? "-" : missionName;

                ((MissionItemViewHolder)holder).customerName.setText(missionName);
                ((MissionItemViewHolder)holder).missionNotes.setText(mission.task_address_name);
                ((MissionItemViewHolder)holder).startDate.setText(lm.getString(Localization.Start) + ": " + mission.task_start_date);
                ((MissionItemViewHolder)holder).missionStatus.setText(MissionStatus.getStatusName(mission.task_status_id));

            } else if (holder instanceof MissionTourHeaderViewHolder) {
                // The cast holds because refreshMissionList adds only Missions and tour_name
                // Strings to the list.
                String tourName = (String)object;
                ((MissionTourHeaderViewHolder)holder).headerName.setText(tourName);
            }

        }

        @Override
        public int getItemCount() {
            return this.objectList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The row type follows the entry's class, which keeps the view type and the holder
            // created for it in agreement.
            if (this.objectList.get(position) instanceof Mission) {
                return TYPE_ITEM;
            }
            return TYPE_HEADER;
        }

        public class MissionItemViewHolder extends RecyclerView.ViewHolder{
            public TextView customerName;
            public TextView missionNotes;
            public TextView startDate;
            public TextView missionStatus;

            public MissionItemViewHolder(View itemView) {
                super(itemView);
                this.customerName = itemView.findViewById(R.id.customerNameTxt);
                this.missionNotes = itemView.findViewById(R.id.missionNoteTxt);
                this.missionStatus = itemView.findViewById(R.id.statusTxt);
                this.startDate = itemView.findViewById(R.id.dateTxt);
            }
        }

        public class MissionTourHeaderViewHolder extends RecyclerView.ViewHolder {
            public TextView headerName;

            public MissionTourHeaderViewHolder(View itemView) {
                super(itemView);
                this.headerName = itemView.findViewById(R.id.tour_header_name);
            }
        }
    }
}
