/*
 * Connects ChecklistMainFragment's recycler view and three counter labels to views found by id in
 * its layout. The constructor fills the four fields and unbind sets them back to null. There are
 * no click handlers, so there is no listener to remove.
 */
package com.dradarel.Trucker.Fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradarel.Trucker.R;

public class ChecklistMainFragment_ViewBinding implements Unbinder {
  private ChecklistMainFragment target;

  @UiThread
  public ChecklistMainFragment_ViewBinding(ChecklistMainFragment target, View source) {
    this.target = target;

    target.checklistRV = Utils.findRequiredViewAsType(source, R.id.checklistRecyclerView, "field 'checklistRV'", RecyclerView.class);
    target.counterLabel = Utils.findRequiredViewAsType(source, R.id.checklistCounterLabel, "field 'counterLabel'", TextView.class);
    target.okCounterLabel = Utils.findRequiredViewAsType(source, R.id.okNumberLabel, "field 'okCounterLabel'", TextView.class);
    target.nokCounterLabel = Utils.findRequiredViewAsType(source, R.id.nOkNumberLabel, "field 'nokCounterLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChecklistMainFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checklistRV = null;
    target.counterLabel = null;
    target.okCounterLabel = null;
    target.nokCounterLabel = null;
  }
}
