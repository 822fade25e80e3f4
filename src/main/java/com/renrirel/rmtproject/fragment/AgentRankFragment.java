/*
 * Shows a ranked list of agents fetched from the server in a vertical RecyclerView with dividers.
 * onCreate creates an empty dataList and immediately posts the stored token. onCreateView installs
 * an adapter over that list. When the response arrives, onSuccess parses the "rel" array into
 * AgentRankBean rows and installs a fresh adapter. Ranks come from array order, and each row gets
 * a randomly picked default avatar URL. The host context must implement
 * OnListFragmentInteractionListener, and that reference is handed to every adapter created here.
 */
package com.renrirel.rmtproject.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrirel.replacementlibrary.utils.CLLoadingDiaologUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.adapter.AgentRankAdapter;
import com.renrirel.rmtproject.beans.AgentRankBean;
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

public class AgentRankFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the column count and onCreate reads it back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private Context mContext;
    /**
     * Host context cast in onAttach and cleared in onDetach; passed into each AgentRankAdapter
     * when it is built.
     */
    private OnListFragmentInteractionListener mListener;
    /**
     * Reassigned, not filled, when a response is parsed, so onSuccess builds a new adapter over
     * the new list instead of reusing the old one.
     */
    private List<AgentRankBean> dataList;
    private RecyclerView recyclerView;
    /**
     * Created when the request starts and closed in both onSuccess and onFail.
     */
    private Dialog loadingDialog;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AgentRankFragment() {
    }

    @SuppressWarnings("unused")
    public static AgentRankFragment newInstance(int columnCount) {
        AgentRankFragment fragment = new AgentRankFragment();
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
        dataList = new ArrayList<>();
        // The request starts in onCreate, before any view exists, so the adapter set in
        // onCreateView shows the current dataList, which is empty until a response is parsed.
        getDataFromServer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_rank, container, false);
        // Only a layout whose root is a RecyclerView gets a layout manager and adapter; otherwise
        // recyclerView stays null.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

            recyclerView.setAdapter(new AgentRankAdapter(mContext, dataList, mListener));
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context that does not implement the listener interface makes attach fail at once
        // with a RuntimeException.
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
     * 从服务器拿代理商排名
     */
    private void getDataFromServer() {
        // A new dialog is created for each request and stored in the field so both callbacks can
        // close it.
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(mContext);
        Map<String, String> param = new HashMap<>();
        param.put("token", SharedpreferenceUtils.getStringData(mContext, "token"));
        OKHttpManager.getInstance().okhttpByPost("https://app.jobs.example/apply/userService/getRelationRanking", param,
                new OKHttpManager.OKHttpJsonObjectListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Closed before parsing, so the dialog goes away even if the parsing below
                        // throws.
                        CLLoadingDiaologUtils.closeDialog(loadingDialog);
                        try {
                            String reCode = response.getString("reCode");
                            // Only reCode X0000 changes the list; any other code leaves the
                            // current rows in place and shows nothing.
                            if ("X0000".equals(reCode)) {
                                // When "rel" is missing or is not an array, dataList is kept and
                                // the adapter is still rebuilt over it.
                                if (response.optJSONArray("rel") != null)
                                    dataList = jsonCoverntAgentRankBeanList(response.optJSONArray("rel"));

                                recyclerView.setAdapter(new AgentRankAdapter(mContext, dataList, mListener));

                            }
                        } catch (JSONException e) {
                            // A missing "reCode" or a malformed row ends up here; the dialog is
                            // already closed and dataList is unchanged.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(IOException e) {
                        CLLoadingDiaologUtils.closeDialog(loadingDialog);
                        // Every IOException from the request shows the same network timeout
                        // message.
                        DialogUtil.showMsg(mContext, "网络请求超时");
                    }
                });
    }

    /**
     * 解析Json数据，转换为排名列表
     *
     * @param jsonArray
     */
    private List<AgentRankBean> jsonCoverntAgentRankBeanList(JSONArray jsonArray) throws JSONException {
        // Builds one bean per array element, in array order. getJSONObject throws JSONException if
        // an element is not an object, which discards the whole result.
        List<AgentRankBean> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            AgentRankBean agentRankBean = new AgentRankBean();
            // The bean is added before its fields are set; the list holds the same object, so the
            // values set below still show up.
            list.add(agentRankBean);
            // The array position becomes the rank text, so element 0 is rank "1" and element 4 is
            // rank "5".
            agentRankBean.setRankIndex(String.valueOf(i + 1));
            // optString gives an empty string for a missing key, so "350" becomes "350元" and a row
            // without profit_num shows just "元"; no number formatting is done.
            agentRankBean.setSumMongey(json.optString("profit_num") + "元");
            agentRankBean.setName(json.optString("username"));
            agentRankBean.setId(json.optString("tel"));
            // Avatars are drawn again on every parse, so the same agent can get a different image
            // each time the list loads.
            agentRankBean.setHeadImg(generatorRandomImg());
        }
        return list;
    }

    /**
     * Fills dataList with four fixed sample rows ranked 1 to 4, each with its own random avatar.
     */
    private void testData() {
        AgentRankBean agentRankBean = new AgentRankBean();
        agentRankBean.setName("杨过");
        agentRankBean.setId("12300000000");
        agentRankBean.setSumMongey("200元");
        agentRankBean.setHeadImg(generatorRandomImg());
        agentRankBean.setRankIndex("1");
        AgentRankBean agentRankBean1 = new AgentRankBean();
        agentRankBean1.setName("杨过");
        agentRankBean1.setId("12300000000");
        agentRankBean1.setSumMongey("200元");
        agentRankBean1.setHeadImg(generatorRandomImg());
        agentRankBean1.setRankIndex("2");
        AgentRankBean agentRankBean2 = new AgentRankBean();
        agentRankBean2.setName("杨过");
        agentRankBean2.setId("12300000000");
        agentRankBean2.setSumMongey("200元");
        agentRankBean2.setHeadImg(generatorRandomImg());
        agentRankBean2.setRankIndex("3");
        AgentRankBean agentRankBean3 = new AgentRankBean();
        agentRankBean3.setName("杨过");
        agentRankBean3.setId("12300000000");
        agentRankBean3.setSumMongey("200元");
        agentRankBean3.setHeadImg(generatorRandomImg());
        agentRankBean3.setRankIndex("4");
        dataList.add(agentRankBean);
        dataList.add(agentRankBean1);
        dataList.add(agentRankBean2);
        dataList.add(agentRankBean3);

    }

    /**
     * 随机获取一个默认头像地址（1-10号）
     * @return
     */
    private String generatorRandomImg() {
        // Math.random() is in [0, 1), so 1 plus ten times it lies in [1, 11) and the cast
        // truncates to 1..10; for example 0.37 gives 4.7, then 4.
        int num = (int) (1 + Math.random() * 10);
        String imgUrl;
        // Even numbers pick the g_ file name and odd numbers the b_ name, e.g. 4 gives g_4.png and
        // 7 gives b_7.png.
        if(num %2 == 0){
            imgUrl = "https://pf.jobs.example/resumeHeadPics/default/g_" + num + ".png";
        }else{
            imgUrl = "https://pf.jobs.example/resumeHeadPics/default/b_" + num + ".png";
        }
        return imgUrl;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Called with a row's AgentRankBean by whatever holds the listener; this fragment only
         * hands it to AgentRankAdapter.
         */
        void onListFragmentInteraction(AgentRankBean item);
    }
}
