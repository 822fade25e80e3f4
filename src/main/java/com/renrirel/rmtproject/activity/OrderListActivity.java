/*
 * Loads the signed-in user's service orders into a RecyclerView and lets each row be cancelled or
 * paid again by balance, Alipay or WeChat Pay. Requests carry the token stored at login and, where
 * needed, a "datas" field encrypted with the stored pkey. Row actions arrive through
 * OrderListListner and record the row in itemPosition. Every later success, whether a cancel, a
 * balance payment, the WeChat listener or the Alipay handler, goes through dataChange to update
 * that single row and redraw it. WeChat results come through a static listener on
 * WXPayEntryActivity that is set in initView and cleared in onDestroy. Alipay runs on a worker
 * thread and posts its result to a main-looper Handler.
 */
package com.renrirel.rmtproject.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.clbottomdialog.CLPayTypeBottonDialog;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.CLLoadingDiaologUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.replacementlibrary.widget.RecycleViewDivider;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.MyApplication;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.adapter.OrderInfoListAdapter;
import com.renrirel.rmtproject.beans.OrderItemBean;
import com.renrirel.rmtproject.beans.PayResult;
import com.renrirel.rmtproject.enums.OrderStateEnum;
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

public class OrderListActivity extends CLBaseActivity implements OrderInfoListAdapter.OrderListListner {

    @BindView(R.id.order_list_topbar_id)
    TopBar mOrderListTopBar;
    @BindView(R.id.order_list_recyclerview)
    RecyclerView orderListRecyclerView;
    /**
     * Assigned only when the list request returns X0000; dataChange edits items of this list and
     * then notifies the adapter.
     */
    private List<OrderItemBean> dataList;
    private OrderInfoListAdapter orderInfoListAdapter;
    private Activity activity;
    /**
     * Overwritten on each cancel or pay tap and read later by dataChange, when the matching
     * response or payment result arrives.
     */
    private int itemPosition;
    /**
     * One dialog reference is shared by all requests on this screen, and each request replaces it
     * and closes it in its own callbacks.
     */
    private Dialog loadingDialog;

    /**
     * The Message.what value that mHandler uses to recognise an Alipay result.
     */
    private static final int ALI_PAY_FLAG = 1;//支付宝标志
    private ImmersionBar mImmersionBar;//沉浸式

    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_order_list);
        // The status bar is styled after setContentView; the same ImmersionBar instance is
        // released in onDestroy.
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
        // Only the left button does anything: it finishes this screen, guarded by the null check
        // on activity.
        mOrderListTopBar.setOnTopbarClickListner(new TopBar.topBarClickListenter() {
            @Override
            public void onLeftClick() {
                if (activity != null) {
                    ActivityUtils.getInstance().finishCurrentActivity(activity);
                }
            }

            @Override
            public void onRightClick() {

            }
        });

        // Starts the fetch; the RecyclerView gets its layout manager and adapter only when the
        // response arrives, in initData.
        getOrderListData();
        //监听微信支付是否成功
        WXPayEntryActivity.setWXPaySQListener(new WXPayEntryActivity.WXPaySQListener() {
            // The listener is held statically by WXPayEntryActivity, which is why onDestroy sets
            // it back to null; start does nothing, and cancel and fail only show a toast.
            @Override
            public void start() {

            }

            @Override
            public void cancle() {
                ToastUtil.showShortToast("支付取消");
            }

            @Override
            public void success() {
                // Marks the row recorded in itemPosition by continuPay as ZHIFU_CEHNGGONG.
                dataChange(OrderStateEnum.ZHIFU_CEHNGGONG);
                ToastUtil.showShortToast("支付成功");
            }

            @Override
            public void fail() {
                ToastUtil.showShortToast("支付失败");
            }
        });

    }

    /**
     * Called only from the list callback, because the adapter needs dataList; the divider height
     * is 15dp converted to pixels by dp2px.
     */
    private void initData() {
        orderListRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        orderListRecyclerView.addItemDecoration(new RecycleViewDivider(activity, LinearLayoutManager.VERTICAL, dp2px(15), getResources().getColor(R.color.color7)));
        orderInfoListAdapter = new OrderInfoListAdapter(activity, dataList, this);
        orderListRecyclerView.setAdapter(orderInfoListAdapter);
    }

    /**
     * Multiplies by the screen density and truncates: 15dp at density 3.0 gives 45px, and at 2.625
     * gives 39.375, cast to 39.
     */
    private int dp2px(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 跟服务器交互获取列表数据
     */
    private void getOrderListData() {
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(activity);
        Map<String, String> param = new HashMap<>();
        // The token saved by LoginActivity identifies the user; "datas" is sent empty because
        // listing needs no request fields.
        param.put("token", SharedpreferenceUtils.getStringData(activity, "token"));
        param.put("datas", "");
        OKHttpManager.getInstance().okhttpByPost("https://app.jobportal.example/apply/userService/serviceOrderList", param, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                try {
                    String reCode = response.getString("reCode");
                    // Codes other than X0000 are ignored silently, so the list is never set up and
                    // no message is shown.
                    if ("X0000".equals(reCode)) {

                        // A missing or non-array "rel" throws into the catch below, which only
                        // prints it.
                        dataList = jsonConvert2OrderItemBeanList(response.getJSONArray("rel"));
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
     * Each element must be a JSON object, or getJSONObject throws; fields are read with optString,
     * so a missing key becomes an empty string. Server keys map to bean fields as orderPrice to
     * money, orderStatus to state, orderCreateTime to time, and service_name to serviceName. An
     * empty array yields an empty list.
     */
    private List<OrderItemBean> jsonConvert2OrderItemBeanList(JSONArray rel) throws JSONException {
        List<OrderItemBean> orderItemBeans = new ArrayList<>();
        for (int i = 0; i < rel.length(); i++) {

            JSONObject json = rel.getJSONObject(i);
            OrderItemBean orderItemBean = new OrderItemBean();
            orderItemBeans.add(orderItemBean);
            orderItemBean.setId(json.optString("id"));
            orderItemBean.setOrderNum(json.optString("orderNum"));
            orderItemBean.setOrderMoney(json.optString("orderPrice"));
            orderItemBean.setOrderState(json.optString("orderStatus"));
            orderItemBean.setOrderTime(json.optString("orderCreateTime"));
            orderItemBean.setServiceName(json.optString("service_name"));
        }

        return orderItemBeans;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static WeChat listener so WXPayEntryActivity no longer calls back into this
        // destroyed activity.
        WXPayEntryActivity.setWXPaySQListener(null);
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * 取消订单
     *
     * @param orderItemBean
     */
    @Override
    public void cancelPay(OrderItemBean orderItemBean, int position) {
        try {
            // Recorded before the request so that dataChange in the success callback updates this
            // row.
            itemPosition = position;
            candelOrder(orderItemBean.getId(), position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 继续支付
     */
    @Override
    public void continuPay(final OrderItemBean orderItemBean, int position) {
        // Recorded before the pay dialog opens; the chosen payment's result later updates the row
        // at this position.
        itemPosition = position;
        CLPayTypeBottonDialog clPayTypeBottonDialog = CLPayTypeBottonDialog.newInstance();
        clPayTypeBottonDialog.setListener(new CLPayTypeBottonDialog.OnClickListener() {
            @Override
            public void click(int payType) {
                try {
                    // The dialog's int is compared with each PayTypeEnum's code; a value matching
                    // none sends no request. Balance uses its own endpoint, while Alipay and
                    // WeChat share one and are told apart by the "type" parameter.
                    if (payType == PayTypeEnum.BALANCE_PAY.getPayType()) {
                        //余额支付

                        getPayDataFromServer(orderItemBean.getOrderNum(), "https://app.jobportal.example/pay/balancePayAddUserServer2", PayTypeEnum.BALANCE_PAY);

                    } else if (payType == PayTypeEnum.ZHIFUBAO_PAY.getPayType()) {
                        //支付宝支付
                        getPayDataFromServer(orderItemBean.getOrderNum(), "https://app.jobportal.example/appWxPay/addUserService2", PayTypeEnum.ZHIFUBAO_PAY);
                    } else if (payType == PayTypeEnum.WECHAT_PAY.getPayType()) {
                        //微信支付
                        getPayDataFromServer(orderItemBean.getOrderNum(), "https://app.jobportal.example/appWxPay/addUserService2", PayTypeEnum.WECHAT_PAY);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Shown through the support fragment manager with the tag "dialog".
        clPayTypeBottonDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * 取消订单，并跟服务器交互
     *
     * @param orderId
     */
    private void candelOrder(String orderId, int position) throws JSONException {
        // Builds {"id": orderId}, encrypts it with the pkey saved at login, and sends it as
        // "datas" along with the plain token.
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(activity);
        JSONObject para = new JSONObject();
        para.put("id", orderId);
        Map<String, String> param = new HashMap<>();
        param.put("token", SharedpreferenceUtils.getStringData(activity, "token"));
        param.put("datas", SymDesUtil.encrypt(SharedpreferenceUtils.getStringData(activity, "pkey"), para.toString()));
        OKHttpManager.getInstance().okhttpByPost("https://app.jobportal.example/apply/userService/closeUserServiceOrder", param, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                try {
                    String reCode = response.getString("reCode");
                    if ("X0000".equals(reCode)) {
                        // On X0000 the current row's state becomes QU_XIAO; any other code shows
                        // the server's reMsg instead.
                        dataChange(OrderStateEnum.QU_XIAO);
                        DialogUtil.showMsg(activity, "取消成功");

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
     * Writes the enum's state string into the item at itemPosition and redraws only that row;
     * dataList must already be loaded and itemPosition must be in range, or get throws.
     */
    private void dataChange(OrderStateEnum orderStateEnum) {

        dataList.get(itemPosition).setOrderState(orderStateEnum.getState());
        orderInfoListAdapter.notifyItemChanged(itemPosition);
    }

    /**
     * 跟服务器交互，获取支付信息
     *
     * @param orderNum
     * @param payUrl
     */
    private void getPayDataFromServer(String orderNum, String payUrl, final PayTypeEnum payType) throws JSONException {
        // The encrypted "datas" holds {"order_num": orderNum}, and the same order number is also
        // sent in plain text, next to the token and the numeric pay type.
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(activity);
        Map<String, String> param = new HashMap<>();
        JSONObject para = new JSONObject();
        para.put("order_num", orderNum);
        param.put("datas", SymDesUtil.encrypt(SharedpreferenceUtils.getStringData(activity, "pkey"), para.toString()));
        // The enum's int code becomes a string, for example a code of 2 is sent as "2".
        param.put("type", payType.getPayType() + "");
        param.put("orderNum", orderNum);
        param.put("token", SharedpreferenceUtils.getStringData(activity, "token"));
        OKHttpManager.getInstance().okhttpByPost(payUrl, param, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                try {
                    String reCode = response.getString("reCode");
                    if ("X0000".equals(reCode)) {
                        // The meaning of "rel" depends on the pay type: WeChat expects an object
                        // of signing fields, Alipay expects a single order-info string, and
                        // balance needs nothing because the row is marked paid right away.
                        switch (payType) {
                            case WECHAT_PAY:
                                weixinPay(response.getJSONObject("rel"));
                                break;
                            case ZHIFUBAO_PAY:
                                aliPayAndroid(response.getString("rel"));
                                break;
                            case BALANCE_PAY:
                                dataChange(OrderStateEnum.ZHIFU_CEHNGGONG);
                                ToastUtil.showShortToast("支付成功");
                                break;
                            default:
                                break;
                        }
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

    //    微信支付
    public void weixinPay(JSONObject result) {

        // Copies six fields of "rel" into the PayReq; if any is missing, getString throws before
        // sendReq, so nothing is sent. The outcome comes back through the WXPayEntryActivity
        // listener.
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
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
     * 支付宝支付
     *
     * @param orderInfo
     */

    public void aliPayAndroid(final String orderInfo) {

        // payV2 blocks until the payment flow ends, so it runs on a new thread, and its result map
        // is handed to mHandler as msg.obj.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtil.i("msp", result.toString());

                Message msg = new Message();
                msg.what = ALI_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Bound to the main looper so that dataChange and the toasts run on the UI thread, even though
     * the message comes from the pay thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_PAY_FLAG: {
                    // The cast holds because only the Alipay thread sends ALI_PAY_FLAG, with the
                    // map returned by payV2.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // The raw status code is toasted first, and then the outcome toast below.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    ToastUtil.showShortToast(resultStatus);
                    // 9000 marks the row ZHIFU_CEHNGGONG; 6001 shows the cancel text; 6002 shows
                    // the network error text; any other status, including 8000, shows the failure
                    // text.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        dataChange(OrderStateEnum.ZHIFU_CEHNGGONG);
                        ToastUtil.showShortToast("支付成功");
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // "8000" 代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        // "6002" 代表网络连接异常
                        if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtil.showShortToast("取消支付");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            ToastUtil.showShortToast("网络错误");
                        } else {
                            ToastUtil.showShortToast("支付失败");
                        }
                    }
                    // Reached only for ALI_PAY_FLAG; other message codes fall to default and are
                    // ignored.
                    super.handleMessage(msg);
                    break;
                }
                default:
                    break;
            }
        }
    };
}
