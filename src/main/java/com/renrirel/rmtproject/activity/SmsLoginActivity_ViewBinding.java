/*
 * Binds the SMS login screen for ButterKnife. The two-argument constructor sets three typed fields
 * and two clickable fields on the activity, and gives four views a debouncing listener that passes
 * each tap to the activity's onClick. unbind may run only once after that: it nulls the activity's
 * fields and detaches the stored listeners, so neither side keeps the other reachable.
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

/**
 * Binds the views of SmsLoginActivity and routes taps on the code, login, agreement and clear views
 * to its onClick. unbind undoes both.
 */
public class SmsLoginActivity_ViewBinding implements Unbinder {
  private SmsLoginActivity target;

  /**
   * These four fields hold each clicked view only so that unbind can remove its listener; the
   * login and agreement views have no field on the activity, so these are their only references
   * here.
   */
  private View deletPhoneTvView;

  private View smsloginGetCodeTvView;

  private View smsloginLoginTvView;

  private View smsloginAgreementTvView;

  @UiThread
  public SmsLoginActivity_ViewBinding(SmsLoginActivity target) {
    // Views are looked up under the window's decor view, so this constructor only works after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmsLoginActivity_ViewBinding(final SmsLoginActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has the wrong type, and names
    // the field in the message, so a layout mismatch fails at bind time.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.sms_login_topbar_id, "field 'mTopBar'", TopBar.class);
    target.mSmsLoginhoneNum = Utils.findRequiredViewAsType(source, R.id.smslogin_phone_num, "field 'mSmsLoginhoneNum'", EditText.class);
    target.mSmsLoginCode = Utils.findRequiredViewAsType(source, R.id.smslogin_code_num, "field 'mSmsLoginCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.delet_phone_tv, "field 'mDeletePhoneTv' and method 'onClick'");
    target.mDeletePhoneTv = Utils.castView(view, R.id.delet_phone_tv, "field 'mDeletePhoneTv'", TextView.class);
    deletPhoneTvView = view;
    // The debouncing listener ignores a tap that comes right after an accepted one, so a fast
    // double tap calls onClick once; the activity tells the four views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.smslogin_get_code_tv, "field 'mSmsLoginGetCode' and method 'onClick'");
    target.mSmsLoginGetCode = Utils.castView(view, R.id.smslogin_get_code_tv, "field 'mSmsLoginGetCode'", TextView.class);
    smsloginGetCodeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.smslogin_login_tv, "method 'onClick'");
    smsloginLoginTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.smslogin_agreement_tv, "method 'onClick'");
    smsloginAgreementTvView = view;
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
    SmsLoginActivity target = this.target;
    // target doubles as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mSmsLoginhoneNum = null;
    target.mSmsLoginCode = null;
    target.mDeletePhoneTv = null;
    target.mSmsLoginGetCode = null;

    deletPhoneTvView.setOnClickListener(null);
    deletPhoneTvView = null;
    smsloginGetCodeTvView.setOnClickListener(null);
    smsloginGetCodeTvView = null;
    smsloginLoginTvView.setOnClickListener(null);
    smsloginLoginTvView = null;
    smsloginAgreementTvView.setOnClickListener(null);
    smsloginAgreementTvView = null;
  }
}
