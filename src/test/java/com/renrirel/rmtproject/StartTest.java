/*
 * Starts the app through its launcher screen under Robolectric and checks where it lands. A fresh
 * start reaches MainActivity with the home tab's job page loaded for fixed coordinates. After a
 * login, a relaunch routes by the stored login state. relaunch builds WelcomeActivity and idles
 * past its 3 s delay, so a test that needs an earlier login must log in before calling it. Two
 * further tests cover a launcher left during the delay and a stored token the server does not
 * know.
 */
package com.renrirel.rmtproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.rmtproject.activity.WelcomeActivity;
import com.renrirel.rmtproject.fragment.MyFragmentNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The README's start command runs this: the launcher, then the screens it reaches. */
public class StartTest extends AppTestSupport {

    @Test
    public void launcherOpensMainActivityWithTheJobSearchPage() {
        MainActivity main = startApp();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        WebView home = main.findViewById(R.id.recomend_position_webview);
        String url = shadowOf(home).getLastLoadedUrl();
        System.out.println("Home tab WebView: " + url);
        // The page URL carries fixed longitude and latitude, and the home tab's label is expected
        // to be disabled while that tab is open.
        assertEquals("https://app.recruit.example/public/job/search?data=113.949138,22.529392", url);
        assertFalse(main.findViewById(R.id.main_home_txt).isEnabled());
    }

    /** The launcher once more, with the login the previous start left; 3 s later. */
    private static WelcomeActivity relaunch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 3100 ms is just past the launcher's 3 s delay.
        idleFor(3100);
        return welcome;
    }

    @Test
    public void personalUserStartsOnTheHomeTab() {
        loginBySms("13900000002"); // loginState X2222
        // A personal account goes straight to MainActivity, with the POSITION fragment showing.
        MainActivity main = follow(relaunch(), MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("POSITION").isVisible());
    }

    @Test
    public void otherLoginStatesAskTheServerWhetherBaseInfoIsSet() {
        // The pending account has no base info, so once the launcher has asked the server, the app
        // opens the My tab and never creates POSITION.
        follow(loginByPassword("13900000003"), MainActivity.class); // loginState X3333, no base info
        WelcomeActivity welcome = relaunch();
        // The routing waits on the server's answer, so the launcher finishes only after that call
        // returns.
        await(() -> welcome.isFinishing());
        MainActivity main = follow(welcome, MainActivity.class);
        assertEquals("My", main.getIntent().getStringExtra("which"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MY") instanceof MyFragmentNew);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("POSITION"));
    }

    @Test
    public void leftWithinThreeSecondsItOpensOneScreenOnlyAfterComingBack() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Leaving before the delay ends must start nothing. Coming back restarts the wait, and
        // exactly one MainActivity follows it.
        welcome.pause().stop();
        idleFor(3100);
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
        welcome.restart().resume();
        idleFor(3100);
        follow(welcome.get(), MainActivity.class);
        // A second start would show here if both the first wait and the restarted one had fired.
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
    }

    @Test
    public void tokenTheServerRefusesStillReachesMainActivity() {
        // The server answers X9999 for an unknown token, yet the app must still reach
        // MainActivity.
        SharedpreferenceUtils.saveStringData(RuntimeEnvironment.getApplication(), "token", "unknown");
        WelcomeActivity welcome = relaunch();
        await(welcome::isFinishing);
        follow(welcome, MainActivity.class);
    }
}
