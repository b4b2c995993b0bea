/*
 * Shows one mission's details. Labels come from the localization manager, mission fields and
 * attachments are copied into bound views, and two buttons post status changes. setMission must be
 * called before the view is created, because onCreateView runs setupViews, which reads
 * currentMission through refreshMissionData and refreshButtonStates. A button tap goes through
 * updateTaskWithStatus: it posts the new status, refetches the mission, and redraws the data and
 * buttons from the result. Completing can open ObjectiveListActivity, and an OK result from that
 * activity closes this screen through the host's back handling.
 */
package com.dradarel.Trucker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.model.Mission;
import com.dradarel.Trucker.model.MissionAttachment;
import com.dradarel.Trucker.model.MissionStatus;
import com.dradarel.Trucker.network.ResponseCallback;
import com.dradarel.Trucker.network.TruckerAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MissionDetailsFragment extends Fragment {

    /**
     * Mission on screen. setMission sets it, and each successful status post replaces it with the
     * refetched mission.
     */
    Mission currentMission;
    /**
     * Attachment adapter. refreshMissionData clears and refills its objectList in place instead of
     * swapping in a new list.
     */
    AttachmentListRecyclerViewAdapter adapter;
    /**
     * Host activity, held from onAttach to onDetach, and only when the context is a MainActivity;
     * null while detached or under any other host.
     */
    MainActivity mainActivity;
    Unbinder unbinder;
    /**
     * Controls whether onCreateOptionsMenu adds the report item. refreshMissionData recomputes it
     * and then invalidates the menu so the change shows.
     */
    Boolean showMenuItem = false;
    MenuItem reportMenuItem;

    LocalizationManager lm;

    @BindView(R.id.statusLabelTxt)
    TextView statusLabelTxt;
    @BindView(R.id.statusNameTxt)
    TextView statusNameTxt;
    @BindView(R.id.completeButton)
    Button completeButton;
    @BindView(R.id.startButton)
    Button startButton;
    @BindView(R.id.destinationLabelTxt)
    TextView destinationLabelTxt;
    @BindView(R.id.customerLabelTxt)
    TextView customerLabelTxt;
    @BindView(R.id.customerNameTxt)
    TextView customerNameTxt;
    @BindView(R.id.addressLabelTxt)
    TextView addressLabelTxt;
    @BindView(R.id.addressNameTxt)
    TextView addressNameTxt;
    @BindView(R.id.notesLabelTxt)
    TextView notesLabelTxt;
    @BindView(R.id.notesTxt)
    TextView notesTxt;
    @BindView(R.id.timetableLabelTxt)
    TextView timetableLabelTxt;
    @BindView(R.id.createdLabelTxt)
    TextView createdLabelTxt;
    @BindView(R.id.createdDateTxt)
    TextView createdDateTxt;
    @BindView(R.id.endLabelTxt)
    TextView endLabelTxt;
    @BindView(R.id.endDateTxt)
    TextView endDateTxt;
    @BindView(R.id.updatedLabelTxt)
    TextView updatedLabelTxt;
    @BindView(R.id.updatedDateTxt)
    TextView updatedDateTxt;
    @BindView(R.id.reportLabelTxt)
    TextView reportLabelTxt;
    @BindView(R.id.reportTxt)
    TextView reportTxt;
    @BindView(R.id.attachmentLabelTxt)
    TextView attachmentLabelTxt;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Both action buttons, built in setupViews so that refreshButtonStates can enable, disable or
     * recolour them together.
     */
    List<Button> buttons;

    /**
     * Resolved once in setupViews. disabledColor greys out a button, and pauseColor tints the
     * start button while it shows the pause icon.
     */
    int disabledColor;
    int pauseColor;
    @BindView(R.id.startLabelTxt)
    TextView startLabelTxt;
    @BindView(R.id.startDateTxt)
    TextView startDateTxt;

    public MissionDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registers the FontAwesome module with Iconify, which the {fa-...} button texts and the
        // menu IconDrawable rely on.
        Iconify.with(new FontAwesomeModule());

        View rootView = inflater.inflate(R.layout.fragment_mission_details, container, false);
        // Binds the annotated fields to views under rootView. The Unbinder is kept so
        // onDestroyView can clear those fields.
        unbinder = ButterKnife.bind(this, rootView);

        // Starts with an empty list, which refreshMissionData later fills from the mission.
        adapter = new AttachmentListRecyclerViewAdapter(
                getActivity()
                , recyclerView
                , new ArrayList<MissionAttachment>());

        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        lm = LocalizationManager.getInstance();
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);

        // Must come after binding and after lm is assigned, because it writes localized text into
        // the bound views.
        setupViews();

        return rootView;
    }

    /**
     * Only stores the mission and does not redraw, so the data appears only if this is called
     * before the view is created.
     */
    public void setMission(Mission mission) {
        currentMission = mission;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (showMenuItem) {
            inflater.inflate(R.menu.menu_right_button, menu);
            super.onCreateOptionsMenu(menu, inflater);

            // Keeps the report item so it can be given a white file icon sized for the action bar.
            reportMenuItem = menu.findItem(R.id.action_menu_right);
            reportMenuItem.setIcon(new IconDrawable(getContext(), FontAwesomeIcons.fa_file_text).colorRes(R.color.white)
                    .actionBarSize());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_menu_right:
                // The click is consumed even when no mission is set; in that case nothing opens.
                if (currentMission != null)
                    showObjectiveListActivity();
                return true;
            default:
                // Unknown items are left to other handlers.
                return false;

        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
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

        // Titles the host with the mission name, or clears the title when no mission is set.
        if (currentMission != null)
            mainActivity.setTitle(currentMission.task_name);
        else
            mainActivity.setTitle("");

    }

    /**
     * Opens ObjectiveListActivity with the mission's id, report-sent flag and status. Request code
     * 999 lets onActivityResult recognise the reply. currentMission must be set; the shown callers
     * check it or have just assigned it.
     */
    public void showObjectiveListActivity() {
        Intent objectiveListIntent = new Intent(getContext(), ObjectiveListActivity.class);
        objectiveListIntent.putExtra("task_id", currentMission.task_id);
        objectiveListIntent.putExtra("report_key", currentMission.objective_report_sent);
        objectiveListIntent.putExtra("mission_status_key", currentMission.task_status_id);
        this.startActivityForResult(objectiveListIntent,999);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 999 closes this screen, by passing it to the host's back
        // handling; any other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 999)
            {
                if(mainActivity != null)
                    mainActivity.onBackPressed();
            }
        }

    }

    /**
     * Fills the static labels, resolves colours, sets the first icons and builds the button list
     * before drawing the mission. refreshButtonStates needs the button list and both colours, so
     * they must be ready first.
     */
    public void setupViews() {

        statusLabelTxt.setText(lm.getString(Localization.Status) + ": ");
        reportLabelTxt.setText(lm.getString(Localization.Report) + ": ");
        destinationLabelTxt.setText(lm.getString(Localization.Destination));
        customerLabelTxt.setText(lm.getString(Localization.Customer));
        addressLabelTxt.setText(lm.getString(Localization.Address));
        notesLabelTxt.setText(lm.getString(Localization.Details));
        timetableLabelTxt.setText(lm.getString(Localization.Timetable));
        createdLabelTxt.setText(lm.getString(Localization.Created));
        updatedLabelTxt.setText(lm.getString(Localization.Updated));
        startLabelTxt.setText(lm.getString(Localization.Start));
        endLabelTxt.setText(lm.getString(Localization.End));
        attachmentLabelTxt.setText(lm.getString(Localization.Attachments));

        disabledColor = ContextCompat.getColor(getContext(),R.color.LnfDarkGrayColor);
        pauseColor = ContextCompat.getColor(getContext(),R.color.orangedark);

        completeButton.setText("{fa-check}");
        startButton.setText("{fa-play}");

        buttons = new ArrayList<>(Arrays.asList(completeButton,startButton));

        refreshMissionData();
        refreshButtonStates();

    }

    /**
     * Copies the mission's fields into the views. With no mission set, nothing changes.
     */
    private void refreshMissionData()
    {
        if(currentMission != null)
        {
            Log.d(AppConstants.LOG_KEY,"status: " + currentMission.task_status_id);
            statusNameTxt.setText(MissionStatus.getStatusName(currentMission.task_status_id));
            // A report flag of exactly "1" shows the Sent text; any other value shows NotSent.
            String report = currentMission.objective_report_sent.equals("1") ? lm.getString(Localization.Sent) : lm.getString(Localization.NotSent);
            reportTxt.setText(report);
            customerNameTxt.setText(currentMission.task_address_name);
            // Joins street and city with a comma and a space, so street "A" and city "B" show as
            // "A, B".
            addressNameTxt.setText(currentMission.task_address_street + ", " + currentMission.task_address_city);
            notesTxt.setText(currentMission.task_description);
            createdDateTxt.setText(currentMission.task_create_date);
            updatedDateTxt.setText(currentMission.task_update_date);
            startDateTxt.setText(currentMission.task_start_date);
            endDateTxt.setText(currentMission.task_due_date);

            // The report menu item shows only for status "5" with an objective count above zero.
            // For example, status "5" with count "0" hides it.
            if(currentMission.task_status_id.equals("5") && Integer.parseInt(currentMission.task_objective_count) > 0)
                showMenuItem = true;
            else
                showMenuItem = false;

            // Rebuilds the options menu so the new showMenuItem takes effect.
            if(mainActivity != null)
                mainActivity.invalidateOptionsMenu();


            // A null attachment list leaves the previous rows in place. Otherwise the rows are
            // replaced inside the same list object the adapter holds.
            if(currentMission.attachment_list != null)
            {
                adapter.objectList.clear();
                adapter.objectList.addAll(currentMission.attachment_list);
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Resets both buttons to enabled, with their normal colours and the play icon, and then
     * applies the override for the current status. Each call therefore starts from the same
     * baseline, not from the state left by the last call.
     */
    private void refreshButtonStates()
    {
        completeButton.setTextColor(ContextCompat.getColor(getContext(),R.color.bluedark));
        startButton.setTextColor(ContextCompat.getColor(getContext(),R.color.LnfGreenColor));
        startButton.setText("{fa-play}");

        for(Button btn : buttons)
            btn.setEnabled(true);

        // Status "2" or "3" disables and greys only the complete button.
        if(currentMission.task_status_id.equals("2") || currentMission.task_status_id.equals("3"))
        {
            completeButton.setTextColor(disabledColor);
            completeButton.setEnabled(false);
        }
        else if(currentMission.task_status_id.equals("4"))
        {
            // For status "4" the start button shows the pause icon in pauseColor, and tapping it
            // then posts "6".
            startButton.setTextColor(pauseColor);
            startButton.setText("{fa-pause}");
        }
        else if(currentMission.task_status_id.equals("6"))
        {
            // Paused shows the play icon, as the baseline above does.
            startButton.setText("{fa-play}");
        }
        else if(currentMission.task_status_id.equals("5"))
        {
            // Status "5" disables and greys both buttons. Statuses with no branch keep the
            // baseline.
            for(Button btn : buttons)
            {
                btn.setEnabled(false);
                btn.setTextColor(disabledColor);
            }
        }
    }

    /**
     * Shows progress and posts newStatus for mission.task_id. On success it refetches the mission
     * and redraws; on failure it only hides progress. Both callback paths end by hiding progress.
     */
    private void updateTaskWithStatus(final Mission mission, final String newStatus){

        if(mainActivity != null)
            mainActivity.showProgress(true);

        TruckerAPI.getInstance().postUpdateMissionStatus(mission.task_id, newStatus, new ResponseCallback<Boolean, Object>() {
            @Override
            public void callback(Boolean success,Object meta) {
                if (success) {
                    // Refetches by currentMission's id, not by the mission argument; onViewClicked
                    // passes currentMission, so the two are the same.
                    TruckerAPI.getInstance().getMission(currentMission.mission_id, new ResponseCallback<Boolean, Mission>() {
                        @Override
                        public void callback(Boolean success,Mission newMission) {
                            // On a null refetch the old data stays on screen even though the
                            // status post succeeded. Once the user has left the screen its views
                            // are gone and nothing is refreshed.
                            if(newMission!=null && getView()!=null)
                            {
                                currentMission = newMission;
                                refreshMissionData();
                                refreshButtonStates();

                                // After a "5" post, the objective list opens for the refreshed
                                // mission.
                                if(newStatus.equals("5"))
                                    showObjectiveListActivity();
                            }
                            if(mainActivity != null)
                                mainActivity.showProgress(false);
                        }
                    });
                }
                else
                {
                    if(mainActivity != null)
                        mainActivity.showProgress(false);
                }

            }
        });
    }

    /**
     * Lists attachments as a title plus an icon button that opens a preview. It reads objectList
     * directly, so whoever edits that list must call notifyDataSetChanged.
     */
    public class AttachmentListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        RecyclerView aRecyclerView;
        public List<MissionAttachment> objectList;
        Typeface dejaVuSansBold;
        Typeface dejaVuSans;

        public class AttachmentItemViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public Button previewButton;

            public AttachmentItemViewHolder(View view)
            {
                super(view);
                title = view.findViewById(R.id.attachment_title);
                previewButton = view.findViewById(R.id.attachment_preview_button);

            }

        }

        /**
         * Keeps the given list by reference, so later edits to objectList are what the rows show.
         */
        public AttachmentListRecyclerViewAdapter(Activity parentActivity, RecyclerView recyclerView, List<MissionAttachment> myDataset) {

            this.aRecyclerView = recyclerView;
            this.objectList = myDataset;

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.attachment_item, parent, false);

            return new AttachmentItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final MissionAttachment attachment = objectList.get(position);
            // The cast holds because onCreateViewHolder only creates AttachmentItemViewHolder
            // instances.
            AttachmentItemViewHolder attachmentItemViewHolder = (AttachmentItemViewHolder) holder;

            attachmentItemViewHolder.title.setText(attachment.name);

            // Any MIME type containing "pdf" gets the PDF icon. Every other type gets the image
            // icon, including types that are not images.
            if(attachment.mime.contains("pdf"))
                attachmentItemViewHolder.previewButton.setText("{fa-file-pdf-o}");
            else
                attachmentItemViewHolder.previewButton.setText("{fa-file-image-o}");

            // The listener captures this bind's attachment. When a row is recycled, its listener
            // is replaced with one for the new item.
            attachmentItemViewHolder.previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAttachment(attachment);
                }
            });

        }

        @Override
        public int getItemCount() {
            return objectList.size();
        }

        /**
         * Opens the preview activity with the attachment's id. A null or empty id does nothing.
         */
        public void showAttachment(final MissionAttachment attachment)
        {

            if(attachment.id==null || attachment.id.isEmpty())
                return;

            final Intent attachIntent = new Intent(mainActivity,ChatAttachmentPreviewActivity.class);
            attachIntent.putExtra("attachment_key",attachment.id);
            // This is the enclosing fragment's startActivity, reached from the inner adapter
            // class.
            startActivity(attachIntent);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields. They stay null until the next onCreateView, which is why the
        // refetch callback checks getView before redrawing.
        unbinder.unbind();
    }

    /**
     * Complete always posts "5". Start toggles: it posts "6" when the status is "4" and "4"
     * otherwise, so status "6" posts "4".
     */
    @OnClick({R.id.completeButton, R.id.startButton})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.completeButton:
                updateTaskWithStatus(currentMission,"5");
                break;
            case R.id.startButton:
                if(currentMission.task_status_id.equals("4"))
                    updateTaskWithStatus(currentMission,"6");
                else
                    updateTaskWithStatus(currentMission,"4");
                break;
        }
    }
}
