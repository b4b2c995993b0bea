/*
 * Shows one checklist group of a box and lets the user pick a damaged part and then an exact
 * issue. When the group has a background image, one overlay image per section is stacked over it,
 * and a touch picks the first overlay with a visible pixel under the finger. Picking a section
 * either opens a new instance of this fragment for a nested group of the same box, or fills the
 * recycler view with that section's points and scrolls to the issue prompt. Tapping a point or the
 * other-part button opens AddDamageFragment with the box id, the group and, for a point, the
 * section and point. Callers must set checklistBox and checklistGroup before the view is created,
 * since onCreateView and onResume read them without null checks.
 */
package com.dradarel.Trucker.Fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.dradarel.Trucker.AppConstants;
import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.MainActivity;
import com.dradarel.Trucker.R;
import com.dradarel.Trucker.model.ChecklistBox;
import com.dradarel.Trucker.model.ChecklistGroup;
import com.dradarel.Trucker.model.ChecklistPoint;
import com.dradarel.Trucker.model.ChecklistSection;
import com.dradarel.Trucker.model.DataHolder;
import com.dradarel.Trucker.model.DepartureChecklistEntryPoint;

import java.util.ArrayList;
import java.util.List;

public class ChecklistGroupDetailsFragment extends BaseFragment {
    @BindView(R.id.group_section_image_list_container) FrameLayout imageContainer;
    @BindView(R.id.group_background_image_view) ImageView groupBackgroundImageView;
    @BindView(R.id.checklist_point_recycler_view) RecyclerView recyclerView;
    @BindView(R.id.fragment_group_scroll_view) NestedScrollView scrollView;
    @BindView(R.id.fragment_group_select_exact_text_view) TextView selectExactTextView;
    @BindView(R.id.section_other_part_but) AppCompatButton sectionOtherPartBut;
    @BindView(R.id.group_section_parts_container) LinearLayoutCompat groupSectionPartsContainer;
    @BindView(R.id.group_section_issues_container) LinearLayout groupSectionIssuesContainer;
    @BindView(R.id.fragment_group_select_part_text_view) TextView selectPartTextView;

    Unbinder unbinder;
    /**
     * Set by the caller before the fragment is shown and passed on unchanged to nested group
     * fragments and to AddDamageFragment.
     */
    public ChecklistBox checklistBox;
    public ChecklistGroup checklistGroup;
    /**
     * Overlays in the order they were added, which is also the order the touch handler tests them
     * in.
     */
    List<ImageView> groupSectionImageViewList = new ArrayList<>();
    /**
     * The overlay tapped last, so it can be switched back to its plain part image when another one
     * is picked.
     */
    ImageView lastSelectedSectionImageView;
    ChecklistPointRecyclerViewAdapter adapter;
    /**
     * The section whose points the adapter shows; it is read when a point is tapped, not when a
     * row is bound.
     */
    ChecklistSection selectedSection = null;
    /**
     * Set once a nested group was opened, so a view recreated on the way back does not open it
     * again.
     */
    boolean nestedGroupOpened = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checklist_group, container, false);
        //get references for views we need
        unbinder = ButterKnife.bind(this, view);

        LocalizationManager manager = LocalizationManager.getInstance();
        selectPartTextView.setText(manager.getString(Localization.PleaseSelectDamagedPart));
        selectExactTextView.setText(manager.getString(Localization.PleaseSelectExactIssue));
        sectionOtherPartBut.setText(manager.getString(Localization.OtherPart));

        //Prepare checklistPointList
        adapter = new ChecklistPointRecyclerViewAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), RecyclerView.VERTICAL));

        // Keeps only the selected device's damage entries recorded for this box; each entry needs
        // a non-null boxId for the equals call.
        List<DepartureChecklistEntryPoint> existingEntryPoints = new ArrayList<>();
        for (DepartureChecklistEntryPoint point : DataHolder.getInstance().getDepartureChecklistEntryForDevice(DataHolder.getInstance().getSelectedDeviceId()).damageList)
        {
            if (point.boxId.equals(checklistBox.id))
            {
                existingEntryPoints.add(point);
            }
        }

        // A background image switches on the touchable part picker; without one the picker is
        // hidden and the first section opens directly.
        if (checklistGroup.backgroundImageUrl != null) {
            Glide.with(mainActivity).load(Uri.parse(checklistGroup.backgroundImageUrl))
                    .into(groupBackgroundImageView);


            for (ChecklistSection checklistSection : checklistGroup.sectionList) {
                ImageView imageView = new ImageView(mainActivity);
                // The section id stored in the tag is read back by the touch handler and by the
                // highlight reset to look the section up.
                imageView.setTag(checklistSection.id);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // A section without a part image gets no overlay, so it can't be picked by touch.
                if (checklistSection.partImageUrl != null) {
                    boolean isActiveSection = false;
                    // A section counts as active when any entry names this group and this section,
                    // or names the group the section points to, e.g. section groupId "g2" and an
                    // entry with groupId "g2" marks it even with a different sectionId.
                    for (DepartureChecklistEntryPoint existingPoint : existingEntryPoints)
                    {
                        if (checklistBox.id.equals(existingPoint.boxId))
                        {
                            //Point belongs to this group and this section
                            if (checklistGroup.id.equals(existingPoint.groupId)
                                    && existingPoint.sectionId != null && existingPoint.sectionId.equals(checklistSection.id))
                            {
                                isActiveSection = true;
                            } else if (checklistSection.groupId != null && checklistSection.groupId.equals(existingPoint.groupId))
                            {
                                isActiveSection = true;
                            }

                        }
                    }

                    String imageUrl = null;
                    if (isActiveSection)
                        imageUrl = checklistSection.partSelectedImageUrl;
                    else
                        imageUrl = checklistSection.partImageUrl;

                    // An active section without a selected image still gets an empty overlay,
                    // which the touch handler skips because its drawable is null.
                    if (imageUrl != null) {
                        Glide.with(mainActivity).load(Uri.parse(imageUrl))
                                .into(imageView);
                    }
                    groupSectionImageViewList.add(imageView);
                    // All overlays share the FrameLayout, so they are drawn on top of each other
                    // over the background.
                    imageContainer.addView(imageView);
                }
            }

            imageContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN is handled; returning false below leaves the event
                    // unconsumed.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        float x = event.getX();
                        float y = event.getY();

                        // pick the section whose image has a non-transparent pixel at the touch point
                        for (ImageView sectionImageView : groupSectionImageViewList)
                        {
                            // The cast requires the loaded drawable to be a BitmapDrawable.
                            BitmapDrawable drawable = (BitmapDrawable) sectionImageView.getDrawable();
                            if (drawable == null)
                                continue;
                            Bitmap bitmap = drawable.getBitmap();
                            if(bitmap != null) {
                                // The touch point is mapped from view pixels to bitmap pixels
                                // through the inverse of the image matrix. Points off the bitmap
                                // are skipped, since getPixel would throw.
                                Matrix viewToBitmap = new Matrix();
                                sectionImageView.getImageMatrix().invert(viewToBitmap);
                                float[] point = {x, y};
                                viewToBitmap.mapPoints(point);
                                // Example: with an image matrix that scales by 2, a touch at (100,
                                // 60) maps to (50, 30); on a bitmap 40 pixels wide, 50 >= 40 so
                                // this overlay is skipped.
                                if (point[0] < 0 || point[1] < 0 || point[0] >= bitmap.getWidth() || point[1] >= bitmap.getHeight())
                                {
                                    continue;
                                }

                                int pixel = bitmap.getPixel((int) point[0], (int) point[1]);
                                int alpha = Color.alpha(pixel);

                                // Any pixel that is not fully transparent counts as a hit.
                                if (alpha > 0) {
                                    // The section is handled before the highlight changes, so the
                                    // overlay is highlighted even when a nested group fragment
                                    // gets opened.
                                    handleSectionClick(sectionImageView.getTag().toString());
                                    ChecklistSection selectedSection = checklistGroup.getSectionBySectionId(sectionImageView.getTag().toString());

                                    // The previous overlay goes back to its plain part image; if
                                    // it is the same view, the selected image loaded next replaces
                                    // it.
                                    if (lastSelectedSectionImageView != null)
                                    {
                                        ChecklistSection lastSelectedSectionFromChecklist = checklistGroup.getSectionBySectionId(lastSelectedSectionImageView.getTag().toString());
                                        if (lastSelectedSectionFromChecklist.partImageUrl != null)
                                        Glide.with(mainActivity).load(Uri.parse(lastSelectedSectionFromChecklist.partImageUrl))
                                                .into(lastSelectedSectionImageView);
                                    }

                                    lastSelectedSectionImageView = sectionImageView;
                                    String imageUrl = selectedSection.partSelectedImageUrl;
                                    if (imageUrl != null) {
                                        Glide.with(mainActivity).load(Uri.parse(imageUrl))
                                                .into(sectionImageView);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    return false;
                }
            });
        } else {
            groupSectionPartsContainer.setVisibility(View.GONE);
            // With an empty section list nothing is loaded and the point list stays empty.
            if (checklistGroup.sectionList.size() > 0)
            {
                ChecklistSection checklistSection = checklistGroup.sectionList.get(0);
                if (checklistSection != null && !nestedGroupOpened)
                {
                    handleSectionClick(checklistSection.id);
                }
            }
        }

        return view;
    }

    /**
     * Looks up the section, and if its groupId names a nested group of this box, pushes a new
     * fragment for that group with the same box; otherwise it lists the section's points here.
     */
    private void handleSectionClick(String selectedSectionId)
    {
        ChecklistSection checklistSection = checklistGroup.getSectionBySectionId(selectedSectionId);

        Log.d(AppConstants.LOG_KEY, "section id: " + selectedSectionId);

        ChecklistGroup groupInBox = null;
        // If the group id matches nothing in the box, groupInBox stays null and the section's own
        // points are listed.
        if (checklistSection.groupId != null)
        {
            groupInBox = checklistBox.getGroupByGroupId(checklistSection.groupId);
            Log.d(AppConstants.LOG_KEY, "group id: " + checklistSection.groupId);
        }

        // A group that is found but not nested is treated like no group, so the section's own
        // points are listed.
        if (groupInBox != null && groupInBox.isNested)
        {
            Log.d(AppConstants.LOG_KEY, "group is nested: " + groupInBox.isNested);
            //is nested group let it handle issue selection
            ChecklistGroupDetailsFragment groupFragment = new ChecklistGroupDetailsFragment();
            groupFragment.checklistBox = checklistBox;
            groupFragment.checklistGroup = groupInBox;
            mainActivity.showFragment(groupFragment, true);
            // Set after the nested fragment is shown, so the automatic first-section open in
            // onCreateView does not repeat.
            nestedGroupOpened = true;

        } else {
            loadCheckpointListForSectionId(selectedSectionId);
        }
    }

    /**
     * A lookup that finds nothing sets selectedSection to null but leaves the list and its
     * container as they were.
     */
    private void loadCheckpointListForSectionId(String sectionId)
    {
        selectedSection = checklistGroup.getSectionBySectionId(sectionId);
        if (selectedSection != null) {
            groupSectionIssuesContainer.setVisibility(View.VISIBLE);
            // The adapter uses the section's own list, and notifyDataSetChanged rebinds every row.
            adapter.objectList = selectedSection.pointList;
            adapter.notifyDataSetChanged();
            // Runs after the container is made visible, using the current layout positions of the
            // prompt.
            scrollToIssuePrompt();
        }

    }

    /**
     * Scrolls until the issue prompt sits at the top of the scroll view, animated over 500 ms.
     */
    private void scrollToIssuePrompt()
    {
        int top = getRelativeTop(selectExactTextView);

        // Animates the scroll view's scrollY property from its current value to the prompt's
        // offset.
        ObjectAnimator animator = ObjectAnimator.ofInt(scrollView, "scrollY", top);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Sums getTop up the parent chain to the scroll view's content. For example, a view 40 px
     * inside a parent that is 300 px down gives 340. It recurses until a parent is the scroll view.
     */
    private int getRelativeTop(View view) {
        // The view must sit inside scrollView, or the climb never meets it as a parent.
        if (view.getParent() == scrollView)
            return view.getTop();
        else
            return view.getTop() + getRelativeTop((View) view.getParent());
    }

    /**
     * Stores the context only when it is a MainActivity; the Glide and showFragment calls in this
     * class use that reference.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainActivity) {
            mainActivity = (MainActivity)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared on detach, which is why onResume checks it for null.
        this.mainActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mainActivity != null) {
            mainActivity.setTitle(checklistBox.title);
            // A nested group's title replaces the box title set just above.
            if (checklistGroup.isNested)
            {
                mainActivity.setTitle(checklistGroup.title);
            }
        }
    }

    /**
     * Rows for the selected section's points; tapping a row ticks its checkbox and opens
     * AddDamageFragment for that point.
     */
    public class ChecklistPointRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public List<ChecklistPoint> objectList;

		public ChecklistPointRecyclerViewAdapter(List<ChecklistPoint> items) {
			objectList = items;
		}

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_checklist_group_details_rv_item, parent, false);
            // This empty listener is replaced by the one set in onBindViewHolder.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            ChecklistPoint checklistPoint = objectList.get(position);
            ItemViewHolder holder = (ItemViewHolder)viewHolder;

            int isImportantVisibility = checklistPoint.isImportant ? View.VISIBLE : View.INVISIBLE;
            holder.isImportantIcon.setVisibility(isImportantVisibility);
            holder.title.setText(checklistPoint.title);
            // Cleared on every bind because holders are reused; the tick made by a tap is not
            // stored in the point.
            holder.checkBox.setChecked(false);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(AppConstants.LOG_KEY, "clicked");
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    AddDamageFragment addDamageFragment = new AddDamageFragment();
                    addDamageFragment.boxId = checklistBox.id;
                    addDamageFragment.checklistGroup = checklistGroup;
                    // selectedSection is read when the row is tapped, so it is the section shown
                    // at that moment.
                    addDamageFragment.checklistSection = selectedSection;
                    addDamageFragment.checklistPoint = checklistPoint;
                    mainActivity.showFragment(addDamageFragment);
                }
            });
        }

        @Override
        public int getItemCount() {
            // objectList must not be null, since its size is read directly.
            return objectList.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public LinearLayoutCompat item;
            public ImageView isImportantIcon;
            public CheckBox checkBox;
            public TextView title;

            public ItemViewHolder(View view) {
                super(view);
                item = (LinearLayoutCompat)view.findViewById(R.id.checklist_point_item);
                isImportantIcon = (ImageView)view.findViewById(R.id.checklist_point_is_important_image_view);
                checkBox = (CheckBox)view.findViewById(R.id.checklist_point_checkbox);
                title = (TextView)view.findViewById(R.id.checklist_point_title);
            }
        }
	}


    /**
     * Opens AddDamageFragment for the whole group with no section and no point; the click reaches
     * it through the binding's listener.
     */
    @OnClick(R.id.section_other_part_but)
    public void onViewClicked() {
        AddDamageFragment addDamageFragment = new AddDamageFragment();
        addDamageFragment.boxId = checklistBox.id;
        addDamageFragment.checklistGroup = checklistGroup;
        addDamageFragment.checklistSection = null;
        addDamageFragment.checklistPoint = null;
        mainActivity.showFragment(addDamageFragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // The overlays belong to the destroyed view, so the list is emptied for the next
        // onCreateView to refill.
        groupSectionImageViewList.clear();
    }
}
