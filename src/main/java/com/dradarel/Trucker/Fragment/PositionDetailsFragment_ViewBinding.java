/*
 * Copies three views out of the fragment's inflated layout into its fields by id, and sets them
 * back to null on unbind. The lookup throws if a view is missing or of another type, and a second
 * unbind throws IllegalStateException because target is cleared on the first.
 */
package com.dradarel.Trucker.Fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradarel.Trucker.R;

public class PositionDetailsFragment_ViewBinding implements Unbinder {
  private PositionDetailsFragment target;

  @UiThread
  public PositionDetailsFragment_ViewBinding(PositionDetailsFragment target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PositionDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these nulls, the fragment's null checks keep late callbacks from touching removed
    // views.
    target.recycleView = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;
  }
}
