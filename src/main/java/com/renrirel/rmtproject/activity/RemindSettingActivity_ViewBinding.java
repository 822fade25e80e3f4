/*
 * Fills RemindSettingActivity's top bar and message switch fields and nulls both in unbind. This
 * class sets no listener on the switch, so it holds only target.
 */
package com.renrirel.rmtproject.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;

public class RemindSettingActivity_ViewBinding implements Unbinder {
  private RemindSettingActivity target;

  @UiThread
  public RemindSettingActivity_ViewBinding(RemindSettingActivity target) {
    // Views are looked up under the window's decor view, so this constructor only works after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemindSettingActivity_ViewBinding(RemindSettingActivity target, View source) {
    this.target = target;

    target.mRemindTopBar = Utils.findRequiredViewAsType(source, R.id.remind_setting_topbar_id, "field 'mRemindTopBar'", TopBar.class);
    // The view under message_remind_switch must be an android.widget.Switch; any other widget type
    // makes binding fail.
    target.mMessageWitch = Utils.findRequiredViewAsType(source, R.id.message_remind_switch, "field 'mMessageWitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemindSettingActivity target = this.target;
    // The first unbind nulls target, so a repeat call throws before touching the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRemindTopBar = null;
    target.mMessageWitch = null;
  }
}
