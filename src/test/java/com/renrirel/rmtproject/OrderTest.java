/*
 * Robolectric tests of the order list that opens from the settings screen. seedOrders buys three
 * services on the server for one phone before any screen opens. openOrders walks from MainActivity
 * through SettingActivity to OrderListActivity, and waits until the list holds those three rows
 * plus the six seeded ones. row scrolls a position into view and returns its item view. state
 * reduces a row to its state label, adding "+buttons" when the pay and cancel buttons show. The
 * tests check the row fields, cancelling, continuing a payment by each of three methods, and
 * loading the list after a password login.
 */
package com.renrirel.rmtproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrirel.rmtproject.activity.OrderListActivity;
import com.renrirel.rmtproject.activity.SettingActivity;
import com.renrirel.rmtproject.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Orders (settings → setting_com_dynamic_rl) of 陈晓 13900000002, balance 1000. The seed gives
 * 陈晓 six past orders, listed after the ones a test adds: the newest, 银牌 at 3, is processing ("1").
 */
public class OrderTest extends AppTestSupport {

    /**
     * Seeded user whose orders are listed; each test logs in with it and seedOrders buys for it.
     */
    private static final String PHONE = "13900000002";

    /**
     * Setup as the services screen sends it: 银牌 by Alipay (left unpaid), 金牌 by balance (paid), 钻石 by
     * WeChat (left unpaid). The list shows them newest first: 钻石, 金牌, 银牌.
     */
    private static void seedOrders() throws Exception {
        // s[0] is sent as the token field, and s[1] both as callServer's second argument and as
        // the pkey field.
        String[] s = serverSession(PHONE);
        // Each triple is a service id, an endpoint path and a pay type. The list shows the newest
        // order first, so the last entry here (103) becomes row 0 and the first (101) becomes row
        // 2.
        String[][] buys = {{"101", "/appWxPay/addUserService", "2"}, {"102", "/pay/balancePayAddUserServer", "1"},
                {"103", "/appWxPay/addUserService", "3"}};
        for (String[] buy : buys) {
            // "X0000" is the success code, so a failed purchase stops the test before any screen
            // opens.
            assertEquals("X0000", callServer(buy[1], s[1], new JSONObject().put("serviceId", buy[0]),
                    "token", s[0], "pkey", s[1], "type", buy[2]).getString("reCode"));
        }
    }

    /**
     * Overload for starting from the main screen: it opens settings first, then hands off to the
     * SettingActivity overload.
     */
    private static OrderListActivity openOrders(MainActivity main) {
        tap(main.findViewById(R.id.my_setting_tv));
        return openOrders(follow(main, SettingActivity.class));
    }

    private static OrderListActivity openOrders(SettingActivity setting) {
        tap(setting.findViewById(R.id.setting_com_dynamic_rl));
        OrderListActivity orders = follow(setting, OrderListActivity.class);
        RecyclerView list = orders.findViewById(R.id.order_list_recyclerview);
        // The count must be exactly 3 + 6 = 9, so this wait won't pass without seedOrders or with
        // any extra order on the server.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 + 6);
        return orders;
    }

    private static View row(OrderListActivity orders, int position) {
        RecyclerView list = orders.findViewById(R.id.order_list_recyclerview);
        // findViewHolderForAdapterPosition returns null for rows that aren't laid out. Scrolling
        // and then idling makes the holder exist, so .itemView below doesn't throw.
        list.scrollToPosition(position);
        idleFor(500); // layout and change animations
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The state name, and whether the row offers its two buttons. */
    private static String state(OrderListActivity orders, int position) {
        View row = row(orders, position);
        // Enforces that continue-pay and cancel always show together. An unpaid row reads
        // "未支付+buttons" and a paid row reads just "支付成功".
        boolean pay = row.findViewById(R.id.continu_pay_tv).getVisibility() == View.VISIBLE;
        assertEquals(pay, row.findViewById(R.id.cancel_order_tv).getVisibility() == View.VISIBLE);
        return text(row, R.id.order_state_tv) + (pay ? "+buttons" : "");
    }

    private static void continuePay(OrderListActivity orders, int position, String payType) {
        tap(row(orders, position).findViewById(R.id.continu_pay_tv));
        // The pay-method sheet is found by its fragment tag, and the method is then picked by its
        // visible label.
        DialogFragment sheet = (DialogFragment) orders.getSupportFragmentManager().findFragmentByTag("dialog");
        tapText(sheet.getDialog().getWindow().getDecorView(), payType);
    }

    @Test
    public void listShowsTheOrdersAndCancelClosesOne() throws Exception {
        seedOrders();
        MainActivity main = loginBySms(PHONE);
        tap(main.findViewById(R.id.my_setting_tv));
        SettingActivity setting = follow(main, SettingActivity.class);
        OrderListActivity orders = openOrders(setting);
        View diamond = row(orders, 0);
        // The message argument prints the actual order number if it doesn't match the prefix
        // followed by 18 digits.
        assertTrue(text(diamond, R.id.order_num_tv), text(diamond, R.id.order_num_tv).matches("订单编号:\\d{18}"));
        assertEquals("钻石会员", text(diamond, R.id.service_name_tv));
        assertEquals("399元", text(diamond, R.id.order_money_tv));
        assertTrue(text(diamond, R.id.order_time_tv).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals("未支付+buttons", state(orders, 0));
        assertEquals("金牌会员", text(row(orders, 1), R.id.service_name_tv));
        assertEquals("支付成功", state(orders, 1));
        // Row 2 is the Alipay purchase. Row 3 is the newest seeded order, which is still
        // processing and still offers both buttons.
        assertEquals("未支付+buttons", state(orders, 2));
        assertEquals("处理中+buttons", state(orders, 3));

        // Cancelling changes the row in place, with no reload.
        tap(row(orders, 0).findViewById(R.id.cancel_order_tv));
        await(() -> dialogTexts().contains("取消成功"));
        assertEquals("已取消", state(orders, 0));

        // Reopening from the same SettingActivity reloads the list from the server. That proves
        // the cancel was stored and row 2 was left untouched.
        orders.finish(); // shown again from the server
        OrderListActivity again = openOrders(setting);
        assertEquals("已取消", state(again, 0));
        assertEquals("未支付+buttons", state(again, 2));
    }

    @Test
    public void continuePayingByAlipayAndWeChatLeavesItUnpaidAndByBalancePaysIt() throws Exception {
        seedOrders();
        OrderListActivity orders = openOrders(loginBySms(PHONE));
        // An Alipay attempt ends in a cancel toast, and the order stays unpaid.
        continuePay(orders, 2, "支付宝支付");
        await(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未支付+buttons", state(orders, 2));

        continuePay(orders, 2, "微信支付");
        // The WeChat path starts WXPayEntryActivity. Following it raises the "支付取消" toast, and the
        // row stays unpaid.
        await(() -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent answer = shadowOf(orders).peekNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        follow(orders, WXPayEntryActivity.class);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertEquals("未支付+buttons", state(orders, 2));

        // Only the balance payment turns row 2 into a paid order.
        continuePay(orders, 2, "余额支付");
        await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付成功", state(orders, 2));
    }

    @Test
    public void listLoadsAfterAPasswordLogin() throws Exception {
        seedOrders();
        startApp();
        // loginByPassword's screen is followed to MainActivity. Row 1, the order paid by balance,
        // then shows as paid.
        OrderListActivity orders = openOrders(follow(loginByPassword(PHONE), MainActivity.class));
        assertEquals("支付成功", state(orders, 1));
    }
}
