/*
 * Response body for login, register and open-VIP calls: a status code (LoginActivity treats 200 as
 * success), a message and the user.
 */
package com.melleren.mind.map.loginAndVip.model;

/**
 * 登录、注册、开通会员接口的返回
 */
public class ApiModel {
    private int code;
    private String msg;
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}
