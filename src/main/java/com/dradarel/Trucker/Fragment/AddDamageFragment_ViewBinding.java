/*
 * Connects AddDamageFragment's annotated fields to views in the inflated layout and sends
 * save-button clicks to onViewClicked; unbind undoes both. Each lookup fails with the field's name
 * in the message if the id is missing or the view has another type.
 */
package com.dradarel.Trucker.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.dradarel.Trucker.R;

public class AddDamageFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind therefore finds it null and throws.
   */
  private AddDamageFragment target;

  /**
   * Kept only so unbind can remove the click listener from the save button.
   */
  private View damageSaveButtonView;

  @UiThread
  public AddDamageFragment_ViewBinding(final AddDamageFragment target, View source) {
    this.target = target;

    View view;
    target.damageEdittext = Utils.findRequiredViewAsType(source, R.id.damage_edittext, "field 'damageEdittext'", TextInputEditText.class);
    target.damagePhotosTitle = Utils.findRequiredViewAsType(source, R.id.damage_photos_title, "field 'damagePhotosTitle'", TextView.class);
    target.damagePhotosRecyclerView = Utils.findRequiredViewAsType(source, R.id.damage_photos_recycler_view, "field 'damagePhotosRecyclerView'", RecyclerView.class);
    // The save button is looked up once as a plain View for the listener, then cast for the field.
    view = Utils.findRequiredView(source, R.id.damage_save_button, "field 'damageSaveButton' and method 'onViewClicked'");
    target.damageSaveButton = Utils.castView(view, R.id.damage_save_button, "field 'damageSaveButton'", AppCompatButton.class);
    damageSaveButtonView = view;
    // ButterKnife's debouncing listener ignores a click that follows right after another, which
    // helps keep a double tap from saving the entry twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.damageIsImportantImageView = Utils.findRequiredViewAsType(source, R.id.damage_is_important_image_view, "field 'damageIsImportantImageView'", AppCompatImageView.class);
    target.damageTitle = Utils.findRequiredViewAsType(source, R.id.damage_title, "field 'damageTitle'", TextView.class);
    target.damageHint = Utils.findRequiredViewAsType(source, R.id.damage_hint, "field 'damageHint'", TextView.class);
    target.testImage = Utils.findRequiredViewAsType(source, R.id.testImage, "field 'testImage'", ImageView.class);
    target.damageDesctiptionTitle = Utils.findRequiredViewAsType(source, R.id.damage_desctiption_title, "field 'damageDesctiptionTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDamageFragment target = this.target;
    // Unbinding twice is treated as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.damageEdittext = null;
    target.damagePhotosTitle = null;
    target.damagePhotosRecyclerView = null;
    target.damageSaveButton = null;
    target.damageIsImportantImageView = null;
    target.damageTitle = null;
    target.damageHint = null;
    target.testImage = null;
    target.damageDesctiptionTitle = null;

    // Removing the listener stops the button from keeping the fragment reachable through the
    // anonymous click handler.
    damageSaveButtonView.setOnClickListener(null);
    damageSaveButtonView = null;
  }
}
