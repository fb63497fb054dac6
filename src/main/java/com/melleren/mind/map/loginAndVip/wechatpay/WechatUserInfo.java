/*
 * Field names mirror the userinfo JSON keys; errcode is kept as a string.
 */
package com.melleren.mind.map.loginAndVip.wechatpay;

/**
 * 微信 userinfo 接口的返回
 */
public class WechatUserInfo {
    public String errcode;
    public String openid;
    public String nickname;
}
