package com.melleren.mind.map.view.document;

/**
 * 树的布局方式：把TreeView中各节点的NodeView摆放好（子View已测量）
 */
public interface TreeLayoutManager {

    /**
     * @param left 根节点左边位置
     * @param top  根节点上边位置
     */
    void onTreeLayout(TreeView treeView, int left, int top);
}
