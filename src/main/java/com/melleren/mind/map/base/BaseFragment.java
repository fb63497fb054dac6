/*
 * Fragment counterpart of the activity ad gate. It shares BaseActivity's static pendingClassName,
 * so an ad page opened from a fragment resolves in the first subscriber of the same class name to
 * get AdCloseEvent. checkLoginAndVip follows the activity's branch order, and onCreate registers
 * the handlers.
 */
package com.melleren.mind.map.base;

import android.content.Intent;
import android.os.Bundle;

import com.melleren.mind.map.loginAndVip.ui.MiddleActivity;
import com.melleren.mind.map.loginAndVip.ui.VipActivity;
import com.melleren.mind.map.util.UserManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends com.melleren.mind.map.base2.BaseFragment {

    /**
     * 标记是否有广告等待关闭，防止重复触发广告关闭事件
     */
    private boolean adPending = false;

    /**
     * 广告页面关闭事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent adCloseEvent) {
        // The name is shared with activities, so a fragment clears it only when its own class name
        // was stored.
        if (this.getClass().getName().equals(BaseActivity.pendingClassName)) {
            BaseActivity.pendingClassName = null;  // 清空，避免重复触发
            onAdPassed();
        }
    }

    /**
     * 广告弹窗关闭事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent adDialogCloseEvent) {
        // Resetting the flag keeps repeated deliveries from calling onAdDismissed more than once.
        if (adPending) {
            adPending = false;
            onAdDismissed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册订阅者
        registerEventBus();
    }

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
     * 全局统一拦截：1.登陆拦截 2.VIP拦截
     */
    protected void checkLoginAndVip() {
        // Same branches as BaseActivity; the login screen is opened with getActivity(), and
        // VipActivity through the activity field.
        if (AppConfig.vipUnlocked) {
            if (!UserManager.getInstance().isLogin()) {
                MiddleActivity.launchMiddle(getActivity(), true);
            } else if (UserManager.getInstance().isVip()) {
                onAdPassed();
            } else {
                activity.startActivity(new Intent(activity, VipActivity.class));
            }
            return;
        }
        // 展示广告页
        BaseActivity.pendingClassName = this.getClass().getName();  // 存当前页面类名
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(activity);
        adManager.showAdPage(true, true);
    }
}
