package com.melleren.mind.map.loginAndVip.wechatpay;

import android.app.Activity;

/**
 * 微信支付：计费服务的替身（stand-in for WeChat Pay unified order and payment），
 * 这里无法支付，在后台线程答复"支付未完成"。
 */
public class WechatPayTools {

    /**
     * Always answers -1 on a new thread, so listeners must switch to the main thread before
     * touching views.
     */
    public static void wechatPayUnifyOrder(Activity activity, String appId, String mchId, String apiKey,
                                           WechatModel model, OnRequestListener listener) {
        new Thread(() -> listener.onCallback(-1, "支付未完成：无法调起微信支付")).start();
    }
}
