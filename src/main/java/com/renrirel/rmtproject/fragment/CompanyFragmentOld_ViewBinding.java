/*
 * Connects a CompanyFragmentOld to the views of its inflated layout. The constructor looks up the
 * web view, the refresh layout and the no-network image by id, stores them in the fragment's
 * fields, and sends clicks on the image to the fragment's onCLick. unbind undoes all of this and
 * may run only once.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CompanyFragmentOld_ViewBinding implements Unbinder {
  private CompanyFragmentOld target;

  /**
   * Kept so unbind removes the listener from the same view it was set on.
   */
  private View noNetworkIvView;

  @UiThread
  public CompanyFragmentOld_ViewBinding(final CompanyFragmentOld target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the id is not found under source or the view is of another
    // type.
    target.mMainComWebView = Utils.findRequiredViewAsType(source, R.id.main_company_webview, "field 'mMainComWebView'", WebView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.frg_com_refreshLayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.no_network_iv, "field 'mNoNetworkIv' and method 'onCLick'");
    target.mNoNetworkIv = Utils.castView(view, R.id.no_network_iv, "field 'mNoNetworkIv'", ImageView.class);
    noNetworkIvView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click's re-enable
    // post has run on the main thread.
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
    CompanyFragmentOld target = this.target;
    // A second call throws, since the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's bound view fields are null.
    target.mMainComWebView = null;
    target.mSmartRefreshLayout = null;
    target.mNoNetworkIv = null;

    noNetworkIvView.setOnClickListener(null);
    noNetworkIvView = null;
  }
}
