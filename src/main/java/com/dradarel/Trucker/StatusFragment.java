/*
 * Shows the selected device's status options as a checkbox list and posts the user's choice back
 * to the server. reloadStatusList fetches the options for the device held by DataHolder and stores
 * them in statusList. refreshStatusList then copies them into the adapter and toggles the
 * empty-state text. Tapping a row or the reset button goes through postStatus, which reloads the
 * list on success, so the server's selection replaces the local checkbox state. Any MessageEvent
 * on the event bus also triggers a reload, and mainActivity's progress indicator is shown during
 * each request.
 */
package com.dradarel.Trucker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dradarel.Trucker.Fragment.BaseFragment;
import com.dradarel.Trucker.Interface.OnTrailerSelectedListener;
import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.model.DataHolder;
import com.dradarel.Trucker.model.Device;
import com.dradarel.Trucker.model.MessageEvent;
import com.dradarel.Trucker.model.Status;
import com.dradarel.Trucker.network.ResponseCallback;
import com.dradarel.Trucker.network.TruckerAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StatusFragment extends BaseFragment {

    @BindView(R.id.reset_status_button)
    AppCompatButton resetStatusButton;

    @BindView(R.id.status_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.empty_view)
    TextView emptyView;

    /**
     * Created with an empty list in onCreateView; each refresh refills its objectList in place
     * rather than replacing it.
     */
    StatusRecyclerViewAdapter adapter;

    /**
     * Holds the last successful server response and stays null until the first request succeeds.
     */
    List<Status> statusList;

    Unbinder unbinder;

    /**
     * Delivered on the main thread, so the reload may touch views; any MessageEvent, whatever it
     * contains, causes a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        reloadStatusList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_status, container, false);

        unbinder = ButterKnife.bind(this, view);

        adapter = new StatusRecyclerViewAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        // lm is inherited from BaseFragment.
        resetStatusButton.setText(lm.getString(Localization.ResetStatus));

        // The first load starts only after the adapter exists, because the callback writes into
        // adapter.objectList.
        reloadStatusList();
        return view;
    }

    public void reloadStatusList() {
        TruckerAPI api = TruckerAPI.getInstance();
        Device device = DataHolder.getInstance().getSelectedDevice();
        // With no selected device nothing is requested, no progress is shown, and the list keeps
        // its current rows.
        if (device == null) {
            return;
        }
        if (mainActivity != null) {
            mainActivity.showProgress(true);
        }
        api.getStatusList(device.identifier,new ResponseCallback<Boolean, List<Status>>() {
            @Override
            public void callback(Boolean success, List<Status> response) {
                // On failure statusList and the rows stay as they were, but the progress indicator
                // is still hidden.
                if (success) {
                    statusList = response;
                    refreshStatusList();
                }
                if (mainActivity != null) {
                    mainActivity.showProgress(false);
                }
            }
        });
    }

    public void refreshStatusList() {
        // emptyView is null once the view is unbound, so a response arriving after onDestroyView
        // skips the empty-state toggle.
        if (emptyView !=null) {
            if (statusList.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        // Clearing and refilling the list the adapter already holds keeps its reference valid, so
        // notifyDataSetChanged redraws the new rows.
        adapter.objectList.clear();
        adapter.objectList.addAll(statusList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // mainActivity stays null under any other activity, and every use of it here checks for
        // null first.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check prevents a double registration, because onStart runs each time the fragment
        // becomes visible while unregistering happens only in onDetach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity != null) {
            mainActivity.setTitle(LocalizationManager.getInstance().getString(Localization.Status));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * A reset posts a null id and a null value for the selected device.
     */
    @OnClick(R.id.reset_status_button)
    public void onViewClicked() {
        postStatus(null, null);
    }

    /**
     * Does nothing without a selected device; on success the list is fetched again so it shows the
     * server's current selection.
     */
    public void postStatus(String id, String value) {
        Device device = DataHolder.getInstance().getSelectedDevice();
        if (device != null) {
            if (mainActivity != null) {
                mainActivity.showProgress(true);
            }
            TruckerAPI api = TruckerAPI.getInstance();
            api.postStatusSelectionForDevice(id, value, device.identifier,new ResponseCallback<Boolean, Object>() {
                @Override
                public void callback(Boolean success, Object response) {
                    if (success) {
                        reloadStatusList();
                    }
                    if (mainActivity != null) {
                        mainActivity.showProgress(false);
                    }
                }
            });
        }
    }

    public class StatusRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Remembers the checkbox ticked by the last tap so it can be unticked when another row is
         * tapped; bound rows take their state from Status.isSelected.
         */
        private CheckBox lastSelectedCheckbox = null;

        public OnTrailerSelectedListener trailerSelectedListener;
        public List<Status> objectList;

        public StatusRecyclerViewAdapter(List<Status> objectList) {
            this.objectList = objectList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.status_item, parent, false);
            // This empty listener is replaced in onBindViewHolder every time the row is bound.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Status status = objectList.get(position);
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.title.setText(status.value);
            viewHolder.checkBox.setChecked(status.isSelected);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ticks the tapped row at once, then unticks the previous tap's box unless it
                    // is the same box, giving single-choice feedback before the server answers.
                    viewHolder.checkBox.setChecked(true);
                    if (lastSelectedCheckbox != null && lastSelectedCheckbox != viewHolder.checkBox) {
                        lastSelectedCheckbox.setChecked(false);
                    }
                    lastSelectedCheckbox = viewHolder.checkBox;
                    postStatus(status.id, status.value);
                }
            });
        }

        @Override
        public int getItemCount() {
            return objectList.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public CheckBox checkBox;
            public TextView title;

            public ItemViewHolder(View view) {
                super(view);
                checkBox = (CheckBox) view.findViewById(R.id.status_checkbox);
                title = (TextView) view.findViewById(R.id.status_title);
            }
        }
    }
}
