/*
 * Fills OrderListActivity's top bar and list fields from a view tree and nulls them in unbind. No
 * listeners are attached, so only target is remembered.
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

public class OrderListActivity_ViewBinding implements Unbinder {
  private OrderListActivity target;

  @UiThread
  public OrderListActivity_ViewBinding(OrderListActivity target) {
    // Views are looked up under the window's decor view, so this constructor only works after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderListActivity_ViewBinding(OrderListActivity target, View source) {
    this.target = target;

    // Both lookups need the id to be present with the given type; a missing or wrongly typed view
    // stops binding at that line.
    target.mOrderListTopBar = Utils.findRequiredViewAsType(source, R.id.order_list_topbar_id, "field 'mOrderListTopBar'", TopBar.class);
    target.orderListRecyclerView = Utils.findRequiredViewAsType(source, R.id.order_list_recyclerview, "field 'orderListRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListActivity target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOrderListTopBar = null;
    target.orderListRecyclerView = null;
  }
}
