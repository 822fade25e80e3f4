/*
 * Shows a recommended-jobs web page in a WebView, built from a fixed location pair and, when a
 * login token is stored, an encrypted token parameter. onCreateView binds views, prepares
 * RxPermissions and either loads the page or shows a no-network image; tapping that image retries
 * the load. The WebViewClient keeps job-search links in place, opens other links in MyWebActivity,
 * shows a loading dialog while pages load and swaps back to the image on a main-frame error. When
 * the stored newest version code exceeds the app's, an update dialog is offered that, once storage
 * permissions are granted, starts AppUpgradeService.
 */
package com.renrirel.rmtproject.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrirel.replacementlibrary.cldialog.CLDialogBuilder;
import com.renrirel.replacementlibrary.cldialog.DialogUtils;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.CLLoadingDiaologUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.activitybyweb.MyWebActivity;
import com.renrirel.rmtproject.constants.CommonConstant;
import com.renrirel.rmtproject.service.AppUpgradeService;
import com.renrirel.rmtproject.utils.CommonUtil;
import com.renrirel.rmtproject.utils.LogUtil;
import com.renrirel.rmtproject.utils.SymDesUtil;
import com.renrirel.rmtproject.utils.ToastUtil;
import com.renrirel.rmtproject.utils.Util;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐岗位的fragment
 */
public class RecommendPositionFragment extends Fragment {
    private String TAG = RecommendPositionFragment.class.getName();
    /**
     * Bundle keys shared by newInstance, which writes the two arguments, and onCreate, which reads
     * them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Context mContext;
    private String mParam1;
    private String mParam2;
    @BindView(R.id.no_network_iv)
    ImageView mNoNetworkIv;
    @BindView(R.id.recomend_position_webview)
    WebView mRecommendPosWebview;
    private String mCurrUrl;

    /**
     * Host activity cast in onAttach and cleared in onDetach; onButtonPressed forwards to it only
     * while it is non-null.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Loading dialog from CLLoadingDiaologUtils; onPageStarted replaces it and onPageFinished
     * closes it, so only one dialog is referenced at a time.
     */
    private Dialog loadingDialog;
    /**
     * While false, every page start shows a loading dialog; when true, page starts skip the
     * dialog.
     */
    private boolean isSmartRefresh = false;
    /**
     * Default coordinates kept as strings; initWebView joins them into the data query parameter.
     */
    private String locationLng = "113.949138";
    private String locationLat = "22.529392";
    private RxPermissions rxPermission;
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
        }
    };


    public RecommendPositionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RecommendPositionFragment.
     */
    public static RecommendPositionFragment newInstance(String param1, String param2) {
        // Arguments go through setArguments rather than constructor fields, so the platform can
        // rebuild the fragment with its empty constructor and onCreate still finds them.
        RecommendPositionFragment fragment = new RecommendPositionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was made with the bare constructor, which leaves
        // both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recommend_position, container, false);
        // Binding must come before initWebView and the visibility changes below, since
        // mNoNetworkIv and mRecommendPosWebview stay null until ButterKnife injects them.
        ButterKnife.bind(this, view);
        mContext = getContext();
        initView(view);
        // Without a connection the page is not loaded at all; the image is shown instead, and
        // onCLick retries later.
        if(CommonUtil.isNetWorkConnected(getContext())) {
            initWebView();
        }else{
            mRecommendPosWebview.setVisibility(View.INVISIBLE);
            mNoNetworkIv.setVisibility(View.VISIBLE);
        }

        // Example: newVersionCode 12 against appVersionCode 11 shows the update dialog, while
        // equal codes do not.
        if (CommonConstant.newVersionCode > CommonConstant.appVersionCode) {
            appVersionMsg(CommonConstant.newVersionInfo);
        }

        return view;
    }

    @OnClick({R.id.no_network_iv})
    public void onCLick(View view) {
        if (view.getId() == R.id.no_network_iv) {
            if (CommonUtil.isNetWorkConnected(getContext())) {
                initWebView();
            }else{
                ToastUtil.showShortToast("请检查您的网络设置！");
            }
        }
    }

    public void initView(View view) {
        // RxPermissions needs the host activity, so this runs in onCreateView after attachment;
        // the update button in appVersionMsg relies on this field being set.
        rxPermission = new RxPermissions(getActivity());
    }

    /**
     * Builds the URL from the location string and an optional encrypted token, loads it, then
     * turns on JavaScript and installs the WebViewClient; each retry runs it again and replaces
     * the client.
     */
    private void initWebView() {
        mRecommendPosWebview.setVisibility(View.VISIBLE);
        mNoNetworkIv.setVisibility(View.INVISIBLE);

        JSONObject json = new JSONObject();
        JSONObject locationJson = new JSONObject();
        // An empty or missing token selects the anonymous URL below.
        String token = SharedpreferenceUtils.getStringData(getActivity(), "token");

        try {
            json.put("token", token);
            json.put("pkey", SharedpreferenceUtils.getStringData(getActivity(), "pkey"));
            locationJson.put("lon", locationLat);
            locationJson.put("lat", locationLng);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With the defaults this gives "113.949138,22.529392", longitude first, as the data value.
        String locationStr = locationLng + "," + locationLat;
        String url;

        if(TextUtils.isEmpty(token)){
            url = "https://app.recruit.example/public/job/search?data=" + locationStr;
        }else {
            // The JSON holding token and pkey is encrypted with SymDesUtil and sent as the token
            // query value.
            url = "https://app.recruit.example/public/job/search?data=" + locationStr +"&token=" + SymDesUtil.encrypt("YOUR_KEY", json.toString());
        }

        mRecommendPosWebview.loadUrl(url);
        mCurrUrl = url;
        mRecommendPosWebview.getSettings().setJavaScriptEnabled(true);
        mRecommendPosWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links outside the job-search prefix are rewritten by Util.transWebUrl and opened
                // in MyWebActivity; search links, which always contain the host, are reloaded in
                // this same WebView.
                if (!url.startsWith("https://app.recruit.example/public/job/search?")) {
                    url = Util.transWebUrl(getContext(), url);
                    ActivityUtils.getInstance().goToWebActivity(getActivity(), MyWebActivity.class, "", url);

                } else if (url.contains("https://app.recruit.example/")) {
                    view.loadUrl(url);
                }
                LogUtil.d("RecommendPositionFragment","RecommendPositionFragment: " + url);
                // Returning true tells the WebView that this method handled the navigation, so it
                // never loads a clicked URL on its own.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Closing first stops a second onPageStarted, such as one after a redirect, from
                // leaving an older dialog on screen with no reference left to close it.
                if (!isSmartRefresh) {
                    //重复开始加载时先关掉上一个加载框
                    CLLoadingDiaologUtils.closeDialog(loadingDialog);
                    loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(mContext);
                }
                super.onPageStarted(view, url, favicon);
                LogUtil.d("RecommendPositionFragment","onPageStarted RecommendPositionFragment: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //设置网页加载完成时，隐藏圆圈进度条
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                //只有主页面出错才显示无网络图片
                if (request.isForMainFrame()) {
                    // Hiding the WebView exposes the no-network image, whose click handler runs
                    // initWebView again.
                    mRecommendPosWebview.setVisibility(View.INVISIBLE);
                    mNoNetworkIv.setVisibility(View.VISIBLE);
                }
                super.onReceivedError(view, request, error);
            }
        });
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener interface fails at attach time with a
        // RuntimeException.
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
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * app版本更新
     *
     * @param updateInfo
     */
    private void appVersionMsg(String updateInfo) {
        // The left button only dismisses; the right button dismisses and then asks for both
        // storage permissions before starting the upgrade service.
        DialogUtils.showCLDialogWithTwoBtn(getActivity(), "温馨提示",
                "发现新的版本，请去更新", "暂不更新", 0, R.drawable.cldialog_leftbtn_selector,
                false, new DialogUtils.CLDialogListener() {
                    @Override
                    public void onClickDialogbtn(CLDialogBuilder builder) {
                        builder.dismiss();
                    }
                }, "立即更新", 0, R.drawable.cldialog_rightbtn_selector,
                new DialogUtils.CLDialogListener() {
                    @Override
                    public void onClickDialogbtn(CLDialogBuilder builder) {
                        builder.dismiss();
                        // requestEach emits one Permission per requested name, so accept below
                        // runs separately for write and read storage, and each granted one reaches
                        // startService.
                        rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Permission>() {
                                    @Override
                                    public void accept(Permission permission) throws Exception {
                                        if (permission.granted) {
                                            Intent intent = new Intent(getActivity(), AppUpgradeService.class);
                                            LogUtil.i(TAG, "updateNow.setOnClickListener");
                                            getActivity().startService(intent);
                                            LogUtil.d(TAG, permission.name + " is granted.");
                                        } else if (permission.shouldShowRequestPermissionRationale) {
                                            LogUtil.d(TAG, permission.name + " is denied. More info should be provided.");
                                        } else {
                                            LogUtil.d(TAG, permission.name + " is denied.");
                                        }
                                    }
                                });
                    }
                });
    }
}
