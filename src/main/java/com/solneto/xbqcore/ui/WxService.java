/*
 * Wraps the WeChat OpenSDK. registToWx creates the API handle, registers the app id and installs a
 * broadcast receiver that registers again whenever WeChat broadcasts a refresh. unregistWx removes
 * that receiver. openMiniProgram sends a launch request through the same handle, so registToWx
 * must run first or api is null.
 */
package com.solneto.xbqcore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxService {
    private IWXAPI api;
    private Context context;
    private String appId;
    BroadcastReceiver broadcastReceiver;

    public void registToWx(Context context,final String appId){
        this.appId = appId;
        api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
        // The receiver captures the appId passed in here, so each refresh broadcast registers
        // again with that same id.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(appId);
            }
        };

        context.registerReceiver(broadcastReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * Does nothing when registToWx has not run, because broadcastReceiver is then null.
     */
    public void unregistWx(Context context){
        if(broadcastReceiver != null){
            context.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * 打开微信小程序
     */
    public void openMiniProgram(String appId, String path, int miniProgramType) {
        Log.d("lhp", "open mini program, "+ "xcx original ");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId; // 小程序原始id
        // A null path and an empty path are handled alike: req.path is left unset.
        if(!TextUtils.isEmpty(path)){
            req.path = path;              //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        req.miniprogramType = miniProgramType;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }



}
