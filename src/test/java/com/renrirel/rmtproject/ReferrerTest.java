/*
 * Robolectric test of a user with no referrer who binds a system referrer. After an SMS login that
 * user lands on InputRecUserIdActivity. The system referrer list is started for a result and built
 * by hand, and the picked row's result is fed back to the input screen. Binding then passes two
 * confirmation dialogs in a fixed order and opens MainActivity on the My tab. Once the bound state
 * is stored, a second SMS login goes straight to MainActivity.
 */
package com.renrirel.rmtproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.rmtproject.activity.InputRecUserIdActivity;
import com.renrirel.rmtproject.activity.SystemRecUserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user without a referrer picks a system referrer, binds it and reaches the My tab. */
public class ReferrerTest extends AppTestSupport {

    /**
     * Phone the server knows but that has no referrer bound.
     */
    private static final String PENDING = "13900000003";

    /**
     * Joins the text of every TextView in the latest dialog, so the message matches whichever view
     * holds it. It then taps "确定" and requires that tap to close the dialog.
     */
    private static void tapDialogButton(String expectedMessage) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        StringBuilder texts = new StringBuilder();
        for (TextView view : findAll(dialog.getWindow().getDecorView(), TextView.class)) {
            texts.append(view.getText());
        }
        assertTrue(texts.toString(), texts.toString().contains(expectedMessage));
        tapText(dialog.getWindow().getDecorView(), "确定");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void systemReferrerIsPickedAndBoundThenLoginGoesStraightIn() {
        // A known phone without a referrer is sent to InputRecUserIdActivity after the SMS login.
        InputRecUserIdActivity input = follow(smsLogin(PENDING), InputRecUserIdActivity.class);

        // Binding with no referrer picked only raises a toast; no request is sent.
        tap(input.findViewById(R.id.bind_rec_id_tv));
        assertEquals("请选择推荐人！", ShadowToast.getTextOfLatestToast());

        tap(input.findViewById(R.id.no_recomend_user_tv));
        // The request is taken off the queue. Its intent is used both to build the list screen and
        // to route the result back.
        ShadowActivity.IntentForResult request = shadowOf(input).getNextStartedActivityForResult();
        assertEquals(SystemRecUserActivity.class.getName(), request.intent.getComponent().getClassName());
        // Robolectric doesn't start the next activity by itself, so the list is built from the
        // captured intent.
        SystemRecUserActivity list = Robolectric.buildActivity(SystemRecUserActivity.class, request.intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.system_rec_recyclerview);
        await(() -> rows.getAdapter() != null);
        // Lets the RecyclerView lay out its rows; otherwise the view holder at position 1 is null.
        idleFor(100);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(findText(rows, "李经理") != null);
        // Tapping a row finishes the list with RESULT_OK and puts the pick in the result intent.
        tap(rows.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Delivers the pick to the input screen's result handler, which shows the phone from row
        // 1.
        shadowOf(input).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("13800000002", ((TextView) input.findViewById(R.id.rec_user_phone)).getText().toString());

        tap(input.findViewById(R.id.bind_rec_id_tv));
        // The first dialog asks for confirmation. The login data is already stored at this point,
        // and the success dialog has not yet appeared.
        await(() -> dialogTexts().contains("即确认其推荐关系成立"));
        assertEquals(PENDING, SharedpreferenceUtils.getStringData(input, "user_phone"));
        assertFalse(SharedpreferenceUtils.getStringData(input, "token").isEmpty());
        assertFalse(SharedpreferenceUtils.getStringData(input, "pkey").isEmpty());
        assertFalse(dialogTexts().contains("恭喜你"));
        // The order matters: the success message shows only after the first dialog is confirmed.
        tapDialogButton("即确认其推荐关系成立");
        tapDialogButton("恭喜你，推荐人绑定成功！");
        MainActivity main = follow(input, MainActivity.class);
        assertEquals("My", main.getIntent().getStringExtra("which"));

        // isBindRecommend now answers "true": a later SMS login lands on MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
        // The "config" preferences are cleared first, so this login starts fresh and still lands
        // directly on the My tab.
        assertEquals("My", loginBySms(PENDING).getIntent().getStringExtra("which"));
    }
}
