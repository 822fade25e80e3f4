/*
 * Looks up the seven views of the upload screen by id under a root view and assigns them to the
 * activity's fields; unbind sets those fields back to null. A missing or mistyped view makes the
 * constructor throw, and a second unbind throws as well.
 */
package com.renrirel.rmtproject.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.replacementlibrary.widget.CircleProgress;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;

/**
 * Holds the bound activity so that unbind can clear its fields later.
 */
public class UploadAccessoryResActivity_ViewBinding implements Unbinder {
  private UploadAccessoryResActivity target;

  @UiThread
  public UploadAccessoryResActivity_ViewBinding(UploadAccessoryResActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UploadAccessoryResActivity_ViewBinding(UploadAccessoryResActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent under source or the view is not of the
    // given class; the quoted field name appears in that error.
    target.mUploadResTopBar = Utils.findRequiredViewAsType(source, R.id.upload_res_topbar_id, "field 'mUploadResTopBar'", TopBar.class);
    target.mAccessoryResIv = Utils.findRequiredViewAsType(source, R.id.accessory_res_iv, "field 'mAccessoryResIv'", ImageView.class);
    target.mUploadResBtn = Utils.findRequiredViewAsType(source, R.id.upload_res_btn, "field 'mUploadResBtn'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.upload_progress_bar, "field 'mProgressBar'", CircleProgress.class);
    target.mAccessoryFileName = Utils.findRequiredViewAsType(source, R.id.accessory_file_name, "field 'mAccessoryFileName'", TextView.class);
    target.mYulanTv = Utils.findRequiredViewAsType(source, R.id.preview_tv, "field 'mYulanTv'", TextView.class);
    target.mAccessoryStatusTv = Utils.findRequiredViewAsType(source, R.id.accessory_status, "field 'mAccessoryStatusTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadAccessoryResActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops the reference before clearing the fields so that any later call takes the check above.
    this.target = null;

    target.mUploadResTopBar = null;
    target.mAccessoryResIv = null;
    target.mUploadResBtn = null;
    target.mProgressBar = null;
    target.mAccessoryFileName = null;
    target.mYulanTv = null;
    target.mAccessoryStatusTv = null;
  }
}
