/*
 * Sets up process-wide services when the application is created: it keeps the application context
 * in a static field, creates and registers a WeChat API object, and installs a Picasso singleton.
 * That singleton passes every image URI through OKHttpManager.serverUrl, so image loads go through
 * the same server setting as API calls. Other classes read the context statically and the WeChat
 * API through the application instance.
 */
package com.renrirel.rmtproject;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MyApplication extends Application {


    /**
     * Null until onCreate runs, so getAppContext must not be called earlier.
     */
    private static Context mAppContext;

    private IWXAPI wxAPI;
    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext=getApplicationContext();
        // The same id string is given to both creation and registration.
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");//AppID为在开发者中心申请的APPID
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");
        try {
            // 图片请求与接口请求走同一个服务器设置（rmt.server）
            Picasso.setSingletonInstance(new Picasso.Builder(this).requestTransformer(new Picasso.RequestTransformer() {
                @Override
                public Request transformRequest(Request request) {
                    // Requests without a URI, such as those for resource ids, pass through
                    // unchanged; every other URI is rebuilt from the string
                    // OKHttpManager.serverUrl returns for it.
                    return request.uri == null ? request
                            : request.buildUpon().setUri(Uri.parse(OKHttpManager.serverUrl(request.uri.toString()))).build();
                }
            }).build());
        } catch (IllegalStateException e) {
            // Picasso 每个进程只保留第一个实例
        }

    }

    public static Context getAppContext(){
        return mAppContext;
    }
    public IWXAPI getWxAPI(){
        return wxAPI;
    }
}
