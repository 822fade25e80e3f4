package com.renrirel.rmtproject;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renrirel.backendstub.BackendServer;
import com.renrirel.rmtproject.activity.LoginActivity;
import com.renrirel.rmtproject.activity.SmsLoginActivity;
import com.renrirel.rmtproject.activity.WelcomeActivity;
import com.renrirel.rmtproject.constants.CommonConstant;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app under Robolectric against the backend stand-in: one server per test JVM, its seed
 * state restored before every test, and the rmt.server setting pointing the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected static BackendServer server;

    @Before
    public void startBackend() {
        if (server == null) {
            server = new BackendServer(0);
            server.start();
        }
        server.reset();
        System.setProperty("rmt.server", server.baseUrl());
    }

    /** Runs the main looper until the condition holds (network answers arrive on OkHttp's threads). */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** await, moving the clock on as well: Picasso hands its results on after a 200 ms batch delay. */
    public static void awaitWithClock(BooleanSupplier condition) {
        await(() -> {
            idleFor(100);
            return condition.getAsBoolean();
        });
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Creates and shows the activity that {@code from} started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The launcher: WelcomeActivity, 3 s later the screen it opens. */
    public static MainActivity startApp() {
        CommonConstant.newVersionName = null; // set again by the launcher's version fetch
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        await(() -> CommonConstant.newVersionName != null); // the 3 s leave time for it on a device
        idleFor(3100);
        return follow(welcome, MainActivity.class);
    }

    /** Logs a user in by phone and password 123456 on LoginActivity; returns it once it has routed. */
    public static LoginActivity loginByPassword(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password_num)).setText("123456");
        tap(login.findViewById(R.id.login_login_tv));
        await(() -> login.isFinishing());
        return login;
    }

    /** Setup only: posts to the stand-in as the app does (datas DES-encrypted with key); its answer. */
    public static org.json.JSONObject callServer(String path, String key, org.json.JSONObject datas,
            String... more) throws Exception {
        java.util.Map<String, String> param = new java.util.HashMap<>();
        param.put("datas", com.renrirel.rmtproject.utils.SymDesUtil.encrypt(key, datas.toString()));
        for (int i = 0; i < more.length; i += 2) {
            param.put(more[i], more[i + 1]);
        }
        return new org.json.JSONObject(com.renrirel.rmtproject.okhttputil.OKHttpManager.getInstance()
                .okhttpSynchDoPost("http://app.jobportal.example" + path, param));
    }

    /** Setup only: a password login (123456) on the stand-in, as LoginActivity sends it: {token, pkey}. */
    public static String[] serverSession(String phone) throws Exception {
        org.json.JSONObject rel = callServer("/identity/login", "PLACEHOLDER_DES_KEY", new org.json.JSONObject()
                .put("phone", phone).put("loginType", 1).put("password", "123456")).getJSONObject("rel");
        return new String[]{rel.getString("token"), rel.getString("pkey")};
    }

    /**
     * Logs a user whose referrer is bound in through the SMS login screen that the My tab opens, and
     * returns the MainActivity it lands on (the My tab).
     */
    public static MainActivity loginBySms(String phone) {
        return follow(smsLogin(phone), MainActivity.class);
    }

    /** Logs phone in on the SMS login screen the My tab opens (code from the stand-in); returns it once finished. */
    public static SmsLoginActivity smsLogin(String phone) {
        MainActivity main = startApp();
        tap(main.findViewById(R.id.main_my_ll));
        SmsLoginActivity login = follow(main, SmsLoginActivity.class);
        ((EditText) login.findViewById(R.id.smslogin_phone_num)).setText(phone);
        tap(login.findViewById(R.id.smslogin_get_code_tv));
        await(() -> server.lastSmsCode(phone) != null);
        ((EditText) login.findViewById(R.id.smslogin_code_num)).setText(server.lastSmsCode(phone));
        tap(login.findViewById(R.id.smslogin_login_tv));
        await(() -> login.isFinishing());
        return login;
    }

    /** The message of the latest android.app.AlertDialog (DialogUtil.showMsg). */
    public static String alertMessage() {
        return shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Taps a view the way a user does, letting the click debouncer settle first. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the visible view showing exactly this text inside the root. */
    public static void tapText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view with text " + text, view);
        tap(view);
    }

    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && root.getVisibility() == View.VISIBLE) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <V extends View> List<V> findAll(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <V extends View> void collect(View root, Class<V> type, List<V> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
    }

    /** The text of every dialog shown so far, newest last. */
    public static String dialogTexts() {
        StringBuilder all = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null) {
                for (TextView view : findAll(dialog.getWindow().getDecorView(), TextView.class)) {
                    all.append(view.getText()).append('\n');
                }
            }
        }
        return all.toString();
    }
}
