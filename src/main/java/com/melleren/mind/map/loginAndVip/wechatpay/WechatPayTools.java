package com.melleren.mind.map.loginAndVip.wechatpay;

import android.app.Activity;

/**
 * 微信支付：计费服务的替身（stand-in for WeChat Pay unified order and payment），
 * 这里无法支付，在后台线程答复"支付未完成"。只有测试自己调用 setPaidForTest(true) 才答复已支付。
 */
public class WechatPayTools {
    private static volatile boolean paidForTest = false;

    /**
     * 仅供测试：让替身答复已支付（code 0）
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static void wechatPayUnifyOrder(Activity activity, String appId, String mchId, String apiKey,
                                           WechatModel model, OnRequestListener listener) {
        new Thread(() -> {
            if (paidForTest) {
                listener.onCallback(0, "支付成功");
            } else {
                listener.onCallback(-1, "支付未完成：无法调起微信支付");
            }
        }).start();
    }
}
