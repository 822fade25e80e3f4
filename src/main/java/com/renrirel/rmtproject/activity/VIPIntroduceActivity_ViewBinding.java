/*
 * Looks up the top bar and image view by id under a root view and assigns them to the activity;
 * unbind sets them back to null and throws if it is called twice.
 */
package com.renrirel.rmtproject.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;

public class VIPIntroduceActivity_ViewBinding implements Unbinder {
  private VIPIntroduceActivity target;

  @UiThread
  public VIPIntroduceActivity_ViewBinding(VIPIntroduceActivity target) {
    // Uses the decor view as the root, so the tier layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VIPIntroduceActivity_ViewBinding(VIPIntroduceActivity target, View source) {
    this.target = target;

    // Throws if the chosen layout lacks either id or the view has another type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.vip_introduce_topbar_id, "field 'mTopBar'", TopBar.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VIPIntroduceActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.imageView = null;
  }
}
