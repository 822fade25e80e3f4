/*
 * Binds the forgot-password activity's views and click handlers to its fields, and later undoes
 * that binding. The constructor looks up each required view in the given root, which is the
 * window's decor view by default. It assigns six fields on the target and routes clicks on the
 * SMS-code view and the submit view to the target's onClick. Those two clicked views are kept here
 * so that unbind can detach their listeners. unbind may run only once.
 */
package com.renrirel.rmtproject.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;

public class ForgetLoginPassActivity_ViewBinding implements Unbinder {
  private ForgetLoginPassActivity target;

  private View forgetPassGetSmsCodeView;

  private View forgetPassSubmitTvView;

  @UiThread
  public ForgetLoginPassActivity_ViewBinding(ForgetLoginPassActivity target) {
    // Uses the whole window's decor view as the search root, so the activity's content view must
    // be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetLoginPassActivity_ViewBinding(final ForgetLoginPassActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mForgetPassTopbar = Utils.findRequiredViewAsType(source, R.id.forget_pass_topbar_id, "field 'mForgetPassTopbar'", TopBar.class);
    target.mForgetPassPhoneEt = Utils.findRequiredViewAsType(source, R.id.forget_pass_phone_et, "field 'mForgetPassPhoneEt'", EditText.class);
    target.mForgetPassSmsCodeEt = Utils.findRequiredViewAsType(source, R.id.forget_pass_smscode_et, "field 'mForgetPassSmsCodeEt'", EditText.class);
    target.mForgetPassNewEt = Utils.findRequiredViewAsType(source, R.id.forget_pass_new_et, "field 'mForgetPassNewEt'", EditText.class);
    target.mForgetPassRenewEt = Utils.findRequiredViewAsType(source, R.id.forget_pass_renew_et, "field 'mForgetPassRenewEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.forget_pass_getsmscode, "field 'mForgetPassGetSmsCode' and method 'onClick'");
    target.mForgetPassGetSmsCode = Utils.castView(view, R.id.forget_pass_getsmscode, "field 'mForgetPassGetSmsCode'", TextView.class);
    forgetPassGetSmsCodeView = view;
    // The debouncing listener drops repeat clicks that arrive before the next frame, so a quick
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The submit view is only wired for clicks; no field on the target holds it.
    view = Utils.findRequiredView(source, R.id.forget_pass__submit_tv, "method 'onClick'");
    forgetPassSubmitTvView = view;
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
    ForgetLoginPassActivity target = this.target;
    // A second unbind call fails here, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mForgetPassTopbar = null;
    target.mForgetPassPhoneEt = null;
    target.mForgetPassSmsCodeEt = null;
    target.mForgetPassNewEt = null;
    target.mForgetPassRenewEt = null;
    target.mForgetPassGetSmsCode = null;

    // Listeners are removed so the views no longer reach the activity through the anonymous click
    // classes.
    forgetPassGetSmsCodeView.setOnClickListener(null);
    forgetPassGetSmsCodeView = null;
    forgetPassSubmitTvView.setOnClickListener(null);
    forgetPassSubmitTvView = null;
  }
}
