/*
 * Binds three views of a ThreadListFragment: the constructor finds each view by id in source and
 * assigns it to the target's field, and unbind clears those fields. Create it after the layout
 * exists and call unbind only once.
 */
package com.dradarel.Trucker;

import android.view.View;
import android.widget.SearchView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ThreadListFragment_ViewBinding implements Unbinder {
  private ThreadListFragment target;

  @UiThread
  public ThreadListFragment_ViewBinding(ThreadListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has the wrong type; the quoted text names the
    // field in that error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.threadsRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.searchView1 = Utils.findRequiredViewAsType(source, R.id.searchView1, "field 'searchView1'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreadListFragment target = this.target;
    // Nulling target here makes a second unbind call throw instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.searchView1 = null;
  }
}
