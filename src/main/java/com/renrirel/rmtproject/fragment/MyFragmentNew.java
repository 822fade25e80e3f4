/*
 * Shows the logged-in user's name, phone and head image on the My page, and four taps open the
 * settings, invite, attachment-resume and reminder screens. Each time the fragment resumes with a
 * saved token, it asks the server for base info, fills the views and keeps the name, resume image
 * and resume status in fields. The invite and attachment screens get their Bundles from those
 * fields. The host activity must implement OnFragmentInteractionListener, or attaching throws.
 */
package com.renrirel.rmtproject.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirel.replacementlibrary.picutil.PicassoUtils;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.activity.InviteFreindActivity;
import com.renrirel.rmtproject.activity.RemindSettingActivity;
import com.renrirel.rmtproject.activity.SettingActivity;
import com.renrirel.rmtproject.activity.UploadAccessoryResActivity;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.DialogUtil;
import com.renrirel.rmtproject.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "我的"页面
 */
public class MyFragmentNew extends Fragment implements View.OnClickListener {
    private String TAG = MyFragmentNew.class.getName();
    private static final String ARG_PARAM1 = "param1";

    /**
     * Set in onCreateView from getContext, so it is null until the view exists; onResume, onClick
     * and the network callbacks all read it.
     */
    private Context mContext;
    private OnFragmentInteractionListener mListener;

    private ImageView mHeadIv;
    private TextView mNameTv;
    private TextView mPhoneTv;

    /** 从服务器读到的用户信息 */
    private String userName = "";
    /**
     * These start as empty strings, not null, so a tap before the first server reply puts empty
     * values into the Bundles built in onClick.
     */
    private String resumeImage = "";
    private String resumeStatus = "";

    public MyFragmentNew() {
        // Required empty public constructor
    }

    /**
     * Uses setArguments so the value survives when the system recreates the fragment through the
     * empty constructor.
     */
    public static MyFragmentNew newInstance(int param1) {
        MyFragmentNew fragment = new MyFragmentNew();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_new, container, false);
        mContext = getContext();
        mHeadIv = (ImageView) view.findViewById(R.id.my_head_iv);
        mNameTv = (TextView) view.findViewById(R.id.my_name_tv);
        mPhoneTv = (TextView) view.findViewById(R.id.my_phone_tv);
        // All four rows share this fragment as their listener, and onClick tells them apart by id.
        view.findViewById(R.id.my_setting_tv).setOnClickListener(this);
        view.findViewById(R.id.my_invite_tv).setOnClickListener(this);
        view.findViewById(R.id.my_accessory_res_tv).setOnClickListener(this);
        view.findViewById(R.id.my_remind_tv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request runs on every resume rather than once, so the page refreshes after returning
        // from another screen; with no token no request is made and the views keep their layout
        // defaults.
        if (!TextUtils.isEmpty(SharedpreferenceUtils.getStringData(mContext, "token"))) {
            getUserInfoFromServer();
        }
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.my_setting_tv:
                ActivityUtils.getInstance().goToActivity(getActivity(), SettingActivity.class, bundle);
                break;
            case R.id.my_invite_tv:
                // The share link is a fixed base with the saved user_phone added as the tjPhone
                // query value, and the current userName goes along with it.
                bundle.putString("shareUrl", "http://weixin.jobportal.example/identity/regist?tjPhone="
                        + SharedpreferenceUtils.getStringData(mContext, "user_phone"));
                bundle.putString("userName", userName);
                ActivityUtils.getInstance().goToActivity(getActivity(), InviteFreindActivity.class, bundle);
                break;
            case R.id.my_accessory_res_tv:
                bundle.putString("accessoryImgUrl", resumeImage);
                bundle.putString("status", resumeStatus);
                ActivityUtils.getInstance().goToActivity(getActivity(), UploadAccessoryResActivity.class, bundle);
                break;
            case R.id.my_remind_tv:
                ActivityUtils.getInstance().goToActivity(getActivity(), RemindSettingActivity.class, bundle);
                break;
        }
    }

    /**
     * 获取用户基础信息
     */
    private void getUserInfoFromServer() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", SharedpreferenceUtils.getStringData(mContext, "token"));
        OKHttpManager.getInstance().okhttpByPost("https://api.example/securityCenter/appUsGetBaseInfo", params, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d(TAG, "MyFragmentNew " + response.toString());
                try {
                    // Only "X0000" counts as success. rel is read as a string and parsed again,
                    // which works whether the server sends it as text or as a nested object.
                    if ("X0000".equals(response.getString("reCode"))) {
                        JSONObject relObj = new JSONObject(response.getString("rel"));
                        // optString returns an empty string for a missing key, so absent fields
                        // leave values blank instead of throwing.
                        userName = relObj.optString("username");
                        resumeImage = relObj.optString("resumeImage");
                        resumeStatus = relObj.optString("resumeStatus");
                        String headPic = relObj.optString("headPic");
                        mNameTv.setText(TextUtils.isEmpty(userName) ? "未填写" : userName);
                        mPhoneTv.setText(relObj.optString("tel"));
                        // The server gives a relative head path, which is joined to a fixed image
                        // host; with no path no load starts, and the view keeps the image it
                        // already shows.
                        if (!TextUtils.isEmpty(headPic)) {
                            PicassoUtils.loadImageWithError(mContext, "https://pf.jobportal.example/" + headPic,
                                    R.mipmap.b_5, mHeadIv);
                        }
                    } else {
                        DialogUtil.showMsg(mContext, response.getString("reMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(IOException e) {
                // Every IOException shows the timeout message, and the views keep their earlier
                // values.
                DialogUtil.showMsg(mContext, "网络请求超时");
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checking the cast here makes a host without the interface fail at attach time instead of
        // later.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment holds no reference to an activity it has left.
        mListener = null;
    }

    /**
     * 宿主Activity须实现此接口
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
