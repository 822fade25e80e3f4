/*
 * Sets RegisterActivity's single phone input from the view tree and nulls it in unbind. It keeps
 * no views of its own, only target.
 */
package com.renrirel.rmtproject.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.rmtproject.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Views are looked up under the window's decor view, so this constructor only works after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // If register_phone is absent from source or is not an EditText, binding fails here.
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.register_phone, "field 'phoneEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // target is nulled on the first unbind, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEditText = null;
  }
}
