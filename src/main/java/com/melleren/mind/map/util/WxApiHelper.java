/*
 * init must run first; it creates the single instance and registers the app id with the WeChat
 * SDK, and getInstance returns null before that. setAuthListener stores the listener and sends an
 * snsapi_userinfo auth request; handleIntent passes WeChat's reply intent to the SDK, and onResp
 * routes the reply to the stored listener.
 */
package com.melleren.mind.map.util;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录：发起授权请求，并把 WXEntryActivity 收到的结果交给监听者
 */
public class WxApiHelper {
    private static WxApiHelper instance;

    private final IWXAPI api;
    /**
     * Only the most recent listener is kept, and onResp reports to it, so it must be set before a
     * reply arrives.
     */
    private WxAuthListener authListener;

    public interface WxAuthListener {
        void onFailure();

        void onCancel();

        void onSuccess(String code);
    }

    private WxApiHelper(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
    }

    public static void init(Context context, String appId) {
        instance = new WxApiHelper(context, appId);
    }

    public static WxApiHelper getInstance() {
        return instance;
    }

    /**
     * 记下监听者并发起微信授权登录，发不出去时回调 onFailure
     */
    public void setAuthListener(WxAuthListener listener) {
        authListener = listener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        if (!api.sendReq(req)) {
            // When sendReq returns false the request was not sent and no reply will come, so
            // failure is reported at once.
            listener.onFailure();
        }
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }

    /**
     * 把微信返回的授权结果分发给监听者
     */
    public void onResp(BaseResp resp) {
        // Success needs both ERR_OK and a SendAuth.Resp; an OK reply of another type falls through
        // to onFailure.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            authListener.onSuccess(((SendAuth.Resp) resp).code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            authListener.onCancel();
        } else {
            authListener.onFailure();
        }
    }
}
