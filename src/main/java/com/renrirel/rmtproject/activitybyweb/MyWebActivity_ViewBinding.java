/*
 * Fills MyWebActivity's bound view fields from a root view and sends taps on the no-network image
 * to onCLick through a debouncing listener. The one-argument constructor uses the window's decor
 * view as the root. unbind clears the fields and the click listener and may run only once; a
 * second call throws IllegalStateException.
 */
package com.renrirel.rmtproject.activitybyweb;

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

public class MyWebActivity_ViewBinding implements Unbinder {
  private MyWebActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View noNetworkView;

  @UiThread
  public MyWebActivity_ViewBinding(MyWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyWebActivity_ViewBinding(final MyWebActivity target, View source) {
    this.target = target;

    View view;
    target.mMyWebview = Utils.findRequiredViewAsType(source, R.id.my_activity_webview, "field 'mMyWebview'", WebView.class);
    target.mWebTopBar = Utils.findRequiredViewAsType(source, R.id.myweb_topbar_id, "field 'mWebTopBar'", TopBar.class);
    // Looked up once as a plain View so the same reference serves both the field cast and the
    // listener.
    view = Utils.findRequiredView(source, R.id.no_network_iv, "field 'mNoNetworkIv' and method 'onCLick'");
    target.mNoNetworkIv = Utils.castView(view, R.id.no_network_iv, "field 'mNoNetworkIv'", ImageView.class);
    noNetworkView = view;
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
    MyWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyWebview = null;
    target.mWebTopBar = null;
    target.mNoNetworkIv = null;

    noNetworkView.setOnClickListener(null);
    noNetworkView = null;
  }
}
