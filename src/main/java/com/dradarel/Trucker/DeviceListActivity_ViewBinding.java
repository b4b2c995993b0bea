/*
 * Binds DeviceListActivity's four annotated fields to views in its window and sends clicks on the
 * scan button through a debounced listener to onViewClicked. The one-argument constructor uses the
 * window's decor view as the search root, so it has to run after setContentView. unbind clears the
 * fields and the button listener, and it throws if called twice.
 */
package com.dradarel.Trucker;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

public class DeviceListActivity_ViewBinding implements Unbinder {
  private DeviceListActivity target;

  private View scanCodeButtonView;

  @UiThread
  public DeviceListActivity_ViewBinding(DeviceListActivity target) {
    // Searches the whole window, which covers the toolbar as well as the content views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceListActivity_ViewBinding(final DeviceListActivity target, View source) {
    this.target = target;

    target.navigationToolbar = Utils.findRequiredViewAsType(source, R.id.navigation_toolbar, "field 'navigationToolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    View view;
    // The error text names both the field and the method, because this one view serves both.
    view = Utils.findRequiredView(source, R.id.scanCodeButton, "field 'scanCodeButton' and method 'onViewClicked'");
    target.scanCodeButton = Utils.castView(view, R.id.scanCodeButton, "field 'scanCodeButton'", MaterialButton.class);
    scanCodeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView1, "field 'searchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListActivity target = this.target;
    // Guards against a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationToolbar = null;
    target.recyclerView = null;
    target.scanCodeButton = null;
    target.searchView = null;

    // The listener is removed through the kept view, because target.scanCodeButton is already null
    // by now.
    scanCodeButtonView.setOnClickListener(null);
    scanCodeButtonView = null;
  }
}
