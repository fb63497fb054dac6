/*
 * Shows one mind-map node as a padded, centred text box whose colours follow the view's selected
 * state. When selected it has a LINE_COLOR fill and white text; otherwise it has a white fill and
 * TEXT_COLOR text, and both states have a LINE_COLOR border. TreeView makes one per node, binds it
 * with setTreeNode and marks the focus through setSelected.
 */
package com.melleren.mind.map.view.document;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.melleren.mind.map.view.document.model.NodeModel;

/**
 * 一个节点的视图：框内显示节点内容，选中（当前焦点）时反色
 */
public class NodeView extends TextView {

    /**
     * Package-visible so TreeView draws its connecting lines in the same colour as node borders.
     */
    static final int LINE_COLOR = 0xFF4A90E2;
    private static final int TEXT_COLOR = 0xFF333333;

    private NodeModel<String> treeNode;

    public NodeView(Context context) {
        super(context);
        // Converts dp to pixels: at density 2 the padding is 24 px left and right and 12 px top
        // and bottom.
        float d = getResources().getDisplayMetrics().density;
        setPadding((int) (12 * d), (int) (6 * d), (int) (12 * d), (int) (6 * d));
        setGravity(Gravity.CENTER);
        setTextSize(14);
        StateListDrawable bg = new StateListDrawable();
        // The selected entry must come before the empty state set, because the empty set matches
        // every state and the first match wins; the ColorStateList below follows the same order.
        bg.addState(new int[]{android.R.attr.state_selected}, box(LINE_COLOR, d));
        bg.addState(new int[0], box(Color.WHITE, d));
        setBackground(bg);
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.WHITE, TEXT_COLOR}));
    }

    private static GradientDrawable box(int fill, float d) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(fill);
        g.setStroke(Math.round(1.5f * d), LINE_COLOR);
        g.setCornerRadius(6 * d);
        return g;
    }

    public NodeModel<String> getTreeNode() {
        return treeNode;
    }

    /**
     * The text is set only here; TreeView.changeNodeValue updates it separately when a value
     * changes.
     */
    public void setTreeNode(NodeModel<String> treeNode) {
        this.treeNode = treeNode;
        setText(treeNode.getValue());
    }
}
