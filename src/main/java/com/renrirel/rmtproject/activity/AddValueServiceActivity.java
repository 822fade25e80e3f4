/*
 * Shows the user's list of add-on services loaded from the server, lets them buy the selected one
 * by balance, Alipay or WeChat payment, and lets them request a refund on a purchased one from its
 * slide menu. initView binds the views, wires the top bar and buy button, starts the list request
 * and registers the WeChat result listener; a successful list response builds the adapter in
 * initData. Both the buy and refund paths store the affected row in itemPosition, and each
 * successful result ends in dataChange, which rewrites that row's buy status and redraws it.
 * Alipay runs on a worker thread and reports back through mHandler on the main looper.
 */
package com.renrirel.rmtproject.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.clbottomdialog.CLPayTypeBottonDialog;
import com.renrirel.replacementlibrary.cldialog.CLDialogBuilder;
import com.renrirel.replacementlibrary.cldialog.DialogUtils;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.CLLoadingDiaologUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.replacementlibrary.widget.RecycleViewDivider;
import com.renrirel.replacementlibrary.widget.SlideRecyclerView;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.MyApplication;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.adapter.AddValueAdapter2;
import com.renrirel.rmtproject.beans.AddValueBean;
import com.renrirel.rmtproject.beans.PayResult;
import com.renrirel.rmtproject.enums.AddValueBuyStatusEnum;
import com.renrirel.rmtproject.enums.PayTypeEnum;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.DialogUtil;
import com.renrirel.rmtproject.utils.LogUtil;
import com.renrirel.rmtproject.utils.SymDesUtil;
import com.renrirel.rmtproject.utils.ToastUtil;
import com.renrirel.rmtproject.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddValueServiceActivity extends CLBaseActivity {

    @BindView(R.id.slide_recycler_vieww)
    SlideRecyclerView slideRecyclerView;
    @BindView(R.id.add_value_topbar_id)
    TopBar addValueTopBar;
    @BindView(R.id.buy_tv)
    TextView buyTv;
    /**
     * Rows shown in the list; replaced by the parsed server list on success and handed to the
     * adapter, so indices here match adapter positions.
     */
    private List<AddValueBean> dataList;
    private Activity activity;
    private Dialog loadingDialog;
    /**
     * Row whose status dataChange rewrites; set when a payment type is picked or the refund menu
     * opens, and read when the asynchronous payment or refund result arrives, so it must still
     * name that row by then.
     */
    private int itemPosition;
    private ImmersionBar mImmersionBar;
    private AddValueAdapter2 addValueAdapter2;



    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_add_value_service);
        // ImmersionBar tints the status bar, keeps content out from under it, and lets the layout
        // react to the soft keyboard.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.rcyh_subject_red_color)
                .init();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs the full setup again after a state restore, which rebinds views, re-registers
        // listeners and sends a fresh list request.
        super.onRestoreInstanceState(savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {
        // Fills the @BindView fields through the generated binding; every use of those fields
        // below depends on this running first.
        ButterKnife.bind(this);
        activity = this;
        addValueTopBar.setOnTopbarClickListner(new TopBar.topBarClickListenter() {
            @Override
            public void onLeftClick() {
                ActivityUtils.getInstance().finishCurrentActivity(activity);
            }

            @Override
            public void onRightClick() {

            }
        });
        // Empty list so the activity has a list before the server answers; the list response
        // replaces it.
        dataList = new ArrayList<>();

        buyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null position, from no adapter yet or a null selection from the adapter, stops
                // the purchase with a toast.
                Integer position = addValueAdapter2 == null ? null : addValueAdapter2.getSelectPosition();
                if (position == null) {
                    ToastUtil.showShortToast("请选择所购买服务！");
                    return;
                }
                final CLPayTypeBottonDialog clPayTypeBottonDialog = CLPayTypeBottonDialog.newInstance();
                clPayTypeBottonDialog.setListener(new CLPayTypeBottonDialog.OnClickListener() {
                    @Override
                    public void click(int payType) {
                        try {
                            // Remembered so dataChange can mark this row once the payment result
                            // arrives later.
                            itemPosition = addValueAdapter2.getSelectPosition();
                            final AddValueBean addValueBean = dataList.get(addValueAdapter2.getSelectPosition());

                            // Blocks a purchase at the limit or while one is active: with
                            // canBuyCount 1 and userBuyCount 1 it stops, and any userIsUsingCount
                            // above 0 stops it even under the limit.
                            if (addValueBean.getUserBuyCount() >= addValueBean.getCanBuyCount()
                                    || addValueBean.getUserIsUsingCount() > 0) {
                                DialogUtil.showMsg(activity, "已经达到该服务购买上限！");
                                return;
                            }
                            // Balance has its own endpoint; Alipay and WeChat share one and are
                            // told apart by the type parameter getPayDataFromServer adds.
                            if (payType == PayTypeEnum.BALANCE_PAY.getPayType()) {
                                getPayDataFromServer(addValueBean.getServiceId(),
                                        "https://app.job-service.example/pay/balancePayAddUserServer", PayTypeEnum.BALANCE_PAY);
                            } else if (payType == PayTypeEnum.ZHIFUBAO_PAY.getPayType()) {
                                getPayDataFromServer(addValueBean.getServiceId(),
                                        "https://app.job-service.example/appWxPay/addUserService", PayTypeEnum.ZHIFUBAO_PAY);
                            } else if (payType == PayTypeEnum.WECHAT_PAY.getPayType()) {
                                getPayDataFromServer(addValueBean.getServiceId(),
                                        "https://app.job-service.example/appWxPay/addUserService", PayTypeEnum.WECHAT_PAY);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                clPayTypeBottonDialog.show(getSupportFragmentManager(), "dialog");

            }
        });
        getAddValueListFromServer();
        // Registered on WXPayEntryActivity so the WeChat result screen can report here; success
        // marks the row at itemPosition as purchased.
        WXPayEntryActivity.setWXPaySQListener(new WXPayEntryActivity.WXPaySQListener() {
            @Override
            public void start() {

            }

            @Override
            public void cancle() {
                ToastUtil.showShortToast("支付取消");

            }

            @Override
            public void success() {
                dataChange(AddValueBuyStatusEnum.PURCHASED);
                ToastUtil.showShortToast("支付成功");
            }

            @Override
            public void fail() {
                ToastUtil.showShortToast("支付失败");

            }
        });
    }

    private static final int ALI_PAY_FLAG = 1;
    /**
     * Bound to the main looper so the Alipay result, produced on a worker thread, can update
     * toasts and the list safely on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_PAY_FLAG: {
                    // msg.obj is the map returned by payV2, posted by aliPayAndroid.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // The raw status is toasted first; the branches below then add a mapped
                    // message.
                    ToastUtil.showShortToast(resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        dataChange(AddValueBuyStatusEnum.PURCHASED);
                        ToastUtil.showShortToast("购买成功");

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtil.showShortToast("取消支付");

                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        ToastUtil.showShortToast("网络错误");

                    } else {
                        ToastUtil.showShortToast("支付失败");

                    }
                    super.handleMessage(msg);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * For example, with itemPosition 2 this sets row 2's status and calls notifyItemChanged(2),
     * redrawing only that row; it needs the adapter built and working on this same list.
     */
    private void dataChange(AddValueBuyStatusEnum addValueBuyStatusEnum) {
        dataList.get(itemPosition).setBuyStatus(addValueBuyStatusEnum.getStatus());
        addValueAdapter2.notifyItemChanged(itemPosition);
    }

    private void initData(List<AddValueBean> data) {
        // Called once per successful list load, creating the layout manager, divider and adapter
        // for the loaded list.
        slideRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        slideRecyclerView.addItemDecoration(new RecycleViewDivider(activity,
                LinearLayoutManager.VERTICAL, dp2px(15), getResources().getColor(R.color.white)));
        addValueAdapter2 = new AddValueAdapter2(activity, data);
        slideRecyclerView.setAdapter(addValueAdapter2);
        addValueAdapter2.setOnOpenClick(new AddValueAdapter2.OnOpenClickLister() {
            @Override
            public void onOpenClick(View view, int position, AddValueBean addValueBean) {
                // Only rows already marked purchased may open the refund dialog; either way the
                // open slide menu is closed.
                if (AddValueBuyStatusEnum.PURCHASED.getStatus().equals(addValueBean.getBuyStatus())) {
                    itemPosition = position;
                    slideRecyclerView.closeMenu();
                    open(addValueBean);
                } else {
                    ToastUtil.showShortToast("您尚未购买该服务");
                    slideRecyclerView.closeMenu();
                }

            }
        });
    }

    private int dp2px(int dp) {
        // With density 2.0, 15dp becomes 30px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    private void open(final AddValueBean item) {
        DialogUtil.showMsg(this, "你是否要申请退款？\n申请退款之后你将不能继续获得后面的团队奖励。");

        // The first button sends the refund request through userWithdraw; the second only
        // dismisses the dialog.
        DialogUtils.showCLDialogWithTwoBtn(this, "温馨提示", "你是否要申请退款？\n申请退款之后你将不能继续获得后面的团队奖励。", "放弃奖金",
                getResources().getColor(R.color.gray_circle), 0, false, new DialogUtils.CLDialogListener() {
                    @Override
                    public void onClickDialogbtn(CLDialogBuilder builder) {
                        userWithdraw(item.getServiceId());
                    }
                },
                "继续拿奖",
                getResources().getColor(R.color.color_red_1),
                0,
                new DialogUtils.CLDialogListener() {
                    @Override
                    public void onClickDialogbtn(CLDialogBuilder builder) {
                        builder.dismiss();
                    }
                });
    }

    /**
     * Requests the service list with the stored token; the loading dialog is kept in the field
     * shared with the other requests and closed on success or failure.
     */
    private void getAddValueListFromServer() {
        this.loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(this.activity);
        Map<String, String> param = new HashMap<>();
        param.put("token", SharedpreferenceUtils.getStringData(this.activity, "token"));
        OKHttpManager.getInstance().okhttpByPost("https://app.job-service" +
                        ".example/apply/userService/getUserServiceList", param,
                new OKHttpManager.OKHttpJsonObjectListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        CLLoadingDiaologUtils.closeDialog(loadingDialog);
                        try {
                            String reCode = response.getString("reCode");
                            // Only "X0000" counts as success; other codes leave the list as is
                            // with no message, and a JSON error is only logged.
                            if ("X0000".equals(reCode)) {
                                dataList = jsonConvert2AddValueBeanList(response.getJSONArray(
                                        "rel"));

                                initData(dataList);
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
     * Wraps serviceId in JSON, encrypts it with the stored pkey as "datas", and adds the pay type,
     * pkey and token; the JSONException comes from building that JSON.
     */
    private void getPayDataFromServer(String serviceId, String payUrl, final PayTypeEnum payType) throws JSONException {
        this.loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(this.activity);
        Map<String, String> param = new HashMap<>();
        JSONObject para = new JSONObject();
        para.put("serviceId", serviceId);
        param.put("datas", SymDesUtil.encrypt(SharedpreferenceUtils.getStringData(this.activity,
                "pkey"), para.toString()));
        param.put("type", String.valueOf(payType.getPayType()));
        param.put("pkey", SharedpreferenceUtils.getStringData(this.activity,
                "pkey"));
        param.put("token", SharedpreferenceUtils.getStringData(this.activity, "token"));
        OKHttpManager.getInstance().okhttpByPost(payUrl, param,
                new OKHttpManager.OKHttpJsonObjectListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        CLLoadingDiaologUtils.closeDialog(loadingDialog);
                        try {
                            String reCode = response.getString("reCode");
                            if ("X0000".equals(reCode)) {
                                // WeChat needs "rel" as an object of signing fields and Alipay as
                                // an order string; for balance the server has already charged, so
                                // the row is marked purchased at once.
                                switch (payType) {
                                    case WECHAT_PAY:
                                        weixinPay(response.getJSONObject("rel"));

                                        break;

                                    case ZHIFUBAO_PAY:
                                        aliPayAndroid(response.getString("rel"));
                                        break;

                                    case BALANCE_PAY:
                                        dataChange(AddValueBuyStatusEnum.PURCHASED);
                                        ToastUtil.showShortToast("支付成功");
                                        break;
                                }
                            } else {
                                // Any other code shows the server's own message.
                                DialogUtil.showMsg(activity, response.getString("reMsg"));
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
     * Copies the server's signing fields into a PayReq and sends it through the app's WeChat API;
     * the outcome arrives later via the WXPayEntryActivity listener. A missing field is only
     * logged and no request is sent.
     */
    public void weixinPay(JSONObject result) {

        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        try {
            req.partnerId = result.getString("partnerid");
            req.prepayId = result.getString("prepayid");
            req.nonceStr = result.getString("noncestr");
            req.timeStamp = result.getString("timestamp");
            req.packageValue = result.getString("package");
            req.sign = result.getString("sign");
            ((MyApplication) activity.getApplication()).getWxAPI().sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户退款
     */
    private void userWithdraw(String serviceId) {
        // Uses the same encrypted datas scheme as payment but sends only token and datas; on
        // success the row is reset to not purchased.
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(activity);
        JSONObject json = new JSONObject();
        try {
            json.put("serviceId", serviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> param = new HashMap<>();
        param.put("token", SharedpreferenceUtils.getStringData(activity, "token"));
        param.put("datas", SymDesUtil.encrypt(SharedpreferenceUtils.getStringData(activity,
                "pkey"), json.toString()));
        OKHttpManager.getInstance().okhttpByPost("https://app.job-service.example/apply/userService/userStopService",
                param, new OKHttpManager.OKHttpJsonObjectListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        CLLoadingDiaologUtils.closeDialog(loadingDialog);
                        try {
                            String reCode = response.getString("reCode");
                            if ("X0000".equals(reCode)) {
                                // The server message is shown on success too, before the row's
                                // status is reset.
                                DialogUtil.showMsg(activity, response.getString("reMsg"));
                                dataChange(AddValueBuyStatusEnum.NO_PURCHASE);
                            } else {
                                DialogUtil.showMsg(activity, response.getString("reMsg"));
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
     * payV2 blocks until the payment finishes, so it runs on a new thread rather than the UI
     * thread.
     */
    public void aliPayAndroid(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtil.i("msp", result.toString());
                // Tags the result so mHandler's switch picks the Alipay branch.
                Message msg = new Message();
                msg.what = ALI_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Maps each array element to a bean; a missing required key throws and discards the whole
     * list, while service_id is optional via optString.
     */
    private List<AddValueBean> jsonConvert2AddValueBeanList(JSONArray rel) throws JSONException {
        List<AddValueBean> list = new ArrayList<>();
        for (int i = 0; i < rel.length(); i++) {
            JSONObject json = rel.getJSONObject(i);
            AddValueBean addValueBean = new AddValueBean();
            // Added before its fields are filled; if a getter throws, the exception leaves the
            // method and the list is not returned.
            list.add(addValueBean);
            addValueBean.setAddValueMoney(json.getString("money"));
            addValueBean.setAddValueName(json.getString("service_name"));
            addValueBean.setServiceId(json.getString("id"));
            addValueBean.setDescription(json.getString("content"));
            addValueBean.setUserBuyCount(json.getInt("userBuyCount"));
            addValueBean.setCanBuyCount(json.getInt("can_buy_count"));
            addValueBean.setAddValueDays(json.getString("valid_day"));
            addValueBean.setServiceType(json.optString("service_id"));
            addValueBean.setUserIsUsingCount(json.getInt("userIsUsingCount"));
            // Rows with an active use are marked purchased, e.g. userIsUsingCount 1; with 0 the
            // bean's default status is kept.
            if (addValueBean.getUserIsUsingCount() > 0) {
                addValueBean.setBuyStatus(AddValueBuyStatusEnum.PURCHASED.getStatus());
            }
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar set up in setContentViewByID.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

}
