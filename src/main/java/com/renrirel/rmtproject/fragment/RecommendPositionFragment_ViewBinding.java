/*
 * Connects a RecommendPositionFragment to its inflated views. The constructor finds the offline
 * image and the web view in source, stores them in the fragment's fields and wires taps on the
 * image to the fragment's onCLick. unbind clears those fields and the listener, and a second
 * unbind throws IllegalStateException.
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

import com.renrirel.rmtproject.R;

/**
 * Binds the fragment's web view and offline image and routes taps on the offline image to onCLick.
 * unbind undoes both.
 */
public class RecommendPositionFragment_ViewBinding implements Unbinder {
  private RecommendPositionFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view after the fragment's field has
   * been nulled.
   */
  private View noNetworkIvView;

  @UiThread
  public RecommendPositionFragment_ViewBinding(final RecommendPositionFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.no_network_iv, "field 'mNoNetworkIv' and method 'onCLick'");
    target.mNoNetworkIv = Utils.castView(view, R.id.no_network_iv, "field 'mNoNetworkIv'", ImageView.class);
    noNetworkIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    target.mRecommendPosWebview = Utils.findRequiredViewAsType(source, R.id.recomend_position_webview, "field 'mRecommendPosWebview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendPositionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields are cleared makes the check above fire on any later unbind.
    this.target = null;

    target.mNoNetworkIv = null;
    target.mRecommendPosWebview = null;

    noNetworkIvView.setOnClickListener(null);
    noNetworkIvView = null;
  }
}
