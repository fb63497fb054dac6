/*
 * Immutable order details for WechatPayTools.wechatPayUnifyOrder: trade number, amount,
 * description, package name and notify URL, all set once in the constructor and exposed through no
 * getters.
 */
package com.melleren.mind.map.loginAndVip.wechatpay;

/**
 * 微信支付统一下单的订单信息
 */
public class WechatModel {
    private final String outTradeNo;
    private final String totalFee;
    private final String body;
    private final String packageName;
    private final String notifyUrl;

    public WechatModel(String outTradeNo, String totalFee, String body, String packageName, String notifyUrl) {
        this.outTradeNo = outTradeNo;
        this.totalFee = totalFee;
        this.body = body;
        this.packageName = packageName;
        this.notifyUrl = notifyUrl;
    }
}
