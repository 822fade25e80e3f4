/*
 * Drives the SMS login screen, reached by tapping the My tab on a fresh start, and checks each
 * outcome against the server's state and the saved preferences. Every test opens the screen anew.
 * The first test walks a new phone through phone validation, the code countdown and registration.
 * The next two log in seeded accounts and check where each account type is routed, and the last
 * covers the clear button and the agreement link.
 */
package com.renrirel.rmtproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.rmtproject.activity.InputRecUserIdActivity;
import com.renrirel.rmtproject.activity.SmsLoginActivity;
import com.renrirel.rmtproject.activitybyweb.ComWebActivity;
import com.renrirel.rmtproject.activitybyweb.MyWebActivity;
import com.renrirel.rmtproject.constants.UrlConstant;

import org.json.JSONObject;
import org.junit.Test;

/** SMS login from the My tab — checks, code countdown, register or log in, then routing. */
public class SmsLoginTest extends AppTestSupport {

    /** The SMS login screen the My tab opens for a visitor without a token. */
    private static SmsLoginActivity openSmsLogin() {
        MainActivity main = startApp();
        // For a visitor without a token, the My tab leads to SMS login, and follow picks up the
        // screen that this tap started.
        tap(main.findViewById(R.id.main_my_ll));
        return follow(main, SmsLoginActivity.class);
    }

    @Test
    public void newPhoneGetsCodeWithCountdownIsRegisteredAndAskedForReferrer() throws Exception {
        SmsLoginActivity login = openSmsLogin();
        EditText phone = login.findViewById(R.id.smslogin_phone_num);
        TextView getCode = login.findViewById(R.id.smslogin_get_code_tv);

        // A seven-digit number fails the app's own phone check, so no code is requested and the
        // server keeps none for it.
        phone.setText("1390000");
        tap(getCode);
        assertEquals("您的手机号码不正确！", alertMessage());
        assertNull(server.lastSmsCode("1390000"));

        // With a valid phone but an empty code field, login is refused with the fill-in-code
        // alert.
        phone.setText("13712345678");
        tap(login.findViewById(R.id.smslogin_login_tv));
        assertEquals("请填写短信验证码！", alertMessage());

        // While the countdown runs the button is disabled and counts seconds; 91 s of idle time
        // outlasts it, after which the button is enabled again with its plain label.
        tap(getCode);
        await(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后发送"));
        idleFor(91000);
        assertTrue(getCode.isEnabled());
        assertEquals("验证码", getCode.getText().toString());

        ((EditText) login.findViewById(R.id.smslogin_code_num)).setText(server.lastSmsCode("13712345678"));
        // The code typed in is the one the server stored for this phone, so login registers the
        // new number.
        tap(login.findViewById(R.id.smslogin_login_tv));
        // Login finishes and hands over to the referrer input screen, whose intent data carries
        // the server's whole login answer; its rel holds the new tel and token.
        await(login::isFinishing);
        InputRecUserIdActivity input = follow(login, InputRecUserIdActivity.class);
        JSONObject rel = new JSONObject(input.getIntent().getStringExtra("data")).getJSONObject("rel");
        assertEquals("13712345678", rel.getString("tel"));
        // The registration token is saved under no_login_token rather than token.
        assertEquals(rel.getString("token"), SharedpreferenceUtils.getStringData(login, "no_login_token"));
        // Not logged in until a referrer is bound.
        assertEquals("", SharedpreferenceUtils.getStringData(login, "token"));
        // The new account's password is not one shared by all such accounts.
        assertEquals("密码错误", callServer("/identity/login", "PLACEHOLDER_DES_KEY", new JSONObject()
                .put("phone", "13712345678").put("loginType", 1).put("password", "123456")).getString("reMsg"));
    }

    @Test
    public void boundUserLandsOnMyTab() {
        // The account is a seeded personal one (X2222) that already has a referrer, so no referrer
        // screen comes: MainActivity opens on the My tab with phone, login state, token and pkey
        // saved.
        SmsLoginActivity login = smsLogin("13900000002");
        MainActivity main = follow(login, MainActivity.class);
        assertEquals("My", main.getIntent().getStringExtra("which"));
        assertEquals("13900000002", SharedpreferenceUtils.getStringData(main, "user_phone"));
        assertEquals("X2222", SharedpreferenceUtils.getStringData(main, "loginState"));
        assertFalse(SharedpreferenceUtils.getStringData(main, "token").isEmpty());
        assertFalse(SharedpreferenceUtils.getStringData(main, "pkey").isEmpty());
    }

    @Test
    public void companyUserLandsInCompanyCentre() {
        // The server counts a company account as bound, so it is routed to the company centre
        // page; the URL carries the new token and the account's comId, which is saved as well.
        SmsLoginActivity login = smsLogin("13900000001");
        ComWebActivity web = follow(login, ComWebActivity.class);
        String url = web.getIntent().getStringExtra("url");
        assertTrue(url, url.startsWith(UrlConstant.COM_USER_INDEX_PAGE_URL + "?token="));
        assertTrue(url, url.endsWith("&comId=C1001"));
        assertEquals("C1001", SharedpreferenceUtils.getStringData(web, "comId"));
        assertEquals("X1111", SharedpreferenceUtils.getStringData(web, "loginState"));
    }

    @Test
    public void agreementLinkAndClearButton() {
        SmsLoginActivity login = openSmsLogin();
        EditText phone = login.findViewById(R.id.smslogin_phone_num);
        View clear = login.findViewById(R.id.delet_phone_tv);
        // Any text shows the clear button. Clearing empties the field and sets the button
        // INVISIBLE, so it keeps its space in the layout.
        phone.setText("13900000002");
        assertEquals(View.VISIBLE, clear.getVisibility());
        tap(clear);
        assertEquals("", phone.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());

        // The agreement link opens the shared web screen with the user agreement page and its
        // title.
        tap(login.findViewById(R.id.smslogin_agreement_tv));
        MyWebActivity web = follow(login, MyWebActivity.class);
        assertEquals("https://app.jobportal.example/public/appUserAgreement", web.getIntent().getStringExtra("url"));
        assertEquals("用户协议", web.getIntent().getStringExtra("title"));
    }
}
