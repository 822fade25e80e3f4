/*
 * Fills ScanSucceedActivity's three view fields by id through ButterKnife's Utils and sets them
 * back to null on unbind.
 */
package com.renrirel.rmtproject.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.rmtproject.R;

public class ScanSucceedActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private ScanSucceedActivity target;

  @UiThread
  public ScanSucceedActivity_ViewBinding(ScanSucceedActivity target) {
    // The one-argument form looks up the views under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanSucceedActivity_ViewBinding(ScanSucceedActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // quoted string names the field in that error.
    target.mScanSuccessImgInner = Utils.findRequiredViewAsType(source, R.id.scan_success_img_inner, "field 'mScanSuccessImgInner'", ImageView.class);
    target.mScanSuccessImgOuter = Utils.findRequiredViewAsType(source, R.id.scan_success_img_outer, "field 'mScanSuccessImgOuter'", ImageView.class);
    target.mEnterBtn = Utils.findRequiredViewAsType(source, R.id.scan_success_enter_btn, "field 'mEnterBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanSucceedActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views after unbinding.
    target.mScanSuccessImgInner = null;
    target.mScanSuccessImgOuter = null;
    target.mEnterBtn = null;
  }
}
