/*
 * Base activity that sets the status bar, the enter and exit animations, view binding and a fixed
 * hook order, and offers tip dialogs. onCreate calls onPreCreate, then sets the getLayoutId
 * layout, binds views with ButterKnife and calls initViews, so bound views are ready only from
 * initViews on. Loading tips share the tipDialog field, and each new one closes and replaces the
 * last. Warning, normal and error tips share timedDialog and close after one second. onDestroy
 * unregisters from EventBus and cancels whatever dialogs the fields still hold.
 */
package com.melleren.mind.map.base2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.melleren.mind.map.R;
import com.melleren.mind.map.util.PermissionUtils;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends QMUIActivity {

    /**
     * 上下文
     */
    protected Context context;

    /**
     * activity
     */
    protected BaseActivity activity;

    /**
     * 加载提示对话框
     */
    private QMUITipDialog tipDialog;

    /**
     * 一秒后自动关闭的提示对话框
     */
    private QMUITipDialog timedDialog;

    /**
     * 设置界面之前调用
     */
    protected void onPreCreate() {
    }

    /**
     * 取得界面id
     *
     * @return 界面id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化视图
     */
    protected abstract void initViews();

    /**
     * 是否状态栏透明
     *
     * @return true-状态栏透明
     */
    protected boolean isStatusBarTransparent() {
        // With true, onCreate makes the status bar translucent; when this is overridden to return
        // false, it switches the status bar to light mode instead.
        return true;
    }

    /**
     * 注册事件总线
     */
    protected void registerEventBus() {
        // The check keeps repeated calls from registering the same instance twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 显示警告对话框
     *
     * @param message 显示信息
     */
    protected void showWarningTip(View view, String message) {
        // This shares timedDialog with showErrorTip. A second tip shown before the first closes
        // replaces the reference, so onDestroy cancels only the newest one; each timer closes
        // the tip it was posted for.
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(message);
        timedDialog = builder.create();
        timedDialog.show();
        QMUITipDialog shown = timedDialog;
        view.postDelayed(() -> dismissTimedDialog(shown), 1000);
    }

    /**
     * 显示普通提示（无图标），一秒后关闭
     */
    protected void showNormalTip(View view, String message) {
        // This also writes timedDialog, so the newest of the warning, normal and error tips is the
        // one that onDestroy cancels.
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING);
        builder.setTipWord(message);
        timedDialog = builder.create();
        timedDialog.show();
        QMUITipDialog shown = timedDialog;
        view.postDelayed(() -> dismissTimedDialog(shown), 1000);
    }

    /**
     * The isShowing check skips tips that were already closed, for example by the user or by
     * onDestroy.
     */
    private void dismissTimedDialog(QMUITipDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示加载对话框
     *
     * @param message 显示信息
     */
    protected void showLoadingTip(String message) {
        // The old loading tip is closed before the reference is dropped, so only one loading tip
        // is on screen at a time.
        dismissTipDialog();
        tipDialog = null;
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(message);
        tipDialog = builder.create();
        tipDialog.show();
    }

    protected void showUncancelableLoadingTip(String message) {
        dismissTipDialog();
        tipDialog = null;
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(message);
        // Unlike showLoadingTip, this passes false to create; otherwise the two methods are the
        // same.
        tipDialog = builder.create(false);
        tipDialog.show();
    }

    /**
     * 显示错误提示
     */
    protected void showErrorTip(View view, String message) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(message);
        timedDialog = builder.create();
        timedDialog.show();
        QMUITipDialog shown = timedDialog;
        view.postDelayed(() -> dismissTimedDialog(shown), 1000);
    }

    /**
     * 隐藏加载对话框
     */
    protected void dismissTipDialog() {
        // dismiss keeps the reference; the next show call closes it if still open and replaces it.
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    /**
     * 在UI线程显示加载对话框，可在子线程调用
     */
    protected void showLoading(String message) {
        // runOnUiThread lets worker threads call this, since the dialog must be built and shown on
        // the UI thread.
        runOnUiThread(() -> showLoadingTip(message));
    }

    /**
     * 在UI线程隐藏加载对话框，可在子线程调用
     */
    protected void hideLoading() {
        runOnUiThread(() -> dismissTipDialog());
    }

    /**
     * 申请系统权限返回
     */
    protected void onSystemPermissionReturn() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void finish() {
        super.finish();
        // The back animation is set after super.finish so that it applies to this closing
        // transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The permission request code goes to onSystemPermissionReturn; every other code is
            // left to super only.
            case PermissionUtils.REQUEST_CODE:
                onSystemPermissionReturn();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //是否透明状态栏
        if (isStatusBarTransparent()) {
            // A translucent bar lets the layout draw under it; the else branch keeps an opaque bar
            // with dark icons.
            QMUIStatusBarHelper.translucent(this);
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }

        //初始化实例
        context = this;
        // Both fields point to this instance so subclasses and lambdas can use them without a
        // qualified this.
        activity = this;

        //过渡动画
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        //预创建
        onPreCreate();

        //设置界面
        setContentView(getLayoutId());
        // Binding must follow setContentView, because ButterKnife looks up views in the layout
        // that was just set.
        ButterKnife.bind(this);

        //初始化布局
        initViews();

    }

    @Override
    protected void onDestroy() {
        // The unregister runs before super.onDestroy, so no more events reach the activity while
        // it is torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Cancelling both tips here closes any dialog still open when the activity goes away; the
        // one-second timers then find them closed and skip them.
        if (timedDialog != null) {
            timedDialog.cancel();
            timedDialog = null;
        }
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
    }


}
