package com.renrirel.rmtproject;

import android.app.Application;
import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MyApplication extends Application {


    private static Context mAppContext;

    private IWXAPI wxAPI;
    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext=getApplicationContext();
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");//AppID为在开发者中心申请的APPID
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");

    }

    public static Context getAppContext(){
        return mAppContext;
    }
    public IWXAPI getWxAPI(){
        return wxAPI;
    }
}
