/*
 * Assigns NFCScanActivity's holdPhoneText field from the holdPhoneText view of its layout, failing
 * at once if that view is missing or not a TextView. It sets the field back to null on unbind.
 */
package com.dradarel.Trucker;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NFCScanActivity_ViewBinding implements Unbinder {
  private NFCScanActivity target;

  @UiThread
  public NFCScanActivity_ViewBinding(NFCScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NFCScanActivity_ViewBinding(NFCScanActivity target, View source) {
    this.target = target;

    target.holdPhoneText = Utils.findRequiredViewAsType(source, R.id.holdPhoneText, "field 'holdPhoneText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NFCScanActivity target = this.target;
    // A second unbind throws, since the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.holdPhoneText = null;
  }
}
