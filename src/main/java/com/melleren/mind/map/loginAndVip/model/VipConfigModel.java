/*
 * Response body of the VIP price call; obj holds the goods and stays null when the JSON has no obj
 * field.
 */
package com.melleren.mind.map.loginAndVip.model;

import java.util.List;

/**
 * 会员价格接口的返回
 */
public class VipConfigModel {
    private int code;
    private String msg;
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }
}
