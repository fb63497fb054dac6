/*
 * Receives the WeChat SDK callback. onCreate hands the launching Intent to WxApiHelper with this
 * activity as the event handler, then finishes at once. onResp passes any response on to
 * WxApiHelper, and requests are ignored.
 */
package com.melleren.mind.map.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.melleren.mind.map.util.WxApiHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页面：把登录结果交给 WxApiHelper 后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxApiHelper.getInstance().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WxApiHelper.getInstance().onResp(resp);
    }
}
