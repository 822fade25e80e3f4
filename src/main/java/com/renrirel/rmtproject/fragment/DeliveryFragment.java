/*
 * Shows the delivery web page in a fragment, with pull-to-refresh, a tap-to-retry image for when
 * there is no network, and a message dialog for alert text passed in the arguments. onCreateView
 * binds the views, sets up the top bar and the refresh listener, and loads the page or shows the
 * image. It then checks the arguments for the alert text. The WebViewClient loads links to the
 * delivery page in place and opens others in MyWebActivity. It shows a loading dialog while a page
 * loads unless a pull-to-refresh started it, and ends the refresh spinner on finish or main-frame
 * error. isSmartRefresh and loadingDialog are shared between the refresh listener and the client
 * callbacks.
 */
package com.renrirel.rmtproject.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.CLLoadingDiaologUtils;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.activitybyweb.MyWebActivity;
import com.renrirel.rmtproject.utils.CommonUtil;
import com.renrirel.rmtproject.utils.DialogUtil;
import com.renrirel.rmtproject.utils.LogUtil;
import com.renrirel.rmtproject.utils.ToastUtil;
import com.renrirel.rmtproject.utils.Util;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class DeliveryFragment extends Fragment implements View.OnClickListener {
    /**
     * Declared key; the shown code neither writes nor reads arguments under it.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    @BindView(R.id.main_delivery_webview)
    WebView mMainDeliveryWebview;
    @BindView(R.id.delivery_topbar_id)
    TopBar mDeliveryTopbar;
    @BindView(R.id.no_network_iv)
    ImageView mNoNetworkIv;
    @BindView(R.id.frg_delivery_refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Holds the start URL from the last initWebView call; in-place links do not change it.
     */
    private String mCurrUrl;
    /**
     * Set in onCreateView, before initWebView, whose client needs it to open MyWebActivity.
     */
    private Activity act;
    private boolean isSmartRefresh=false;
    /**
     * Replaced in each onPageStarted that is not a pull-to-refresh and closed in onPageFinished.
     */
    private Dialog loadingDialog;

    /**
     * The bundle becomes the arguments as given; onCreateView reads the alert text from it, and a
     * null bundle means no dialog.
     */
    public static DeliveryFragment newInstance(Bundle bundle) {
        DeliveryFragment fragment = new DeliveryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery, null);
        // Fields are null until this runs, so it has to precede initView and initWebView.
        ButterKnife.bind(this, view);
        act=getActivity();

        initView(view);
        // Offline, no load is made and the image stays until a tap or a pull-to-refresh finds a
        // connection.
        if(CommonUtil.isNetWorkConnected(act)){
            initWebView();
        }else {
            mNoNetworkIv.setVisibility(View.VISIBLE);
        }
        //处理推送通知，弹出信息框
        if(getArguments()!=null){
            // Arguments stay with the fragment, so each onCreateView with the same bundle shows
            // the dialog again.
            String content = getArguments().getString("cn.jpush.android.ALERT");
            LogUtil.d("Delivery Fragment","content: "+content);
            // TextUtils.isEmpty is true for null and for an empty string, so a bundle without this
            // key shows no dialog.
            if (!TextUtils.isEmpty(content)) {
                DialogUtil.showUerMyMsg(act,content);
            }
        }
        return view;
    }

    @Override
    public void onClick(View view) {

    }
    public void initView(View view){
        mDeliveryTopbar.setButtonVisable(0,false);
        mDeliveryTopbar.setButtonVisable(1,false);
        // A refresh reloads the start URL through initWebView, not the page shown now.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // While this is true, onPageStarted creates no loading dialog. It is set back to
                // false when this refresh ends.
                isSmartRefresh=true;
                if(CommonUtil.isNetWorkConnected(getContext())){
                    initWebView();
                }else {
                    // Offline, the refresh ends at once as failed and the flag is reset here,
                    // because no load will reach onPageFinished to do it.
                    mNoNetworkIv.setVisibility(View.VISIBLE);
                    mSmartRefreshLayout.finishRefresh(false);
                    isSmartRefresh=false;
                    ToastUtil.showShortToast("请检查您的网络设置！");
                }
            }
        });
    }
    @OnClick(R.id.no_network_iv)
    public void onCLick(View view){
        if(view.getId()==R.id.no_network_iv){
            if(CommonUtil.isNetWorkConnected(getContext())){
                initWebView();
            }else {
                ToastUtil.showShortToast("请检查您的网络设置！");
            }
        }
    }
    /**
     * Each call hides the image, reloads the start URL after Util.transWebUrl and replaces the
     * WebViewClient set by the call before.
     */
    public void initWebView() {
        mNoNetworkIv.setVisibility(View.INVISIBLE);
        String url=Util.transWebUrl(getActivity(),"https://jobs.example/apply/delivery");
        mMainDeliveryWebview.loadUrl(url);
        mCurrUrl = url;
        mMainDeliveryWebview.getSettings().setJavaScriptEnabled(true);
        mMainDeliveryWebview.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String link) {
                String url = Util.transWebUrl(getActivity(), link);
                // Only a link to this delivery page itself loads in place; any other link opens
                // in MyWebActivity. Returning true stops the WebView from loading
                // the link itself.
                if (!url.startsWith("https://jobs.example/apply/delivery?")) {
                    ActivityUtils.getInstance().goToWebActivity(act, MyWebActivity.class, "", url);
                } else {
                    webView.loadUrl(url);
                }
                LogUtil.d("DeliveryFragment", "DeliveryFragment: " + url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                if(!isSmartRefresh){
                    // A load that starts again before finishing closes the earlier dialog first.
                    CLLoadingDiaologUtils.closeDialog(loadingDialog);
                    loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(getContext());
                }
                super.onPageStarted(webView, url, bitmap);
                LogUtil.d("DeliveryFragment", "onPageStarted DeliveryFragment: " + url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Runs for every finished page, so the refresh is ended as a success and the flag
                // cleared even when no refresh was running.
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                mSmartRefreshLayout.finishRefresh(true);
                isSmartRefresh=false;
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                // This overload is only called on API 23 and above, for sub-resources as well; only
                // a main-frame error replaces the page.
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                if (webResourceRequest.isForMainFrame()) {
                    // A main-frame failure ends the refresh as failed and shows the image that
                    // retries on tap.
                    mSmartRefreshLayout.finishRefresh(false);
                    mNoNetworkIv.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
