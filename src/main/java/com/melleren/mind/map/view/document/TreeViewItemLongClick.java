/*
 * Receives the NodeView that TreeView saw long-pressed.
 */
package com.melleren.mind.map.view.document;

import android.view.View;

/**
 * 节点长按回调，参数为被长按的NodeView
 */
public interface TreeViewItemLongClick {

    void onLongClick(View view);
}
