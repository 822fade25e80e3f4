/*
 * Binds the top bar and recycler view fields of SystemRecUserActivity to views found in a layout,
 * and clears them again in unbind. Construction has to come before unbind, and unbind can succeed
 * once per binding.
 */
package com.renrirel.rmtproject.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;

public class SystemRecUserActivity_ViewBinding implements Unbinder {
  private SystemRecUserActivity target;

  @UiThread
  public SystemRecUserActivity_ViewBinding(SystemRecUserActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SystemRecUserActivity_ViewBinding(SystemRecUserActivity target, View source) {
    this.target = target;

    target.mSystemRecTopBar = Utils.findRequiredViewAsType(source, R.id.system_recomend_topbar_id, "field 'mSystemRecTopBar'", TopBar.class);
    target.systemRecRecyclerView = Utils.findRequiredViewAsType(source, R.id.system_rec_recyclerview, "field 'systemRecRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemRecUserActivity target = this.target;
    // A second unbind fails here because the first call nulls target before it clears the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSystemRecTopBar = null;
    target.systemRecRecyclerView = null;
  }
}
