/*
 * Base fragment that inflates the getLayoutId layout, binds it with ButterKnife and then calls
 * onViewInflated, so bound views are ready in that hook. The first onViewCreated calls lazyLoad
 * once per fragment instance. It offers a self-closing warning tip and a loading tip kept in two
 * fields, and onDestroy unregisters from EventBus and cancels both tips.
 */
package com.melleren.mind.map.base2;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.melleren.mind.map.util.PermissionUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {

    protected FragmentActivity activity;
    private QMUITipDialog tipDialog;
    private QMUITipDialog timedDialog;

    /**
     * Starts true and goes false after the first lazyLoad, so a view that is built again does not
     * load its data again.
     */
    private boolean needLazyLoad = true;

    @Override
    protected View onCreateView() {
        //实例化
        activity = getActivity();
        getContext();

        //填充视图
        View root = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);

        //绑定黄油刀
        ButterKnife.bind(this, root);

        //加载布局
        onViewInflated();

        // The root is inflated with a null parent, so the layout's root layout params are not
        // applied at this point.
        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // lazyLoad runs after onViewInflated, because onViewCreated follows onCreateView.
        if (needLazyLoad) {
            lazyLoad();
            needLazyLoad = false;
        }
    }

    /**
     * 获取布局文件id
     *
     * @return 布局文件id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化布局
     */
    protected void onViewInflated() {

    }

    /**
     * 懒加载 初始化数据
     */
    protected void lazyLoad() {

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
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(message);
        timedDialog = builder.create();
        timedDialog.show();
        // Like the activity version, this closes after 1000 ms through the given view. A newer tip
        // replaces timedDialog; each timer closes the tip it was posted for.
        QMUITipDialog shown = timedDialog;
        view.postDelayed(() -> dismissTimedDialog(shown), 1000);
    }

    /**
     * Only a tip that is still showing is dismissed, so a tip already cancelled in onDestroy is
     * left alone.
     */
    private void dismissTimedDialog(QMUITipDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 申请系统权限返回
     */
    protected void onSystemPermissionReturn() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PermissionUtils.REQUEST_CODE:
                // The permission request code goes to onSystemPermissionReturn; other codes are
                // passed only to super.
                onSystemPermissionReturn();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops EventBus from delivering events to a fragment that is being
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (timedDialog != null) {
            timedDialog.cancel();
            timedDialog = null;
        }
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
    }

    /**
     * 显示加载对话框
     *
     * @param message 显示信息
     */
    protected void showUncancelableLoadingTip(String message) {
        // The previous loading tip is closed before it is replaced, so only one stays on screen.
        dismissTipDialog();
        tipDialog = null;
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(message);
        // create(false) is used here, the same choice as showUncancelableLoadingTip in the
        // activity.
        tipDialog = builder.create(false);
        tipDialog.show();
    }

    /**
     * 隐藏加载对话框
     */
    protected void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }
}
