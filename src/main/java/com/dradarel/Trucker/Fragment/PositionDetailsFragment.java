/*
 * Shows the detail data for the device chosen in DataHolder as one scrolling list, with
 * swipe-to-refresh and a message when there is nothing to show. onResume reads the selected device
 * and calls reloadPositionDetails, whose network callback stores the returned DeviceInfo and hands
 * control to refreshView. refreshView flattens that data into the adapter's list and toggles the
 * empty view. The adapter picks each row's layout from the class of the object at that position,
 * and renders item values containing "<div" in a WebView. View fields are bound in onCreateView
 * and nulled on unbind in onDestroyView, which is why code that can run after a response arrives
 * checks them for null.
 */
package com.dradarel.Trucker.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dradarel.Trucker.FontFactory;
import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.MainActivity;
import com.dradarel.Trucker.R;
import com.dradarel.Trucker.model.DataHolder;
import com.dradarel.Trucker.model.Device;
import com.dradarel.Trucker.model.DeviceInfo;
import com.dradarel.Trucker.model.InfoCategory;
import com.dradarel.Trucker.model.InfoItem;
import com.dradarel.Trucker.model.InfoSection;
import com.dradarel.Trucker.network.NetworkClient;
import com.dradarel.Trucker.network.ResponseCallback;
import com.dradarel.Trucker.network.TruckerAPI;

import java.util.ArrayList;
import java.util.List;

public class PositionDetailsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    Unbinder unbinder;
    MainActivity mainActivity;
    LocalizationManager lm = LocalizationManager.getInstance();
    DetailsRecyclerViewAdapter detailsAdapter;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    TruckerAPI truckerAPI;

    /**
     * Lives on the fragment, not the view, so when the view is re-created the refreshView call in
     * onCreateView shows the last loaded data at once instead of an empty list.
     */
    DeviceInfo currentDeviceInfo;
    /**
     * Re-read from DataHolder on every onResume; null makes reloadPositionDetails stop without a
     * request.
     */
    Device currentDevice;

    @BindView(R.id.empty_view)
    TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_position_details, container, false);
        // Must run before any use of the bound fields below, which stay null until bind sets them.
        unbinder = ButterKnife.bind(this, v);

        swipeRefreshLayout.setOnRefreshListener(this);
        // The adapter starts with an empty list and is never replaced; refreshView only swaps the
        // contents of its allItems.
        detailsAdapter = new DetailsRecyclerViewAdapter(getActivity(), new ArrayList<Object>());
        recycleView.setAdapter(detailsAdapter);
        LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(getContext());
        recycleView.setLayoutManager(linearLayoutManager);

        truckerAPI = TruckerAPI.getInstance();

        emptyView.setText(lm.getString(Localization.NoDataForDevice));
        // Runs before any response arrives: with no stored data the list stays empty and the
        // empty-view text shows, with data from an earlier view that data is shown again.
        refreshView();
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mainActivity stays null when hosted by any other activity, so every use of it is
        // guarded.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the selection here rather than once means that returning to this screen after
        // another device was picked loads that device's data.
        currentDevice = DataHolder.getInstance().getSelectedDevice();
        reloadPositionDetails();
        if (mainActivity != null) {
            mainActivity.setTitle(LocalizationManager.getInstance().getString(Localization.LiveTracking));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Does nothing when there is no selected device or no network, except stopping the indicator
     * that a swipe refresh started.
     */
    public void reloadPositionDetails() {
        if (currentDevice == null) {
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            return;
        }

        if (!NetworkClient.isOnline(getContext())) {
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // Shows the spinner for loads started by onResume too, not only for swipes; refreshView
        // hides it again when the response comes.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        truckerAPI.getRDLDriverData(new ResponseCallback<Boolean, DeviceInfo>() {

            @Override
            public void callback(Boolean success, DeviceInfo response) {
                // Stored whatever success is, so a null response clears the list and shows the
                // empty view.
                currentDeviceInfo = response;
                refreshView();
            }
        });
    }

    /**
     * Flattens categories, their sections and each section's items into one list. Example: two
     * categories with 3 and 1 sections of 2 items each give 2 + 3 + 1 + 8 = 14 rows.
     */
    private void refreshView() {
        // Hides the spinner first, since every load that reaches the network ends here.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        List<Object> items = new ArrayList<>();

            // Null data or a null category list leaves items empty, which is the case that makes
            // the empty view visible below.
            if (currentDeviceInfo != null && currentDeviceInfo.categoryList != null) {
                for (InfoCategory category :
                        currentDeviceInfo.categoryList) {
                    items.add(category);
                    for (InfoSection section :
                            category.sections) {
                        items.add(section);
                        items.addAll(section.items);
                    }
                }
            }

        if (emptyView != null) {
            if (items.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        // Clearing and refilling the same list keeps the adapter's reference valid;
        // notifyDataSetChanged then makes RecyclerView treat every row as changed and rebind it.
        detailsAdapter.allItems.clear();
        detailsAdapter.allItems.addAll(items);
        detailsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        reloadPositionDetails();
    }

    /**
     * position details list view
     */
    public class DetailsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View type codes returned by getItemViewType and switched on in onCreateViewHolder: 0
         * category header, 1 section subheader, 2 plain key/value item, 3 HTML item.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 2;
        Context context;
        Typeface robotoCondensed;
        private static final int TYPE_SUBHEADER = 1;
        private static final int TYPE_ITEM_HTML = 3;
        RecyclerView aRecyclerView;
        /**
         * The same list object the fragment passed in; refreshView fills it directly, and
         * getItemViewType expects only InfoCategory, InfoSection and InfoItem objects in it.
         */
        private List<Object> allItems;

        public DetailsRecyclerViewAdapter(Activity context, List<Object> allItems) {
            this.context = context;
            this.allItems = allItems;
            this.robotoCondensed = FontFactory.getInstance().getFont(context, FontFactory.ROBOTOCONDENSED_NORMAL);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Each type gets its own layout and holder class; onBindViewHolder later tells rows
            // apart by holder class, not by type code.
            switch (viewType) {
                case TYPE_HEADER:
                    View header = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.position_details_header, viewGroup, false);
                    return new DetailsHeaderViewHolder(header);
                case TYPE_SUBHEADER:
                    View subheader = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.position_details_subheader, viewGroup, false);
                    return new DetailsSubheaderViewHolder(subheader);
                case TYPE_ITEM:
                    View itemview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.position_details_item, viewGroup, false);
                    return new DetailsItemViewHolder(itemview);
                case TYPE_ITEM_HTML:
                    View itemHtmlView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.position_details_html, viewGroup, false);
                    return new DetailsItemHtmlViewHolder(itemHtmlView);
                default:
                    View defaultView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.position_details_item, viewGroup, false);
                    return new DetailsItemHtmlViewHolder(defaultView);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Checks run in this order, and anything that is neither category nor section is cast
            // to InfoItem. Example: rows category, section, item "<div>5 km</div>", item "5 km"
            // get types 0, 1, 3, 2.
            if (allItems.get(position) instanceof InfoCategory) {
                return TYPE_HEADER;
            }
            if (allItems.get(position) instanceof InfoSection) {
                return TYPE_SUBHEADER;
            }
            InfoItem item = (InfoItem) allItems.get(position);
            if (isHtml(item.ValueText)) {
                return TYPE_ITEM_HTML;
            }
            return TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The holder's class was fixed by the view type in onCreateViewHolder, so the object
            // at this position has the matching model class for the cast.
            if (holder instanceof DetailsHeaderViewHolder) {
                DetailsHeaderViewHolder headerViewHolder = (DetailsHeaderViewHolder) holder;
                InfoCategory model = (InfoCategory) allItems.get(position);
                headerViewHolder.Name.setText(model.name);
            } else if (holder instanceof DetailsSubheaderViewHolder) {
                DetailsSubheaderViewHolder subheaderViewHolder = (DetailsSubheaderViewHolder) holder;
                InfoSection model = (InfoSection) allItems.get(position);
                subheaderViewHolder.Name.setText(model.Name);
            } else if (holder instanceof DetailsItemViewHolder) {
                DetailsItemViewHolder itemViewHolder = (DetailsItemViewHolder) holder;
                InfoItem model = (InfoItem) allItems.get(position);
                itemViewHolder.Key.setText(model.KeyText);
                itemViewHolder.Value.setText(model.ValueText);
            } else if (holder instanceof DetailsItemHtmlViewHolder) {
                DetailsItemHtmlViewHolder itemViewHolder = (DetailsItemHtmlViewHolder) holder;
                InfoItem model = (InfoItem) allItems.get(position);

                // Full width, with height sized to the page content, set again on every bind.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                itemViewHolder.webView.setLayoutParams(lp);

                // The value's markup is the entire page, taken as it is, so "#" and "%" are not
                // read as URL escapes.
                itemViewHolder.webView.loadDataWithBaseURL(null, model.ValueText, "text/html", "UTF-8", null);
            }

        }

        /**
         * A plain substring test: "<div class=x>" counts as HTML, while "<p>text</p>" or "a < b"
         * do not.
         */
        public boolean isHtml(String text) {
            return text.contains("<div");
        }

        @Override
        public int getItemCount() {
            return allItems.size();
        }

        /**
         * Holder for category header rows, holding the TextView that shows the category name.
         */
        public class DetailsHeaderViewHolder extends RecyclerView.ViewHolder {
            public TextView Name;

            public DetailsHeaderViewHolder(View view) {
                super(view);

                Name = (TextView) view.findViewById(R.id.header_name);
            }
        }

        public class DetailsSubheaderViewHolder extends RecyclerView.ViewHolder {
            public TextView Name;

            public DetailsSubheaderViewHolder(View view) {
                super(view);

                Name = (TextView) view.findViewById(R.id.subheader_name);
            }
        }

        public class DetailsItemViewHolder extends RecyclerView.ViewHolder {
            public TextView Key;
            public TextView Value;

            public DetailsItemViewHolder(View view) {
                super(view);

                Key = (TextView) view.findViewById(R.id.item_key);
                // Makes clickable spans in the key and value text respond to taps.
                Key.setMovementMethod(LinkMovementMethod.getInstance());
                Value = (TextView) view.findViewById(R.id.item_value);
                Value.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        public class DetailsItemHtmlViewHolder extends RecyclerView.ViewHolder {
            public WebView webView;

            public DetailsItemHtmlViewHolder(View view) {
                super(view);

                webView = view.findViewById(R.id.webview);
            }
        }
    }
}
