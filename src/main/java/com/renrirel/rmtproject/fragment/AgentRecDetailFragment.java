/*
 * Loads a breakdown of referred users by type from the server and shows it as a vertical
 * RecyclerView list with dividers. Each call to onCreateView sends the token stored in shared
 * preferences and then prepares the RecyclerView. The response handler parses "rel" into
 * AgentUserType rows and sets a new AgentRecDetailAdapter. No adapter is set until a response with
 * reCode X0000 parses fully. The host activity supplies the row listener through onAttach.
 */
package com.renrirel.rmtproject.fragment;

import android.app.Activity;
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
import com.renrirel.rmtproject.adapter.AgentRecDetailAdapter;
import com.renrirel.rmtproject.beans.AgentUserType;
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
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class AgentRecDetailFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreate for the column count.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;

    //接收网络请求
    private List<AgentUserType> dataList = new ArrayList<>();
    /**
     * Taken from getActivity in onCreate; used as the context for the dialog, the token lookup,
     * the message and the adapter.
     */
    private Activity activity;
    private RecyclerView recyclerView;
    //请求网络时转圈的Dialog
    private Dialog loadingDialog;
    /**
     * Rebuilt on each successful parse and then set on recyclerView.
     */
    private AgentRecDetailAdapter agentRecDetailAdapter;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AgentRecDetailFragment() {
    }

    @SuppressWarnings("unused")
    public static AgentRecDetailFragment newInstance(int columnCount) {
        AgentRecDetailFragment fragment = new AgentRecDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because getAgentRecDetail runs later, from onCreateView, and needs it as its
        // context.
        activity = getActivity();
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_rec_detail, container, false);
        // The request is sent before recyclerView is assigned below, and onSuccess reads that
        // field only when the response arrives. Every time the view is recreated, a new request
        // and a new dialog are started.
        getAgentRecDetail();
        // Only a RecyclerView root is configured; any other layout leaves recyclerView null.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attach throw a RuntimeException.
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
     * 获取推荐明细的网络数据
     */
    private void getAgentRecDetail() {
        // Kept in a field so both onSuccess and onFail can close it.
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(activity);
        Map<String, String> param = new HashMap<>();
        param.put("token", SharedpreferenceUtils.getStringData(activity, "token"));
        OKHttpManager.getInstance().okhttpByPost("https://app.jobs.example/apply/userService/getRelationDetails", param,
                new OKHttpManager.OKHttpJsonObjectListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        CLLoadingDiaologUtils.closeDialog(loadingDialog);
                        try {
                            String reCode = response.getString("reCode");
                            // Any reCode other than X0000 leaves the list and the adapter
                            // untouched.
                            if ("X0000".equals(reCode)) {
                                // getJSONArray throws when "rel" is missing or is not an array, so
                                // the catch below runs and no adapter is set.
                                JSONArray jsonArray = response.getJSONArray("rel");
                                dataList = jsonCoverntAgentUserTypeList(jsonArray);
                                agentRecDetailAdapter = new AgentRecDetailAdapter(activity, dataList, mListener);
                                recyclerView.setAdapter(agentRecDetailAdapter);
                            }
                        } catch (JSONException e) {
                            // Reached when reCode, rel, value or count is missing; the dialog is
                            // already closed and dataList keeps its old value.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(IOException e) {
                        CLLoadingDiaologUtils.closeDialog(loadingDialog);
                        // Every IOException from the request shows the same timeout message.
                        DialogUtil.showMsg(activity, "网络请求超时");
                    }
                });
    }

    /**
     * 解析Json数据，转换为推荐用户类型列表
     *
     * @param jsonArray
     */
    private List<AgentUserType> jsonCoverntAgentUserTypeList(JSONArray jsonArray) throws JSONException {
        // Builds one AgentUserType per element, in array order. getString throws JSONException on
        // a missing "value" or "count", so one bad row discards the whole result.
        List<AgentUserType> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            AgentUserType agentUserType = new AgentUserType();
            list.add(agentUserType);
            agentUserType.setRecUserType(json.getString("value"));
            // Appends the 人 suffix to the count text, e.g. "12" becomes "12人".
            agentUserType.setRecUserCount(json.getString("count") + "人");
        }
        return list;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Called with an AgentUserType row by code that holds the listener; here it is only passed
         * to AgentRecDetailAdapter.
         */
        void onListFragmentInteraction(AgentUserType item);
    }
}
