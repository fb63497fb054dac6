package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 代替 QMUI arch 模块（未提供）的 QMUIFragment：视图由 onCreateView() 给出，视图建好后调用
 * onViewCreated(View)。
 */
public abstract class QMUIFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view unwrapped; QMUI's QMUIFragment wraps it in a swipe-back layout.
        return onCreateView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }

    /**
     * 创建本页面的视图
     */
    protected abstract View onCreateView();

    /**
     * 视图创建完成
     */
    protected void onViewCreated(View view) {
    }
}
