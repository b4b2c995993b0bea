/*
 * Assigns the activity's attachmentImageView field from its layout and clears it again on unbind.
 * The one-argument constructor searches the window's decor view, and findRequiredViewAsType fails
 * at once if the id is missing or is not an ImageView.
 */
package com.dradarel.Trucker;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the image view of ChatAttachmentPreviewActivity.
 */
public class ChatAttachmentPreviewActivity_ViewBinding implements Unbinder {
  private ChatAttachmentPreviewActivity target;

  @UiThread
  public ChatAttachmentPreviewActivity_ViewBinding(ChatAttachmentPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatAttachmentPreviewActivity_ViewBinding(ChatAttachmentPreviewActivity target, View source) {
    this.target = target;

    target.attachmentImageView = Utils.findRequiredViewAsType(source, R.id.attachmentImageView, "field 'attachmentImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatAttachmentPreviewActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.attachmentImageView = null;
  }
}
