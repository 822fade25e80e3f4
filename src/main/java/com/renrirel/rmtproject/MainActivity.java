/*
 * Hosts the four-tab home screen, where a bottom bar of icon and text pairs picks one of four
 * fragments placed in a single container. Fragments are created on first selection and afterwards
 * only hidden or shown, so each keeps its state while another tab is visible. The selected index
 * comes from the launch intent at start, is written to shared preferences on every switch, and is
 * read back when instance state is restored. The delivery tab, the profile tab and the scan button
 * need a stored token and otherwise open SMS login. A scan requests camera access, opens the QR
 * capture screen, checks the returned text and posts its payload with the token to the server.
 */
package com.renrirel.rmtproject;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.CLLoadingDiaologUtils;
import com.renrirel.replacementlibrary.utils.ScreenManager;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.replacementlibrary.widget.BottomBar;
import com.renrirel.rmtproject.activity.ScanSucceedActivity;
import com.renrirel.rmtproject.activity.SmsLoginActivity;
import com.renrirel.rmtproject.fragment.CompanyFragmentOld;
import com.renrirel.rmtproject.fragment.DeliveryFragment;
import com.renrirel.rmtproject.fragment.MyFragmentNew;
import com.renrirel.rmtproject.fragment.RecommendPositionFragment;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.DialogUtil;
import com.renrirel.rmtproject.utils.LogUtil;
import com.renrirel.rmtproject.utils.MyLog;
import com.renrirel.rmtproject.utils.Util;
import com.renrirel.rmtproject.utils.zxing.activity.CaptureActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CLBaseActivity implements RecommendPositionFragment.OnFragmentInteractionListener, MyFragmentNew.OnFragmentInteractionListener {

    /**
     * Log tag used in the permission and scan logs.
     */
    private static String TAG = MainActivity.class.getName();
    /**
     * Shared-preferences key holding the last tab index passed to switchContent.
     */
    private static String SHOW_FRAG_INDEX = "showFragIndex";
    @BindView(R.id.main_home_img)
    ImageView mPostionImageView;   //首页图标
    @BindView(R.id.main_home_txt)
    TextView mPostionTextView;   //首页文本
    @BindView(R.id.main_company_img)
    ImageView mCompanyImageView;  //职位
    @BindView(R.id.main_company_txt)
    TextView mCompanyTextView;
    @BindView(R.id.main_delivery_img)
    ImageView mDeliveryImageView;   //我的投递
    @BindView(R.id.main_delivery_txt)
    TextView mDeliveryTextView;
    @BindView(R.id.main_my_img)
    ImageView mMyImageView;   //我的
    @BindView(R.id.main_my_txt)
    TextView mMyTextView;
    @BindView(R.id.bottom_bar_main)
    BottomBar bottomBarMain;
    @BindView(R.id.main_scan_img)
    ImageView mMainScanImageView; //扫描图标

    /**
     * Fragment arrays and the two view arrays below share one index space, 0 to 3, taken from the
     * page index constants.
     */
    private FragmentManager mFragmentManager;
    /**
     * Filled lazily by switchContent; a null slot means that tab's fragment has not been added
     * yet.
     */
    private Fragment[] mFragments;
    private ImageView[] mImageViews;   //底部图标视图
    private TextView[] mTextViews;      //底部文字视图
    /**
     * Extras of the launch intent, handed to the delivery fragment when it is first created.
     */
    private Bundle mBundle;
    private ImmersionBar mImmersionBar;
    /**
     * Set to this activity at the end of initView and used as the context inside click and network
     * callbacks.
     */
    private Activity act;
    /**
     * 底部4个fragment页面索引
     */
    private static final int POSITION_PAGE_FRAGMENT_INDEX = 0;
    private static final int COMPANY_PAGE_FRAGMENT_INDEX = 1;
    private static final int DELIVERY_PAGE_FRAGMENT_INDEX = 2;
    private static final int MY_PAGE_FRAGMENT_INDEX = 3;
    /**
     * Size of the fragment, image and text arrays; every index passed to switchContent must be
     * below it.
     */
    private static final int MAX_FRAGMENT_COUNT = 4;

    private RxPermissions rxPermissions;
    private Dialog loadingDialog;
    /**
     * Request code used to start the capture screen; onActivityResult does not check it.
     */
    private int REQUEST_CODE = 1;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * press.
     */
    private long time = 0;

    @Override
    protected void setContentViewByID() {
        // The layout is set before ImmersionBar is configured, and init applies the status bar
        // colour, the system-window fitting and the soft-keyboard handling in one step.
        setContentView(R.layout.activity_main);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.rcyh_subject_red_color)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                .init();
    }

    /**
     * The persistable variant writes nothing; the tab to restore is kept in shared preferences by
     * switchContent instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void initView() {
        // Views must be bound before initData copies them into the arrays, or the arrays would
        // hold nulls.
        ButterKnife.bind(this);

        setSwipeBackEnable(false);

        // A fresh empty array, so whenever initView runs every tab is treated as not yet created.
        mFragments = new Fragment[MAX_FRAGMENT_COUNT];
        mFragmentManager = getSupportFragmentManager();

        // Must run before any switchContent call, which indexes mImageViews and mTextViews.
        initData();
        Intent intent = getIntent();
        mBundle = intent.getExtras();
        // Optional extra that opens straight on a tab, compared without case: "My" opens the
        // profile tab and "delivery" opens the delivery tab. Any other non-empty value leads to no
        // switchContent call here.
        String which = intent.getStringExtra("which");

        if (!TextUtils.isEmpty(which)) {

            if ("My".equalsIgnoreCase(which)) {
                switchContent(MY_PAGE_FRAGMENT_INDEX);
            } else if ("delivery".equalsIgnoreCase(which)) {
                switchContent(DELIVERY_PAGE_FRAGMENT_INDEX);
            }
        } else {
            //默认打开的第一个fragment页面
            switchContent(POSITION_PAGE_FRAGMENT_INDEX);
        }

        // Created on every initView call and used by the scan button to request the camera.
        rxPermissions = new RxPermissions(this);
        act=this;
        Util.getString(act);
    }
    /**
     * Maps each page index to its bottom-bar icon and label so that switchContent and
     * hideFragments can toggle them by index.
     */
    private void initData() {
        mImageViews = new ImageView[MAX_FRAGMENT_COUNT];
        mImageViews[POSITION_PAGE_FRAGMENT_INDEX] = mPostionImageView;
        mImageViews[COMPANY_PAGE_FRAGMENT_INDEX] = mCompanyImageView;
        mImageViews[DELIVERY_PAGE_FRAGMENT_INDEX] = mDeliveryImageView;
        mImageViews[MY_PAGE_FRAGMENT_INDEX] = mMyImageView;

        mTextViews = new TextView[MAX_FRAGMENT_COUNT];
        mTextViews[POSITION_PAGE_FRAGMENT_INDEX] = mPostionTextView;
        mTextViews[COMPANY_PAGE_FRAGMENT_INDEX] = mCompanyTextView;
        mTextViews[DELIVERY_PAGE_FRAGMENT_INDEX] = mDeliveryTextView;
        mTextViews[MY_PAGE_FRAGMENT_INDEX] = mMyTextView;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // initView runs a second time here and rebuilds mFragments empty, so fragments restored by
        // the manager are not in the array.
        getSavedInstanceState();

        this.initView();

        // Finds restored fragments by the tags switchContent gave them and removes them, so that
        // switchContent below adds one new instance instead of stacking a second copy in the same
        // container.
        RecommendPositionFragment indexFragment = (RecommendPositionFragment) mFragmentManager.findFragmentByTag("POSITION");
        CompanyFragmentOld companyFragmentOld = (CompanyFragmentOld) mFragmentManager.findFragmentByTag("COMPANY");
        DeliveryFragment deliveryFragment = (DeliveryFragment) mFragmentManager.findFragmentByTag("DELIVERY");
        MyFragmentNew myFragmentNew = (MyFragmentNew) mFragmentManager.findFragmentByTag("MY");
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.addToBackStack(null);
        if (indexFragment != null) {
            transaction.remove(indexFragment);
        }
        if (companyFragmentOld != null) {
            transaction.remove(companyFragmentOld);
        }
        if (deliveryFragment != null) {
            transaction.remove(deliveryFragment);
        }
        if (myFragmentNew != null) {
            transaction.remove(myFragmentNew);
        }
        // Committed before switchContent starts its own transaction, so the removals are queued
        // first.
        transaction.commit();
        // Reopens the tab last saved by switchContent.
        switchContent(SharedpreferenceUtils.getIntData(this, SHOW_FRAG_INDEX));
    }

    @OnClick({R.id.main_position_ll, R.id.main_company_ll, R.id.main_delivery_ll, R.id.main_scan_img, R.id.main_my_ll})
    public void onClick(View view) {
        // Read once per click; an empty or missing token counts as not logged in.
        String token = SharedpreferenceUtils.getStringData(this,"token");
        switch (view.getId()) {
            case R.id.main_position_ll:
                switchContent(POSITION_PAGE_FRAGMENT_INDEX);
                break;
            case R.id.main_company_ll:
                switchContent(COMPANY_PAGE_FRAGMENT_INDEX);
                break;
            case R.id.main_delivery_ll:
                // The first two tabs open without a token, while delivery, profile and scan send
                // the user to SMS login instead.
                if (TextUtils.isEmpty(token)) {
                    ActivityUtils.getInstance().goToActivity(act, SmsLoginActivity.class);
                } else {
                    switchContent(DELIVERY_PAGE_FRAGMENT_INDEX);
                }
                break;
            case R.id.main_my_ll:
                if (TextUtils.isEmpty(token)) {
                    ActivityUtils.getInstance().goToActivity(act, SmsLoginActivity.class);
                } else {
                    switchContent(MY_PAGE_FRAGMENT_INDEX);
                }
                break;
            case R.id.main_scan_img:
                if (TextUtils.isEmpty(token)) {
                    ActivityUtils.getInstance().goToActivity(act, SmsLoginActivity.class);
                } else {
                    // Permission results arrive through a callback, so the token is read again
                    // inside it before the capture screen opens.
                    rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                String token = SharedpreferenceUtils.getStringData(act, "token");
                                if (TextUtils.isEmpty(token)) {
                                    ActivityUtils.getInstance().goToActivity(act, SmsLoginActivity.class);
                                } else {
                                    //跳转到拍照界面扫描
                                    Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                                    startActivityForResult(intent, REQUEST_CODE);
                                }
                            }else{
                                // Shown on each denial, whether or not the system would offer a
                                // rationale.
                                Toast.makeText(act,"请打开此应用的摄像头权限！",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                break;

        }
    }

    /**
     * Requests each permission separately and logs one of three outcomes per permission: granted,
     * denied with a rationale available, or denied.
     */
    private void requestPermissions() {
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.requestEach(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            Log.d(TAG, permission.name + " is granted.");
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            Log.d(TAG, permission.name + " is denied. More info should be provided.");
                        } else {
                            Log.d(TAG, permission.name + " is denied.");
                        }
                    }
                });
    }

    /**
     * 切换首页页面
     *
     * @param index 页面索引
     */
    public void switchContent(int index) {

        // One transaction hides all tabs, shows or adds the chosen one and is committed at the
        // end, so the switch takes effect as a single step.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragments(transaction);
        MyLog.myLog(" fragment index == " + index);
        // The chosen tab's icon and label are disabled to mark it as current, after hideFragments
        // has enabled every other tab. An index outside 0 to 3 throws here before anything is
        // committed.
        mImageViews[index].setEnabled(false);
        mTextViews[index].setEnabled(false);
        switch (index) {
            case POSITION_PAGE_FRAGMENT_INDEX:
                // First visit creates the fragment and adds it with the tag that
                // onRestoreInstanceState looks up; later visits only show the existing instance.
                if (mFragments[POSITION_PAGE_FRAGMENT_INDEX] == null) {
                    //首页
                    mFragments[POSITION_PAGE_FRAGMENT_INDEX] = RecommendPositionFragment.newInstance("", "");
                    transaction.add(R.id.main_content, mFragments[POSITION_PAGE_FRAGMENT_INDEX], "POSITION");
                } else {
                    transaction.show(mFragments[POSITION_PAGE_FRAGMENT_INDEX]);
                }
                break;

            case COMPANY_PAGE_FRAGMENT_INDEX:
                //职位
                if (mFragments[COMPANY_PAGE_FRAGMENT_INDEX] == null) {
                    mFragments[COMPANY_PAGE_FRAGMENT_INDEX] = CompanyFragmentOld.newInstance(1);
                    transaction.add(R.id.main_content, mFragments[COMPANY_PAGE_FRAGMENT_INDEX], "COMPANY");
                } else {

                    transaction.show(mFragments[COMPANY_PAGE_FRAGMENT_INDEX]);
                }
                break;

            case DELIVERY_PAGE_FRAGMENT_INDEX:
                //我的投递
                if (mFragments[DELIVERY_PAGE_FRAGMENT_INDEX] == null) {
                    mFragments[DELIVERY_PAGE_FRAGMENT_INDEX] = DeliveryFragment.newInstance(mBundle);
                    transaction.add(R.id.main_content, mFragments[DELIVERY_PAGE_FRAGMENT_INDEX], "DELIVERY");
                } else {
                    transaction.show(mFragments[DELIVERY_PAGE_FRAGMENT_INDEX]);
                }
                break;

            case MY_PAGE_FRAGMENT_INDEX:
                    //我的
                    if (mFragments[MY_PAGE_FRAGMENT_INDEX] == null) {
                        mFragments[MY_PAGE_FRAGMENT_INDEX] = MyFragmentNew.newInstance(3);
                        transaction.add(R.id.main_content, mFragments[MY_PAGE_FRAGMENT_INDEX], "MY");
                    } else {
                        transaction.show(mFragments[MY_PAGE_FRAGMENT_INDEX]);
                    }
                break;
        }
        // Saved before commit, so the preference holds this index even when the same tab is chosen
        // again.
        SharedpreferenceUtils.saveIntData(this, SHOW_FRAG_INDEX, index);

        transaction.commit();
    }

    /**
     * Hides every fragment added so far and enables all four tab views; the loop runs over
     * mFragments.length, which is 4, the same length as both view arrays.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mFragments != null) {
            for (int i = 0; i < mFragments.length; i++) {
                if (mFragments[i] != null) {
                    transaction.hide(mFragments[i]);
                }
                mTextViews[i].setEnabled(true);
                mImageViews[i].setEnabled(true);
            }
        }
    }

    /**
     * 接收扫描二维码页面返回数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the capture screen's scan result code; data and its extras are read without
        // a null check.
        if (resultCode == CaptureActivity.RESULT_CODE_QR_SCAN) {
            String scanResult = data.getExtras().getString(CaptureActivity.INTENT_EXTRA_KEY_QR_SCAN);
            // Rejected when the text lacks the expected login address or has nothing after
            // "datas=". For "…scanCodeLogin?datas=" the split drops the trailing empty string, so
            // the length is 1 and the message dialog appears.
            if (!scanResult.contains("http://weixin.app.example/identity/scanCodeLogin") || scanResult.split("datas=").length < 2) {
                DialogUtil.showMsg(act, "您的二维码不是示例应用二维码！");
            } else {
                // Keeps the text between the first and any second "datas=": "…?datas=ab12" gives
                // "ab12".
                String datas = scanResult.split("datas=")[1];
                scanQrcodeFromServer(datas);
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Exits only when two presses fall within 2000 ms. A press 1500 ms after the toast exits,
        // while one 2500 ms after shows the toast again and restarts the window. With time at 0
        // the first press always shows the toast.
        if ((System.currentTimeMillis() - time) > 2000) {
            Toast toast = Toast.makeText(this, R.string.quit_app_string, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            time = System.currentTimeMillis();
        } else {
            ScreenManager.getScreenManager().exit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 这里的参数datas为二维码中的配对参数
     * @param datas
     */
    private void scanQrcodeFromServer(String datas) {
        // The loading dialog stays open until either callback below closes it.
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(act);
        HashMap<String, String> param = new HashMap<>();
        param.put("datas", datas);
        param.put("token", SharedpreferenceUtils.getStringData(act, "token"));
        LogUtil.d(TAG, "scan qrcode datas:  " + datas);
        // Posts the scanned payload with the stored token; the token may be empty if it was
        // cleared after the scan began.
        OKHttpManager.getInstance().okhttpByPost("https://api.example/identity/scanCodeInterviewAward", param, new OKHttpManager.OKHttpJsonObjectListener() {

            @Override
            public void onSuccess(JSONObject response) {
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                LogUtil.d(TAG, "scan qrcode" + response.toString());
                try {
                    // "X0000" in reCode counts as success and opens the success screen with an
                    // empty bundle; any other code shows the server's reMsg.
                    if ("X0000".equals(response.get("reCode"))) {
                        LogUtil.d(TAG, "scan qrcode" + response.toString());
                        ActivityUtils.getInstance().goToActivity(act, ScanSucceedActivity.class, new Bundle());
                    } else {
                        DialogUtil.showMsg(act, response.getString("reMsg"));

                    }
                } catch (JSONException e) {
                    // A missing or mistyped reCode or reMsg only prints a stack trace, and the
                    // dialog is already closed by then.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(IOException e) {
                // Every IOException, not only a timeout, shows the same network-timeout message.
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                DialogUtil.showMsg(act, "网络请求超时");
            }
        });
    }

    /**
     * Required by both fragment interaction interfaces; interactions are ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }


    @Override
    protected void onDestroy() {
        // Drops the fragment references and releases ImmersionBar before the framework tears the
        // activity down.
        if (mFragments != null) {
            mFragments = null;
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        super.onDestroy();
    }
}
