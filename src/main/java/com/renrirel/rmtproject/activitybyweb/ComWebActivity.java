/*
 * Hosts one WebView that shows the URL passed in the "url" extra, or a fixed default. It adds a
 * JavaScript bridge, a loading dialog per page, and a no-network image that also works as a retry
 * button. Links under one app host stay in the WebView and update mCurrUrl, so a retry reloads the
 * latest in-app page; other links open in an external app. File inputs on the page go through the
 * system chooser, and onActivityResult returns the result to whichever callback the WebView
 * version used. Back walks web history, except on pages marked "androidSignOut", where two presses
 * within two seconds exit the app.
 */
package com.renrirel.rmtproject.activitybyweb;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.utils.CLLoadingDiaologUtils;
import com.renrirel.replacementlibrary.utils.ScreenManager;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.jsbridge.ComJsBridgeInter;
import com.renrirel.rmtproject.utils.CommonUtil;
import com.renrirel.rmtproject.utils.LogUtil;
import com.renrirel.rmtproject.utils.ToastUtil;

public class ComWebActivity extends CLBaseActivity {
    private String TAG = ComWebActivity.class.getName();
    private String webUrl;
    private Activity act;
    private Dialog loadingDialog;
    private Intent intent;
    private ImmersionBar mImmersionBar;
    /**
     * The last in-app URL loaded. It starts as webUrl, and initWebView loads it, including on
     * retry.
     */
    private String mCurrUrl;

    @BindView(R.id.com_webview) WebView mComWebView;
    @BindView(R.id.no_network_iv) ImageView mNoNetworkIv;

    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_com_web);
        // 初始化沉浸式状态栏
        mImmersionBar = ImmersionBar.with(this);
        //这样可以避免键盘顶起导航栏
        mImmersionBar.keyboardEnable(true).
                        fitsSystemWindows(true)
                .statusBarColor(R.color.rcyh_subject_red_color)
                .init();
        intent = getIntent();
        // A missing "url" extra falls back to a fixed default page.
        webUrl = intent.getStringExtra("url") != null ? intent.getStringExtra("url") : "https://weixin.portal.example";
        mCurrUrl = webUrl;
        act = this;
    }

    /**
     * 初始化控件与视图
     */
    @Override
    protected void initView() {
        ButterKnife.bind(this);
        setSwipeBackEnable(false);
        // Without a connection the WebView is neither configured nor loaded until the no-network
        // image is tapped.
        if (CommonUtil.isNetWorkConnected(act)) {
            initWebView();
        } else {
            mNoNetworkIv.setVisibility(View.VISIBLE);
            mComWebView.setVisibility(View.INVISIBLE);
        }
        mComWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the WebView's default long-press
                // handling, such as text selection, never starts.
                return true;
            }
        });
    }

    /**
     * @Description：初始化WebView视图
     * @Params：[]
     * @Return：void
     */
    public void initWebView() {
        mNoNetworkIv.setVisibility(View.INVISIBLE);
        WebSettings settings = mComWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        // Pages reach ComJsBridgeInter through the global JavaScript name "jsObj", which works
        // only because JavaScript is enabled above.
        mComWebView.addJavascriptInterface(new ComJsBridgeInter(act), "jsObj");
        mComWebView.loadUrl(mCurrUrl);
        mComWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) { // 图片等子资源加载失败不遮盖页面
                    CLLoadingDiaologUtils.closeDialog(loadingDialog);
                    mNoNetworkIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true below means the WebView never follows a link by itself. App-host
                // links are loaded explicitly and tracked in mCurrUrl, and anything else is handed
                // to the system with ACTION_VIEW.
                if (url == null || !url.startsWith("https://app.jobsite.example/")) { // 外网
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.showShortToast("没有可以打开此链接的应用");
                    }
                } else { // 内网
                    view.loadUrl(url);
                    mCurrUrl = url;
                }
                LogUtil.d(TAG, "ComWebActivity: " + url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Closing any previous dialog first keeps redirects or quick successive loads from
                // stacking more than one loading dialog.
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(act);
                LogUtil.d(TAG, "onPageStarted ComWebActivity: " + url);
            }

            @Override
            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(webview, url);
                // A failed retry from onCLick hides the WebView, and it is shown again only once a
                // page finishes loading.
                if (View.INVISIBLE == (mComWebView.getVisibility())) {
                    mComWebView.setVisibility(View.VISIBLE);
                }
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
            }
        });
        mComWebView.setWebChromeClient(new WebChromeClient() {
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                // Older WebViews call these openFileChooser overloads. Each stores the single-URI
                // callback and opens an image picker under FILECHOOSER_RESULTCODE.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            // For Lollipop 5.0+ Devices
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A callback still pending is answered with null first, since the WebView expects
                // each callback to receive exactly one value.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;

                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    // Returning false tells the WebView no chooser was shown, so the callback is
                    // dropped rather than answered.
                    uploadMessage = null;
                    Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        });
    }

    @OnClick(R.id.no_network_iv)
    public void onCLick(View view) {
        switch (view.getId()) {
            case R.id.no_network_iv:
                if (CommonUtil.isNetWorkConnected(act)) {
                    initWebView();
                } else {
                    mComWebView.setVisibility(View.INVISIBLE);
                    ToastUtil.showShortToast("请检查您的网络设置！");
                }
                break;
        }
    }

    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Stays null unless the pre-Lollipop picker returned RESULT_OK with data, so a cancelled
        // pick sends null to the page.
        Uri result = null;
        // On Lollipop and above only REQUEST_SELECT_FILE is handled and other request codes are
        // ignored. The failure toast is reachable only below Lollipop, with an unknown request
        // code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage != null) {
                    // parseResult turns the result code and intent into a Uri array, or null when
                    // the user cancelled.
                    uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                    uploadMessage = null;
                }
            }
        }
        else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            // Use intent if available
            if (null != intent) {
                if (resultCode == RESULT_OK) {
                    result = intent.getData();
                }
            }
            // The callback is answered and then cleared even when result is null, so the page's
            // file input is released.
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        else {
            ToastUtil.showShortToast("上传失败！");
        }
    }

    /**
     * 为重写父类的onKeyDown做前期准备
     * 即监听手机的返回键
     **/
    private long time = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && (mComWebView != null)) {
            String curUrl = mComWebView.getUrl();
            LogUtil.d(TAG, "mWebView.getUrl();  " + curUrl);
            // WelcomeActivity appends this marker to the company home URL. A match anywhere in the
            // current URL, fragment included, switches the back key to the exit path.
            if (curUrl != null && curUrl.contains("androidSignOut")) {
                exitApp();
                return true;
            } else {
                // When there is no history, the key falls through to the default handling below.
                if (mComWebView.canGoBack()) {
                    mComWebView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitApp() {
        // Example: a first press at t=10000 shows the toast and stores time. A press at t=11500 is
        // 1500 ms later, within 2000, so the app exits. A press at t=12500 would show the toast
        // again and restart the window. Because time starts at 0, the first press always shows the
        // toast.
        if ((System.currentTimeMillis() - time) > 2000) {
            Toast toast = Toast.makeText(this, R.string.quit_app_string, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            time = System.currentTimeMillis();
        } else {
            ScreenManager.getScreenManager().exit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放
        if (mImmersionBar != null){
            ImmersionBar.with(this).destroy();
        }

    }

}
