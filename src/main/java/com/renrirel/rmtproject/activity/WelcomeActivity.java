/*
 * Shows a splash screen with an immersive status bar, records the installed app version and
 * fetches the server's latest version, then routes the user after three seconds. Routing reads the
 * stored token and login state. A logged-in enterprise user opens ComWebActivity at the company
 * page. A logged-in personal user, or anyone without a token, opens MainActivity. An unknown login
 * state asks the server whether profile data is complete before choosing. The countdown is created
 * in onStart and cancelled in onStop, so navigation only fires while the screen is visible.
 */
package com.renrirel.rmtproject.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.picutil.PicassoUtils;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.AppUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.rmtproject.MainActivity;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.activitybyweb.ComWebActivity;
import com.renrirel.rmtproject.beans.WelcomeImg;
import com.renrirel.rmtproject.constants.CommonConstant;
import com.renrirel.rmtproject.constants.UrlConstant;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.LogUtil;
import com.renrirel.rmtproject.utils.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页
 */
public class WelcomeActivity extends CLBaseActivity implements View.OnClickListener{

    private String TAG = WelcomeActivity.class.getName();
    /**
     * Kept so the anonymous timer and network callbacks can pass this activity as a context.
     */
    private Activity act;

    @BindView(R.id.welcome_img) ImageView mWelcomeImg;

    /**
     * Filled by getWelceomImgsFromServer and cleared before each refill, so repeated responses do
     * not accumulate entries.
     */
    private List<WelcomeImg> imgList = new ArrayList<WelcomeImg>();
    private ImmersionBar mImmersionBar;
    /**
     * Recreated on every onStart and held here so onStop can cancel it.
     */
    private CountDownTimer mTimer;

    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_welcome);
        // 初始化沉浸式状态栏
        mImmersionBar = ImmersionBar.with(this);
        //这样可以避免键盘顶起导航栏
        mImmersionBar.keyboardEnable(true).
                fitsSystemWindows(true)
                //设置状态栏颜色
                .statusBarColor(R.color.welcome_red_color)
                //设置软键盘的模式
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).init();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        act = this;
        // The installed version code and name go into shared static fields, next to the newVersion
        // fields that getAppVersion fills from the server.
        CommonConstant.appVersionCode = AppUtils.getInstance().getVersionCode(this);
        CommonConstant.appVersionName = AppUtils.getInstance().getVersionName(this);
        // 1.获取服务器最新的APP版本信息
        getAppVersion();

        mWelcomeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 2.一段时间后自动跳转
        mTimer = new CountDownTimer(3000, 100) {
            @Override// 每走一下就调用一次这个方法
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // A non-empty token means the user is logged in. loginState then picks the
                // destination.
                String token = SharedpreferenceUtils.getStringData(WelcomeActivity.this, "token");
                String pwd = SharedpreferenceUtils.getStringData(WelcomeActivity.this, "password");
                String userType = SharedpreferenceUtils.getStringData(WelcomeActivity.this, "loginState"); // 普通用户X2222，而企业用户X1111
                if (!TextUtils.isEmpty(token)) { // 已经登录
                    if ("X1111".equals(userType)) {
                        String comId = SharedpreferenceUtils.getStringData(act, "comId");
                        Bundle bundle = new Bundle();
                        // The "#androidSignOut" fragment is the marker ComWebActivity.onKeyDown
                        // looks for. On a page whose URL contains it, the back key leads to the
                        // double-press exit instead of web history.
                        String url = Util.transComWebUrl(act, UrlConstant.COM_USER_INDEX_PAGE_URL, comId) + "#androidSignOut";
                        bundle.putString("url", url);
                        bundle.putString("title", "企业用户中心");
                        ActivityUtils.getInstance().goToActivity(WelcomeActivity.this , ComWebActivity.class, bundle);
                        ActivityUtils.getInstance().finishCurrentActivity(WelcomeActivity.this);
                    } else if ("X2222".equals(userType)) {
                        ActivityUtils.getInstance().goToActivity(WelcomeActivity.this , MainActivity.class);
                        ActivityUtils.getInstance().finishCurrentActivity(WelcomeActivity.this);
                    } else { // 类型待定
                        // Neither known user type is stored, so the choice waits for the server
                        // response. The splash stays open until isInfoCompleteFromServer finishes
                        // it.
                        isInfoCompleteFromServer();
                    }
                } else {
                    ActivityUtils.getInstance().goToActivity(WelcomeActivity.this , MainActivity.class);
                    ActivityUtils.getInstance().finishCurrentActivity(WelcomeActivity.this);
                }
            }
        }.start();
    }

    @Override
    protected void onStop() {
        // 离开时停止计时，回到本页时 onStart 重新计时
        mTimer.cancel();
        super.onStop();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * @Description：判断用户是否是个人用户已经完善信息
     * @Params：[]
     * @Return：void
     */
    public void isInfoCompleteFromServer() {
        HashMap<String, String> map = new HashMap<>();
        // The encrypted form of the token is the only POST parameter.
        map.put("token", Util.getEncrytionTokenParam(WelcomeActivity.this));
        OKHttpManager.getInstance().okhttpByPost("https://app.jobsite.example/securityCenter/whetherBaseInfo", map, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d(TAG, "WelcomeActivity:::  " + response.toString());
                try {
                    // getString and getJSONObject throw JSONException when a key is missing, which
                    // lands in the catch below and falls back to MainActivity. optString returns
                    // "" instead of throwing.
                    String code = response.getString("reCode");
                    if ("X0000".equals(code)) {
                        JSONObject rel = response.getJSONObject("rel");
                        String isPersonInfo = rel.optString("whetherUserBaseInfo");
                        JSONObject jsonObject = rel.getJSONObject("comUserInfo");
                        Bundle bundleLogin = new Bundle();
                        bundleLogin.putString("which", "My");
                        // If personal info is not "yes" and the company flag is "no", the user
                        // goes to MainActivity with which=My. Otherwise a non-empty com_id wins
                        // over personal info because it is checked first. Example:
                        // whetherUserBaseInfo="yes" and com_id="42" leads to ComWebActivity, not
                        // MainActivity.
                        if (!"yes".equals(isPersonInfo) && "no".equals(rel.optJSONObject("comUserInfo").optString("comUserInfo"))) {
                            // 个人信息与企业信息都未完善，跳到主页
                            ActivityUtils.getInstance().goToActivity(act, MainActivity.class, bundleLogin);
                        } else if (!"".equals(rel.optJSONObject("comUserInfo").optString("com_id"))) { // 企业用户
                            String comId = rel.optJSONObject("comUserInfo").optString("com_id");
                            String url = Util.transComWebUrl(act, UrlConstant.COM_USER_INDEX_PAGE_URL, comId) + "#androidSignOut";
                            ActivityUtils.getInstance().goToWebActivity(act, ComWebActivity.class, "企业版", url);
                        } else if ("yes".equals(isPersonInfo)) {
                            ActivityUtils.getInstance().goToActivity(act, MainActivity.class);
                        }
                        // Runs after any of the three branches, including when none of them
                        // matched.
                        ActivityUtils.getInstance().finishCurrentActivity(WelcomeActivity.this);
                    } else {
                        // Any reCode other than "X0000" falls back to MainActivity.
                        ActivityUtils.getInstance().goToActivity(act, MainActivity.class);
                        ActivityUtils.getInstance().finishCurrentActivity(WelcomeActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ActivityUtils.getInstance().goToActivity(act, MainActivity.class);
                    ActivityUtils.getInstance().finishCurrentActivity(WelcomeActivity.this);
                }
            }
            @Override
            public void onFail(IOException exception) {
                // A network failure also falls back to MainActivity, so the user does not stay on
                // the splash screen.
                ActivityUtils.getInstance().goToActivity(act, MainActivity.class);
                ActivityUtils.getInstance().finishCurrentActivity(WelcomeActivity.this);
            }
        });
    }

    /**
     * @Description：请求欢迎页图片资源
     * @Params：[]
     * @Return：void
     */
    public void getWelceomImgsFromServer() {
        // On reCode X0000 this rebuilds imgList from the guidePagePic entries. It then shows the
        // first entry, with welcome_bg as the image used when loading fails. Failures and other
        // codes leave the current image in place.
        OKHttpManager.getInstance().okhttpByGet("https://app.jobsite.example/securityCenter/appGuidePagePic", new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d(TAG, "WelcomeActivity:::  " + response.toString());
                try {
                    String code = response.getString("reCode");
                    if ("X0000".equals(code)) {
                        JSONObject rel = response.getJSONObject("rel");
                        JSONArray arr = rel.getJSONArray("guidePagePic");
                        imgList.clear();
                        for (int i = 0; i < arr.length(); i++) {
                            WelcomeImg img = new WelcomeImg();
                            img.setImgUrl(arr.getJSONObject(i).getString("picUrl"));
                            imgList.add(img);
                        }
                        // Only the first entry is displayed, and its picUrl is treated as a path
                        // appended to a fixed host prefix.
                        String welcomeImgUrl = "https://pf.jobsite.example/" + imgList.get(0).getImgUrl();
                        PicassoUtils.loadImageWithError(act, welcomeImgUrl, R.mipmap.welcome_bg, mWelcomeImg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(IOException exception) {

            }
        });
    }

    /**
     * @Description：获取最新的APP版本信息
     * @Params：[]
     * @Return：void
     */
    private void getAppVersion() {
        OKHttpManager.getInstance().okhttpByGet("https://app.jobsite.example/securityCenter/androidGetVersion", new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String code = response.getString("reCode");
                    if ("X0000".equals(code)) {
                        JSONObject rel = response.getJSONObject("rel");
                        // optInt and optString give 0 and "" for absent fields, so a partial
                        // response overwrites the shared values with those defaults instead of
                        // throwing.
                        CommonConstant.newVersionCode = rel.optInt("updt_version");
                        CommonConstant.newVersionName = rel.optString("version");
                        CommonConstant.newVersionInfo = rel.optString("update_info");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the newVersion fields unchanged.
            @Override
            public void onFail(IOException exception) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        //释放
        if (mImmersionBar != null) {
            // Releases the status-bar configuration created in setContentViewByID.
            mImmersionBar.destroy();
        }
        super.onDestroy();
    }
}
