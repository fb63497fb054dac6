/*
 * User data as returned by the server; UserManager stores it as Gson JSON, and LoginActivity
 * replaces the password with its MD5 digest before saving.
 */
package com.melleren.mind.map.loginAndVip.model;

/**
 * 服务器返回的用户信息
 */
public class User {
    private String username;
    private String password;
    private String nickName;
    /** 1 为账号登录，2 为微信登录 */
    private String loginType;
    /** 1 为会员 */
    private int isVip;
    private String vipType;
    private String orderNo;
    /**
     * vipType, orderNo and openVipFaild have setters but no getters, so they leave this object
     * only through serialization.
     */
    private boolean openVipFaild;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public String getLoginType() {
        return loginType;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOpenVipFaild(boolean openVipFaild) {
        this.openVipFaild = openVipFaild;
    }
}
