/*
 * One tree node holding a value, a parent link and an ordered child list. getChildNodes returns
 * the list itself, so TreeModel and TreeView edit it in place. TreeModel sets the parent link on
 * attach and leaves it on detach.
 */
package com.melleren.mind.map.view.document.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 思维导图的一个节点：内容、父节点与子节点列表
 */
public class NodeModel<T> implements Serializable {

    private T value;
    private NodeModel<T> parentNode;
    private final List<NodeModel<T>> childNodes = new ArrayList<>();

    public NodeModel(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public NodeModel<T> getParentNode() {
        return parentNode;
    }

    public void setParentNode(NodeModel<T> parentNode) {
        this.parentNode = parentNode;
    }

    public List<NodeModel<T>> getChildNodes() {
        return childNodes;
    }
}
