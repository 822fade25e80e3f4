/*
 * Checks password login and the forgotten-password reset on LoginActivity against the test server
 * kept in the inherited server field. Each test builds a fresh screen, fills its EditTexts and
 * taps its controls. It then waits until the screen finishes or an alert appears before asserting
 * on alerts, toasts, stored preferences or the next started activity. Success routes by account
 * type: one phone reaches MainActivity's My tab, the other reaches ComWebActivity with a token and
 * company id. The reset test reads the SMS code the server recorded, so the code typed in is the
 * one that was sent.
 */
package com.renrirel.rmtproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.rmtproject.activity.ForgetLoginPassActivity;
import com.renrirel.rmtproject.activity.LoginActivity;
import com.renrirel.rmtproject.activity.RegisterActivity;
import com.renrirel.rmtproject.activity.SmsLoginActivity;
import com.renrirel.rmtproject.activitybyweb.ComWebActivity;
import com.renrirel.rmtproject.constants.UrlConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Password login and the forgotten-password reset. Nothing reachable from the
 * launcher starts LoginActivity (only SelectUserTypeActivity's back, which RegisterTest follows), so
 * these tests open it directly.
 */
public class LoginTest extends AppTestSupport {

    /**
     * setup() runs the lifecycle up to resumed, so views and click listeners are ready before the
     * tests type or tap. Each call gives a new instance, which matters once an earlier screen has
     * finished.
     */
    private static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types phone and password and taps login; waits for the answer (a route or a message). */
    private static void submit(LoginActivity login, String phone, String password) {
        // Clears the remembered latest alert so the wait below can only end on an alert raised by
        // this submit. Without it, a second submit would stop waiting at once on the previous
        // alert.
        ShadowAlertDialog.reset();
        ((EditText) login.findViewById(R.id.login_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password_num)).setText(password);
        tap(login.findViewById(R.id.login_login_tv));
        // A successful login finishes the screen as it routes on, and a refused one shows an
        // alert, so either outcome ends the wait.
        await(() -> login.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void passwordLoginChecksStoresTheLoginAndRoutesByUserType() {
        LoginActivity login = openLogin();
        // 12345 has five characters and is refused on length. 654321 has the right length but is
        // the wrong password, so the screen stays open.
        submit(login, "13900000002", "12345");
        assertEquals("您的密码位数不正确！", alertMessage());
        submit(login, "13900000002", "654321");
        assertEquals("密码错误", alertMessage());
        assertFalse(login.isFinishing());

        // 123456 is accepted for this phone, which routes to MainActivity with which=My and saves
        // the phone, password and login state.
        submit(login, "13900000002", "123456");
        MainActivity main = follow(login, MainActivity.class);
        assertEquals("My", main.getIntent().getStringExtra("which"));
        assertEquals("13900000002", SharedpreferenceUtils.getStringData(main, "user_phone"));
        assertEquals("123456", SharedpreferenceUtils.getStringData(main, "password"));
        // The two accounts store different loginState values: X2222 here and X1111 for the company
        // account below. Token and pkey come from the server, so they are only checked as
        // non-empty.
        assertEquals("X2222", SharedpreferenceUtils.getStringData(main, "loginState"));
        assertFalse(SharedpreferenceUtils.getStringData(main, "token").isEmpty());
        assertFalse(SharedpreferenceUtils.getStringData(main, "pkey").isEmpty());

        // A new screen is needed because the first one finished when it routed to MainActivity.
        LoginActivity company = openLogin();
        submit(company, "13900000001", "123456");
        ComWebActivity web = follow(company, ComWebActivity.class);
        String url = web.getIntent().getStringExtra("url");
        // The URL is the company index page plus ?token=… and &comId=C1001. The token varies
        // between runs, so only the prefix and suffix are compared.
        assertTrue(url, url.startsWith(UrlConstant.COM_USER_INDEX_PAGE_URL + "?token="));
        assertTrue(url, url.endsWith("&comId=C1001"));
        assertEquals("X1111", SharedpreferenceUtils.getStringData(web, "loginState"));
    }

    @Test
    public void linksOpenRegisterSmsLoginAndForgottenPasswordAndBackCloses() {
        LoginActivity login = openLogin();
        // Forgotten password opens on top and leaves login running, while the register link
        // finishes login as it opens RegisterActivity.
        tap(login.findViewById(R.id.login_forget_pass_tv));
        follow(login, ForgetLoginPassActivity.class);
        assertFalse(login.isFinishing());
        tap(login.findViewById(R.id.login_jump_register_tv));
        follow(login, RegisterActivity.class);
        assertTrue(login.isFinishing());

        // A fresh instance is needed because the register link finished the first one.
        LoginActivity second = openLogin();
        tap(second.findViewById(R.id.login_valide_code_login));
        follow(second, SmsLoginActivity.class);

        LoginActivity third = openLogin();
        tap(third.findViewById(R.id.back_tv));
        assertTrue(third.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
        // This login screen stays open under the reset screen and is reused at the end to prove
        // which password now works.
        LoginActivity login = openLogin();
        tap(login.findViewById(R.id.login_forget_pass_tv));
        ForgetLoginPassActivity forget = follow(login, ForgetLoginPassActivity.class);
        EditText newPass = forget.findViewById(R.id.forget_pass_new_et);
        EditText again = forget.findViewById(R.id.forget_pass_renew_et);
        ((EditText) forget.findViewById(R.id.forget_pass_phone_et)).setText("13900000002");
        tap(forget.findViewById(R.id.forget_pass_getsmscode));
        // The code request is sent asynchronously, so the test waits until the server has recorded
        // a code for this phone and then types that code.
        await(() -> server.lastSmsCode("13900000002") != null);
        ((EditText) forget.findViewById(R.id.forget_pass_smscode_et)).setText(server.lastSmsCode("13900000002"));

        // Each invalid pair breaks one rule only: 654321/654320 have six characters but differ,
        // and 6543/6543 match but are too short. Each gets its own alert.
        newPass.setText("654321");
        again.setText("654320");
        tap(forget.findViewById(R.id.forget_pass__submit_tv));
        assertEquals("两次输入的密码不一致！", alertMessage());
        newPass.setText("6543");
        again.setText("6543");
        tap(forget.findViewById(R.id.forget_pass__submit_tv));
        assertEquals("密码长度不能少于6位！", alertMessage());

        newPass.setText("654321");
        again.setText("654321");
        tap(forget.findViewById(R.id.forget_pass__submit_tv));
        // A valid reset closes the reset screen and confirms with a toast.
        await(forget::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        // After the reset, 123456 is refused and 654321 routes to MainActivity.
        submit(login, "13900000002", "123456");
        assertEquals("密码错误", alertMessage());
        submit(login, "13900000002", "654321");
        follow(login, MainActivity.class);
    }
}
