/*
 * Shows the list of recommenders the server suggests for the current account. initView wires the
 * top bar and starts the request, which sends the no_login_token saved by the SMS login or
 * registration screen. A success reply is turned into beans, each given a random default head
 * picture, and only then is the RecyclerView set up with its adapter. Other reply codes leave the
 * list empty, and a network failure shows a timeout message.
 */
package com.renrirel.rmtproject.activity;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.CLLoadingDiaologUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.adapter.SysRecUserAdapter;
import com.renrirel.rmtproject.beans.SystemRecUserBean;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.DialogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统推荐人列表
 */
public class SystemRecUserActivity extends CLBaseActivity {
    @BindView(R.id.system_recomend_topbar_id)
    TopBar mSystemRecTopBar;
    @BindView(R.id.system_rec_recyclerview)
    RecyclerView systemRecRecyclerView;

    private Activity activity;
    private Dialog loadingDialog;
    private ImmersionBar mImmersionBar;
    /**
     * Null until the first successful reply, so initData must not run before it is set.
     */
    private List<SystemRecUserBean> dataList;

    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_system_rec_user);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.rcyh_subject_red_color)
                .init();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        activity = this;
        mSystemRecTopBar.setOnTopbarClickListner(new TopBar.topBarClickListenter() {
            @Override
            public void onLeftClick() {
                // The left button closes the screen.
                if (activity != null) {
                    ActivityUtils.getInstance().finishCurrentActivity(activity);
                }
            }

            @Override
            public void onRightClick() {
                DialogUtil.showMsg(activity, "系统推荐人");

            }
        });
        // Called last so the views are bound and activity is set before the dialog and the request
        // use them.
        getSystemRecData();
    }

    private void initData() {
        // Sets up the layout, divider and adapter in one go after data arrives; the adapter
        // receives dataList as it is at that moment.
        systemRecRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        systemRecRecyclerView.addItemDecoration(new DividerItemDecoration(activity,
                DividerItemDecoration.VERTICAL));
        SysRecUserAdapter sysRecUserAdapter = new SysRecUserAdapter(activity, dataList);
        systemRecRecyclerView.setAdapter(sysRecUserAdapter);
    }

    private void getSystemRecData() {
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(activity);
        Map<String, String> param = new HashMap<String, String>();

        param.put("token", SharedpreferenceUtils.getStringData(activity, "no_login_token"));
        String url = "https://app.jobportal.example/identity/getRecommendList";
        OKHttpManager.getInstance().okhttpByPost(url, param, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                CLLoadingDiaologUtils.closeDialog(loadingDialog);

                try {
                    String reCode = response.getString("reCode");

                    // Any code other than X0000 only closes the dialog and leaves the list blank.
                    if ("X0000".equals(reCode)) {
                        dataList = jsonConvert2SystemRecUserBeanList(response.getJSONArray("rel"));
                        initData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(IOException e) {
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                DialogUtil.showMsg(activity, "网络请求超时");
            }
        });
    }

    /**
     * Uses getString for every key, so one item missing id, tel, userID or username throws and
     * discards the whole list; the exception reaches the catch in onSuccess.
     */
    private List<SystemRecUserBean> jsonConvert2SystemRecUserBeanList(JSONArray rel) throws JSONException {
        List<SystemRecUserBean> systemRecUserBeanList = new ArrayList<>();
        for (int i = 0; i < rel.length(); i++) {
            JSONObject json = rel.getJSONObject(i);
            SystemRecUserBean recUserBean = new SystemRecUserBean();
            // Adding before the setters still works because the same object is filled in
            // afterwards.
            systemRecUserBeanList.add(recUserBean);
            recUserBean.setId(json.getString("id"));
            recUserBean.setTel(json.getString("tel"));
            recUserBean.setUserId(json.getString("userID"));
            recUserBean.setName(json.getString("username"));
            recUserBean.setHeadPicUrl(generatorRandomImg());
        }
        return systemRecUserBeanList;
    }

    /**
     * Math.random()*10 lies in [0, 10), so num runs from 1 to 10. For example, 0.4 gives 1 and a
     * b_1 picture, and 7.9 gives 8 and a g_8 picture. Even numbers pick the g_ set and odd numbers
     * the b_ set.
     */
    private String generatorRandomImg() {
        String imgUrl = "";
        double random = Math.random() * 10;
        int num = (int) (1 + random);
        if (num % 2 == 0) {
            imgUrl = "https://pf.jobportal.example/resumeHeadPics/default/g_" + num + ".png";
        } else {
            imgUrl = "https://pf.jobportal.example/resumeHeadPics/default/b_" + num + ".png";
        }
        return imgUrl;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar created in setContentViewByID.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

}
