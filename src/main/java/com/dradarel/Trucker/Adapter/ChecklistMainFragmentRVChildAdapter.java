/*
 * Shows a list of departure checklist damage entries, one row per entry, with a title and an
 * importance icon. Tapping a row passes that entry to the item-click listener. Tapping a row's
 * delete button passes parentRVPosition and the entry to the delete listener. The title comes from
 * the entry's checklist point, or else from the group that DataHolder finds by box id and group
 * id. The owner sets parentRVPosition and both listeners from outside; while a listener is null,
 * its taps are ignored.
 */
package com.dradarel.Trucker.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.dradarel.Trucker.Interface.OnDamageItemClickedListener;
import com.dradarel.Trucker.Interface.OnDeleteDamageButtonClickedListener;
import com.dradarel.Trucker.R;
import com.dradarel.Trucker.model.ChecklistGroup;
import com.dradarel.Trucker.model.ChecklistPoint;
import com.dradarel.Trucker.model.DataHolder;
import com.dradarel.Trucker.model.DepartureChecklistEntryPoint;

import java.util.List;

public class ChecklistMainFragmentRVChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //Variables
    public List<DepartureChecklistEntryPoint> objectList;
    /**
     * Never assigned in this class; it is passed unchanged as the first argument of each delete
     * callback.
     */
    public int parentRVPosition;

    public OnDeleteDamageButtonClickedListener onDeleteDamageButtonClickedListener;
    public OnDamageItemClickedListener onDamageItemClickedListener;

    //Initializier
    public ChecklistMainFragmentRVChildAdapter(List<DepartureChecklistEntryPoint> list) {
        // The list is kept by reference, so the owner must call the notify methods after changing
        // it.
        this.objectList = list;
    }

    //Override Methods
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_checklist_section_nok_damage_rv_item, parent, false);

        // The holder is final so the row click listener can ask it for its current position when a
        // click happens.
        final ItemViewHolder holder = new ItemViewHolder(v);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDamageItemClickedListener != null) {

                    // The position is read at click time because holders are recycled; it is
                    // NO_POSITION when the row has been removed or layout is pending, and then the
                    // click is dropped.
                    final int pos = holder.getAdapterPosition();

                    if (pos != RecyclerView.NO_POSITION) {
                        DepartureChecklistEntryPoint damage = objectList.get(pos);
                        onDamageItemClickedListener.onDamageItemClicked(damage);
                    }
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final DepartureChecklistEntryPoint damage = objectList.get(position);

        ItemViewHolder viewHolder = (ItemViewHolder)holder;

        ChecklistPoint point = damage.checklistPoint;
        if (point != null) {

            // INVISIBLE keeps the icon's space in the layout, so titles line up whether or not the
            // icon is shown.
            int visibility = damage.checklistPoint.isImportant ? View.VISIBLE : View.INVISIBLE;
            viewHolder.isImportantIcon.setVisibility(visibility);

            viewHolder.title.setText(damage.checklistPoint.title);
        } else {
            // With no checklist point, the group's title is used instead, or an empty string if
            // the lookup finds no group.
            ChecklistGroup group = DataHolder.getInstance().getGroupForChecklistBoxIdAndGroupId(damage.boxId, damage.groupId);

            viewHolder.isImportantIcon.setVisibility(View.INVISIBLE);
            viewHolder.title.setText(group != null ? group.title : "");

        }

        // The listener is set again on every bind so it refers to this position's entry and not to
        // an entry the recycled view showed before.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDeleteDamageButtonClickedListener != null) {
                    onDeleteDamageButtonClickedListener.deleteDamageButtonClicked(parentRVPosition, damage);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return objectList.size();
    }

    //Item View Holder
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public AppCompatImageButton button;
        public ImageView isImportantIcon;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            isImportantIcon = itemView.findViewById(R.id.rv_damage_item_is_important_image_view);
            button = itemView.findViewById(R.id.rv_damage_item_delete_button);
            title = itemView.findViewById(R.id.rv_damage_item_title);
        }
    }
}
