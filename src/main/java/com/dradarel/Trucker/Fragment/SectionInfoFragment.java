/*
 * A bottom sheet that shows an optional hint text above a list of checklist info titles, with a
 * localized heading and a close button that dismisses the sheet. The caller sets the public
 * hintTxt and infoPointList fields before the sheet creates its view, because onCreateView reads
 * them only once. The inner adapter displays the same list object it receives, showing one title
 * per row.
 */
package com.dradarel.Trucker.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.R;
import com.dradarel.Trucker.model.ChecklistInfoPoint;

import java.util.List;

public class SectionInfoFragment extends BottomSheetDialogFragment {

    RecyclerView sectionInfoRv;
    TextView sectionInfoHintTxt;
    TextView sectionInfoTitle;
    AppCompatButton sectionInfoCloseBut;

    public List<ChecklistInfoPoint> infoPointList;
    public String hintTxt;
    SectionInfoRecyclerViewAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent, so the sheet's root view is built on its own
        // and returned as the fragment's view.
        View v = inflater.inflate(R.layout.fragment_section_info, null, false);

        sectionInfoRv = v.findViewById(R.id.section_info_rv);
        sectionInfoHintTxt = v.findViewById(R.id.section_info_hint_txt);
        sectionInfoTitle = v.findViewById(R.id.section_info_title);

        sectionInfoCloseBut = v.findViewById(R.id.section_info_close_but);
        sectionInfoCloseBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The hint view is shown only for a non-null, non-empty string; otherwise it is GONE, so
        // it takes no space in the layout.
        if (hintTxt != null && hintTxt.length() > 0) {
            sectionInfoHintTxt.setText(hintTxt);
            sectionInfoHintTxt.setVisibility(View.VISIBLE);
        } else {
            sectionInfoHintTxt.setVisibility(View.GONE);
        }

        // The heading and button labels come from the localization singleton rather than from
        // string resources.
        LocalizationManager lm = LocalizationManager.getInstance();
        sectionInfoTitle.setText(lm.getString(Localization.WhatNeedToCheck));
        sectionInfoCloseBut.setText(lm.getString(Localization.Continue));

        // The adapter keeps a reference to infoPointList, and getItemCount reads its size, so the
        // list must be assigned before the sheet is shown.
        adapter = new SectionInfoRecyclerViewAdapter(infoPointList);
        sectionInfoRv.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        sectionInfoRv.setLayoutManager(layoutManager);

        return v;
    }

    /**
     * Displays each ChecklistInfoPoint as a single text row and holds no selection or click state.
     */
    public class SectionInfoRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<ChecklistInfoPoint> objectList;

        public SectionInfoRecyclerViewAdapter(List<ChecklistInfoPoint> objectList) {
            this.objectList = objectList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_info_rv_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // The cast below holds because onCreateViewHolder only ever creates ItemViewHolder
            // instances.
            String title = objectList.get(position).title;
            ItemViewHolder vHolder = (ItemViewHolder) holder;
            vHolder.title.setText(title);
        }

        @Override
        public int getItemCount() {
            return objectList.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public TextView title;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.title = itemView.findViewById(R.id.section_info_rv_item_title);
            }
        }
    }
}
