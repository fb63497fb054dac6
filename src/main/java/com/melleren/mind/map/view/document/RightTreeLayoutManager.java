/*
 * Lays out a TreeView's node views from left to right. Each subtree owns a vertical band as tall
 * as the larger of its own view and its stacked children. The node is centred in that band, and
 * its children form a column dx to its right, dy apart, centred on the same line. Band sizes are
 * computed recursively from measured heights, so the views must be measured before onTreeLayout
 * runs.
 */
package com.melleren.mind.map.view.document;

import com.melleren.mind.map.view.document.model.NodeModel;

/**
 * 向右展开：根在最左，子节点排成一列放在父节点右边dx处，间隔dy，整列与父节点垂直居中
 */
public class RightTreeLayoutManager implements TreeLayoutManager {

    private final int dx;
    private final int dy;

    public RightTreeLayoutManager(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    @Override
    public void onTreeLayout(TreeView treeView, int left, int top) {
        NodeModel<String> root = treeView.getTreeModel().getRootNode();
        int rootH = treeView.findNodeViewFromNodeModel(root).getMeasuredHeight();
        // Starts the root's band so that the root, centred in it, keeps its top at the given top.
        layout(treeView, root, left, top + rootH / 2 - height(treeView, root) / 2);
    }

    /**
     * 摆放以node为根的子树，子树占据从top开始的一块区域
     */
    private void layout(TreeView treeView, NodeModel<String> node, int left, int top) {
        NodeView view = treeView.findNodeViewFromNodeModel(node);
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        int centerY = top + height(treeView, node) / 2;
        view.layout(left, centerY - h / 2, left + w, centerY - h / 2 + h);
        int y = centerY - childrenHeight(treeView, node) / 2;
        for (NodeModel<String> child : node.getChildNodes()) {
            layout(treeView, child, left + w + dx, y);
            y += height(treeView, child) + dy;
        }
    }

    /** 子树所占高度 */
    private int height(TreeView treeView, NodeModel<String> node) {
        return Math.max(treeView.findNodeViewFromNodeModel(node).getMeasuredHeight(),
                childrenHeight(treeView, node));
    }

    /** 子节点一列所占高度 */
    private int childrenHeight(TreeView treeView, NodeModel<String> node) {
        int sum = 0;
        for (NodeModel<String> child : node.getChildNodes()) {
            sum += height(treeView, child) + dy;
        }
        // With no children the sum is 0 and would give -dy, so it is clamped to 0. Children 40 and
        // 60 high with dy 10 give 40+10+60+10-10 = 110.
        return Math.max(0, sum - dy);
    }
}
