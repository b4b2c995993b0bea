/*
 * Wires a ChatFragment to its inflated layout. The constructor looks up five required views by id,
 * stores them in the fragment's fields, and sends clicks on the attachment and send buttons
 * through debounced listeners to the fragment's onViewClicked. The clicked view is passed along,
 * so that one handler can tell the two buttons apart. unbind reverses all of this and may be
 * called only once per binding.
 */
package com.dradarel.Trucker;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  private View addAttachmentButtonView;

  private View buttonChatboxSendView;

  @UiThread
  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.message_list_reyclerview, "field 'recyclerView'", RecyclerView.class);
    target.attachmentStatusView = Utils.findRequiredView(source, R.id.attachment_status_view, "field 'attachmentStatusView'");
    View view;
    view = Utils.findRequiredView(source, R.id.add_attachment_button, "field 'addAttachmentButton' and method 'onViewClicked'");
    target.addAttachmentButton = Utils.castView(view, R.id.add_attachment_button, "field 'addAttachmentButton'", Button.class);
    // The raw view is kept so unbind can still detach its listener after the fragment's field has
    // been cleared.
    addAttachmentButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.chatbox = Utils.findRequiredViewAsType(source, R.id.edittext_chatbox, "field 'chatbox'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_chatbox_send, "field 'buttonChatboxSend' and method 'onViewClicked'");
    target.buttonChatboxSend = Utils.castView(view, R.id.button_chatbox_send, "field 'buttonChatboxSend'", Button.class);
    buttonChatboxSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.attachmentStatusView = null;
    target.addAttachmentButton = null;
    target.chatbox = null;
    target.buttonChatboxSend = null;

    // Listeners are removed through the kept views rather than through the target fields, which
    // are already null at this point.
    addAttachmentButtonView.setOnClickListener(null);
    addAttachmentButtonView = null;
    buttonChatboxSendView.setOnClickListener(null);
    buttonChatboxSendView = null;
  }
}
