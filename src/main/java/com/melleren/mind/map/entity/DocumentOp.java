/*
 * Record of one edit on a mind map node: the node, the kind of operation, how an insert was
 * placed, and the text an edit holds.
 */
package com.melleren.mind.map.entity;

import com.melleren.mind.map.view.document.model.NodeModel;

/**
 * data model of doc operation
 */

public class DocumentOp {

    private NodeModel<String> node;
    private String updateValue;
    /**
     * For an insert: 1 as a sibling, 2 as a child; 0 otherwise.
     */
    private int insertType;
    /**
     * 0 insert, 1 edit (updateValue holds the text to put back), 2 delete.
     */
    private int opType;

    public DocumentOp(NodeModel<String> node, String updateValue, int insertType, int opType) {
        this.node = node;
        this.updateValue = updateValue;
        this.insertType = insertType;
        this.opType = opType;
    }

    /**
     * This constructor leaves updateValue null, which suits inserts and deletes where no old text
     * is kept.
     */
    public DocumentOp(NodeModel<String> node, int insertType, int opType) {
        this.node = node;
        this.insertType = insertType;
        this.opType = opType;
    }

    public int getInsertType() {
        return insertType;
    }

    public int getOpType() {
        return opType;
    }

    public NodeModel<String> getNode() {
        return node;
    }

    public String getUpdateValue() {
        return updateValue;
    }

    public void setInsertType(int insertType) {
        this.insertType = insertType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setNode(NodeModel<String> node) {
        this.node = node;
    }

    public void setUpdateValue(String updateValue) {
        this.updateValue = updateValue;
    }
}
