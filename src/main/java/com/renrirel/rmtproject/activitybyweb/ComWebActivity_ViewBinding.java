/*
 * Connects ComWebActivity's WebView and no-network image fields to the views in its window. It
 * also routes taps on the image to onCLick, ignoring rapid repeat taps. unbind reverses this by
 * clearing both fields and the click listener.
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

import com.renrirel.rmtproject.R;

public class ComWebActivity_ViewBinding implements Unbinder {
  private ComWebActivity target;

  private View noNetworkIvView;

  @UiThread
  public ComWebActivity_ViewBinding(ComWebActivity target) {
    // The one-argument form looks views up in the activity's whole window decor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComWebActivity_ViewBinding(final ComWebActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws, and the quoted text names the field in the error.
    target.mComWebView = Utils.findRequiredViewAsType(source, R.id.com_webview, "field 'mComWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.no_network_iv, "field 'mNoNetworkIv' and method 'onCLick'");
    target.mNoNetworkIv = Utils.castView(view, R.id.no_network_iv, "field 'mNoNetworkIv'", ImageView.class);
    noNetworkIvView = view;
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
    ComWebActivity target = this.target;
    // A second unbind call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mComWebView = null;
    target.mNoNetworkIv = null;

    noNetworkIvView.setOnClickListener(null);
    noNetworkIvView = null;
  }
}
