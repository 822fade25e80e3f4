/*
 * Shows one switch that turns push message reminders on or off on the server. Each toggle sends
 * the saved token and 1 (on) or 2 (off) as encrypted JSON in a "datas" query parameter of a GET
 * request, and a toast confirms success. If the request fails, the switch is flipped back while
 * mRestoring is set, so the listener does not send the reverted state again. The top bar's left
 * button closes the screen.
 */
package com.renrirel.rmtproject.activity;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.SymDesUtil;
import com.renrirel.rmtproject.utils.ToastUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindSettingActivity extends CLBaseActivity {
    @BindView(R.id.remind_setting_topbar_id)
    TopBar mRemindTopBar;
    @BindView(R.id.message_remind_switch)
    Switch mMessageWitch;
    private Activity act;
    private ImmersionBar mImmersionBar;
    /**
     * True only for the short span in which onFail flips the switch back.
     */
    private boolean mRestoring; //请求失败时恢复开关，不再提交
    @Override
    protected void setContentViewByID() {
        this.setContentView(R.layout.activity_remind_setting);
        // Sets up a red status bar that fits system windows and adjusts for the keyboard;
        // onDestroy releases it.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.rcyh_subject_red_color)
                .init();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        act = this;
        // The left top-bar button finishes the activity; the right button does nothing.
        mRemindTopBar.setOnTopbarClickListner(new TopBar.topBarClickListenter() {
            @Override
            public void onLeftClick() {
                ActivityUtils.getInstance().finishCurrentActivity(act);
            }

            @Override
            public void onRightClick() {

            }
        });

        mMessageWitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // setChecked in onFail fires this listener too, and returning here keeps that
                // revert from being sent to the server.
                if(mRestoring){
                    return;
                }
                if(isChecked){
                    //如果选中，开启极光消息提醒
                    isJgSendMessageRemind(1);
                }else{
                    // 如果取消选中，关闭极光消息提醒
                    isJgSendMessageRemind(2);
                }
            }
        });
    }

    /**
     * 提交到服务器，是否通过极光推送发送消息提醒
     * @param jgWhetherSend - 选中状态
     *                      1： 开启
     *                      2： 关闭
     */
    private void isJgSendMessageRemind(int jgWhetherSend) {
        JSONObject json = new JSONObject();
        try {
            // Uses the token saved under "token" by a successful registration.
            json.put("token", SharedpreferenceUtils.getStringData(act, "token"));
            json.put("jgWhetherSend", jgWhetherSend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OKHttpManager.getInstance().okhttpByGet("https://app.recruit-portal.example/securityCenter/appWhetherJgSend" +
                        "?datas=" + SymDesUtil.encrypt("CHANGEME",json.toString()),
                new OKHttpManager.OKHttpJsonObjectListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            // A reply other than "X0000", or one missing "reCode", is silent, and
                            // the switch stays where the user put it.
                            if("X0000".equals(json.getString("reCode"))){
                                ToastUtil.showShortToast("设置成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(IOException e) {
                        ToastUtil.showShortToast("网络请求超时，设置未保存");
                        // Example: the user turns the switch on, so 1 is sent; the request fails,
                        // so setChecked(1 != 1) sets it to false, and the listener returns early
                        // because mRestoring is true.
                        mRestoring = true;
                        mMessageWitch.setChecked(jgWhetherSend != 1);
                        mRestoring = false;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImmersionBar.destroy();
    }
}
