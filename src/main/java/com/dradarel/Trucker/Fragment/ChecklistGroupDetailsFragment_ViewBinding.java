/*
 * Connects ChecklistGroupDetailsFragment's fields to views found by id in its inflated layout and
 * routes clicks on the other-part button to onViewClicked. The constructor fills every field at
 * once, and unbind sets them all back to null and removes the click listener. Each lookup passes a
 * description of the field that ButterKnife puts in its error when a view is missing or of the
 * wrong type.
 */
package com.dradarel.Trucker.Fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradarel.Trucker.R;

public class ChecklistGroupDetailsFragment_ViewBinding implements Unbinder {
  private ChecklistGroupDetailsFragment target;

  /**
   * Kept so unbind can remove the click listener even after the field itself is cleared.
   */
  private View sectionOtherPartButView;

  @UiThread
  public ChecklistGroupDetailsFragment_ViewBinding(final ChecklistGroupDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.group_section_image_list_container, "field 'imageContainer'", FrameLayout.class);
    target.groupBackgroundImageView = Utils.findRequiredViewAsType(source, R.id.group_background_image_view, "field 'groupBackgroundImageView'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.checklist_point_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.fragment_group_scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.selectExactTextView = Utils.findRequiredViewAsType(source, R.id.fragment_group_select_exact_text_view, "field 'selectExactTextView'", TextView.class);
    // Found as a plain View first because it serves both the field and the click method, then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.section_other_part_but, "field 'sectionOtherPartBut' and method 'onViewClicked'");
    target.sectionOtherPartBut = Utils.castView(view, R.id.section_other_part_but, "field 'sectionOtherPartBut'", AppCompatButton.class);
    sectionOtherPartButView = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first one has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.groupSectionPartsContainer = Utils.findRequiredViewAsType(source, R.id.group_section_parts_container, "field 'groupSectionPartsContainer'", LinearLayoutCompat.class);
    target.groupSectionIssuesContainer = Utils.findRequiredViewAsType(source, R.id.group_section_issues_container, "field 'groupSectionIssuesContainer'", LinearLayout.class);
    target.selectPartTextView = Utils.findRequiredViewAsType(source, R.id.fragment_group_select_part_text_view, "field 'selectPartTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChecklistGroupDetailsFragment target = this.target;
    // Calling unbind a second time throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageContainer = null;
    target.groupBackgroundImageView = null;
    target.recyclerView = null;
    target.scrollView = null;
    target.selectExactTextView = null;
    target.sectionOtherPartBut = null;
    target.groupSectionPartsContainer = null;
    target.groupSectionIssuesContainer = null;
    target.selectPartTextView = null;

    sectionOtherPartButView.setOnClickListener(null);
    sectionOtherPartButView = null;
  }
}
