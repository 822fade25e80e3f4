/*
 * Checks the talent agent screen, reached from settings after a password login, against figures
 * that the backend computes from seeded users, orders and commissions. seedAgents must run before
 * the screen opens: it makes balance purchases that add commissions for the agent under test, and
 * it binds referrers so that several users count as agents. tab, rows and text select a tab's
 * list, wait for its adapter and layout, and read row labels; assertRanks checks the
 * medal-or-number rule on whatever ranking rows are laid out. The tests cover the totals, the join
 * page and the WeChat share, the per-type detail and ranking, and the monthly commission list with
 * its date picker.
 */
package com.renrirel.rmtproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.renrirel.replacementlibrary.widget.WheelView;
import com.renrirel.rmtproject.activity.SettingActivity;
import com.renrirel.rmtproject.activity.TalentAgentActivity;
import com.renrirel.rmtproject.activitybyweb.MyWebActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The talent agent screen (settings → 人才经纪人) of 张经理 13800000001, userID 10001. */
public class TalentAgentTest extends AppTestSupport {

    private static final String AGENT = "13800000001";

    /**
     * s[0] is the token and s[1] the pkey, which serves both as the key for datas and as a plain
     * parameter. The payment goes straight to the server, not through the app.
     */
    private static void buyByBalance(String[] s, String serviceId) throws Exception {
        assertEquals("X0000", callServer("/pay/balancePayAddUserServer", s[1], new JSONObject().put("serviceId", serviceId),
                "token", s[0], "pkey", s[1], "type", "1").getString("reCode"));
    }

    /**
     * The server refuses a second binding, so each phone can be bound only once between resets.
     */
    private static void bind(String phone, String refUserId) throws Exception {
        String[] s = serverSession(phone);
        assertEquals("X0000", callServer("/apply/userService/bindRecommend", s[1],
                new JSONObject().put("refUserId", refUserId), "token", s[0]).getString("reCode"));
    }

    /**
     * 陈晓 (invited by 10001) buys 银牌 99 and 金牌 199 by balance: 10 % commission, 10 + 20, on top of the
     * seeded history's 100 (2026-09 20, 2026-06 10 + 40, 2026-05 20, 2026-03 10). The pending
     * user binds 10001 too; 10002, 10003 and 陈晓 become agents with one invitee each.
     */
    private static void seedAgents() throws Exception {
        String[] chen = serverSession("13900000002");
        // At 10 % rounded, 99 gives 9.9 → 10 and 199 gives 19.9 → 20 to the buyer's referrer; the
        // two purchases are added in that order.
        buyByBalance(chen, "101");
        buyByBalance(chen, "102");
        // This binding raises the agent's invite count to 2.
        bind("13900000003", "10001");
        // Each of these bindings gives its referrer one invitee, which is enough for the ranking
        // to count that referrer as an agent.
        bind("13900000001", "10002");
        bind("13800000002", "10003");
        bind("13800000003", "10102");
    }

    /**
     * Every call starts the app anew and logs the agent in by password. Settings and the agent row
     * are reached by taps, so the screen's own requests run with that session.
     */
    private static TalentAgentActivity openAgentScreen() {
        startApp();
        MainActivity main = follow(loginByPassword(AGENT), MainActivity.class);
        tap(main.findViewById(R.id.my_setting_tv));
        SettingActivity setting = follow(main, SettingActivity.class);
        tap(setting.findViewById(R.id.talent_agent_rl));
        return follow(setting, TalentAgentActivity.class);
    }

    /** The rows a list shows once its data has come and it has been laid out. */
    private static List<View> rows(RecyclerView list, int count) {
        // The data arrives asynchronously, so the adapter count is awaited first; the short idle
        // lets RecyclerView lay out its children. The child-count check only holds when all count
        // rows fit on screen.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        idleFor(100);
        assertEquals(count, list.getChildCount());
        List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static RecyclerView tab(TalentAgentActivity agent, int index) {
        TabLayout tabs = agent.findViewById(R.id.talent_agent_tabs);
        // Tapping the index-th view in the tab strip selects that tab. The fragment at the same
        // index is taken as that tab's list, which requires the manager to hold the fragments in
        // tab order, each with a RecyclerView as its view.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(index));
        return (RecyclerView) agent.getSupportFragmentManager().getFragments().get(index).getView();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void agentScreenShowsTotalsJoinsAndSharesTheRegisterLink() throws Exception {
        seedAgents();
        TalentAgentActivity agent = openAgentScreen();
        TextView invites = agent.findViewById(R.id.agent_invite_count_tv);
        TextView award = agent.findViewById(R.id.agent_award_tv);
        // 2 invitees, and 130 = the seeded 100 plus 10 + 20 from the purchases; both labels wait
        // on a server answer.
        await(() -> "2".contentEquals(invites.getText()) && "130".contentEquals(award.getText()));

        tap(agent.findViewById(R.id.kuaisujiaru_tv));
        MyWebActivity join = follow(agent, MyWebActivity.class);
        assertEquals("快速加入", join.getIntent().getStringExtra("title"));
        assertEquals("https://app.jobportal.example/public/promote",
                shadowOf((WebView) join.findViewById(R.id.my_activity_webview)).getLastLoadedUrl());

        // Requests are counted before the tap, so sends from earlier tests don't affect the check.
        int sent = WXAPIFactory.sentRequests().size();
        tap(agent.findViewById(R.id.agent_invite_friend_ll));
        DialogFragment share = (DialogFragment) agent.getSupportFragmentManager().findFragmentByTag("dialog");
        tapText(share.getDialog().getWindow().getDecorView(), "朋友圈");
        assertEquals(sent + 1, WXAPIFactory.sentRequests().size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(sent);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The shared link registers new users with the agent's phone as referrer.
        assertEquals("http://weixin.jobportal.example/identity/regist?tjPhone=" + AGENT,
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    /** Ranks 1–3 show a medal and no text, the others their number and no background. */
    private static void assertRanks(RecyclerView ranking) {
        // The idle lets rows rebind after a scroll before their labels are read.
        idleFor(100);
        int[] medals = {R.mipmap.champion_icon, R.mipmap.second_place_icon, R.mipmap.third_place_icon};
        for (int i = 0; i < ranking.getChildCount(); i++) {
            // The rank comes from the adapter position, not the child index, because after a
            // scroll child 0 may hold any position.
            int rank = ranking.getChildAdapterPosition(ranking.getChildAt(i));
            TextView icon = ranking.getChildAt(i).findViewById(R.id.icon_tv);
            // Positions 0–2 are ranks 1–3 and show an empty label; position 3 shows "4".
            assertEquals(rank < 3 ? "" : String.valueOf(rank + 1), icon.getText().toString());
            if (rank < 3) {
                assertEquals(medals[rank], shadowOf(icon.getBackground()).getCreatedFromResId());
            } else {
                // A reused row must drop the medal background it held before, so a non-medal rank
                // expects none.
                assertNull(icon.getBackground());
            }
        }
    }

    @Test
    public void recommendationDetailOpensATypeAndRankingShowsMedalsForTheFirstThree() throws Exception {
        seedAgents();
        // Each number registers with the previous one as referrer, the first with the pending
        // user's phone. The pending user and the first four numbers each gain one invitee, while
        // the fifth gains none, which brings the ranking to 9.
        for (int i = 0; i < 5; i++) { // a chain of invitees from 10103: five more agents after 陈晓
            String phone = "1370000000" + i;
            // The code is requested first so that regist finds one for the phone; lastSmsCode
            // reads it back.
            callServer("/identity/sendsms", "PLACEHOLDER_DES_KEY", new JSONObject().put("phone", phone));
            callServer("/identity/regist", "PLACEHOLDER_DES_KEY", new JSONObject().put("phone", phone).put("password", "123456")
                    .put("dxCode", server.lastSmsCode(phone)).put("tjPhone", i == 0 ? "13900000003" : "1370000000" + (i - 1)));
        }
        TalentAgentActivity agent = openAgentScreen();

        // Only the types that have invitees appear, one personal user and one pending user, in the
        // server's fixed type order.
        List<View> types = rows(tab(agent, 0), 2);
        assertEquals("普通用户", text(types.get(0), R.id.user_type_tv));
        assertEquals("1人", text(types.get(0), R.id.rec_user_count_tv));
        assertEquals("待审核用户", text(types.get(1), R.id.user_type_tv));
        assertEquals("1人", text(types.get(1), R.id.rec_user_count_tv));
        // Tapping a type row opens its detail page, with the type encrypted in datas and the
        // agent's saved token appended.
        tap(types.get(1));
        MyWebActivity detail = follow(agent, MyWebActivity.class);
        String url = shadowOf((WebView) detail.findViewById(R.id.my_activity_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://app.jobs.example/apply/userService/getRelationDetailsByValue?datas="));
        assertTrue(url, url.contains("&token=" + com.renrirel.replacementlibrary.utils.SharedpreferenceUtils
                .getStringData(agent, "token")));

        RecyclerView ranking = tab(agent, 2);
        // Fewer than 9 rows may be laid out, so rows() would fail its child-count check here.
        await(() -> ranking.getAdapter() != null && ranking.getAdapter().getItemCount() == 9);
        assertRanks(ranking);
        ranking.scrollBy(0, 10000); // rows leaving the screen are reused for others
        assertRanks(ranking);
        ranking.scrollBy(0, -10000);
        assertRanks(ranking);
        // After scrolling back, child 0 is position 0 again: the agent tops the ranking with 130,
        // and the buyer is fourth, with the phone in the id column.
        assertEquals("张经理", text(ranking.getChildAt(0), R.id.name_tv));
        assertEquals("130元", text(ranking.getChildAt(0), R.id.sum_money_tv));
        assertEquals("陈晓", text(ranking.getChildAt(3), R.id.name_tv));
        assertEquals("13900000002", text(ranking.getChildAt(3), R.id.id_content_tv));
    }

    @Test
    public void commissionDetailGroupsByMonthAndThePickerScrollsToTheMonth() throws Exception {
        seedAgents();
        TalentAgentActivity agent = openAgentScreen();
        // Today's month, in the same format as the month rows; the purchases made by seedAgents
        // fall in it.
        String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());

        RecyclerView months = tab(agent, 1);
        await(() -> months.getAdapter() != null && months.getAdapter().getItemCount() == 5); // now + 4 seeded
        idleFor(100);
        View row = months.getChildAt(0);
        assertEquals(month, text(row, R.id.agent_month_date_tv));
        assertEquals("30.00", text(row, R.id.agent_month_money_tv)); // 20.00 + 10.00
        // The list runs newest first, so the 20 from the 199 purchase comes before the 10 from the
        // 99 one.
        List<View> entries = rows(row.findViewById(R.id.month_detail_recyclerview), 2);
        assertEquals("陈晓", text(entries.get(0), R.id.month_detail_name_tv));
        assertEquals("20.00", text(entries.get(0), R.id.amonth_detail_money_tv));
        assertEquals("10.00", text(entries.get(1), R.id.amonth_detail_money_tv));
        assertTrue(text(entries.get(1), R.id.amonth_detail_date_tv).startsWith(month + "-"));

        tap(row.findViewById(R.id.agent_month_chose_iv));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        List<WheelView> wheels = findAll(picker.getWindow().getDecorView(), WheelView.class);
        WheelView years = wheels.get(0);
        WheelView monthWheel = wheels.get(1);
        // The year wheel's items start at 2010, so the item index plus 2010 is the year.
        assertEquals(month.substring(0, 4), String.valueOf(2010 + years.getCurrentItem())); // opens on today
        LinearLayoutManager layout = (LinearLayoutManager) months.getLayoutManager();
        assertTrue(layout.findLastVisibleItemPosition() < 4); // 2026-03, the oldest, is below the screen
        // The year index is the year minus 2010, and the month wheel is zero-based, so its index
        // is the month minus one.
        years.setCurrentItem(2026 - 2010);
        monthWheel.setCurrentItem(3 - 1);
        tapText(picker.getWindow().getDecorView(), "确定");
        assertFalse(picker.isShowing());
        idleFor(1000); // the smooth scroll
        // The smooth scroll brings the chosen month, the oldest at position 4, up to the bottom
        // edge as the last visible row.
        assertEquals(4, layout.findLastVisibleItemPosition());
        View march = layout.findViewByPosition(4);
        assertEquals("2026-03", text(march, R.id.agent_month_date_tv));
        assertEquals("10.00", text(march, R.id.agent_month_money_tv));
        // Scrolling back to the top rebinds the rows that the jump reused.
        months.scrollBy(0, -10000);
        for (int i = 0; i < months.getChildCount(); i++) { // reused rows keep one divider
            assertEquals(1, ((RecyclerView) months.getChildAt(i).findViewById(R.id.month_detail_recyclerview))
                    .getItemDecorationCount());
        }
    }
}
