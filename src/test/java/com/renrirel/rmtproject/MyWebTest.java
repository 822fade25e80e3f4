/*
 * Checks MyWebActivity, the WebView screen with a title bar, plus three screens that only show a
 * layout. Pages are opened the way the app opens them: through the home tab WebView's client,
 * through the SMS login agreement link, or by building the activity with a url extra. Links inside
 * a page go through the page's own WebViewClient. The tests cover the token appended to loaded
 * URLs, the share button shown only on job details, the WeChat share built from the job, and back
 * handling that depends on the page and where it was opened from. They also cover the loading
 * dialog, the offline image shown only for main-frame errors, and links no app can open.
 */
package com.renrirel.rmtproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrirel.rmtproject.activity.ForgetPassActivity;
import com.renrirel.rmtproject.activity.LoginSmsFirstActivity;
import com.renrirel.rmtproject.activity.LoginSmsSecondActivity;
import com.renrirel.rmtproject.activity.SmsLoginActivity;
import com.renrirel.rmtproject.activitybyweb.MyWebActivity;
import com.renrirel.rmtproject.utils.SymDesUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The titled web page (MyWebActivity) and the screens with only a layout. */
public class MyWebTest extends AppTestSupport {

    /**
     * The datas parameter is SymDesUtil's encryption of a JSON job id. Built this way, the URL is
     * treated as a job details page, which shows the share button and the job's title in the
     * share.
     */
    private static final String DETAILS = "https://app.recruit.example/public/job/jobDetails?datas="
            + SymDesUtil.encrypt("YOUR_DES_KEY", "{\"jobId\":\"J2001\"}");

    /** Opens url the way a link on the home tab's job search page does. */
    private static MyWebActivity openFromHome(MainActivity main, String url) {
        WebView home = main.findViewById(R.id.recomend_position_webview);
        // Calling shouldOverrideUrlLoading directly acts like a tap on a link in the home page.
        // The home client answers by starting MyWebActivity.
        shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, url);
        return follow(main, MyWebActivity.class);
    }

    private static WebView web(MyWebActivity page) {
        return page.findViewById(R.id.my_activity_webview);
    }

    /** A link on the page, taken by the page's WebViewClient. */
    private static void click(MyWebActivity page, String url) {
        // The same call on the page's own client, so the link is handled inside the open screen.
        shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), url);
    }

    @Test
    public void pageShowsAndAJobDetailsPageSharesTheJobToWeChat() {
        MainActivity main = startApp();
        tap(main.findViewById(R.id.main_my_ll));
        SmsLoginActivity login = follow(main, SmsLoginActivity.class);
        tap(login.findViewById(R.id.smslogin_agreement_tv));
        MyWebActivity agreement = follow(login, MyWebActivity.class);
        // The agreement URL is loaded exactly as given, with no token added, and the share button
        // is hidden.
        assertEquals("https://app.jobportal.example/public/appUserAgreement", shadowOf(web(agreement)).getLastLoadedUrl());
        assertEquals(View.GONE, agreement.findViewById(R.id.topbar_right).getVisibility());
        tap(agreement.findViewById(R.id.topbar_left));
        assertTrue(agreement.isFinishing());

        MyWebActivity job = openFromHome(main, DETAILS);
        String url = shadowOf(web(job)).getLastLoadedUrl();
        // A URL that already has a query gets the token appended as &token=….
        assertTrue(url, url.startsWith(DETAILS + "&token="));
        assertEquals(View.VISIBLE, job.findViewById(R.id.topbar_right).getVisibility());
        WXAPIFactory.sentRequests().clear();
        tap(job.findViewById(R.id.topbar_right));
        // The fragment is added asynchronously. Idling the main looper afterwards lets its dialog
        // be created, so getDialog() is not null when the test taps inside it.
        await(() -> job.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        shadowOf(job.getMainLooper()).idle();
        DialogFragment share = (DialogFragment) job.getSupportFragmentManager().findFragmentByTag("dialog");
        tapText(share.getDialog().getWindow().getDecorView(), "朋友圈");
        awaitWithClock(() -> !WXAPIFactory.sentRequests().isEmpty()); // the logo comes through Picasso
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("Java开发工程师[10k-15k]", req.message.title);
        assertEquals("入职快,加薪快,还能赚外快\n华信科技有限公司", req.message.description);
        String shared = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        assertTrue(shared, shared.startsWith(DETAILS.replace("https://app.", "http://weixin.") + "&token="));
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void backFollowsThePageRules() {
        MainActivity main = startApp();

        // From a list page back to the job details it was opened from, then out.
        MyWebActivity job = openFromHome(main, DETAILS);
        // The details URL as actually loaded, including its token. The back steps below must
        // return to exactly this URL.
        String first = shadowOf(web(job)).getLastLoadedUrl();
        // Opening the company list from job details hides the share button. Back then reloads the
        // details URL instead of closing, and the top-left button on comHideList does the same.
        click(job, "https://app.recruit.example/public/company/coms?comId=C1001");
        assertEquals(View.GONE, job.findViewById(R.id.topbar_right).getVisibility());
        ComWebTest.pressBack(job);
        assertEquals(first, shadowOf(web(job)).getLastLoadedUrl());
        assertFalse(job.isFinishing());
        click(job, "https://app.recruit.example/identity/comHideList");
        tap(job.findViewById(R.id.topbar_left));
        assertEquals(first, shadowOf(web(job)).getLastLoadedUrl());
        assertFalse(job.isFinishing());
        ComWebTest.pressBack(job); // on job details
        assertTrue(job.isFinishing());

        // A list page opened from elsewhere closes the screen.
        MyWebActivity list = openFromHome(main, "https://app.recruit.example/public/company/comList");
        click(list, "https://app.recruit.example/apply/resume/onLineModifyRes?id=1");
        tap(list.findViewById(R.id.topbar_left));
        assertTrue(list.isFinishing());

        // Other pages go back in the page's history, then close.
        MyWebActivity other = openFromHome(main, "https://app.recruit.example/public/job/hot");
        WebView web = web(other);
        // The shadow WebView records history only through these pushes. Two entries give goBack
        // somewhere to go, and after it the page is the first hot URL with its token.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl()); // the history the WebView engine keeps
        click(other, "https://app.recruit.example/public/job/hot?page=2");
        shadowOf(web).pushEntryToHistory("https://app.recruit.example/public/job/hot?page=2");
        ComWebTest.pressBack(other);
        assertTrue(web.getUrl(), web.getUrl().startsWith("https://app.recruit.example/public/job/hot?token="));
        assertFalse(other.isFinishing());
        tap(other.findViewById(R.id.topbar_left));
        assertTrue(other.isFinishing());
    }

    @Test
    public void loadingAndOfflineImageFollowTheMainPageAndUnknownLinksStay() {
        String hot = "https://app.recruit.example/public/job/hot";
        MyWebActivity page = Robolectric.buildActivity(MyWebActivity.class, new Intent().putExtra("url", hot)).setup().get();
        WebView web = web(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Two starts and one finish must leave no loading dialog showing.
        client.onPageStarted(web, hot, null);
        client.onPageStarted(web, hot + "?page=2", null); // a redirect before the first page finished
        client.onPageFinished(web, hot + "?page=2");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        View offline = page.findViewById(R.id.no_network_iv);
        // A failed sub-resource such as an image leaves the offline image invisible. Only a
        // main-frame error, here a host lookup failure, shows it.
        client.onReceivedError(web, request(false), null); // an image of the page
        assertEquals(View.INVISIBLE, offline.getVisibility());
        client.onReceivedError(web, request(true), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals(View.VISIBLE, offline.getVisibility());

        // With checkActivities on, starting an intent that nothing resolves throws. The page turns
        // that into the toast checked below instead of crashing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app here opens weixin:
        click(page, "weixin://dl/business");
        assertEquals("没有可以打开此链接的应用", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A fixed image request. Only isForMainFrame varies between the two calls.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://app.recruit.example/img/a.png"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void layoutOnlyScreensShowTheirLayouts() {
        assertShows(ForgetPassActivity.class, "忘记密码");
        assertShows(LoginSmsFirstActivity.class, "短信登录");
        assertShows(LoginSmsSecondActivity.class, "输入短信验证码");
    }

    /**
     * Each screen must show its text and must not start another activity while it is set up.
     */
    private static void assertShows(Class<? extends Activity> screen, String text) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        assertNotNull(screen.getSimpleName(), findText(activity.getWindow().getDecorView(), text));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
