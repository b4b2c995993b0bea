/*
 * Sets MissionDetailsFragment's annotated fields to views found by id under a root view, and
 * routes clicks on the complete and start buttons to onViewClicked. unbind undoes this: it nulls
 * every bound field and removes both click listeners. The constructor fails at the first required
 * view that is missing or of the wrong type. unbind may run only once; a second call throws
 * because the target is already cleared. The two button views are kept in their own fields so
 * their listeners can still be removed after the target's fields are nulled.
 */
package com.dradarel.Trucker;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MissionDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. It becomes null after unbind, which is how a repeated unbind
   * is detected.
   */
  private MissionDetailsFragment target;

  /**
   * Complete button's view, kept so unbind can detach its click listener.
   */
  private View view7f09008a;

  /**
   * Start button's view, kept so unbind can detach its click listener.
   */
  private View view7f0901ba;

  @UiThread
  public MissionDetailsFragment_ViewBinding(final MissionDetailsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is not under source or the view is not the stated type. The
    // quoted text names the field in that error.
    target.statusLabelTxt = Utils.findRequiredViewAsType(source, R.id.statusLabelTxt, "field 'statusLabelTxt'", TextView.class);
    target.statusNameTxt = Utils.findRequiredViewAsType(source, R.id.statusNameTxt, "field 'statusNameTxt'", TextView.class);
    // Looked up as a plain View first so one reference serves for the field cast, the stored field
    // and the listener.
    view = Utils.findRequiredView(source, R.id.completeButton, "field 'completeButton' and method 'onViewClicked'");
    target.completeButton = Utils.castView(view, R.id.completeButton, "field 'completeButton'", Button.class);
    view7f09008a = view;
    // DebouncingOnClickListener ignores repeat clicks that come in quick succession before passing
    // the click to onViewClicked, so a double tap does not post a status twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.startButton, "field 'startButton' and method 'onViewClicked'");
    target.startButton = Utils.castView(view, R.id.startButton, "field 'startButton'", Button.class);
    view7f0901ba = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.destinationLabelTxt = Utils.findRequiredViewAsType(source, R.id.destinationLabelTxt, "field 'destinationLabelTxt'", TextView.class);
    target.customerLabelTxt = Utils.findRequiredViewAsType(source, R.id.customerLabelTxt, "field 'customerLabelTxt'", TextView.class);
    target.customerNameTxt = Utils.findRequiredViewAsType(source, R.id.customerNameTxt, "field 'customerNameTxt'", TextView.class);
    target.addressLabelTxt = Utils.findRequiredViewAsType(source, R.id.addressLabelTxt, "field 'addressLabelTxt'", TextView.class);
    target.addressNameTxt = Utils.findRequiredViewAsType(source, R.id.addressNameTxt, "field 'addressNameTxt'", TextView.class);
    target.notesLabelTxt = Utils.findRequiredViewAsType(source, R.id.notesLabelTxt, "field 'notesLabelTxt'", TextView.class);
    target.notesTxt = Utils.findRequiredViewAsType(source, R.id.notesTxt, "field 'notesTxt'", TextView.class);
    target.timetableLabelTxt = Utils.findRequiredViewAsType(source, R.id.timetableLabelTxt, "field 'timetableLabelTxt'", TextView.class);
    target.createdLabelTxt = Utils.findRequiredViewAsType(source, R.id.createdLabelTxt, "field 'createdLabelTxt'", TextView.class);
    target.createdDateTxt = Utils.findRequiredViewAsType(source, R.id.createdDateTxt, "field 'createdDateTxt'", TextView.class);
    target.endLabelTxt = Utils.findRequiredViewAsType(source, R.id.endLabelTxt, "field 'endLabelTxt'", TextView.class);
    target.endDateTxt = Utils.findRequiredViewAsType(source, R.id.endDateTxt, "field 'endDateTxt'", TextView.class);
    target.updatedLabelTxt = Utils.findRequiredViewAsType(source, R.id.updatedLabelTxt, "field 'updatedLabelTxt'", TextView.class);
    target.updatedDateTxt = Utils.findRequiredViewAsType(source, R.id.updatedDateTxt, "field 'updatedDateTxt'", TextView.class);
    target.reportLabelTxt = Utils.findRequiredViewAsType(source, R.id.reportLabelTxt, "field 'reportLabelTxt'", TextView.class);
    target.reportTxt = Utils.findRequiredViewAsType(source, R.id.reportTxt, "field 'reportTxt'", TextView.class);
    target.attachmentLabelTxt = Utils.findRequiredViewAsType(source, R.id.attachmentLabelTxt, "field 'attachmentLabelTxt'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.startLabelTxt = Utils.findRequiredViewAsType(source, R.id.startLabelTxt, "field 'startLabelTxt'", TextView.class);
    target.startDateTxt = Utils.findRequiredViewAsType(source, R.id.startDateTxt, "field 'startDateTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MissionDetailsFragment target = this.target;
    // A second unbind fails here instead of dereferencing a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so from here on the binding counts as unbound even
    // though cleanup is still running.
    this.target = null;

    target.statusLabelTxt = null;
    target.statusNameTxt = null;
    target.completeButton = null;
    target.startButton = null;
    target.destinationLabelTxt = null;
    target.customerLabelTxt = null;
    target.customerNameTxt = null;
    target.addressLabelTxt = null;
    target.addressNameTxt = null;
    target.notesLabelTxt = null;
    target.notesTxt = null;
    target.timetableLabelTxt = null;
    target.createdLabelTxt = null;
    target.createdDateTxt = null;
    target.endLabelTxt = null;
    target.endDateTxt = null;
    target.updatedLabelTxt = null;
    target.updatedDateTxt = null;
    target.reportLabelTxt = null;
    target.reportTxt = null;
    target.attachmentLabelTxt = null;
    target.recyclerView = null;
    target.startLabelTxt = null;
    target.startDateTxt = null;

    // Removing the listeners drops the views' references back to the fragment through the click
    // callbacks.
    view7f09008a.setOnClickListener(null);
    view7f09008a = null;
    view7f0901ba.setOnClickListener(null);
    view7f0901ba = null;
  }
}
