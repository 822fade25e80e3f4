/*
 * Robolectric tests of registration, opened through LoginActivity's link. The first test covers
 * the check for a known phone when focus moves off the field, the missing-code check, the
 * agreement page, and a successful registration. That registration opens only
 * SelectUserTypeActivity, whose company choice leads to a web page and whose back button leads to
 * login. The second test takes the personal path and saves the base info with a picked default
 * head. It checks the result on screen, directly against the server, and on the next app start
 * through WelcomeActivity. register reads the SMS code from the test server instead of a real
 * message.
 */
package com.renrirel.rmtproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.rmtproject.activity.LoginActivity;
import com.renrirel.rmtproject.activity.RegisterActivity;
import com.renrirel.rmtproject.activity.SelectUserTypeActivity;
import com.renrirel.rmtproject.activity.UserBaseInfoActivity;
import com.renrirel.rmtproject.activity.WelcomeActivity;
import com.renrirel.rmtproject.activitybyweb.ComWebActivity;
import com.renrirel.rmtproject.activitybyweb.MyWebActivity;
import com.renrirel.rmtproject.constants.UrlConstant;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Register (opened from LoginActivity's link, as the app does), then the user type
 * and the personal base info.
 */
public class RegisterTest extends AppTestSupport {

    /**
     * Built and then left through the register link, so RegisterActivity gets the intent that
     * login sends.
     */
    private static RegisterActivity openRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.login_jump_register_tv));
        return follow(login, RegisterActivity.class);
    }

    /** Gets a code for phone, registers it and returns the screen the register tap opened. */
    private static SelectUserTypeActivity register(RegisterActivity register, String phone) {
        ((EditText) register.findViewById(R.id.register_phone)).setText(phone);
        // The code request reaches the test server, and the wait lasts until the server has
        // recorded a code for this phone.
        tap(register.findViewById(R.id.register_get_smscode));
        await(() -> server.lastSmsCode(phone) != null);
        ((EditText) register.findViewById(R.id.register_sms_code)).setText(server.lastSmsCode(phone));
        tap(register.findViewById(R.id.register_enter));
        // A successful register finishes its own screen.
        await(register::isFinishing);
        SelectUserTypeActivity select = follow(register, SelectUserTypeActivity.class);
        // follow has already taken the first started intent, so any second one here would mean the
        // tap opened two screens.
        assertNull("the register tap opened a second screen", shadowOf(register).getNextStartedActivity());
        return select;
    }

    @Test
    public void knownPhoneIsReportedAndRegisterOpensOnlySelectUserType() {
        RegisterActivity register = openRegister();
        EditText phone = register.findViewById(R.id.register_phone);
        // Moving focus from the phone field to the code field triggers the check for an existing
        // phone.
        phone.setText("13900000002");
        phone.requestFocus();
        register.findViewById(R.id.register_sms_code).requestFocus();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("该手机号码已存在！", alertMessage());

        phone.setText("13712345678");
        // With no SMS code, the enter tap shows an alert and starts nothing.
        tap(register.findViewById(R.id.register_enter));
        assertEquals("请填写短信验证号码！", alertMessage());
        assertNull(shadowOf(register).getNextStartedActivity());

        tap(register.findViewById(R.id.register_agreement_tv));
        MyWebActivity agreement = follow(register, MyWebActivity.class);
        assertEquals("用户协议", agreement.getIntent().getStringExtra("title"));

        SelectUserTypeActivity select = register(register, "13712345678");
        // Registering stores the new phone in the shared preferences.
        assertEquals("13712345678", SharedpreferenceUtils.getStringData(select, "user_phone"));

        tap(select.findViewById(R.id.select_com_btn));
        String url = follow(select, ComWebActivity.class).getIntent().getStringExtra("url");
        // The company page gets the token in its query and an empty comId at the end, since no
        // company exists yet.
        assertTrue(url, url.startsWith(UrlConstant.COM_REGISTER_SECOND_PAGE_URL + "?token="));
        assertTrue(url, url.endsWith("&comId="));

        tap(select.findViewById(R.id.topbar_left));
        follow(select, LoginActivity.class);
    }

    @Test
    public void personalBaseInfoWithDefaultHeadIsSavedAndShown() throws Exception {
        SelectUserTypeActivity select = register(openRegister(), "13712345678");
        tap(select.findViewById(R.id.select_user_btn));
        UserBaseInfoActivity info = follow(select, UserBaseInfoActivity.class);

        // An empty name is rejected before anything is sent.
        tap(info.findViewById(R.id.user_base_info_save_tv));
        assertEquals("请填写姓名！", alertMessage());

        ((EditText) info.findViewById(R.id.user_base_info_name_et)).setText("林小雨");
        ((RadioButton) info.findViewById(R.id.user_base_info_female_rb)).setChecked(true);
        RecyclerView heads = info.findViewById(R.id.user_base_info_head_rv);
        // Lets the head list lay out. The second image in the row at position 1 is then picked.
        idleFor(100);
        tap(heads.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.second_head_image_iv));
        tap(info.findViewById(R.id.user_base_info_save_tv));
        await(info::isFinishing);

        MainActivity main = follow(info, MainActivity.class);
        assertEquals("My", main.getIntent().getStringExtra("which"));
        TextView name = main.findViewById(R.id.my_name_tv);
        await(() -> "林小雨".contentEquals(name.getText()));
        assertEquals("13712345678", ((TextView) main.findViewById(R.id.my_phone_tv)).getText().toString());

        Map<String, String> params = new HashMap<>();
        params.put("token", SharedpreferenceUtils.getStringData(main, "token"));
        // Reads the saved data straight from the server with the stored token. The "rel" field
        // holds a JSON string, so it is parsed a second time.
        JSONObject saved = new JSONObject(new JSONObject(OKHttpManager.getInstance().okhttpSynchDoPost(
                "https://app.jobportal.example/securityCenter/appUsGetBaseInfo", params)).getString("rel"));
        // The female radio is stored as "2", and the picked default head is stored as its path.
        assertEquals("2", saved.getString("sex"));
        assertEquals("resumeHeadPics/default/b_2.png", saved.getString("headPic"));

        // The next start asks whetherBaseInfo (no user type stored at register): filled in, so the
        // home tab opens rather than the My tab.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Lets 3100 ms of clock pass before waiting for the welcome screen to finish and hand off.
        idleFor(3100);
        await(welcome::isFinishing);
        // No "which" extra means MainActivity opens on its default home tab.
        assertNull(follow(welcome, MainActivity.class).getIntent().getStringExtra("which"));
    }
}
