/*
 * Process-wide singleton whose methods show no ad: showInterstitial posts AdDialogCloseEvent and
 * showAdPage posts AdCloseEvent on the default EventBus right away, so subscribers waiting for an
 * ad to close go on at once. showAdPage first stores the current time in
 * BaseActivity.lastAdShownTime; setActivity and showBanner do nothing.
 */
package com.melleren.mind.map.base;

import android.app.Activity;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

/**
 * 广告管理：广告 SDK 的替身（stand-in for the ad SDK），不拉取任何广告，
 * 直接按"广告已关闭"发出事件，让请求的页面继续。
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * 替身不展示任何界面，用不到页面
     */
    public void setActivity(Activity activity) {
    }

    /**
     * 插屏广告：视同已关闭
     */
    public void showInterstitial() {
        EventBus.getDefault().post(new AdDialogCloseEvent());
    }

    /**
     * banner：容器保持原样
     */
    public void showBanner(ViewGroup container) {
    }

    /**
     * 广告页：记下展示时间，视同已关闭
     */
    public void showAdPage(boolean checkLogin, boolean checkVip) {
        BaseActivity.lastAdShownTime = System.currentTimeMillis();
        EventBus.getDefault().post(new AdCloseEvent());
    }
}
