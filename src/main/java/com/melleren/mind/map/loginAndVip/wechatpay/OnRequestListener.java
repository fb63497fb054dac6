/*
 * WechatPayTools calls this from a background thread, so UI work needs a switch to the main
 * thread.
 */
package com.melleren.mind.map.loginAndVip.wechatpay;

/**
 * 支付结果回调，code 为 0 表示成功
 */
public interface OnRequestListener {
    void onCallback(int code, String message);
}
