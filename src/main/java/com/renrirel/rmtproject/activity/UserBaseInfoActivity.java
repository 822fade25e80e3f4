/*
 * Lets a personal user enter a name, pick a sex and choose one of the bundled default head images,
 * then saves them to the server. selectHead keeps the choice in two places: the preview image, and
 * in headPic a server-side path that the save button later sends. Saving builds a JSON object,
 * encrypts it with the stored pkey and posts it with the stored token. On the success code the
 * screen opens the main screen on its My tab and finishes itself.
 */
package com.renrirel.rmtproject.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.CLLoadingDiaologUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.MainActivity;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.adapter.DefaultHeadImgAdapter;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.DialogUtil;
import com.renrirel.rmtproject.utils.SymDesUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人用户基础信息：姓名、性别、默认头像
 */
public class UserBaseInfoActivity extends CLBaseActivity {

    private TopBar mTopBar;
    private EditText mNameEt;
    private RadioGroup mSexRg;
    private ImageView mHeadIv;
    private RecyclerView mHeadRv;
    private TextView mSaveTv;

    /**
     * Kept so onDestroy can release the status-bar setup made in setContentViewByID.
     */
    private ImmersionBar mImmersionBar;
    private Activity act;
    private Dialog loadingDialog;
    /** 所选默认头像在服务器上的路径 */
    private String headPic;

    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_user_base_info);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .keyboardEnable(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.rcyh_subject_red_color)
                .init();
    }

    @Override
    protected void initView() {
        act = this;
        mTopBar = (TopBar) findViewById(R.id.user_base_info_topbar_id);
        mNameEt = (EditText) findViewById(R.id.user_base_info_name_et);
        mSexRg = (RadioGroup) findViewById(R.id.user_base_info_sex_rg);
        mHeadIv = (ImageView) findViewById(R.id.user_base_info_head_iv);
        mHeadRv = (RecyclerView) findViewById(R.id.user_base_info_head_rv);
        mSaveTv = (TextView) findViewById(R.id.user_base_info_save_tv);

        mTopBar.setOnTopbarClickListner(new TopBar.topBarClickListenter() {
            @Override
            public void onLeftClick() {
                ActivityUtils.getInstance().finishCurrentActivity(act);
            }

            @Override
            public void onRightClick() {

            }
        });

        //默认头像：第一行第一张
        selectHead(R.mipmap.b_5);

        mHeadRv.setLayoutManager(new LinearLayoutManager(act, LinearLayoutManager.HORIZONTAL, false));
        // Both rows of the adapter report the drawable id of the tapped image and ignore position;
        // each call replaces the earlier choice, so the last tap wins.
        mHeadRv.setAdapter(new DefaultHeadImgAdapter(act, new DefaultHeadImgAdapter.OnDefaultAdapterClickListener() {
            @Override
            public void firstLineClick(int position, int source) {
                selectHead(source);
            }

            @Override
            public void sencondLineClick(int position, int source) {
                selectHead(source);
            }
        }));

        mSaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = mNameEt.getText().toString().trim();
                // The name is trimmed first, so a name made only of spaces is rejected as well.
                if (TextUtils.isEmpty(username)) {
                    DialogUtil.showMsg(act, "请填写姓名！");
                    return;
                }
                // Any state other than the female button checked, including no button checked, is
                // sent as "1".
                String sex = mSexRg.getCheckedRadioButtonId() == R.id.user_base_info_female_rb ? "2" : "1";
                saveBaseInfoToServer(username, sex, headPic);
            }
        });
    }

    /**
     * The path is built from the drawable's entry name, not its numeric id, so it depends only on
     * the resource name; for R.mipmap.b_5 it is resumeHeadPics/default/b_5.png.
     */
    private void selectHead(int resId) {
        mHeadIv.setImageResource(resId);
        headPic = "resumeHeadPics/default/" + getResources().getResourceEntryName(resId) + ".png";
    }

    private void saveBaseInfoToServer(String username, String sex, String headPic) {
        // Stored in a field so that either network callback can close it.
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(act);
        JSONObject data = new JSONObject();
        try {
            data.put("username", username);
            data.put("sex", sex);
            data.put("headPic", headPic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("token", SharedpreferenceUtils.getStringData(act, "token"));
        // Only the JSON is encrypted, with the pkey string from shared preferences as the key; the
        // token is sent beside it unencrypted.
        param.put("datas", SymDesUtil.encrypt(SharedpreferenceUtils.getStringData(act, "pkey"), data.toString()));
        OKHttpManager.getInstance().okhttpByPost("https://app.jobportal.example/securityCenter/saveBaseInfo", param, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                try {
                    // "X0000" is the success code; any other code shows the server's reMsg text,
                    // and the screen stays open.
                    if ("X0000".equals(response.getString("reCode"))) {
                        Bundle bundle = new Bundle();
                        // Opens MainActivity with which set to "My", then finishes this screen so
                        // that going back does not return here.
                        bundle.putString("which", "My");
                        ActivityUtils.getInstance().goToActivity(act, MainActivity.class, bundle);
                        ActivityUtils.getInstance().finishCurrentActivity(act);
                    } else {
                        DialogUtil.showMsg(act, response.getString("reMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(IOException e) {
                // Every IOException, whatever its cause, closes the dialog and shows the same
                // timeout message.
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                DialogUtil.showMsg(act, "网络请求超时");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where setContentViewByID never ran.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
