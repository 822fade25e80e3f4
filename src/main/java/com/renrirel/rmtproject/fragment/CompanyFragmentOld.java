/*
 * Shows a company list web page in a fragment, with pull-to-refresh and a tap-to-retry image for
 * when there is no network. onCreateView binds the views and installs the refresh listener. It
 * then either loads the page through initWebView or shows the no-network image, and the refresh
 * listener and the image's click handler call initWebView again. The WebViewClient keeps links to
 * the list page in this WebView and sends other links to MyWebActivity. It shows a loading dialog
 * while a page loads and ends the refresh spinner when the page finishes or its main frame fails.
 * The refresh listener and these callbacks share the isSmartRefresh flag and the loadingDialog
 * field.
 */
package com.renrirel.rmtproject.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.activitybyweb.MyWebActivity;
import com.renrirel.rmtproject.utils.CommonUtil;
import com.renrirel.rmtproject.utils.LogUtil;
import com.renrirel.rmtproject.utils.ToastUtil;
import com.renrirel.rmtproject.utils.Util;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class CompanyFragmentOld extends Fragment implements View.OnClickListener {
    /**
     * Key under which newInstance stores the page number in the fragment's arguments.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    @BindView(R.id.main_company_webview)
    WebView mMainComWebView;
    @BindView(R.id.no_network_iv)
    ImageView mNoNetworkIv;
    @BindView(R.id.frg_com_refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Holds the start URL from the last initWebView call; links followed in place do not change
     * it.
     */
    private String mCurrUrl;
    /**
     * Set in onCreateView before initWebView runs, because the WebViewClient uses it to start
     * MyWebActivity.
     */
    private Activity act;
    private boolean isSmartRefresh=false;
    /**
     * Null until the first load that is not a pull-to-refresh; onPageStarted replaces it and
     * onPageFinished closes it.
     */
    private Dialog loadingDialog;

    /**
     * The int is autoboxed to an Integer and stored with putSerializable under ARG_PAGE.
     */
    public static CompanyFragmentOld newInstance(int page) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAGE, page);
        CompanyFragmentOld fragment = new CompanyFragmentOld();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company, null);
        // Binding must come before initView and initWebView, which use the bound fields; until
        // then those fields are null.
        ButterKnife.bind(this, view);
        act=getActivity();
        initView(view);
        // Offline, no load is attempted and the image stays visible until a tap or a
        // pull-to-refresh finds a connection.
        if(CommonUtil.isNetWorkConnected(act)){
            initWebView();
        }else {
            mNoNetworkIv.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * A refresh reloads the start URL through initWebView, not the page currently shown, so a page
     * reached by an in-place link is left.
     */
    public void initView(View view){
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
                    // since no page load will reach onPageFinished to reset it.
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
     * The start URL goes through Util.transWebUrl before loading. Each call hides the image,
     * reloads from the start URL and installs a new WebViewClient in place of the previous one.
     */
    public void initWebView(){
        mNoNetworkIv.setVisibility(View.INVISIBLE);
        String comUrl=Util.transWebUrl(getActivity(), "https://jobs.example/public/company/companyList");
        mMainComWebView.loadUrl(comUrl);
        mCurrUrl = comUrl;
        mMainComWebView.getSettings().setJavaScriptEnabled(true);
        mMainComWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only a link to this company list page itself loads in place; any other link
                // opens in MyWebActivity. Returning true stops the WebView from loading
                // the link itself.
                String webUrl = Util.transWebUrl(getActivity(), url);
                if (!webUrl.startsWith("https://jobs.example/public/company/companyList?")) {
                    ActivityUtils.getInstance().goToWebActivity(act, MyWebActivity.class, "", webUrl);
                } else {
                    view.loadUrl(webUrl);
                }
                LogUtil.d("CompanyFragmentOld", "CompanyFragmentOld: " + webUrl);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                if(!isSmartRefresh){
                    // A load that starts again before finishing closes the earlier dialog first.
                    CLLoadingDiaologUtils.closeDialog(loadingDialog);
                    loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(getContext());
                }
                super.onPageStarted(webView, url, favicon);
                LogUtil.d("CompanyFragmentOld", "onPageStarted CompanyFragmentOld: " + url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // This runs for every finished page, so the refresh is ended as a success and the
                // flag cleared whether or not a refresh was running.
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
                    // A main-frame failure ends the refresh as failed and shows the image the user
                    // can tap to retry.
                    mSmartRefreshLayout.finishRefresh(false);
                    mNoNetworkIv.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
