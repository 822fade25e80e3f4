/*
 * Tests the company centre web screen and its JavaScript bridge under Robolectric. It covers how
 * the WebViewClient routes links, the back key on page history, file chooser results, the offline
 * image, and bridge calls that pay, route, share to WeChat and log out. bridge reads the object
 * the screen registers as "jsObj". nextStarted waits on the application's queue of started
 * activities, because bridge calls start screens there. installWebViewEngine puts a proxy provider
 * into WebViewFactory's static field, and the test that uses it clears that field in a finally
 * block so no later test sees it.
 */
package com.renrirel.rmtproject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;

import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.rmtproject.activity.UserBaseInfoActivity;
import com.renrirel.rmtproject.activity.WelcomeActivity;
import com.renrirel.rmtproject.activitybyweb.ComWebActivity;
import com.renrirel.rmtproject.activitybyweb.MyWebActivity;
import com.renrirel.rmtproject.jsbridge.ComJsBridgeInter;
import com.renrirel.rmtproject.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The company centre page (ComWebActivity) and its page bridge. */
public class ComWebTest extends AppTestSupport {

    /** The company user logged in with the password, then the app started again: the company home. */
    private static ComWebActivity companyHome() {
        // The first login already opens the company screen. Following it takes that start off the
        // queue, so the relaunch's start is the next one read.
        follow(loginByPassword("13900000001"), ComWebActivity.class);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // WelcomeActivity waits about 3 s before routing, so the clock is moved past that.
        idleFor(3100);
        return follow(welcome, ComWebActivity.class);
    }

    /** One press of the back key, down and up, as the window hands it to the screen. */
    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idles after the key pair so any toast or finish posted by the back handling takes effect
        // before the asserts.
        shadowOf(activity.getMainLooper()).idle();
    }

    /** The page's JavaScript bridge. */
    static ComJsBridgeInter bridge(WebView web) {
        return (ComJsBridgeInter) shadowOf(web).getJavascriptInterface("jsObj");
    }

    /** Awaits the next screen the app starts and returns its intent. */
    static Intent nextStarted() {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Robolectric has no WebView engine, which FileChooserParams.parseResult asks for the chosen
     * files: this stand-in answers as the engine does, the picked Uri when the result is OK.
     */
    private static void installWebViewEngine() {
        WebViewFactoryProvider.Statics statics = (WebViewFactoryProvider.Statics) Proxy.newProxyInstance(
                WebViewFactoryProvider.class.getClassLoader(), new Class<?>[] {WebViewFactoryProvider.Statics.class},
                (proxy, method, args) -> {
                    Intent data = (Intent) args[1];
                    return (int) args[0] == Activity.RESULT_OK && data != null && data.getData() != null
                            ? new Uri[] {data.getData()} : null;
                });
        // The provider proxy returns the Statics object for every method, so getStatics hands back
        // the parser above.
        Object engine = Proxy.newProxyInstance(WebViewFactoryProvider.class.getClassLoader(),
                new Class<?>[] {WebViewFactoryProvider.class}, (proxy, method, args) -> statics);
        // Writes the private static provider field through reflection, which only Robolectric's
        // helpers make easy here.
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", engine);
    }

    @Test
    public void companyHomeLoadsOwnLinksInPlaceOthersOutsideAndBackGoesBackThenQuits() {
        ComWebActivity com = companyHome();
        WebView web = com.findViewById(R.id.com_webview);
        String home = shadowOf(web).getLastLoadedUrl();
        // The home URL carries the encrypted token and the company id, and ends with the sign-out
        // fragment.
        assertTrue(home, home.startsWith("https://app.jobsite.example/company/userCenter?token="));
        assertTrue(home, home.endsWith("&comId=C1001#androidSignOut"));

        // The shadow WebView keeps no history of its own. Pushing entries gives goBack something
        // to return to.
        shadowOf(web).pushEntryToHistory(home); // the page history the WebView engine keeps
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link on the app's own host is handled in place: it loads in the same WebView and
        // starts no activity.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://app.jobsite.example/company/jobList"));
        shadowOf(web).pushEntryToHistory("https://app.jobsite.example/company/jobList");
        assertEquals("https://app.jobsite.example/company/jobList", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(com).getNextStartedActivity());
        // A link on another host is handed to the system as ACTION_VIEW, and the WebView keeps its
        // current page.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.partner.example/about"));
        Intent outside = shadowOf(com).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("http://www.partner.example/about"), outside.getData());
        assertEquals("https://app.jobsite.example/company/jobList", shadowOf(web).getLastLoadedUrl());
        // With activity checking on, starting an intent that no activity resolves throws, which
        // drives the app into its "no app can open this" toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app here opens weixin:
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/business"));
        assertEquals("没有可以打开此链接的应用", ShadowToast.getTextOfLatestToast());

        // The first back press walks the page history back to home instead of leaving the screen.
        pressBack(com); // back in the page's history
        assertEquals(home, web.getUrl());
        assertFalse(com.isFinishing());
        pressBack(com); // on the company home: first press warns
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(com.isFinishing());
        pressBack(com);
        assertTrue(com.isFinishing());
    }

    @Test
    public void fileChooserResultReachesThePageAndOfflineShowsTheImage() {
        ComWebActivity com = follow(loginByPassword("13900000001"), ComWebActivity.class);
        WebView web = com.findViewById(R.id.com_webview);
        // A one-element array lets the callback lambda store the page's result where the test can
        // read it.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> page = value -> chosen[0] = value;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return pick; }
        }));
        Intent started = shadowOf(com).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        installWebViewEngine();
        try {
            // receiveResult calls onActivityResult, which asks the engine's parseResult for the
            // chosen files. The finally block removes the proxy even if that fails.
            shadowOf(com).receiveResult(started, Activity.RESULT_OK, new Intent().setData(photo));
        } finally {
            ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", null);
        }
        assertArrayEquals(new Uri[] {photo}, chosen[0]);

        ConnectivityManager cm = (ConnectivityManager) com.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline. A fresh activity with the same intent checks this
        // as it is created, hides the WebView and loads nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        ComWebActivity offline = Robolectric.buildActivity(ComWebActivity.class, com.getIntent()).setup().get();
        WebView offlineWeb = offline.findViewById(R.id.com_webview);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.no_network_iv).getVisibility());
        assertEquals(View.INVISIBLE, offlineWeb.getVisibility());
        assertNull(shadowOf(offlineWeb).getLastLoadedUrl());
        tap(offline.findViewById(R.id.no_network_iv));
        assertEquals("请检查您的网络设置！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgePaysRoutesSharesAndLogsOut() {
        ComWebActivity com = follow(loginByPassword("13900000001"), ComWebActivity.class);
        WebView web = com.findViewById(R.id.com_webview);
        ComJsBridgeInter js = bridge(web);

        // WeChat pay fields as a JSON string. The bridge answers by starting WXPayEntryActivity.
        js.weixinPayAndroid("{\"partnerid\":\"1900000109\",\"prepayid\":\"wx2001\",\"noncestr\":\"n1\","
                + "\"timestamp\":\"1700000000\",\"package\":\"Sign=WXPay\",\"sign\":\"S1\"}");
        Intent wx = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());

        js.aliPayAndroid("app_id=2016&biz_content=order");
        // An order string the payment SDK cannot complete ends in the failure toast, which arrives
        // later, so the test waits for it.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // The company user's base info is not complete.
        js.comRegBackAndroid();
        // Without complete base info, the bridge returns to MainActivity with no "which" extra,
        // and the next call opens the base info screen.
        Intent regBack = nextStarted();
        assertEquals(MainActivity.class.getName(), regBack.getComponent().getClassName());
        assertNull(regBack.getStringExtra("which"));
        js.comBackToPersonAndroid();
        assertEquals(UserBaseInfoActivity.class.getName(), nextStarted().getComponent().getClassName());

        // WXAPIFactory records sent requests across the test. Clearing it makes get(0) this
        // share's request.
        WXAPIFactory.sentRequests().clear();
        String job = "{\"jobName\":\"Java开发工程师\",\"salaryMin\":\"10\",\"salaryMax\":\"15\","
                + "\"defSubsidy\":\"500\",\"comName\":\"华信科技有限公司\",\"comLogo\":\"comLogos/C1001.png\","
                + "\"url\":\"http://weixin.recruit.example/public/job/jobDetails?datas=AB12\"}";
        js.shareToWeixinAndroid(job);
        // Idles so the share sheet fragment is committed before it is looked up by tag.
        shadowOf(com.getMainLooper()).idle();
        DialogFragment share = (DialogFragment) com.getSupportFragmentManager().findFragmentByTag("dialog");
        tapText(share.getDialog().getWindow().getDecorView(), "微信好友");
        awaitWithClock(() -> !WXAPIFactory.sentRequests().isEmpty()); // the logo comes through Picasso
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The title is jobName with salaryMin and salaryMax in thousands, here [10k-15k]. The
        // description ends with comName, and 500 comes from defSubsidy.
        assertEquals("Java开发工程师[10k-15k]", req.message.title);
        assertEquals("面试奖:10元,入职奖:500元\n华信科技有限公司", req.message.description);
        assertEquals("http://weixin.recruit.example/public/job/jobDetails?datas=AB12",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);

        // A logo the server does not have: the placeholder logo goes with the share.
        WXAPIFactory.sentRequests().clear();
        js.shareToWeixinAndroid(job.replace("C1001.png", "C1009.jpg"));
        shadowOf(com.getMainLooper()).idle();
        share = (DialogFragment) com.getSupportFragmentManager().findFragmentByTag("dialog");
        // The second share goes to the moments scene with a logo file that fails to load, and
        // thumbnail bytes are still attached.
        tapText(share.getDialog().getWindow().getDecorView(), "朋友圈");
        awaitWithClock(() -> !WXAPIFactory.sentRequests().isEmpty());
        assertTrue(((SendMessageToWX.Req) WXAPIFactory.sentRequests().get(0)).message.thumbData.length > 0);

        // Logout empties the stored token and pkey, returns to MainActivity and finishes the
        // company screen.
        js.comLogoutAndroid();
        assertEquals("", SharedpreferenceUtils.getStringData(com, "token"));
        assertEquals("", SharedpreferenceUtils.getStringData(com, "pkey"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(com.isFinishing());
    }

    @Test
    public void bridgeSendsAUserWithBaseInfoToTheMyTab() {
        MainActivity main = loginBySms("13900000002");
        tap(main.findViewById(R.id.main_position_ll));
        WebView home = main.findViewById(R.id.recomend_position_webview);
        // A company link on the position tab opens MyWebActivity, which carries the same bridge.
        shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, "https://app.recruit.example/public/company/coms?comId=C1001");
        MyWebActivity page = follow(main, MyWebActivity.class);
        ComJsBridgeInter js = bridge(page.findViewById(R.id.my_activity_webview));

        js.comRegBackAndroid();
        // For a user who has base info, both bridge calls go back to MainActivity on the My tab.
        assertEquals("My", nextStarted().getStringExtra("which"));
        js.comBackToPersonAndroid();
        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("My", back.getStringExtra("which"));
    }
}
