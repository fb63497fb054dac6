/*
 * Ad gating shared by activities. Each entry point either lets the action through at once or hands
 * the activity to the AdManager singleton and waits for an EventBus event. The full ad page stores
 * the class name in the static pendingClassName and resolves to onAdPassed on AdCloseEvent. The
 * interstitial sets the per-instance adPending flag and resolves to onAdDismissed on
 * AdDialogCloseEvent. Subclasses override these two hooks.
 */
package com.melleren.mind.map.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.melleren.mind.map.loginAndVip.ui.MiddleActivity;
import com.melleren.mind.map.loginAndVip.ui.VipActivity;
import com.melleren.mind.map.util.UserManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends com.melleren.mind.map.base2.BaseActivity {
    /**
     * 记录广告触发页面
     */
    public static String pendingClassName = null;
    /**
     * 广告冷却120秒后重新触发广告
     */
    public static long adIntervalMs = 60 * 1000 * 2;
    /**
     * 记录上次广告时间
     */
    public static long lastAdShownTime = 0;
    /**
     * 标记是否有广告等待关闭，防止重复触发广告关闭事件
     */
    protected boolean adPending = false;

    /**
     * 广告放行回调
     */
    protected void onAdPassed() {
    }

    /**
     * 广告关闭回调
     */
    protected void onAdDismissed() {
    }

    /**
     * 展示插屏广告，会员模式下直接回调
     */
    protected void showInterstitialAd() {
        // VIP skips the ad but still calls onAdDismissed, so callers continue the same way in both
        // cases.
        if (AppConfig.vipUnlocked) {
            onAdDismissed();
            return;
        }
        adPending = true;  // 显示广告前，先标记 adPending = true，表示有广告等待关闭
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(activity);
        adManager.showInterstitial();
    }

    /**
     * 非会员且广告模式开启时展示插屏，否则放行
     */
    protected void showAdIfFree() {
        if (!AppConfig.vipUnlocked && AppConfig.adMode != 0) {
            adPending = true;  // 显示广告前，先标记 adPending = true，表示有广告等待关闭
            AdManager adManager = AdManager.getInstance();
            adManager.setActivity(activity);
            adManager.showInterstitial();
            return;
        }
        onAdDismissed();
    }

    /**
     * 显示banner，广告模式开启时再展示插屏
     */
    protected void showBannerAd(ViewGroup container) {
        if (AppConfig.vipUnlocked) {
            return;
        }
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(this);
        adManager.showBanner(container);
        // The banner does not depend on adMode; only the extra interstitial does.
        if (AppConfig.adMode != 0) {
            showInterstitialAd();
        }
    }

    /**
     * 全局统一拦截：1.登陆拦截 2.VIP拦截
     */
    protected void checkLoginAndVip() {
        // With vipUnlocked no ad is shown: a user who is not logged in gets the login flow, a VIP
        // passes, and anyone else is sent to VipActivity.
        if (AppConfig.vipUnlocked) {
            if (!UserManager.getInstance().isLogin()) {
                MiddleActivity.launchMiddle(this, true);
            } else if (UserManager.getInstance().isVip()) {
                onAdPassed();
            } else {
                activity.startActivity(new Intent(activity, VipActivity.class));
            }
            return;
        }
        // 展示广告页
        pendingClassName = this.getClass().getName();  // 存当前Activity类名
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(activity);
        adManager.showAdPage(true, true);
    }

    /**
     * 广告门禁模式
     * 距上次广告未满间隔时直接放行，否则先展示广告页
     */
    protected void showAdBeforeAction() {
        if (AppConfig.vipUnlocked) {
            onAdPassed();
            return;
        }
        long now = System.currentTimeMillis();
        // Example: with adIntervalMs 120000 and lastAdShownTime 0, the first call sees a gap far
        // above the interval and shows the ad page. A call made 30000 ms after lastAdShownTime
        // passes straight through.
        if (now - lastAdShownTime < adIntervalMs) {
            // 直接放行，不弹广告
            onAdPassed();
        } else {
            // 展示广告页
            pendingClassName = this.getClass().getName();  // 存当前Activity类名
            AdManager adManager = AdManager.getInstance();
            adManager.setActivity(activity);
            adManager.showAdPage(false, false);
        }
    }


    /**
     * 广告页面关闭事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent adCloseEvent) {
        // Matching is by class name, not instance. The first matching subscriber clears the name,
        // so later deliveries are ignored until a gate sets it again.
        if (this.getClass().getName().equals(pendingClassName)) {
            pendingClassName = null;  // 清空，避免重复触发
            onAdPassed();
        }
    }

    /**
     * 广告弹窗关闭事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent adDialogCloseEvent) {
        // Only the instance that raised the interstitial reacts, and resetting the flag stops a
        // repeated event from calling onAdDismissed twice.
        if (adPending) {
            adPending = false;
            onAdDismissed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without this registration EventBus never delivers the two events above.
        super.onCreate(savedInstanceState);
        //注册订阅者
        registerEventBus();
    }
}
