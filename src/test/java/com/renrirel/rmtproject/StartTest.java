package com.renrirel.rmtproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

/** The README's start command runs this: the launcher, then the screens it reaches. */
public class StartTest extends AppTestSupport {

    @Test
    public void launcherOpensMainActivityWithTheJobSearchPage() {
        MainActivity main = startApp();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        WebView home = main.findViewById(R.id.recomend_position_webview);
        String url = shadowOf(home).getLastLoadedUrl();
        System.out.println("Home tab WebView: " + url);
        assertEquals("http://app.recruit.example/public/job/search?data=113.949138,22.529392", url);
        assertTrue(main.findViewById(R.id.main_home_txt).isEnabled() == false);
    }
}
