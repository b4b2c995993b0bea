/*
 * Binds StatusFragment's reset button, recycler view and empty-state text from the fragment's
 * inflated view into its fields. Clicks on the reset button go to the fragment's no-argument
 * onViewClicked. Only the button's view is kept, so that unbind can remove its listener. unbind
 * nulls the three fields and may run only once.
 */
package com.dradarel.Trucker;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StatusFragment_ViewBinding implements Unbinder {
  private StatusFragment target;

  private View resetStatusButtonView;

  @UiThread
  public StatusFragment_ViewBinding(StatusFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.reset_status_button, "field 'resetStatusButton' and method 'onViewClicked'");
    target.resetStatusButton = Utils.castView(view, R.id.reset_status_button, "field 'resetStatusButton'", AppCompatButton.class);
    resetStatusButtonView = view;
    // The debouncing listener drops rapid repeat taps, so one tap sends one reset request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.status_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatusFragment target = this.target;
    // Throws on a second call, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resetStatusButton = null;
    target.recyclerView = null;
    target.emptyView = null;

    resetStatusButtonView.setOnClickListener(null);
    resetStatusButtonView = null;
  }
}
