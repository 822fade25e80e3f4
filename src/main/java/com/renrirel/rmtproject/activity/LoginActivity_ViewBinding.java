/*
 * Lookups run in a fixed order in the constructor. Each tappable view is kept in its own field
 * only so that unbind can take its listener off later. The constructor stops at the first id
 * missing from source, so the views after it are left unbound.
 */
package com.renrirel.rmtproject.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrirel.rmtproject.R;

/**
 * Binds the two inputs of LoginActivity and routes taps on its five text buttons to onClick. unbind
 * undoes both.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by the first unbind; this is how a second unbind is
   * detected.
   */
  private LoginActivity target;

  /**
   * Holds the login button's view for unbind; the activity keeps no field for it.
   */
  private View loginLoginTvView;

  private View loginJumpRegisterTvView;

  private View loginForgetPassTvView;

  private View loginValideCodeLoginView;

  private View backTvView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Views are looked up under the window's decor view, so this constructor only works after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Only the two inputs become fields on the activity; the five buttons reach it solely through
    // onClick.
    target.mLoginPhoneET = Utils.findRequiredViewAsType(source, R.id.login_phone_num, "field 'mLoginPhoneET'", EditText.class);
    target.mLoginPasswordET = Utils.findRequiredViewAsType(source, R.id.login_password_num, "field 'mLoginPasswordET'", EditText.class);
    // "method 'onClick'" tells what the view is needed for, and that text appears in the error
    // raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.login_login_tv, "method 'onClick'");
    loginLoginTvView = view;
    // All five listeners forward the tapped view to one onClick, so the activity must branch on
    // it. The debouncing wrapper lets only one of several rapid taps through.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_jump_register_tv, "method 'onClick'");
    loginJumpRegisterTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_forget_pass_tv, "method 'onClick'");
    loginForgetPassTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_valide_code_login, "method 'onClick'");
    loginValideCodeLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_tv, "method 'onClick'");
    backTvView = view;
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
    // Copying target to a local lets the method null the field first and still clear the
    // activity's views.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginPhoneET = null;
    target.mLoginPasswordET = null;

    // Each listener is detached before its holder is nulled; the reverse order would call
    // setOnClickListener on null.
    loginLoginTvView.setOnClickListener(null);
    loginLoginTvView = null;
    loginJumpRegisterTvView.setOnClickListener(null);
    loginJumpRegisterTvView = null;
    loginForgetPassTvView.setOnClickListener(null);
    loginForgetPassTvView = null;
    loginValideCodeLoginView.setOnClickListener(null);
    loginValideCodeLoginView = null;
    backTvView.setOnClickListener(null);
    backTvView = null;
  }
}
