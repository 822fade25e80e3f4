/*
 * Connects a DeliveryFragment to the views of its inflated layout. The constructor finds the web
 * view, top bar, refresh layout and no-network image by id and assigns them to the fragment's
 * fields. It also routes clicks on the image to the fragment's onCLick. unbind clears those fields
 * and the click listener, and throws if called a second time.
 */
package com.renrirel.rmtproject.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DeliveryFragment_ViewBinding implements Unbinder {
  private DeliveryFragment target;

  /**
   * Kept so unbind removes the listener from the very view it was set on.
   */
  private View noNetworkIvView;

  @UiThread
  public DeliveryFragment_ViewBinding(final DeliveryFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException when the id is absent from source or the view is not of the
    // requested type.
    target.mMainDeliveryWebview = Utils.findRequiredViewAsType(source, R.id.main_delivery_webview, "field 'mMainDeliveryWebview'", WebView.class);
    target.mDeliveryTopbar = Utils.findRequiredViewAsType(source, R.id.delivery_topbar_id, "field 'mDeliveryTopbar'", TopBar.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.frg_delivery_refreshLayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.no_network_iv, "field 'mNoNetworkIv' and method 'onCLick'");
    target.mNoNetworkIv = Utils.castView(view, R.id.no_network_iv, "field 'mNoNetworkIv'", ImageView.class);
    noNetworkIvView = view;
    // Clicks that arrive before the previous click's re-enable post has run on the main thread are
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryFragment target = this.target;
    // The first call cleared target, so a second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's bound view fields are null.
    target.mMainDeliveryWebview = null;
    target.mDeliveryTopbar = null;
    target.mSmartRefreshLayout = null;
    target.mNoNetworkIv = null;

    noNetworkIvView.setOnClickListener(null);
    noNetworkIvView = null;
  }
}
