/*
 * Connects MissionListFragment's bound view fields to the views in its inflated layout, and clears
 * them again. The constructor fills each field by id when ButterKnife.bind runs in onCreateView,
 * and unbind, called from onDestroyView through the returned Unbinder, sets them back to null.
 */
package com.dradarel.Trucker;

import android.view.View;
import android.widget.RadioButton;
import android.widget.SearchView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.hoang8f.android.segmented.SegmentedGroup;

public class MissionListFragment_ViewBinding implements Unbinder {
  private MissionListFragment target;

  @UiThread
  public MissionListFragment_ViewBinding(MissionListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or has another view type,
    // so a mismatched layout fails at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.searchView1 = Utils.findRequiredViewAsType(source, R.id.searchView1, "field 'searchView1'", SearchView.class);
    target.segmentedStatusGroup = Utils.findRequiredViewAsType(source, R.id.segmentedStatusGroup, "field 'segmentedStatusGroup'", SegmentedGroup.class);
    target.submitedRadioBtn = Utils.findRequiredViewAsType(source, R.id.submitedRadioBtn, "field 'submitedRadioBtn'", RadioButton.class);
    target.startedRadioBtn = Utils.findRequiredViewAsType(source, R.id.startedRadioBtn, "field 'startedRadioBtn'", RadioButton.class);
    target.closedRadioBtn = Utils.findRequiredViewAsType(source, R.id.closedRadioBtn, "field 'closedRadioBtn'", RadioButton.class);
    target.pausedRadioBtn = Utils.findRequiredViewAsType(source, R.id.pausedRadioBtn, "field 'pausedRadioBtn'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MissionListFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment outlives its view, so nulling these fields keeps the destroyed views from being
    // referenced.
    target.recyclerView = null;
    target.searchView1 = null;
    target.segmentedStatusGroup = null;
    target.submitedRadioBtn = null;
    target.startedRadioBtn = null;
    target.closedRadioBtn = null;
    target.pausedRadioBtn = null;
  }
}
