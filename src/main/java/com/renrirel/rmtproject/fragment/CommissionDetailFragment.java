/*
 * Shows commission records grouped by month, with a date picker for jumping to a month. onCreate
 * sends the stored token and builds the picker. On a response, convertJsonArray turns "rel" into
 * detail beans, groups them by month_time and totals each group with BigDecimal. It then wraps
 * each group in an AgentCommisionMonthListBean. The adapter reports month selections back, which
 * opens the picker at today's date. The picker's handler finds the matching month in dataList and
 * scrolls the RecyclerView to it.
 */
package com.renrirel.rmtproject.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrirel.replacementlibrary.utils.CLLoadingDiaologUtils;
import com.renrirel.replacementlibrary.utils.ListUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.replacementlibrary.widget.CLCustomDatePicker;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.adapter.CommissionDetailAdapter;
import com.renrirel.rmtproject.beans.AgentCommisionMonthListBean;
import com.renrirel.rmtproject.beans.AgentCommissionDetailBean;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.DialogUtil;
import com.renrirel.rmtproject.utils.LogUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class CommissionDetailFragment extends Fragment {

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    /**
     * Starts empty and is reassigned to the grouped months when a response is parsed; the picker
     * handler searches whichever list is current.
     */
    private List<AgentCommisionMonthListBean> dataList = new ArrayList<>();
    private Context mContext;
    /**
     * Shown while the request runs and closed by both callbacks.
     */
    private Dialog loadingDialog;
    private RecyclerView recyclerView;
    /**
     * Built for each successful response; carries the month selection listener that opens
     * customDatePicker.
     */
    private CommissionDetailAdapter commissionDetailAdapter;
    //时间选择器
    private CLCustomDatePicker customDatePicker;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CommissionDetailFragment() {
    }

    @SuppressWarnings("unused")
    public static CommissionDetailFragment newInstance(int columnCount) {
        CommissionDetailFragment fragment = new CommissionDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        // The request is sent before the view exists. initDatePicker runs right after, and the
        // picker is only used from callbacks that fire later.
        getDataFromServer();
        //初始化时间选择器
        initDatePicker();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commission_detail, container, false);

        // Only a RecyclerView root gets the layout manager. No adapter is set here, so the list
        // stays blank until a response is parsed.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface makes attach throw a RuntimeException.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * 从服务器拿佣金数据
     */
    private void getDataFromServer() {
        // Kept in a field so either callback can close it.
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(mContext);
        Map<String, String> param = new HashMap<>();
        param.put("token", SharedpreferenceUtils.getStringData(mContext, "token"));
        OKHttpManager.getInstance().okhttpByPost("https://app.jobs.example/apply/userService/getRelationMoney", param,
                new OKHttpManager.OKHttpJsonObjectListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        CLLoadingDiaologUtils.closeDialog(loadingDialog);
                        try {
                            String reCode = response.getString("reCode");
                            // Any other reCode keeps the current list and shows nothing.
                            if ("X0000".equals(reCode)) {
                                JSONArray jsonArray = response.optJSONArray("rel");
                                // When "rel" is absent, the adapter is still built, over the
                                // current dataList.
                                if (jsonArray != null)
                                    dataList = convertJsonArray(jsonArray);
                                commissionDetailAdapter = new CommissionDetailAdapter(mContext, dataList, mListener);
                                //需要监听月份的选择
                                commissionDetailAdapter.setMonthSelectListener(new CommissionDetailAdapter.MonthSelectListener() {
                                    @Override
                                    public void monthSelect(AgentCommisionMonthListBean agentCommisionMonthListBean) {

                                        SimpleDateFormat sdf =
                                                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                                        Date date = new Date();
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(date);

                                        date = calendar.getTime();
                                        // Formats now as "yyyy-MM-dd HH:mm" and keeps the part
                                        // before the space, e.g. "2019-01-05 14:30" becomes
                                        // "2019-01-05". The same string is logged and passed to
                                        // show.
                                        String dateStr = sdf.format(date).split(" ")[0];
                                        LogUtil.d("WIng", "dateStr : " + dateStr);
                                        customDatePicker.show(sdf.format(date).split(" ")[0]);

                                    }
                                });
                                recyclerView.setAdapter(commissionDetailAdapter);
                            }
                        } catch (JSONException e) {
                            // A missing reCode or a malformed row lands here after the dialog is
                            // closed; dataList and the adapter stay as they were.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(IOException e) {
                        CLLoadingDiaologUtils.closeDialog(loadingDialog);
                        // Every IOException shows the same timeout message.
                        DialogUtil.showMsg(mContext, "网络请求超时");
                    }
                });
    }

    /**
     * 转换 JsonArray，按月份分组
     *
     * @param jsonArray
     * @return
     */
    private List<AgentCommisionMonthListBean> convertJsonArray(JSONArray jsonArray) throws JSONException {
        // Parsing runs in two passes. First, each element becomes a detail bean in array order.
        // Then the beans are grouped and each group becomes one month bean. getJSONObject throws
        // JSONException for an element that is not an object, which discards the whole result.
        List<AgentCommisionMonthListBean> list = new ArrayList<>();
        List<AgentCommissionDetailBean> commissionDetailBeanList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            AgentCommissionDetailBean agentCommissionDetailBean = new AgentCommissionDetailBean();
            // optString returns an empty string for a missing key, so absent fields become ""
            // rather than null.
            agentCommissionDetailBean.setCommissionMoney(json.optString("money"));
            agentCommissionDetailBean.setName(json.optString("username"));
            agentCommissionDetailBean.setCommissionDate(json.optString("create_time"));
            agentCommissionDetailBean.setCommissionMonth(json.optString("month_time"));
            commissionDetailBeanList.add(agentCommissionDetailBean);
        }
        // ListUtils.groupList receives a comparator that returns 0 only when two beans have equal
        // month_time text; how the groups are formed and ordered is decided by groupList.
        List<List<AgentCommissionDetailBean>> listList = ListUtils.groupList(commissionDetailBeanList, new Comparator<AgentCommissionDetailBean>() {
            @Override
            public int compare(AgentCommissionDetailBean o1, AgentCommissionDetailBean o2) {
                return o1.getCommissionMonth().equals(o2.getCommissionMonth()) ? 0 : 1;
            }
        });
        // Each group becomes one row, in the order groupList returns the groups.
        for (List<AgentCommissionDetailBean> lists : listList) {
            AgentCommisionMonthListBean monthListBean = new AgentCommisionMonthListBean();
            //金额可带小数，空的金额按 0 计
            BigDecimal montnMoney = BigDecimal.ZERO;
            // The group's first bean names the month, so get(0) assumes groupList yields no empty
            // group.
            monthListBean.setMonthDate(lists.get(0).getCommissionMonth());
            for (AgentCommissionDetailBean detailBean : lists) {
                String money = detailBean.getCommissionMoney();
                // Sums the amounts exactly. For example, "12.5", "" and "3" give 15.5, and
                // toPlainString yields "15.5" with no exponent. Text that is not a decimal number
                // makes new BigDecimal throw NumberFormatException.
                montnMoney = montnMoney.add(TextUtils.isEmpty(money) ? BigDecimal.ZERO : new BigDecimal(money));
            }
            monthListBean.setDetailBeanList(lists);
            // The month total is stored as plain number text, with no unit appended.
            monthListBean.setMonthMoney(montnMoney.toPlainString());
            list.add(monthListBean);
        }
        return list;
    }

    /**
     * Fills dataList with sample month beans that all share one list of four detail beans; the
     * third month bean is added twice.
     */
    private void testInitData() {
        AgentCommisionMonthListBean agentCommisionMonthListBean = new AgentCommisionMonthListBean();
        agentCommisionMonthListBean.setMonthDate("2018-11");
        agentCommisionMonthListBean.setMonthMoney("200元");
        AgentCommisionMonthListBean agentCommisionMonthListBean1 = new AgentCommisionMonthListBean();
        agentCommisionMonthListBean1.setMonthDate("2018-12");
        agentCommisionMonthListBean1.setMonthMoney("200元");

        AgentCommisionMonthListBean agentCommisionMonthListBean2 = new AgentCommisionMonthListBean();
        agentCommisionMonthListBean2.setMonthDate("2019-1");
        agentCommisionMonthListBean2.setMonthMoney("200元");

        AgentCommissionDetailBean agentCommissionDetailBean = new AgentCommissionDetailBean();
        List<AgentCommissionDetailBean> list = new ArrayList<>();
        agentCommissionDetailBean.setName("杨过");
        agentCommissionDetailBean.setCommissionDate("2018.12.16 22:20:18");
        agentCommissionDetailBean.setCommissionMoney("100元");
        AgentCommissionDetailBean agentCommissionDetailBean1 = new AgentCommissionDetailBean();
        agentCommissionDetailBean1.setName("杨ooo");
        agentCommissionDetailBean1.setCommissionDate("2018.12.16 22:20:18");
        agentCommissionDetailBean1.setCommissionMoney("100元");
        AgentCommissionDetailBean agentCommissionDetailBean2 = new AgentCommissionDetailBean();
        agentCommissionDetailBean2.setName("张无忌");
        agentCommissionDetailBean2.setCommissionDate("2018.12.16 22:20:18");
        agentCommissionDetailBean2.setCommissionMoney("200元");
        AgentCommissionDetailBean agentCommissionDetailBean3 = new AgentCommissionDetailBean();
        agentCommissionDetailBean3.setName("令狐冲");
        agentCommissionDetailBean3.setCommissionDate("2018.12.16 22:20:18");
        agentCommissionDetailBean3.setCommissionMoney("100元");
        list.add(agentCommissionDetailBean);
        list.add(agentCommissionDetailBean1);
        list.add(agentCommissionDetailBean2);
        list.add(agentCommissionDetailBean3);
        agentCommisionMonthListBean.setDetailBeanList(list);
        agentCommisionMonthListBean1.setDetailBeanList(list);
        agentCommisionMonthListBean2.setDetailBeanList(list);
        dataList.add(agentCommisionMonthListBean);
        dataList.add(agentCommisionMonthListBean1);
        dataList.add(agentCommisionMonthListBean2);
        dataList.add(agentCommisionMonthListBean2);
    }

    /**
     * 初始化时间选择器
     */
    private void initDatePicker() {
        // The picker's upper bound is the current time in the same "yyyy-MM-dd HH:mm" form; the
        // lower bound is fixed at the start of 2010.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        date = calendar.getTime();
        String now = sdf.format(date);
        customDatePicker = new CLCustomDatePicker(mContext, new CLCustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if (time != null) {
                    // Keeps the first seven characters, e.g. "2018-12-01 00:00" gives "2018-12",
                    // which is compared with each month bean's monthDate.
                    String month = time.substring(0, 7);
                    // The loop stops at the first match; if no month matches, position stays 0 and
                    // the list scrolls to the top.
                    int position = 0;
                    for (int i = 0; i < dataList.size(); i++) {
                        if (month.equals(dataList.get(i).getMonthDate())) {
                            position = i;
                            break;
                        }
                    }
                    // recyclerView is assigned in onCreateView, which has run by the time the user
                    // can pick a date.
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        }, "2010-01-01 00:00", now);
        customDatePicker.showSpecificTime(false);//不显示具体的时间
        customDatePicker.isShowDay(false);//不显示具体的日
        customDatePicker.setIsLoop(false);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Called with a month bean by code that holds the listener; here it is only passed to
         * CommissionDetailAdapter.
         */
        void onListFragmentInteraction(AgentCommisionMonthListBean item);
    }
}
