/*
 * Keeps the target and both button views so that unbind can null the top bar field and remove the
 * two listeners. The first unbind clears target, and any later call throws.
 */
package com.renrirel.rmtproject.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;

/**
 * Binds the top bar of SelectUserTypeActivity and routes taps on the two user type buttons to its
 * onClick. unbind undoes both.
 */
public class SelectUserTypeActivity_ViewBinding implements Unbinder {
  private SelectUserTypeActivity target;

  /**
   * Kept only so that unbind can detach its listener; the activity has no field for this button.
   */
  private View selectUserBtnView;

  private View selectComBtnView;

  @UiThread
  public SelectUserTypeActivity_ViewBinding(SelectUserTypeActivity target) {
    // Views are looked up under the window's decor view, so this constructor only works after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectUserTypeActivity_ViewBinding(final SelectUserTypeActivity target, View source) {
    this.target = target;

    View view;
    // Only the top bar is stored on the activity; a missing view or one that is not a TopBar stops
    // binding here.
    target.mSelectUserTopBar = Utils.findRequiredViewAsType(source, R.id.select_user_type_topbar_id, "field 'mSelectUserTopBar'", TopBar.class);
    view = Utils.findRequiredView(source, R.id.select_user_btn, "method 'onClick'");
    selectUserBtnView = view;
    // Both buttons send the tapped view to the same onClick, so the activity has to branch on it.
    // The debouncing wrapper passes only one of several rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_com_btn, "method 'onClick'");
    selectComBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectUserTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectUserTopBar = null;

    // Removing the listeners keeps a tap after unbind from reaching an activity whose top bar
    // field is already null.
    selectUserBtnView.setOnClickListener(null);
    selectUserBtnView = null;
    selectComBtnView.setOnClickListener(null);
    selectComBtnView = null;
  }
}
