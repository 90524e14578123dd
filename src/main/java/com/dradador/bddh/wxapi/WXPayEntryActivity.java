/*
 * Handles WeChat Open SDK callbacks delivered to the pay entry point and reports the results as
 * toasts. Both onCreate and onNewIntent pass the intent to a single IWXAPI keyed by the cached app
 * id, and the SDK answers through onReq or onResp. onResp sends pay and mini-program launch
 * responses to separate handlers, each of which closes the activity with finish().
 */
package com.dradador.bddh.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solneto.xbqcore.R;
import com.solneto.xbqcore.utils.CacheUtils;
import com.solneto.xbqcore.utils.ToastUtils;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = "lhp";

    /**
     * Set in onCreate; onNewIntent assumes it is already non-null.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        api = WXAPIFactory.createWXAPI(this, CacheUtils.getConfig("wxappId",""));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "wxpay entry req:" + req.openId);
    }

    @Override
    public void onResp(BaseResp resp) {

        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Responses of other types reach neither handler and leave the activity open.
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                handWxPay(resp);
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                handLunchMiniProgram(resp);
                break;
        }
    }

    private void handWxPay(BaseResp resp) {
        // Success only logs; -2 has a distinct toast, and -1 shares its message with all other
        // non-zero codes.
        if (resp.errCode == 0) {
            if (resp instanceof PayResp) {
                Log.d(TAG, "after wxpay");
            }
        } else if (resp.errCode == -1) {
            ToastUtils.show("支付失败");
        } else if (resp.errCode == -2) {
            ToastUtils.show("用户取消");
        } else {
            ToastUtils.show("支付失败");
        }
        finish();
    }

    private void handLunchMiniProgram(BaseResp resp) {
        // A successful launch only logs, with no toast; the failure codes map to the same toasts
        // as handWxPay.
        if (resp.errCode == 0) {
            if (resp instanceof WXLaunchMiniProgram.Resp) {
                Log.d(TAG, "after launch mini program");
            }
        } else if (resp.errCode == -1) {
            ToastUtils.show("支付失败");
        } else if (resp.errCode == -2) {
            ToastUtils.show("用户取消");
        } else {
            ToastUtils.show("支付失败");
        }
        finish();
    }
}
