/*
 * Fills the activity's three annotated view fields with views found by id in a given root, by
 * default the window's decor view, and clears them again on unbind.
 */
package com.renrirel.rmtproject.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.replacementlibrary.widget.SlideRecyclerView;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;

public class AddValueServiceActivity_ViewBinding implements Unbinder {
  private AddValueServiceActivity target;

  @UiThread
  public AddValueServiceActivity_ViewBinding(AddValueServiceActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddValueServiceActivity_ViewBinding(AddValueServiceActivity target, View source) { this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error.
    target.slideRecyclerView = Utils.findRequiredViewAsType(source, R.id.slide_recycler_vieww, "field 'slideRecyclerView'", SlideRecyclerView.class);
    target.addValueTopBar = Utils.findRequiredViewAsType(source, R.id.add_value_topbar_id, "field 'addValueTopBar'", TopBar.class);
    target.buyTv = Utils.findRequiredViewAsType(source, R.id.buy_tv, "field 'buyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddValueServiceActivity target = this.target;
    // A second unbind fails here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slideRecyclerView = null;
    target.addValueTopBar = null;
    target.buyTv = null;
  }
}
