/*
 * Field names mirror the response's JSON keys, so they must not be renamed.
 */
package com.melleren.mind.map.loginAndVip.wechatpay;

/**
 * 微信 access_token 接口的返回
 */
public class WechatLoginModel {
    public String openid;
    public String access_token;
}
