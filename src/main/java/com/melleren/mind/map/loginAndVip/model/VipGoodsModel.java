/*
 * One VIP product whose name, current price and original price are kept as the strings the server
 * sent, so callers must parse them before any arithmetic such as PriceCalculator.
 */
package com.melleren.mind.map.loginAndVip.model;

/**
 * 一种会员商品
 */
public class VipGoodsModel {
    private String productName;
    private String productPrice;
    private String productOriginalPrice;

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }
}
