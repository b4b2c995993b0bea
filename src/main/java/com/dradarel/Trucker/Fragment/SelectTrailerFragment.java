/*
 * A screen where the driver states whether a trailer is attached and, if one is, picks it from a
 * list before continuing to the checklist. At start the list holds the user's own trailers: the
 * TruckerAPI call returns identifiers, and these are matched against the full trailer list in
 * DataHolder. The search view swaps in the full list or a filtered list, and closing the search
 * restores the user's trailers. Tapping a row makes the adapter report its position to
 * trailerSelected, which updates selectedTrailerPosition and the Continue button. Continue, a QR
 * code scan, or the scan result writes the chosen identifier to DataHolder and opens
 * ChecklistMainFragment.
 */
package com.dradarel.Trucker.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.dradarel.Trucker.Interface.OnTrailerSelectedListener;
import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.MainActivity;
import com.dradarel.Trucker.R;
import com.dradarel.Trucker.model.DataHolder;
import com.dradarel.Trucker.model.Device;
import com.dradarel.Trucker.model.MessageEvent;
import com.dradarel.Trucker.network.ResponseCallback;
import com.dradarel.Trucker.network.TruckerAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectTrailerFragment extends BaseFragment implements OnTrailerSelectedListener {

    /**
     * This is the sentinel for no selection. refreshContinueButton tests positions with a
     * greater-than comparison against it, so any index from 0 upward counts as a selection.
     */
    final public static int TRAILER_POSITION_NOT_SELECTED = -1;

    @BindView(R.id.select_trailer_switch_title)
    TextView selectTrailerSwitchTitle;
    @BindView(R.id.select_trailer_switch)
    SwitchCompat selectTrailerSwitch;
    @BindView(R.id.select_trailer_continue_button)
    AppCompatButton selectTrailerContinueButton;
    @BindView(R.id.select_trailer_card_view)
    CardView selectTrailerCardView;
    @BindView(R.id.select_trailer_no_trailer_view)
    LinearLayoutCompat selectTrailerNoTrailerView;
    @BindView(R.id.select_trailer_recycler_view)
    RecyclerView recyclerView;
    Unbinder unbinder;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.no_trailer_txt)
    TextView noTrailerTxt;
    @BindView(R.id.trailer_will_no_contain_txt)
    TextView trailerWillNoContainTxt;

    TrailerRecyclerViewAdapter adapter;
    List<Device> rvObjectList;
    /**
     * This is an index into rvObjectList, not into the full trailer list. It is only meaningful
     * while that list stays unchanged, which is why every handler that replaces the list resets it
     * first.
     */
    int selectedTrailerPosition = TRAILER_POSITION_NOT_SELECTED;
    /**
     * This mirrors the switch state. It starts false, so Continue starts enabled until the switch
     * is turned on.
     */
    boolean isTrailerAttached = false;

    /**
     * The camera permission is checked before a QR scan is allowed to start.
     */
    public String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA
    };

    // Called on the main thread when a MessageEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        // This resets only the fragment's selection. With a trailer attached, Continue becomes
        // disabled until another row is tapped.
        selectedTrailerPosition = TRAILER_POSITION_NOT_SELECTED;
        adapter.notifyItemChanged(selectedTrailerPosition);
        refreshContinueButton();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_select_trailer, container, false);
        unbinder = ButterKnife.bind(this, view);

        LocalizationManager lm = LocalizationManager.getInstance();

        selectTrailerSwitchTitle.setText(lm.getString(Localization.TrailerAttached));
        noTrailerTxt.setText(lm.getString(Localization.NoTrailer));
        trailerWillNoContainTxt.setText(lm.getString(Localization.ContainNoTrailerInfo));
        selectTrailerContinueButton.setText(lm.getString(Localization.Continue));

        // The adapter displays this exact list. Handlers change it in place and then notify the
        // adapter, rather than creating a new adapter.
        rvObjectList = new ArrayList<>();
        // This is filled by the API callback below. The close listener reads it to restore the
        // user's own trailers after a search.
        List<Device> userSelectedTrailerList = new ArrayList<>();
        adapter = new TrailerRecyclerViewAdapter(rvObjectList);
        adapter.trailerSelectedListener = this;
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The switch swaps between the trailer list card and the no-trailer view, then
        // re-evaluates Continue, since the rule for Continue depends on isTrailerAttached.
        selectTrailerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isTrailerAttached = isChecked;
                if (isChecked) {
                    selectTrailerNoTrailerView.setVisibility(View.GONE);
                    selectTrailerCardView.setVisibility(View.VISIBLE);
                } else {
                    selectTrailerCardView.setVisibility(View.GONE);
                    selectTrailerNoTrailerView.setVisibility(View.VISIBLE);
                }
                refreshContinueButton();
            }
        });

        // Tapping the search view expands it, clears any stored or selected trailer, and shows
        // every trailer from DataHolder.
        this.searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setIconified(false);

                DataHolder.getInstance().setSelectedTrailerId(null);
                trailerSelected(TRAILER_POSITION_NOT_SELECTED);
                rvObjectList.clear();
                rvObjectList.addAll(DataHolder.getInstance().getTrailerList());
                adapter.notifyDataSetChanged();
            }
        });

        // This does the same reset as the plain click, for taps on the search icon.
        this.searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataHolder.getInstance().setSelectedTrailerId(null);
                trailerSelected(TRAILER_POSITION_NOT_SELECTED);
                rvObjectList.clear();
                rvObjectList.addAll(DataHolder.getInstance().getTrailerList());
                adapter.notifyDataSetChanged();
            }
        });

        // Collapses the search and shows the user's own trailers again. Returning false lets
        // SearchView also carry out its default close behaviour.
        this.searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchView.onActionViewCollapsed();
                trailerSelected(TRAILER_POSITION_NOT_SELECTED);
                rvObjectList.clear();
                rvObjectList.addAll(userSelectedTrailerList);
                adapter.notifyDataSetChanged();
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {


                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                List<Device> searchList = new ArrayList<>();
                // An empty query shows the full list; any other query uses the filtered list from
                // getTrailerListWithFraze.
                if (query.length() > 0) {
                    searchList = DataHolder.getInstance().getTrailerListWithFraze(query);
                } else {
                    searchList = DataHolder.getInstance().getTrailerList();
                }

                // Every query change clears the stored trailer id and the selected row, because
                // positions in the new list differ from the old ones.
                DataHolder.getInstance().setSelectedTrailerId(null);
                trailerSelected(TRAILER_POSITION_NOT_SELECTED);
                rvObjectList.clear();
                rvObjectList.addAll(searchList);
                adapter.notifyDataSetChanged();
                return false;
            }
        });

        if (mainActivity != null) {
            mainActivity.showProgress(true);
        }

        mainActivity.showProgress(true);
        // The callback hides the progress on this activity even after the screen was left.
        MainActivity activity = mainActivity;
        // The response is a list of trailer identifiers. Each identifier is matched against a copy
        // of the full list, so the result follows the order of the response. For example, ids
        // ["C","A"] against trailers [A,B,C] give [C,A]. Ids with no matching trailer are skipped.
        TruckerAPI.getInstance().getTrailerSelectionList(new ResponseCallback<Boolean, List<String>>() {
            @Override
            public void callback(Boolean success, List<String> response) {

                if (success) {
                    userSelectedTrailerList.clear();
                    List<Device> trailerList = new ArrayList<>(DataHolder.getInstance().getTrailerList());
                    for (String trailerId : response) {
                        for (Device trailer : trailerList) {
                            if (trailer.identifier.equals(trailerId)) {
                                userSelectedTrailerList.add(trailer);
                            }
                        }
                    }
                    rvObjectList.clear();
                    rvObjectList.addAll(userSelectedTrailerList);

                    // The first matched trailer is stored in DataHolder as a default. No row is
                    // checked, and selectedTrailerPosition stays at the sentinel.
                    if (userSelectedTrailerList.size() > 0) {
                        Device trailer = userSelectedTrailerList.get(0);
                        DataHolder.getInstance().setSelectedTrailerId(trailer.identifier);
                    }
                    adapter.notifyDataSetChanged();
                    activity.showProgress(false);
                } else {
                    //TODO: nieudane pobieranie listy naczep.
                    activity.showProgress(false);
                }
            }
        });

        // This sets the button state straight away, before the trailer list arrives from the API.
        refreshContinueButton();
        return view;
    }

    /**
     * Continue is always enabled when no trailer is attached. With a trailer attached, it is
     * enabled only when a row is selected: for example, position 0 enables it and -1 disables it.
     */
    public void refreshContinueButton() {
        if (isTrailerAttached) {
            if (selectedTrailerPosition > TRAILER_POSITION_NOT_SELECTED) {
                this.enableContinueButton(true);
            } else {
                this.enableContinueButton(false);
            }
        } else {
            this.enableContinueButton(true);
        }
    }

    /**
     * A disabled button is tinted gray by a multiply color filter and made non-clickable. Enabling
     * it removes the filter and restores clickability.
     */
    public void enableContinueButton(boolean enable) {
        if (enable) {
            this.selectTrailerContinueButton.getBackground().setColorFilter(null);
            this.selectTrailerContinueButton.setClickable(true);
        } else {
            this.selectTrailerContinueButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            this.selectTrailerContinueButton.setClickable(false);
        }
    }

    /**
     * Both the switch and Continue are bound to this method, but only Continue does anything here.
     */
    @OnClick({R.id.select_trailer_switch, R.id.select_trailer_continue_button})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.select_trailer_continue_button) {

            if (selectedTrailerPosition == TRAILER_POSITION_NOT_SELECTED) {
                DataHolder.getInstance().setSelectedTrailerId(null);
            } else {
                // The selected position is turned into an identifier through rvObjectList, so the
                // list must not have changed since the row was tapped.
                DataHolder.getInstance().setSelectedTrailerId(rvObjectList.get(selectedTrailerPosition).identifier);
            }

            if (mainActivity != null) {
                mainActivity.showFragment(new ChecklistMainFragment());
            }
        }
    }

    /**
     * The adapter calls this with the tapped row's position, or with the sentinel when a row is
     * unchecked.
     */
    @Override
    public void trailerSelected(int position) {
        selectedTrailerPosition = position;
        refreshContinueButton();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    /**
     * The isRegistered check matters because onStart runs each time the fragment starts again,
     * while unregistering happens only in onDetach.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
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
            mainActivity.setTitle(LocalizationManager.getInstance().getString(Localization.SelectTrailer));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife view fields and click listeners bound in onCreateView.
        unbinder.unbind();
    }

    /**
     * Keeps at most one row checked at a time by remembering the last checkbox it toggled. Each
     * row's click handler reports the position that was captured when the row was bound.
     */
    public class TrailerRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<Device> objectList;
        public OnTrailerSelectedListener trailerSelectedListener;
        private int selectedPosition = TRAILER_POSITION_NOT_SELECTED;// no selection by default
        private CheckBox lastSelectedCheckbox = null;

        public TrailerRecyclerViewAdapter(List<Device> objectList) {
            this.objectList = objectList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_trailer_rv_item, parent, false);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            final Device trailer = objectList.get(position);
            final ItemViewHolder vHolder = (ItemViewHolder) holder;
            vHolder.title.setText(trailer.name);

            if (trailer.icon_url != null) {
                // The icon is loaded only when the trailer has a URL; otherwise the row's image
                // view is left as it is.
                Glide.with(mainActivity).load(Uri.parse(trailer.icon_url)).into(vHolder.iconImage);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping a row toggles its checkbox and unchecks the previously toggled one.
                    // For example, tapping row 2 selects 2; tapping it again gives -1; tapping row
                    // 4 next unchecks row 2 and selects 4.
                    vHolder.checkBox.setChecked(!vHolder.checkBox.isChecked());

                    if (lastSelectedCheckbox != null && lastSelectedCheckbox != vHolder.checkBox) {
                        lastSelectedCheckbox.setChecked(false);
                    }

                    lastSelectedCheckbox = vHolder.checkBox;

                    if (lastSelectedCheckbox.isChecked()) {
                        selectedPosition = position;
                    } else {
                        selectedPosition = TRAILER_POSITION_NOT_SELECTED;
                    }

                    if (trailerSelectedListener != null) {
                        trailerSelectedListener.trailerSelected(selectedPosition);
                    }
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
            public ImageView iconImage;

            public ItemViewHolder(View itemView) {
                super(itemView);

                this.checkBox = itemView.findViewById(R.id.trailer_checkbox);
                this.title = itemView.findViewById(R.id.trailer_title);
                this.iconImage = itemView.findViewById(R.id.trailer_image_view);
            }
        }
    }

    @OnClick(R.id.scanCodeButton)
    public void onViewClicked() {
        // A scan starts only when the activity is attached and it reports that the camera
        // permission is granted.
        if (mainActivity == null || !mainActivity.verifyPermissions(mainActivity, requiredPermissions)) {
            return;
        }
        // The localized prompt is a format string, and the code type name is filled into it.
        String prompt = String.format(LocalizationManager.getInstance().getString(Localization.ScanCodePrompt), "QR Code");
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setPrompt(prompt).initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful result from the ZXing scanner request is handled; cancelled scans and
        // other requests are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result.getContents() != null) {
                String trailerName = result.getContents();
                List<Device> matchingItems = DataHolder.getInstance().getTrailerListForName(trailerName);
                // Several trailers with the scanned name put the name into the search view, which
                // filters the list so the user can choose. Exactly one match selects it and moves
                // straight to the checklist. No match shows a toast.
                if (matchingItems.size() > 1) {
                    searchView.setQuery(trailerName, true);
                } else if (matchingItems.size() == 1) {
                    DataHolder.getInstance().setSelectedTrailerId(matchingItems.get(0).identifier);
                    mainActivity.showFragment(new ChecklistMainFragment());
                } else {
                    Toast.makeText(mainActivity, lm.getString(Localization.NoDevicesForCode), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
