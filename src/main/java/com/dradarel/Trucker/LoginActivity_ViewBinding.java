/*
 * Connects LoginActivity to its layout. The constructor finds each required view by id, casts it
 * to the field's type and stores it on the activity, and it attaches a click listener to the
 * sign-in button that calls onViewClicked. unbind reverses all of this by nulling every field and
 * removing the listener, and it may run only once per binding.
 */
package com.dradarel.Trucker;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View signInButtonView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // With no root given, lookups start from the window's decor view, so the activity's content
    // view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.loginBackgroundImage, "field 'backgroundImageView'", ImageView.class);
    target.loginETxt = Utils.findRequiredViewAsType(source, R.id.login, "field 'loginETxt'", TextInputEditText.class);
    target.usernameInputLayout = Utils.findRequiredViewAsType(source, R.id.username_input_layout, "field 'usernameInputLayout'", TextInputLayout.class);
    target.passwordETxt = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordETxt'", TextInputEditText.class);
    target.passwordInputLayout = Utils.findRequiredViewAsType(source, R.id.password_input_layout, "field 'passwordInputLayout'", TextInputLayout.class);
    // The button view is also kept in signInButtonView so that unbind can detach its listener
    // later.
    view = Utils.findRequiredView(source, R.id.sign_in_button, "field 'signInButton' and method 'onViewClicked'");
    target.signInButton = Utils.castView(view, R.id.sign_in_button, "field 'signInButton'", Button.class);
    signInButtonView = view;
    // DebouncingOnClickListener filters out rapid repeated taps, which limits duplicate calls to
    // onViewClicked and therefore duplicate login attempts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.loginForm = Utils.findRequiredViewAsType(source, R.id.login_form, "field 'loginForm'", LinearLayout.class);
    target.versionCode = Utils.findRequiredViewAsType(source, R.id.versionCode, "field 'versionCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind finds target already null and throws, instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundImageView = null;
    target.loginETxt = null;
    target.usernameInputLayout = null;
    target.passwordETxt = null;
    target.passwordInputLayout = null;
    target.signInButton = null;
    target.loginForm = null;
    target.versionCode = null;

    // Removing the listener drops the button's reference to the activity, so the activity is no
    // longer reachable through the button.
    signInButtonView.setOnClickListener(null);
    signInButtonView = null;
  }
}
