/*
 * Drives the value-added service screen under Robolectric against the backend server, from login
 * through settings to a list of three service rows, and checks each row's bought or open state
 * after buying, cancelling, refunding and hitting the purchase limit. openServices waits for the
 * list to fill. row, status and pick then read and tap views inside a row, and pay taps the buy
 * button and then a pay type in the bottom sheet. A row must be picked before paying, or the buy
 * button only shows a toast. The base class resets the server before each test, so balances and
 * purchases start the same every time.
 */
package com.renrirel.rmtproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrirel.rmtproject.activity.AddValueServiceActivity;
import com.renrirel.rmtproject.activity.SettingActivity;
import com.renrirel.rmtproject.activity.VIPIntroduceActivity;
import com.renrirel.rmtproject.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Value-added services (settings → setting_remind_rl); 银牌 99, 金牌 199, 钻石 399 (one buy). */
public class AddValueTest extends AppTestSupport {

    /**
     * Opens settings from the My tab of a logged-in MainActivity. It is package-visible so other
     * tests can reach the same screen.
     */
    static SettingActivity settings(MainActivity main) {
        tap(main.findViewById(R.id.my_setting_tv));
        return follow(main, SettingActivity.class);
    }

    private static AddValueServiceActivity openServices(MainActivity main) {
        return openServices(settings(main));
    }

    /**
     * Waits until the adapter is set and holds exactly three items, meaning the list has arrived
     * from the server. Looking up rows earlier would find no view holders.
     */
    private static AddValueServiceActivity openServices(SettingActivity setting) {
        tap(setting.findViewById(R.id.setting_remind_rl));
        AddValueServiceActivity services = follow(setting, AddValueServiceActivity.class);
        RecyclerView list = services.findViewById(R.id.slide_recycler_vieww);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        return services;
    }

    static View row(Activity screen, int position) {
        // Idling lets the RecyclerView lay out and finish change animations.
        // findViewHolderForAdapterPosition returns null for a position with no holder, which would
        // throw on the next line.
        idleFor(500); // layout and change animations
        RecyclerView list = screen.findViewById(R.id.slide_recycler_vieww);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** "bought" (已购买 shown, no check box, not selectable) or "open" (the reverse). */
    private static String status(Activity screen, int position) {
        View row = row(screen, position);
        // Three separate signs that a row is bought: the label is visible, the check box is
        // hidden, and the click area is disabled.
        boolean[] bought = {row.findViewById(R.id.buy_status_text).getVisibility() == View.VISIBLE,
                row.findViewById(R.id.check_buy).getVisibility() != View.VISIBLE,
                !row.findViewById(R.id.click_rl).isEnabled()};
        if (bought[0] && bought[1] && bought[2]) {
            return "bought";
        }
        // A half-changed row is reported with its signs. For example, a visible label and hidden
        // box on a row that is still clickable returns "[true, true, false]", so a failing
        // assertEquals shows which sign disagreed.
        return bought[0] || bought[1] || bought[2] ? java.util.Arrays.toString(bought) : "open";
    }

    private static void pick(Activity screen, int position) {
        View click = row(screen, position).findViewById(R.id.click_rl);
        // Fails loudly on a bought row instead of tapping a disabled view that would do nothing.
        assertTrue(click.isEnabled());
        tap(click);
    }

    /** 立即购买, then a pay type in the bottom sheet. */
    private static void pay(FragmentActivity screen, String payType) {
        tap(screen.findViewById(R.id.buy_tv));
        tapPayType(screen, payType);
    }

    static void tapPayType(FragmentActivity screen, String payType) {
        // The pay sheet is a DialogFragment added under the tag "dialog". tap idles the looper
        // first, so the sheet is committed by the time it is looked up.
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        tapText(sheet.getDialog().getWindow().getDecorView(), payType);
    }

    private static void toast(String text) {
        // Polls rather than reading once, because the server's answer arrives on OkHttp threads
        // and reaches the UI only as the looper runs.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void buyingByBalanceMarksTheChosenServiceBought() {
        AddValueServiceActivity services = openServices(loginBySms("13900000002"));
        View silver = row(services, 0);
        assertEquals("银牌会员", ((TextView) silver.findViewById(R.id.add_value_name)).getText().toString());
        assertEquals("￥99", ((TextView) silver.findViewById(R.id.add_value_money)).getText().toString());
        assertEquals("30", ((TextView) silver.findViewById(R.id.add_value_days_tv)).getText().toString());

        // With nothing picked, buying only shows the reminder toast.
        tap(services.findViewById(R.id.buy_tv));
        assertEquals("请选择所购买服务！", ShadowToast.getTextOfLatestToast());

        pick(services, 1);
        assertTrue(((CheckBox) row(services, 1).findViewById(R.id.check_buy)).isChecked());
        // Balance payment goes to the server. Only the picked gold row turns bought, and silver
        // stays open.
        pay(services, "余额支付");
        toast("支付成功");
        assertEquals("bought", status(services, 1));
        assertEquals("open", status(services, 0));
    }

    @Test
    public void alipayAndWeChatComeBackUnpaid() {
        AddValueServiceActivity services = openServices(loginBySms("13900000002"));
        pick(services, 0);
        // The Alipay path comes back cancelled here, so the row stays open.
        pay(services, "支付宝支付");
        toast("取消支付");
        assertEquals("open", status(services, 0));

        pay(services, "微信支付");
        // The WeChat path starts WXPayEntryActivity, possibly after a network round trip. follow
        // builds it, and it finishes at once with a cancel toast.
        await(() -> shadowOf(services).peekNextStartedActivity() != null);
        assertTrue(follow(services, WXPayEntryActivity.class).isFinishing());
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertEquals("open", status(services, 0));
    }

    /** Drags a row left by its menu's width and lets go, as a finger does. */
    private static void swipeLeft(View row) {
        // Event times are 10 ms apart from one down time. The finger moves from x 300 to 150, and
        // the lift at 150 ends the drag.
        RecyclerView list = (RecyclerView) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        float[] xs = {300, 280, 250, 200, 150};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, xs[i], y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 150, y, 0));
        idleFor(500);
    }

    @Test
    public void refundFromTheSlideMenuThenTheLimitHolds() {
        SettingActivity setting = settings(loginBySms("13900000002"));
        AddValueServiceActivity services = openServices(setting);
        View gold = row(services, 1);
        swipeLeft(gold);
        View menu = gold.findViewById(R.id.tv_open);
        assertTrue(menu.getWidth() > 0);
        // Fully open means the row is scrolled left by exactly the menu's width.
        assertEquals(menu.getWidth(), gold.getScrollX());
        // A refund on a service never bought is refused with a toast, and the row slides shut.
        tap(menu);
        assertEquals("您尚未购买该服务", ShadowToast.getTextOfLatestToast());
        assertEquals(0, gold.getScrollX());

        pick(services, 2);
        pay(services, "余额支付");
        toast("支付成功");
        assertEquals("bought", status(services, 2));
        pay(services, "余额支付"); // the one diamond copy is in use
        await(() -> dialogTexts().contains("已经达到该服务购买上限！"));

        // 银牌 as well; the redraw hands its row the view that showed 钻石 first. Its refund is its own.
        pick(services, 0);
        pay(services, "余额支付");
        // Waits on the row itself; the silver purchase's result is not checked through a toast.
        await(() -> "bought".equals(status(services, 0)));
        View silver = row(services, 0);
        swipeLeft(silver);
        tap(silver.findViewById(R.id.tv_open));
        // Confirms the refund in the app's own dialog by tapping its button text.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "放弃奖金");
        await(() -> dialogTexts().contains("退款成功"));
        assertEquals("open", status(services, 0));
        assertEquals("bought", status(services, 2));
        // The balance starts at 1000. Diamond 399 and silver 99 are paid, then silver's 99 comes
        // back, leaving 601.
        assertEquals(1000 - 399, server.balance("13900000002"));
        // Clears the shown dialogs so the next wait for the refund message cannot match the silver
        // refund's dialog.
        ShadowDialog.reset();

        View diamond = row(services, 2);
        swipeLeft(diamond);
        tap(diamond.findViewById(R.id.tv_open));
        assertTrue(dialogTexts().contains("你是否要申请退款？"));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "放弃奖金");
        await(() -> dialogTexts().contains("退款成功"));
        assertEquals("open", status(services, 2));
        // Picking only ticks the check box, which status does not read, so all three rows still
        // count as open.
        pick(services, 0);
        for (int i = 0; i < 3; i++) {
            assertEquals("open", status(services, i));
        }

        // Shown again from the server: diamond is no longer in use but its one purchase is spent.
        services.finish();
        AddValueServiceActivity again = openServices(setting);
        assertEquals("open", status(again, 2));
        pick(again, 2);
        // Reset so the count below sees only the dialogs this payment attempt shows.
        ShadowDialog.reset();
        pay(again, "余额支付");
        assertTrue(dialogTexts().contains("已经达到该服务购买上限！"));
        assertEquals(2, ShadowDialog.getShownDialogs().size()); // the pay sheet and the message: no request sent
    }

    @Test
    public void shortBalanceShowsTheServerMessageAndQuestionMarksOpenTheIntroductions() {
        startApp();
        AddValueServiceActivity services = openServices(follow(loginByPassword("13800000001"), MainActivity.class));
        pick(services, 0);
        pay(services, "余额支付");
        // The server's refusal is shown as a dialog, and the row stays open.
        await(() -> dialogTexts().contains("余额不足"));
        assertEquals("open", status(services, 0));

        String[] levels = {"银牌会员", "金牌会员", "钻石会员"};
        for (int i = 0; i < 3; i++) {
            // Each row's question mark opens the introduction for its own level, matched by title
            // and image description.
            tap(row(services, i).findViewById(R.id.question_iv));
            VIPIntroduceActivity intro = follow(services, VIPIntroduceActivity.class);
            assertEquals(levels[i], ((TextView) intro.findViewById(R.id.topbar_title)).getText().toString());
            assertEquals(levels[i] + "介绍", intro.findViewById(R.id.imageview).getContentDescription());
        }
    }
}
