package com.melleren.mind.map;

/**
 * 页面通过这些常量查找控件，每个都等于对应的 R.id
 */
public final class ViewIds {
    public static final int agree = R.id.agree;
    public static final int agree_layout = R.id.agree_layout;
    public static final int bannerView = R.id.bannerView;
    public static final int btn_record = R.id.btn_record;
    public static final int buyButton = R.id.buyButton;
    public static final int chronometer = R.id.chronometer;
    public static final int etMemorandumAddContent = R.id.etMemorandumAddContent;
    public static final int et_account = R.id.et_account;
    public static final int et_password = R.id.et_password;
    public static final int et_password1 = R.id.et_password1;
    public static final int et_record_content = R.id.et_record_content;
    public static final int iv_add = R.id.iv_add;
    public static final int ll_content = R.id.ll_content;
    public static final int ll_record_hint = R.id.ll_record_hint;
    public static final int ll_vip = R.id.ll_vip;
    public static final int login = R.id.login;
    public static final int name1 = R.id.name1;
    public static final int name2 = R.id.name2;
    public static final int name3 = R.id.name3;
    public static final int originalPrice1 = R.id.originalPrice1;
    public static final int originalPrice2 = R.id.originalPrice2;
    public static final int originalPrice3 = R.id.originalPrice3;
    public static final int payPrice = R.id.payPrice;
    public static final int payPrice1 = R.id.payPrice1;
    public static final int price1 = R.id.price1;
    public static final int price2 = R.id.price2;
    public static final int price3 = R.id.price3;
    public static final int priceDesc2 = R.id.priceDesc2;
    public static final int priceDesc3 = R.id.priceDesc3;
    public static final int privacy_policy = R.id.privacy_policy;
    public static final int qtv_copy = R.id.qtv_copy;
    public static final int recycler_document = R.id.recycler_document;
    public static final int recycler_memorandum = R.id.recycler_memorandum;
    public static final int recycler_mine = R.id.recycler_mine;
    public static final int register = R.id.register;
    public static final int topBar = R.id.topBar;
    public static final int top_bar = R.id.top_bar;
    public static final int topbar = R.id.topbar;
    public static final int tv_empty = R.id.tv_empty;
    public static final int tv_personal = R.id.tv_personal;
    public static final int tv_vip = R.id.tv_vip;
    public static final int user_agreement = R.id.user_agreement;
    public static final int username = R.id.username;
    public static final int vipLayout1 = R.id.vipLayout1;
    public static final int vipLayout2 = R.id.vipLayout2;
    public static final int vipLayout3 = R.id.vipLayout3;
    public static final int vipOpenState = R.id.vipOpenState;
    public static final int vipType = R.id.vipType;
    public static final int wave_view = R.id.wave_view;
    public static final int webView = R.id.webView;
    public static final int wechat_login = R.id.wechat_login;
}
