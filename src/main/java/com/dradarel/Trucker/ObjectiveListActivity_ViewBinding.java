/*
 * Constructing this binding looks up the activity's two views in a root view and stores them in
 * the activity's fields, then wires the button's click handler. Call unbind once to release them
 * again; a second call throws.
 */
package com.dradarel.Trucker;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the list and the submit button of ObjectiveListActivity; submit calls onViewClicked.
 */
public class ObjectiveListActivity_ViewBinding implements Unbinder {
  private ObjectiveListActivity target;

  private View submitButtonView;

  @UiThread
  public ObjectiveListActivity_ViewBinding(ObjectiveListActivity target) {
    // The window's decor view is used as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ObjectiveListActivity_ViewBinding(final ObjectiveListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type. The string names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.submitButton, "field 'submitButton' and method 'onViewClicked'");
    target.submitButton = Utils.castView(view, R.id.submitButton, "field 'submitButton'", Button.class);
    // Kept so that unbind can detach the listener, which holds a reference to the target.
    submitButtonView = view;
    // Debounced: after one click, further clicks are ignored until the main thread runs the posted
    // reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ObjectiveListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind fails at the check above.
    this.target = null;

    target.recyclerView = null;
    target.submitButton = null;

    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
  }
}
