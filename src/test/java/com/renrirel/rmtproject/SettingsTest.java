/*
 * Robolectric tests of the settings screen, logout and the security screens, all for one seeded
 * phone. settings and security open those screens through their rows. submit remembers the latest
 * alert dialog, fills id and text pairs and taps submit. awaitMessage then waits for a different
 * dialog and checks its message. The two share the static before field, so each awaitMessage must
 * follow its own submit. opened checks which activity a row would start, without starting it.
 */
package com.renrirel.rmtproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.rmtproject.activity.AddValueServiceActivity;
import com.renrirel.rmtproject.activity.AuthEmailActivity;
import com.renrirel.rmtproject.activity.AuthRealNameActivity;
import com.renrirel.rmtproject.activity.ChangeLoginPassActivity;
import com.renrirel.rmtproject.activity.ChangeTradePassActivity;
import com.renrirel.rmtproject.activity.LoginActivity;
import com.renrirel.rmtproject.activity.OrderListActivity;
import com.renrirel.rmtproject.activity.SecurityActivity;
import com.renrirel.rmtproject.activity.SettingActivity;
import com.renrirel.rmtproject.activity.SmsLoginActivity;
import com.renrirel.rmtproject.activity.TalentAgentActivity;
import com.renrirel.rmtproject.activitybyweb.MyWebActivity;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, logout, and the security screens. */
public class SettingsTest extends AppTestSupport {

    private static final String PHONE = "13900000002";

    private static SettingActivity settings(MainActivity main) {
        tap(main.findViewById(R.id.my_setting_tv));
        return follow(main, SettingActivity.class);
    }

    private static SecurityActivity security(SettingActivity setting) {
        tap(setting.findViewById(R.id.setting_security_rl));
        return follow(setting, SecurityActivity.class);
    }

    /**
     * The dialog that was showing before the last submit, or null if none had shown. awaitMessage
     * treats any other dialog as the answer.
     */
    private static AlertDialog before;

    /** Fills the EditTexts (ids, texts alternating) and taps the submit view. */
    private static void submit(Activity screen, int submitId, Object... idsAndTexts) {
        before = ShadowAlertDialog.getLatestAlertDialog();
        // Entries come in id and text pairs, and an odd count throws. Fields not listed keep their
        // earlier text, which the later submits rely on.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
        tap(screen.findViewById(submitId));
    }

    /** Waits for the submit to show a new message dialog, then checks its text. */
    private static void awaitMessage(String message) {
        // Compared by identity, so a new dialog with the same message as before still counts.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static Intent opened(Activity from, int rowId, Class<?> expected) {
        tap(from.findViewById(rowId));
        // Taking the intent clears it, so each opened call sees only the intent its own row
        // started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void settingsShowsVersionAndEachRowOpensItsScreen() {
        SettingActivity setting = settings(loginBySms(PHONE));
        assertEquals("1.0", ((TextView) setting.findViewById(R.id.setting_version_tv)).getText().toString());

        opened(setting, R.id.setting_security_rl, SecurityActivity.class);
        opened(setting, R.id.setting_com_dynamic_rl, OrderListActivity.class);
        opened(setting, R.id.talent_agent_rl, TalentAgentActivity.class);
        opened(setting, R.id.setting_remind_rl, AddValueServiceActivity.class);
        Intent news = opened(setting, R.id.setting_industry_news_rl, MyWebActivity.class);
        assertEquals("行业新闻", news.getStringExtra("title"));
        assertEquals("https://app.sample-host.example/public/news", news.getStringExtra("url"));
        Intent feedback = opened(setting, R.id.setting_feedback_rl, MyWebActivity.class);
        assertEquals("意见反馈", feedback.getStringExtra("title"));
        assertTrue(feedback.getStringExtra("url").startsWith("https://app.sample-host.example/public/feedback?token="));
        // The feedback URL carries a token and ends with the user's phone.
        assertTrue(feedback.getStringExtra("url").endsWith("&tel=" + PHONE));
        Intent about = opened(setting, R.id.setting_aboutus_rl, MyWebActivity.class);
        assertEquals("关于我们", about.getStringExtra("title"));
        assertEquals("https://app.sample-host.example/public/about", about.getStringExtra("url"));
    }

    @Test
    public void logoutEndsTheTokenAndClearsTheLogin() {
        MainActivity main = loginBySms(PHONE);
        SettingActivity setting = settings(main);
        String token = SharedpreferenceUtils.getStringData(setting, "token");
        // A cookie is set so the test can show that logout removes it.
        CookieManager.getInstance().setCookie("http://app.jobsite.example", "JSESSIONID=abc");

        tap(setting.findViewById(R.id.setting_logout_tv));
        await(setting::isFinishing);
        // Logout also finishes the MainActivity below settings.
        assertTrue(main.isFinishing());
        // Each of the four stored keys reads back as an empty string afterwards.
        for (String key : new String[] {"token", "pkey", "user_phone", "password"}) {
            assertEquals(key, "", SharedpreferenceUtils.getStringData(setting, key));
        }
        assertNull(CookieManager.getInstance().getCookie("http://app.jobsite.example"));
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        // The old token is refused by the server with "X9999", so logout also ended the session on
        // the server.
        assertTrue(OKHttpManager.getInstance()
                .okhttpSynchDoPost("http://api.example/securityCenter/appUsGetBaseInfo", param).contains("X9999"));

        // The MainActivity started by logout sends a tap on the My tab to SMS login.
        MainActivity again = follow(setting, MainActivity.class);
        tap(again.findViewById(R.id.main_my_ll));
        assertEquals(SmsLoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void realNameAndEmailAuthShowAsCertified() {
        SettingActivity setting = settings(loginBySms(PHONE));
        SecurityActivity security = security(setting);
        assertEquals(PHONE, ((TextView) security.findViewById(R.id.security_phone_tv)).getText().toString());
        // The phone row is shown but can't be tapped.
        assertFalse(security.findViewById(R.id.security_phone_rl).isEnabled());

        tap(security.findViewById(R.id.security_relname_rl));
        AuthRealNameActivity realName = follow(security, AuthRealNameActivity.class);
        submit(realName, R.id.auth_realname_submit_tv);
        awaitMessage("请填写真实姓名！");
        // A 10-digit ID number is rejected for its format. The next submit replaces only the ID
        // number and keeps the name already typed.
        submit(realName, R.id.auth_realname_submit_tv,
                R.id.auth_realname_name_et, "陈晓", R.id.auth_realname_idcard_et, "1101051949");
        awaitMessage("身份证号码格式不正确！");
        submit(realName, R.id.auth_realname_submit_tv, R.id.auth_realname_idcard_et, "11010519491231002X");
        await(realName::isFinishing);

        tap(security.findViewById(R.id.security_email_rl));
        AuthEmailActivity email = follow(security, AuthEmailActivity.class);
        submit(email, R.id.auth_email_submit_tv);
        awaitMessage("邮箱格式不正确！");
        submit(email, R.id.auth_email_submit_tv, R.id.auth_email_et, "chenxiao@example.com");
        await(email::isFinishing);

        SecurityActivity refreshed = security(setting);
        TextView realNameState = refreshed.findViewById(R.id.security_relname_tv);
        TextView emailState = refreshed.findViewById(R.id.security_email_tv);
        await(() -> "已认证".contentEquals(realNameState.getText()) && "已认证".contentEquals(emailState.getText()));
        // Once certified, both rows are disabled.
        assertFalse(refreshed.findViewById(R.id.security_relname_rl).isEnabled());
        assertFalse(refreshed.findViewById(R.id.security_email_rl).isEnabled());
    }

    @Test
    public void tradeAndLoginPasswordsChange() {
        SecurityActivity security = security(settings(loginBySms(PHONE)));

        tap(security.findViewById(R.id.security_tradepass_rl));
        ChangeTradePassActivity trade = follow(security, ChangeTradePassActivity.class);
        // Five digits fail the 6-digit rule, and 123456 against 654321 fails the match. The last
        // submit fixes only the repeat field.
        submit(trade, R.id.change_trade_pass_submit_tv,
                R.id.change_trade_pass_new_et, "12345", R.id.change_trade_pass_renew_et, "12345");
        awaitMessage("交易密码须为6位数字！");
        submit(trade, R.id.change_trade_pass_submit_tv,
                R.id.change_trade_pass_new_et, "123456", R.id.change_trade_pass_renew_et, "654321");
        awaitMessage("两次输入的密码不一致！");
        submit(trade, R.id.change_trade_pass_submit_tv, R.id.change_trade_pass_renew_et, "123456");
        await(trade::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        tap(security.findViewById(R.id.security_loginpass_rl));
        ChangeLoginPassActivity change = follow(security, ChangeLoginPassActivity.class);
        // The old password stays 123456 through the length and match errors. 000000 with matching
        // new entries gets the server's wrong-password answer, and the last submit restores the
        // right old password.
        submit(change, R.id.change_login_pass_submit_tv, R.id.change_login_pass_old_et, "123456",
                R.id.change_login_pass_new_et, "abc", R.id.change_login_pass_renew_et, "abc");
        awaitMessage("密码长度不能少于6位！");
        submit(change, R.id.change_login_pass_submit_tv,
                R.id.change_login_pass_new_et, "654321", R.id.change_login_pass_renew_et, "654320");
        awaitMessage("两次输入的密码不一致！");
        submit(change, R.id.change_login_pass_submit_tv, R.id.change_login_pass_old_et, "000000",
                R.id.change_login_pass_renew_et, "654321");
        awaitMessage("原密码错误");
        submit(change, R.id.change_login_pass_submit_tv, R.id.change_login_pass_old_et, "123456");
        await(change::isFinishing);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // After the change, the old password is refused and the new one leads to MainActivity.
        submit(login, R.id.login_login_tv, R.id.login_phone_num, PHONE, R.id.login_password_num, "123456");
        awaitMessage("密码错误");
        submit(login, R.id.login_login_tv, R.id.login_password_num, "654321");
        await(login::isFinishing);
        follow(login, MainActivity.class);
    }
}
