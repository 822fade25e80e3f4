/*
 * Connects SecurityActivity's annotated fields to the views of its layout and wires its clicks.
 * The constructor looks up each id under the source view, casts it to the field's type and stores
 * it on the target. The four rows named in @OnClick also get a debouncing listener that forwards
 * to target.onClick, and those four views are kept here. unbind reverses both steps by nulling the
 * target's fields and detaching the listeners, and it may run only once per binding.
 */
package com.renrirel.rmtproject.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;

public class SecurityActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  private SecurityActivity target;

  /**
   * These four view fields exist only so unbind can later remove the listeners set on them.
   */
  private View securityRelnameRlView;

  private View securityTradepassRlView;

  private View securityLoginpassRlView;

  private View securityEmailRlView;

  @UiThread
  public SecurityActivity_ViewBinding(SecurityActivity target) {
    // By default the lookup root is the window's decor view, so any id in the layout passed to
    // setContentView can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecurityActivity_ViewBinding(final SecurityActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The text names both the field and the method so
    // the error message shows which binding failed.
    view = Utils.findRequiredView(source, R.id.security_relname_rl, "field 'mSecurityRelnameRl' and method 'onClick'");
    // castView throws if the found view is not a RelativeLayout, which catches a layout that
    // changed type under this id.
    target.mSecurityRelnameRl = Utils.castView(view, R.id.security_relname_rl, "field 'mSecurityRelnameRl'", RelativeLayout.class);
    securityRelnameRlView = view;
    // DebouncingOnClickListener ignores repeat clicks until the first one has been handled, so a
    // quick double tap does not open the target screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The phone row is bound without a listener, matching its absence from the activity's @OnClick
    // list.
    target.mSecurityPhoneRl = Utils.findRequiredViewAsType(source, R.id.security_phone_rl, "field 'mSecurityPhoneRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.security_email_rl, "field 'mSecurityEmailRl' and method 'onClick'");
    target.mSecurityEmailRl = Utils.castView(view, R.id.security_email_rl, "field 'mSecurityEmailRl'", RelativeLayout.class);
    securityEmailRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.security_tradepass_rl, "field 'mSecurityTradePassRl' and method 'onClick'");
    target.mSecurityTradePassRl = Utils.castView(view, R.id.security_tradepass_rl, "field 'mSecurityTradePassRl'", RelativeLayout.class);
    securityTradepassRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.security_loginpass_rl, "field 'mSecurityLoginPassRl' and method 'onClick'");
    target.mSecurityLoginPassRl = Utils.castView(view, R.id.security_loginpass_rl, "field 'mSecurityLoginPassRl'", RelativeLayout.class);
    securityLoginpassRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The text, image and top bar fields need only lookup and type check, with no listeners.
    target.mSecurityRealnameTv = Utils.findRequiredViewAsType(source, R.id.security_relname_tv, "field 'mSecurityRealnameTv'", TextView.class);
    target.mSecurityPhoneTv = Utils.findRequiredViewAsType(source, R.id.security_phone_tv, "field 'mSecurityPhoneTv'", TextView.class);
    target.mSecurityEmailTv = Utils.findRequiredViewAsType(source, R.id.security_email_tv, "field 'mSecurityEmailTv'", TextView.class);
    target.mSecurityRealnameIv = Utils.findRequiredViewAsType(source, R.id.security_relname_iv, "field 'mSecurityRealnameIv'", ImageView.class);
    target.mSecurityPhoneIv = Utils.findRequiredViewAsType(source, R.id.security_phone_iv, "field 'mSecurityPhoneIv'", ImageView.class);
    target.mSecurityEmailIv = Utils.findRequiredViewAsType(source, R.id.security_email_iv, "field 'mSecurityEmailIv'", ImageView.class);
    target.securityTopBar = Utils.findRequiredViewAsType(source, R.id.security_topbar_id, "field 'securityTopBar'", TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityActivity target = this.target;
    // A second unbind throws, because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are reset, so any later call fails fast.
    this.target = null;

    target.mSecurityRelnameRl = null;
    target.mSecurityPhoneRl = null;
    target.mSecurityEmailRl = null;
    target.mSecurityTradePassRl = null;
    target.mSecurityLoginPassRl = null;
    target.mSecurityRealnameTv = null;
    target.mSecurityPhoneTv = null;
    target.mSecurityEmailTv = null;
    target.mSecurityRealnameIv = null;
    target.mSecurityPhoneIv = null;
    target.mSecurityEmailIv = null;
    target.securityTopBar = null;

    // Detaching the listeners drops their hold on the activity through the captured target.
    securityRelnameRlView.setOnClickListener(null);
    securityRelnameRlView = null;
    securityEmailRlView.setOnClickListener(null);
    securityEmailRlView = null;
    securityTradepassRlView.setOnClickListener(null);
    securityTradepassRlView = null;
    securityLoginpassRlView.setOnClickListener(null);
    securityLoginpassRlView = null;
  }
}
