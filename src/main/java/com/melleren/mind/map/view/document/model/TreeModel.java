/*
 * Keeps a fixed root and attaches or detaches nodes by editing the parent's child list. Detaching
 * leaves the child's parentNode in place, which TreeView uses to restore a deleted subtree and to
 * walk up from the focus.
 */
package com.melleren.mind.map.view.document.model;

/**
 * 以根节点为起点的树，负责节点的挂接与摘除
 */
public class TreeModel<T> {

    private final NodeModel<T> rootNode;

    public TreeModel(NodeModel<T> rootNode) {
        this.rootNode = rootNode;
    }

    public NodeModel<T> getRootNode() {
        return rootNode;
    }

    /**
     * 将子节点依次加到父节点的末尾
     */
    @SafeVarargs
    public final void addNode(NodeModel<T> parent, NodeModel<T>... children) {
        for (NodeModel<T> child : children) {
            // Size is re-read on each pass, so several children keep the order they were given in.
            addNode(parent, parent.getChildNodes().size(), child);
        }
    }

    /**
     * 将子节点插入到父节点的第index个位置
     */
    public void addNode(NodeModel<T> parent, int index, NodeModel<T> child) {
        child.setParentNode(parent);
        // index must lie in 0..size, or List.add throws IndexOutOfBoundsException.
        parent.getChildNodes().add(index, child);
    }

    /**
     * 从父节点摘除子节点，子节点仍保留parentNode以便恢复
     */
    public void removeNode(NodeModel<T> parent, NodeModel<T> child) {
        parent.getChildNodes().remove(child);
    }
}
