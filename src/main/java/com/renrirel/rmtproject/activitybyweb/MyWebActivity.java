/*
 * Hosts a WebView for a page whose URL and title come in as intent extras, keeping app-site links
 * inside the view and handing every other link to the system. As in-app links are loaded, mCurrUrl
 * is updated, and the top bar's share button is shown only while the URL is a job-details page.
 * Pressing share takes the datas value from that URL, fetches the job over HTTP, fills the share
 * fields and opens a bottom dialog. Each dialog choice loads the company logo with Picasso, then
 * sends the share. The top-bar back button and the hardware back key apply the same rules for
 * leaving the page.
 */
package com.renrirel.rmtproject.activitybyweb;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.clbottomdialog.CLShareBottonDialog;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.CLLoadingDiaologUtils;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.enums.ShareTypeEnum;
import com.renrirel.rmtproject.jsbridge.ComJsBridgeInter;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.CommonUtil;
import com.renrirel.rmtproject.utils.DialogUtil;
import com.renrirel.rmtproject.utils.LogUtil;
import com.renrirel.rmtproject.utils.ToastUtil;
import com.renrirel.rmtproject.utils.WeChatUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWebActivity extends CLBaseActivity implements CLShareBottonDialog.ShareBottomClickListener {
    @BindView(R.id.my_activity_webview)
    WebView mMyWebview;
    @BindView(R.id.myweb_topbar_id)
    TopBar mWebTopBar;
    @BindView(R.id.no_network_iv)
    ImageView mNoNetworkIv;


    private Intent intent;
    private Dialog loadingDialog;
    private String TAG=MyWebActivity.class.getName();
    /**
     * webUrl and firstPageUrl both start as the url extra. mCurrUrl follows the app-site links
     * loaded in shouldOverrideUrlLoading and feeds the share request. firstPageUrl never changes,
     * so back navigation can return to a starting job-details page.
     */
    private String webUrl,titleStr,mCurrUrl,firstPageUrl;
    private Activity act;
    private ImmersionBar mImmersionBar;
    private CLShareBottonDialog clShareBottonDialog;
    /**
     * Filled by onRightClick (mShareURl) and shareJobInfo (the rest), then read by shareCircle and
     * shareFreind when the user picks a share target.
     */
    private String mShareTitle,mShareContent,mShareIcomUrl,mShareURl;
    private Target mShareTarget;//Picasso只弱引用Target，须在此持有，否则可能被回收而不分享


    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_my_web);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true)//设置是否可以解决软键盘与底部输入框冲突问题
                .fitsSystemWindows(true)//设置是否使用fitSystemWindows
                .statusBarColor(R.color.rcyh_subject_red_color) //设置状态栏颜色
                .init();  //初始化
        // Binding has to follow setContentView so the views exist, and has to come before
        // mWebTopBar is used below.
        ButterKnife.bind(this);
        intent = getIntent();
        // A url extra is expected here, since the contains check below is called on it directly.
        webUrl = intent.getStringExtra("url");
        mCurrUrl=webUrl;
        firstPageUrl=webUrl;
        titleStr = intent.getStringExtra("title");
        act=this;

        //仅在职位详情页显示分享按钮
        if(!mCurrUrl.contains("https://app.recruit.example/public/job/jobDetails")){
            mWebTopBar.setButtonVisable(1,false);
        }else{
            mWebTopBar.setButtonVisable(1,true);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restored instance also goes through initView, which reloads webUrl or shows the
        // no-network image again.
        initView();
    }
    @Override
    protected void initView() {

        // With no connection the WebView is left unconfigured and only the no-network image is
        // shown; tapping it retries through onCLick.
        if(CommonUtil.isNetWorkConnected(act)){
            initWebView();
        }else{
           mNoNetworkIv.setVisibility(View.VISIBLE);
        }

        mWebTopBar.setOnTopbarClickListner(new TopBar.topBarClickListenter() {
            @Override
            public void onLeftClick() {

                // getUrl can be null before anything has loaded, so it becomes an empty string to
                // keep the contains checks working.
                String webviewCurrUrl=mMyWebview.getUrl();
                if(webviewCurrUrl==null){
                    webviewCurrUrl="";
                }
                LogUtil.d("Kestrel"," "+" mMyWebview :   "+mMyWebview.canGoBack());

                // From the resume-editing, hidden-companies or company-list pages, back reloads
                // the starting page if it was job details, and otherwise closes the activity. For
                // example, job details, then company list, then back, reloads firstPageUrl instead
                // of stepping through history. A job-details page always closes the activity; any
                // other page goes back in history if it can.
                if(webviewCurrUrl.contains("/apply/resume/onLineModifyRes")
                        ||webviewCurrUrl.contains("/identity/comHideList")
                        ||webviewCurrUrl.contains("https://app.recruit.example/public/company/coms")){
                    if(firstPageUrl.contains("https://app.recruit.example/public/job/jobDetails")){
                        mMyWebview.loadUrl(firstPageUrl);
                    }else{
                        ActivityUtils.getInstance().finishCurrentActivity(act);
                    }
                }else if(webviewCurrUrl.contains("https://app.recruit.example/public/job/jobDetails")){
                    ActivityUtils.getInstance().finishCurrentActivity(act);
                } else if(mMyWebview!=null&&mMyWebview.canGoBack()){
                        mMyWebview.goBack();
                    }else{
                        ActivityUtils.getInstance().finishCurrentActivity(act);
                    }

            }
            @Override
            public void onRightClick() {
                // The job key is the text after the first "datas=" in the current URL, so a URL
                // ending in jobDetails?datas=abc gives abc. The share link keeps everything after
                // the app-site prefix and puts the share host in front of it.
                String datas =mCurrUrl.split("datas=")[1];
                mShareURl="http://weixin.recruit.example/"+mCurrUrl.split("https://app.recruit.example/")[1];
                shareJobInfo(datas);
            }
        });
        mMyWebview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's own long-press handling
                // never runs.
                return true;
            }
        });
    }

   public void initWebView(){

       // Hides the error image because a load is about to start; this path also serves the retry
       // tap.
       mNoNetworkIv.setVisibility(View.INVISIBLE);
       WebSettings webSettings = mMyWebview.getSettings();
       webSettings.setJavaScriptEnabled(true);
       // Clears cached resources, including disk files, each time the view is set up.
       mMyWebview.clearCache(true);
       // The jsObj bridge is added only when the starting URL is on the app site.
       if (isAppUrl(webUrl)) {
           mMyWebview.addJavascriptInterface(new ComJsBridgeInter(this), "jsObj");
       }
       mMyWebview.loadUrl(webUrl);
       mMyWebview.setWebViewClient(new WebViewClient() {
           @Override
           public boolean shouldOverrideUrlLoading(WebView view, String url) {
               // Off-site links are sent to an ACTION_VIEW intent, with a toast when no app can
               // open them. App-site links load here and become mCurrUrl. Returning true in both
               // cases stops the WebView from loading the URL on its own.
               if (!isAppUrl(url)) {
                   Intent intent = new Intent();
                   intent.setAction(Intent.ACTION_VIEW);
                   intent.setData(Uri.parse(url));
                   try {
                       startActivity(intent);
                   } catch (ActivityNotFoundException e) {
                       ToastUtil.showShortToast("没有可以打开此链接的应用");
                   }
               } else {
                   view.loadUrl(url);
                   mCurrUrl=url;
               }

               //仅在职位详情页显示分享按钮
               if(!url.contains("https://app.recruit.example/public/job/jobDetails")){
                   mWebTopBar.setButtonVisable(1,false);
               }else{
                   mWebTopBar.setButtonVisable(1,true);
               }

               LogUtil.d("MyWebActivity","MyWebActivity: "+url);
               return true;
           }

           @Override
           public void onPageStarted(WebView view, String url, Bitmap favicon) {
               super.onPageStarted(view, url, favicon);
               // Any dialog left from an earlier start is closed before a new one is made, so
               // back-to-back starts don't stack dialogs.
               CLLoadingDiaologUtils.closeDialog(loadingDialog);
               loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(act);
               LogUtil.d("MyWebActivity","onPageStarted MyWebActivity: "+url);
           }

           @Override
           public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
               super.onReceivedError(view, request, error);
               if (request.isForMainFrame()) {//图片等子资源加载失败不遮盖页面
                   CLLoadingDiaologUtils.closeDialog(loadingDialog);
                   // Shown over the page so the user can tap it to run initWebView again.
                   mNoNetworkIv.setVisibility(View.VISIBLE);
               }
           }

           @Override
           public void onPageFinished(WebView view, String url) {
               super.onPageFinished(view, url);
               CLLoadingDiaologUtils.closeDialog(loadingDialog);
               // The title is set both here and in onReceivedTitle; whichever runs last wins.
               mWebTopBar.setTitle(view.getTitle());
           }
       });
       mMyWebview.setWebChromeClient(new WebChromeClient() {
           @Override
           public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
               return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
           }

           @Override
           public void onReceivedTitle(WebView view, String title) {
               super.onReceivedTitle(view, title);
               LogUtil.d("MyWebActivity", "TITLE=" + title);
               mWebTopBar.setTitle(title);
           }
       });
   }

    @OnClick(R.id.no_network_iv)
    public void onCLick(View view) {

        switch (view.getId()) {

            case R.id.no_network_iv:
                if(CommonUtil.isNetWorkConnected(act)){
                    // Re-runs the whole setup, hiding the image and loading webUrl again, not the
                    // last page viewed.
                    initWebView();
                }else{
                   ToastUtil.showShortToast("请检查您的网络设置！");
                }
                break;

        }
    }

    //点击返回上一页面而不是退出浏览器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Uses the same routing as the top-bar back button. Paths that return true consume the
        // key. The two branches that only call finishCurrentActivity fall through to
        // super.onKeyDown.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            String webviewCurrUrl = mMyWebview.getUrl();
            if (webviewCurrUrl == null) {
                webviewCurrUrl = "";
            }
            LogUtil.d("Kestrel", " " + " mMyWebview :   " + mMyWebview.canGoBack());

            if (webviewCurrUrl.contains("/apply/resume/onLineModifyRes")
                    || webviewCurrUrl.contains("/identity/comHideList")
                    || webviewCurrUrl.contains("https://app.recruit.example/public/company/coms")) {
                if(firstPageUrl.contains("https://app.recruit.example/public/job/jobDetails")){
                    mMyWebview.loadUrl(firstPageUrl);
                    return true;
                }else{
                    ActivityUtils.getInstance().finishCurrentActivity(act);
                }

            } else if (webviewCurrUrl.contains("https://app.recruit.example/public/job/jobDetails")) {
                ActivityUtils.getInstance().finishCurrentActivity(act);
            } else if (mMyWebview != null && mMyWebview.canGoBack()) {
                LogUtil.d(TAG, "mWebView.getUrl();  " + mMyWebview.getUrl());
                mMyWebview.goBack();
                return true;
            } else {
                ActivityUtils.getInstance().finishCurrentActivity(act);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void shareJobInfo(String datas){
        String url = "https://app.recruit.example/public/job/appJobDetails";
        // Only a reCode of X0000 builds the share fields and opens the dialog. Other codes, and
        // JSON errors, show nothing; a failed request shows a timeout message.
        OKHttpManager.getInstance().okhttpByGet(url+"?datas="+datas , new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d(TAG,"Job info : "+response.toString());
                try {
                    if ("X0000".equals(response.getString("reCode"))) {
                        JSONObject result=response.getJSONObject("rel");
                        // For example, salary_min 8 and salary_max 12 give the title suffix
                        // [8k-12k].
                        String salaryStr="["+result.getString("salary_min")+"k-"+result.getString("salary_max")+"k]";
                        mShareTitle= result.getString("job_name")+salaryStr;
                        mShareContent="入职快,加薪快,还能赚外快\n"+result.getString("com_name");
                        // The logo URL is the image host plus the com_logo path; it is loaded
                        // later in the share handlers.
                        mShareIcomUrl="https://pf.recruit.example/"+result.getString("com_logo");

                        //显示分享对话框
                        clShareBottonDialog = CLShareBottonDialog.newInstance();
                        // The activity is the listener, so the dialog's choices come back to
                        // shareCircle or shareFreind.
                        clShareBottonDialog.setListener(MyWebActivity.this);
                        clShareBottonDialog.show(getSupportFragmentManager(),"dialog");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(IOException e) {
                DialogUtil.showMsg(act, "网络请求超时");
            }
        });
    }
    @Override
    public void shareCircle() {
        // The share is sent from the bitmap callback, so it only goes out once the logo has loaded
        // or failed; this one uses the timeline share type.
        Picasso.with(this).load(mShareIcomUrl).into(mShareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                WeChatUtils.shareToWeiXin(act,mShareURl,mShareTitle,mShareContent,bitmap,ShareTypeEnum.SHARE_TO_WECHAT_TIMELINE.getType());
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // A failed logo load falls back to the bundled placeholder icon so the share still
                // goes out; from is null because no Picasso source applies.
                onBitmapLoaded(BitmapFactory.decodeResource(getResources(), R.mipmap.com_logo_holder_icon), null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    @Override
    public void shareFreind() {
        // Same flow as shareCircle but with the friend share type.
        Picasso.with(this).load(mShareIcomUrl).into(mShareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                WeChatUtils.shareToWeiXin(act,mShareURl,mShareTitle,mShareContent,bitmap,ShareTypeEnum.SHARE_TO_WECHAT_FRIEDND.getType());
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                onBitmapLoaded(BitmapFactory.decodeResource(getResources(), R.mipmap.com_logo_holder_icon), null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the ImmersionBar set up in setContentViewByID.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    private static boolean isAppUrl(String url) {
        // Only URLs that start with the app-site HTTPS prefix count as in-app; null counts as
        // external.
        return url != null && url.startsWith("https://app.recruit.example/");
    }

    private void removeCookie(Context context) {
        android.webkit.CookieSyncManager.createInstance(context);
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.removeAllCookie();
        android.webkit.CookieSyncManager.getInstance().sync();
    }
}
