/*
 * Wires the summary screen's layout into SaveChecklistFragment: six views are looked up by id into
 * the fragment's fields, and the send button's clicks go to onViewClicked. unbind reverses all of
 * it and works once, since target is cleared on the first call and a second call throws
 * IllegalStateException.
 */
package com.dradarel.Trucker.Fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.dradarel.Trucker.R;

public class SaveChecklistFragment_ViewBinding implements Unbinder {
  private SaveChecklistFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's button field has been
   * nulled.
   */
  private View sendReportButtonView;

  @UiThread
  public SaveChecklistFragment_ViewBinding(final SaveChecklistFragment target, View source) {
    this.target = target;

    target.okNumberLabel = Utils.findRequiredViewAsType(source, R.id.okNumberLabel, "field 'okNumberLabel'", TextView.class);
    target.nOkNumberLabel = Utils.findRequiredViewAsType(source, R.id.nOkNumberLabel, "field 'nOkNumberLabel'", TextView.class);
    target.saveChecklistNoteEtxt = Utils.findRequiredViewAsType(source, R.id.save_checklist_note_etxt, "field 'saveChecklistNoteEtxt'", TextInputEditText.class);
    // Found as a plain View and cast in a second step, because the same view serves both the field
    // and the listener.
    View view = Utils.findRequiredView(source, R.id.save_checklist_send_report_button, "field 'saveChecklistSendReportButton' and method 'onViewClicked'");
    target.saveChecklistSendReportButton = Utils.castView(view, R.id.save_checklist_send_report_button, "field 'saveChecklistSendReportButton'", AppCompatButton.class);
    sendReportButtonView = view;
    // The debouncing listener drops clicks that follow each other too quickly, so a fast double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.checklistCounterLabel = Utils.findRequiredViewAsType(source, R.id.checklistCounterLabel, "field 'checklistCounterLabel'", TextView.class);
    target.noteTitle = Utils.findRequiredViewAsType(source, R.id.save_checklist_note_title, "field 'noteTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SaveChecklistFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.okNumberLabel = null;
    target.nOkNumberLabel = null;
    target.saveChecklistNoteEtxt = null;
    target.saveChecklistSendReportButton = null;
    target.checklistCounterLabel = null;
    target.noteTitle = null;

    // Removing the listener stops late taps from calling into a fragment whose fields are already
    // null.
    sendReportButtonView.setOnClickListener(null);
    sendReportButtonView = null;
  }
}
