/*
 * Exercises the launch guide and MainActivity's tabs under Robolectric. It checks which tabs need
 * a login, the token each tab's page URL carries, the handling of redirects and failed
 * sub-resources, push alerts, back to quit, and pull to refresh with and without a network. Tab
 * fragments are found by tag and do not exist until first shown, which several asserts rely on
 * through null checks. network switches the shadow connectivity state for the whole application,
 * and screens read it when they load or refresh.
 */
package com.renrirel.rmtproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrirel.rmtproject.activity.GuideActivity;
import com.renrirel.rmtproject.activity.SmsLoginActivity;
import com.renrirel.rmtproject.fragment.MyFragmentNew;
import com.renrirel.rmtproject.utils.Util;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The guide, the main tabs, back to quit, pull to refresh and the offline image. */
public class HomeTest extends AppTestSupport {

    /**
     * The position tab's page URL without a token, which is the form loaded when no one is logged
     * in. A logged-in load appends "&token=".
     */
    private static final String SEARCH = "https://app.recruit.example/public/job/search?data=113.949138,22.529392";

    private static Fragment tab(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Reads the URL last loaded into a tab's WebView. It stays null when the tab decided not to
     * load.
     */
    private static String loaded(MainActivity main, String tag, int webViewId) {
        return shadowOf((WebView) tab(main, tag).getView().findViewById(webViewId)).getLastLoadedUrl();
    }

    private static void assertOpensSmsLogin(MainActivity main, int viewId) {
        tap(main.findViewById(viewId));
        // Takes the start off the queue, so each call checks only its own tap.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SmsLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void guideShowsTheEnterButtonOnlyOnTheLastPage() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View enter = guide.findViewById(R.id.guide_enter_tv);
        // The pager sits inside the banner, so it is found by type and the first match is used.
        ViewPager pager = findAll(guide.findViewById(R.id.guide_banner), ViewPager.class).get(0);
        assertEquals(3, pager.getAdapter().getCount());
        int[] pages = {1, 2};
        for (int page : pages) {
            // Switches without smooth scrolling. A second of idle time lets the page-change
            // callback set the button's visibility before it is read.
            pager.setCurrentItem(page, false);
            idleFor(1000);
            // Only page 2, the last of three, shows the enter button.
            assertEquals("page " + page, page == 2, enter.getVisibility() == View.VISIBLE);
        }
        tap(enter);
        follow(guide, MainActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void withoutLoginTheCompanyTabShowsTheListAndTheOthersAskForLogin() {
        MainActivity main = startApp();
        tap(main.findViewById(R.id.main_company_ll));
        assertTrue(tab(main, "COMPANY").isVisible());
        assertFalse(tab(main, "POSITION").isVisible());
        // The chosen tab's label is disabled as its selected mark, and the others stay enabled.
        assertFalse(main.findViewById(R.id.main_company_txt).isEnabled());
        assertTrue(main.findViewById(R.id.main_home_txt).isEnabled());
        assertEquals("https://jobs.example/public/company/companyList?token=" + Util.getEncrytionTokenParam(main),
                loaded(main, "COMPANY", R.id.main_company_webview));

        // Logged out, the delivery tab, the My tab and scan each open SMS login and never create
        // their fragment.
        assertOpensSmsLogin(main, R.id.main_delivery_ll);
        assertOpensSmsLogin(main, R.id.main_my_ll);
        assertOpensSmsLogin(main, R.id.main_scan_img);
        assertNull(tab(main, "DELIVERY"));
        assertNull(tab(main, "MY"));
    }

    /**
     * The tab's page starts twice (a redirect), an image on it fails, then it finishes: no loading
     * dialog is left and the page stays shown.
     */
    private static void redirectAndAFailedImage(MainActivity main, String tag, int webViewId) {
        View tab = tab(main, tag).getView();
        WebView web = tab.findViewById(webViewId);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, web.getUrl(), null);
        client.onPageStarted(web, web.getUrl(), null);
        // The request proxy answers false to every call, so isForMainFrame is false. The error
        // then counts as a sub-resource failure and must not show the offline image.
        client.onReceivedError(web, (WebResourceRequest) Proxy.newProxyInstance(HomeTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false), null); // not the main frame
        client.onPageFinished(web, web.getUrl());
        // Two page starts followed by one finish must still leave every loading dialog closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.no_network_iv).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void withLoginTheTabsCarryTheToken() {
        MainActivity main = loginBySms("13900000002"); // which=My: the My tab comes first
        assertTrue(tab(main, "MY") instanceof MyFragmentNew);
        assertNull(tab(main, "POSITION"));
        String token = Util.getEncrytionTokenParam(main);
        assertFalse(token.isEmpty());

        tap(main.findViewById(R.id.main_position_ll));
        // Logged in, the position page carries the search coordinates plus the encrypted token.
        assertEquals(SEARCH + "&token=" + token, loaded(main, "POSITION", R.id.recomend_position_webview));
        tap(main.findViewById(R.id.main_delivery_ll));
        assertTrue(tab(main, "DELIVERY").isVisible());
        assertEquals("https://jobs.example/apply/delivery?token=" + token,
                loaded(main, "DELIVERY", R.id.main_delivery_webview));
        redirectAndAFailedImage(main, "DELIVERY", R.id.main_delivery_webview);
        redirectAndAFailedImage(main, "POSITION", R.id.recomend_position_webview);
        tap(main.findViewById(R.id.main_company_ll));
        redirectAndAFailedImage(main, "COMPANY", R.id.main_company_webview);
        tap(main.findViewById(R.id.main_my_ll));
        assertTrue(tab(main, "MY").isVisible());
        assertFalse(tab(main, "DELIVERY").isVisible());
        // No tab tap started another screen while logged in.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pushAlertOpensTheDeliveryTabWithTheAlert() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("which", "delivery").putExtra("cn.jpush.android.ALERT", "您的简历已被查看");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        // Moves the clock on so the alert, shown after start, is visible to the asserts.
        idleFor(100);
        assertTrue(tab(main, "DELIVERY").isVisible());
        assertNull(tab(main, "POSITION"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("消息提醒", shadowOf(alert).getTitle().toString());
        assertEquals("您的简历已被查看", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void secondBackWithinTwoSecondsQuits() throws InterruptedException {
        MainActivity main = startApp();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        Thread.sleep(2100); // MainActivity reads the wall clock (System.currentTimeMillis)
        main.onBackPressed();
        // Once the 2 s window has passed, a press counts as a first press again and shows a second
        // toast.
        assertFalse("2 s later a press warns again", main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // The third press comes within 2 s of the second, so it quits.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * A finger drags the layout down past the trigger distance; the spinner's move-in animation then
     * ends (Robolectric never calls View.onAnimationEnd, so its listener is called here).
     */
    private static void pull(SmartRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Drags down in 20 moves of 20 px, from y 30 to 410, which is far past the trigger
        // distance. The lift at 410 leaves the layout refreshing.
        for (int y = 30; y <= 410; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 410, 0));
        assertTrue(layout.isRefreshing());
        // Calls the layout's private animation listener to finish the move-in, which lets the
        // refresh callback run.
        ReflectionHelpers.<Animation.AnimationListener>getField(layout, "mRefreshListener").onAnimationEnd(null);
        idleFor(100);
    }

    private static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a Wi-Fi network that is either connected or disconnected and makes it the active
        // one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void offlineImageAndPullToRefreshReloadThePage() {
        // Going offline before launch makes the position tab show the offline image and load
        // nothing.
        network(false);
        MainActivity main = startApp();
        View home = tab(main, "POSITION").getView();
        View offline = home.findViewById(R.id.no_network_iv);
        assertEquals(View.VISIBLE, offline.getVisibility());
        tap(offline);
        assertEquals("请检查您的网络设置！", ShadowToast.getTextOfLatestToast());
        assertNull(loaded(main, "POSITION", R.id.recomend_position_webview));

        tap(main.findViewById(R.id.main_company_ll));
        SmartRefreshLayout refresh = tab(main, "COMPANY").getView().findViewById(R.id.frg_com_refreshLayout);
        // A refresh while offline shows the second toast, stops refreshing and still loads
        // nothing.
        pull(refresh);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(refresh.isRefreshing());
        assertNull(loaded(main, "COMPANY", R.id.main_company_webview));

        network(true);
        // With the network back, the same pull loads the company list and hides the offline image.
        pull(refresh);
        assertTrue(loaded(main, "COMPANY", R.id.main_company_webview)
                .startsWith("https://jobs.example/public/company/companyList?token="));
        assertEquals(View.INVISIBLE, tab(main, "COMPANY").getView().findViewById(R.id.no_network_iv).getVisibility());

        tap(main.findViewById(R.id.main_position_ll));
        // Tapping the offline image once online reloads the page without a token, since no one is
        // logged in, and swaps the image for the WebView.
        tap(offline);
        assertEquals(SEARCH, loaded(main, "POSITION", R.id.recomend_position_webview));
        assertEquals(View.VISIBLE, home.findViewById(R.id.recomend_position_webview).getVisibility());
        assertEquals(View.INVISIBLE, offline.getVisibility());
    }
}
