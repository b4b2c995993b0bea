/*
 * Lets the user pick one device from a searchable list or by scanning a QR code. On start it
 * clears any selection, asks the server for a list of device identifiers and shows only the
 * matching devices from DataHolder's full list. Typing in the search view swaps in name matches
 * from the full list, and closing the search view restores the server's devices. Tapping a row, or
 * a scan that matches exactly one device, stores the choice in DataHolder and calls
 * sendEventAndCloseActivity. That method posts the choice, counts active missions, broadcasts a
 * MessageEvent and finishes. The adapter shares tableDeviceList with the activity, so each change
 * to that list is followed by a notify call.
 */
package com.dradarel.Trucker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.model.DataHolder;
import com.dradarel.Trucker.model.Device;
import com.dradarel.Trucker.model.MessageEvent;
import com.dradarel.Trucker.model.Mission;
import com.dradarel.Trucker.network.ResponseCallback;
import com.dradarel.Trucker.network.TruckerAPI;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceListActivity extends BaseActivity {

    @BindView(R.id.navigation_toolbar)
    Toolbar navigationToolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.scanCodeButton)
    MaterialButton scanCodeButton;
    @BindView(R.id.searchView1)
    SearchView searchView;

    DeviceRecyclerViewAdapter deviceAdapter;
    /**
     * Backing list read directly by the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter's reference stays valid.
     */
    List<Device> tableDeviceList;
    LocalizationManager lm;
    Realm realm;

    /**
     * Checked before the scanner starts, because scanning needs the camera.
     */
    public String[] requiredPermissions = new String[]{Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Iconify.with(new FontAwesomeModule());
        setContentView(R.layout.activity_device_list);
        ButterKnife.bind(this);

        setSupportActionBar(navigationToolbar);

        // Devices whose identifiers the server returned; the close listener and the request
        // callback both capture it, so it must stay effectively final and is filled in place
        // later.
        List<Device> userSelectedDeviceList = new ArrayList<>();

        lm = LocalizationManager.getInstance();

        this.setTitle(lm.getString(Localization.Devices));

        // With no earlier choice, the list starts with no ticked row, and
        // sendEventAndCloseActivity refuses to go on until a new device is chosen.
        DataHolder.getInstance().setSelectedDeviceId(null);


        // Paired with the close in onDestroy.
        realm = Realm.getDefaultInstance();
        tableDeviceList = new ArrayList<Device>();
        deviceAdapter = new DeviceRecyclerViewAdapter(this, recyclerView, tableDeviceList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(deviceAdapter);

        // Clicking the search view expands it and shows every device in DataHolder, not just the
        // server's selection.
        searchView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchView.setIconified(false);
                DataHolder.getInstance().setSelectedDeviceId(null);
                tableDeviceList.clear();
                tableDeviceList.addAll(DataHolder.getInstance().getDeviceList());
                deviceAdapter.notifyDataSetChanged();
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DataHolder.getInstance().setSelectedDeviceId(null);
                tableDeviceList.clear();
                tableDeviceList.addAll(DataHolder.getInstance().getDeviceList());
                deviceAdapter.notifyDataSetChanged();
            }
        });

        // Returning false lets the search view also run its default close handling after the list
        // is restored.
        searchView.setOnCloseListener(new SearchView.OnCloseListener()
        {
            @Override
            public boolean onClose()
            {
                searchView.onActionViewCollapsed();
                tableDeviceList.clear();
                tableDeviceList.addAll(userSelectedDeviceList);
                deviceAdapter.notifyDataSetChanged();
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Submitting adds nothing, because filtering already happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                List<Device> deviceListForName = new ArrayList<>();
                // Case-insensitive substring match on name: for example, typing "tr" keeps "Truck
                // 1" and "Trailer" but drops "Van". An empty query restores the full list.
                if (newText.length() > 0) {
                    deviceListForName = Stream.of(DataHolder.getInstance().getDeviceList()).filter(device -> device.name.toLowerCase().contains(newText.toLowerCase())).toList();
                    DataHolder.getInstance().setSelectedDeviceId(null);
                    Log.d(AppConstants.LOG_KEY, String.valueOf(tableDeviceList.size()));
                } else {
                    deviceListForName = DataHolder.getInstance().getDeviceList();
                    DataHolder.getInstance().setSelectedDeviceId(null);
                }
                tableDeviceList.clear();
                tableDeviceList.addAll(deviceListForName);
                deviceAdapter.notifyDataSetChanged();
                return false;
            }
        });
        // The spinner stays up until the selection request answers, whether it succeeds or fails.
        showProgress(true);

        TruckerAPI.getInstance().getDeviceSelectionList(new ResponseCallback<Boolean, List<String>>() {
            @Override
            public void callback(Boolean success, List<String> deviceIdentifiers) {
                if (success) {
                    userSelectedDeviceList.clear();
                    List<Device> deviceList = new ArrayList<>(DataHolder.getInstance().getDeviceList());

                    // Keeps the order of the server's identifiers; a device is added once per
                    // matching identifier, so a repeated identifier adds that device twice.
                    for (String deviceIdentifier : deviceIdentifiers) {
                        for (Device device : deviceList) {
                            if (device.identifier.equals(deviceIdentifier)) {
                                userSelectedDeviceList.add(device);
                            }
                        }
                    }
                    tableDeviceList.clear();
                    tableDeviceList.addAll(userSelectedDeviceList);
                    deviceAdapter.notifyDataSetChanged();

                    showProgress(false);

                } else {
                    showProgress(false);

                }
            }
        });
    }

    /**
     * Needs a selected device in DataHolder. A failed post leaves the activity open with a message;
     * otherwise it closes only after the mission list request has answered, whatever its outcome.
     */
    public void sendEventAndCloseActivity() {
        Device selectedDevice = DataHolder.getInstance().getSelectedDevice();
        if (selectedDevice == null) {
            Toast.makeText(this, lm.getString(Localization.NoDeviceSelected), Toast.LENGTH_SHORT).show();
        } else {

            showProgress(true);

            // The mission request is nested inside this callback so it runs only after the post
            // succeeds.
            TruckerAPI.getInstance().postDeviceSelection(selectedDevice.identifier, new ResponseCallback<Boolean, Boolean>() {
                @Override
                public void callback(Boolean success, Boolean response) {
                    if (!success) {
                        showProgress(false);
                        Toast.makeText(DeviceListActivity.this, lm.getString(Localization.ErrorTryAgain), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    TruckerAPI.getInstance().getMissionList(selectedDevice.identifier, new ResponseCallback<Boolean, List<Mission>>() {
                        @Override
                        public void callback(Boolean success, List<Mission> missions) {
                            if (success && missions != null) {
                                // Only status ids "2", "3", "4" and "6" count as active; for
                                // example, missions with statuses 1, 2, 6 and 5 give a counter of
                                // 2.
                                List<Mission> activeMissions = Stream.of(missions).filter(mission -> mission.task_status_id.equals("2") ||
                                        mission.task_status_id.equals("3") ||
                                        mission.task_status_id.equals("4") ||
                                        mission.task_status_id.equals("6")).toList();
                                DataHolder.getInstance().setActiveMissionsCounter(activeMissions.size());

                                showProgress(false);
                                EventBus.getDefault().post(new MessageEvent());
                                finish();
                            } else {
                                showProgress(false);
                                EventBus.getDefault().post(new MessageEvent());
                                finish();
                            }
                        }
                    });
                }
            });
        }
    }

    @OnClick(R.id.scanCodeButton)
    public void onViewClicked()
    {
        // The scan starts only when verifyPermissions returns true for the camera permission.
        if (verifyPermissions(DeviceListActivity.this, requiredPermissions)) {

            // The localized prompt is a format string, and "QR Code" fills its placeholder.
            String message = String.format(LocalizationManager.getInstance().getString(Localization.ScanCodePrompt), "QR Code");

            new IntentIntegrator(this).setPrompt(message).initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled scans and results for other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result.getContents() != null) {

                String scannedCode = result.getContents();

                List<Device> deviceListForName = DataHolder.getInstance().getDeviceListForName(scannedCode);

                Log.d(AppConstants.LOG_KEY + "zaq", String.valueOf(deviceListForName.size()));

                // With several matches, the scanned text is submitted to the search view, whose
                // text listener narrows the list. Exactly one match is selected and posted at
                // once. No match shows a message.
                if (deviceListForName.size() > 1) {
                    searchView.setQuery(scannedCode, true);

                } else if (deviceListForName.size() == 1) {
                    DataHolder.getInstance().setSelectedDeviceId(deviceListForName.get(0).identifier);
                    sendEventAndCloseActivity();

                } else {
                    Toast.makeText(getApplicationContext(), lm.getString(Localization.NoDevicesForCode), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Linear search by identifier that returns the first match, or null if none matches.
     */
    public Device getDeviceForIdentifier(String anIdentifier) {
        for (Device device : DataHolder.getInstance().getDeviceList()) {
            if (device.identifier.equals(anIdentifier)) {
                return device;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Realm instance opened in onCreate.
        realm.close();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}

    /**
     * Shows each device's name, its icon and a checkbox ticked for the DataHolder selection;
     * tapping a row selects that device and triggers sendEventAndCloseActivity at once.
     */
    public class DeviceRecyclerViewAdapter extends RecyclerView.Adapter<DeviceRecyclerViewAdapter.DeviceItemViewHolder> {


        RecyclerView aRecyclerView;

        public List<Device> objectList;

        private int TYPE_HEADER = 0;
        private int TYPE_ITEM = 1;

        Context context;


        public DeviceRecyclerViewAdapter(Activity context, RecyclerView aRecyclerView, List<Device> objectList) {
            this.context = context;
            this.aRecyclerView = aRecyclerView;
            this.objectList = objectList;
        }

        /**
         * Position of the last tapped row; it starts at 0, so the first tap also refreshes row 0.
         */
        int lastSelectedPosition;

        @NonNull
        @Override
        public DeviceItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.devicelist_item, parent, false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is checked against the list size, because a view that is being
                    // removed can report -1.
                    int itemPosition = aRecyclerView.getChildLayoutPosition(view);
                    // Handle item click and set the selection
                    if (itemPosition >= 0 && itemPosition < objectList.size()) {

                        // Redraw the old selection and the new
                        Device aDevice = objectList.get(itemPosition);

                        DataHolder.getInstance().setSelectedDeviceId(aDevice.identifier);

                        // Both the old and the new row are rebound, so their checkboxes show the
                        // new selection.
                        notifyItemChanged(lastSelectedPosition);
                        notifyItemChanged(itemPosition);
                        lastSelectedPosition = itemPosition;

                        sendEventAndCloseActivity();
                    }
                }
            });
            return new DeviceItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceItemViewHolder holder, int position) {
            Device aDevice = objectList.get(position);

            holder.DeviceName.setText(aDevice.name);

            // The icon view may be absent from the row layout, so Glide loads the image only when
            // the view was found.
            if (holder.DeviceImage != null) {
                Glide.with(context).load(Uri.parse(aDevice.icon_url)).into(holder.DeviceImage);
            }

            Device selectedDevice = DataHolder.getInstance().getSelectedDevice();
            // The tick is worked out again on each bind from DataHolder, so a recycled row always
            // has its checkbox set one way or the other.
            if (selectedDevice != null && selectedDevice.equals(aDevice)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            return objectList.size();
        }

        /**
         * Swaps the reference without any refresh; the activity changes the shared list in place
         * instead.
         */
        public void setObjectList(List<Device> objectList) {
            this.objectList = objectList;
        }


        public class DeviceItemViewHolder extends RecyclerView.ViewHolder {
            public AppCompatImageView DeviceImage;
            public TextView DeviceName;
            public CheckBox checkBox;

            /**
             * Looks up the row's views once, so binding does not search the view tree again.
             */
            public DeviceItemViewHolder(View view) {
                super(view);
                DeviceImage = (AppCompatImageView) view.findViewById(R.id.deviceIcon);
                DeviceName = (TextView) view.findViewById(R.id.deviceName);
                checkBox = view.findViewById(R.id.device_checkbox);
            }
        }

    }
}
