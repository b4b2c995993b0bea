/*
 * A ButterKnife binding for SelectTrailerFragment. The constructor finds each required view by id,
 * assigns it to the fragment's field, and attaches click listeners that forward to the
 * onViewClicked overloads. The switch and Continue go to the View-taking method; the scan button
 * goes to the no-argument one. unbind reverses this by clearing the fields and listeners, and it
 * may run only once.
 */
package com.dradarel.Trucker.Fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradarel.Trucker.R;

public class SelectTrailerFragment_ViewBinding implements Unbinder {
  private SelectTrailerFragment target;

  /**
   * These references exist only so unbind can remove the click listeners again.
   */
  private View selectTrailerSwitchView;
  private View selectTrailerContinueButtonView;
  private View scanCodeButtonView;

  @UiThread
  public SelectTrailerFragment_ViewBinding(final SelectTrailerFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error that is raised when the view is missing or has a
    // different type.
    target.selectTrailerSwitchTitle = Utils.findRequiredViewAsType(source, R.id.select_trailer_switch_title, "field 'selectTrailerSwitchTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_trailer_switch, "field 'selectTrailerSwitch' and method 'onViewClicked'");
    target.selectTrailerSwitch = Utils.castView(view, R.id.select_trailer_switch, "field 'selectTrailerSwitch'", SwitchCompat.class);
    selectTrailerSwitchView = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_trailer_continue_button, "field 'selectTrailerContinueButton' and method 'onViewClicked'");
    target.selectTrailerContinueButton = Utils.castView(view, R.id.select_trailer_continue_button, "field 'selectTrailerContinueButton'", AppCompatButton.class);
    selectTrailerContinueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.selectTrailerCardView = Utils.findRequiredViewAsType(source, R.id.select_trailer_card_view, "field 'selectTrailerCardView'", CardView.class);
    target.selectTrailerNoTrailerView = Utils.findRequiredViewAsType(source, R.id.select_trailer_no_trailer_view, "field 'selectTrailerNoTrailerView'", LinearLayoutCompat.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.select_trailer_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.noTrailerTxt = Utils.findRequiredViewAsType(source, R.id.no_trailer_txt, "field 'noTrailerTxt'", TextView.class);
    target.trailerWillNoContainTxt = Utils.findRequiredViewAsType(source, R.id.trailer_will_no_contain_txt, "field 'trailerWillNoContainTxt'", TextView.class);
    // The scan button has no field in the fragment, only a method binding, so only its view
    // reference is kept here.
    view = Utils.findRequiredView(source, R.id.scanCodeButton, "method 'onViewClicked'");
    scanCodeButtonView = view;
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
    SelectTrailerFragment target = this.target;
    // A second call to unbind fails here, because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectTrailerSwitchTitle = null;
    target.selectTrailerSwitch = null;
    target.selectTrailerContinueButton = null;
    target.selectTrailerCardView = null;
    target.selectTrailerNoTrailerView = null;
    target.recyclerView = null;
    target.searchView = null;
    target.noTrailerTxt = null;
    target.trailerWillNoContainTxt = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // listener closures.
    selectTrailerSwitchView.setOnClickListener(null);
    selectTrailerSwitchView = null;
    selectTrailerContinueButtonView.setOnClickListener(null);
    selectTrailerContinueButtonView = null;
    scanCodeButtonView.setOnClickListener(null);
    scanCodeButtonView = null;
  }
}
