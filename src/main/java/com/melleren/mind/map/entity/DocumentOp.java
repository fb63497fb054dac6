package com.melleren.mind.map.entity;

import com.melleren.mind.map.view.document.model.NodeModel;

/**
 * data model of doc operation
 */

public class DocumentOp {

    private NodeModel<String> models;
    private String updateValue;
    private int flag1;
    private int flag2;

    /**
     * Carries a node, a text value and two int flags. All of them can be changed after
     * construction.
     */
    public DocumentOp(NodeModel<String> models, String updateValue, int flag1, int flag2) {
        this.models = models;
        this.updateValue = updateValue;
        this.flag1 = flag1;
        this.flag2 = flag2;
    }

    /**
     * updateValue stays null when this constructor is used.
     */
    public DocumentOp(NodeModel<String> models, int flag1, int flag2) {
        this.models = models;
        this.flag1 = flag1;
        this.flag2 = flag2;
    }

    public int getFlag1() {
        return flag1;
    }

    public int getFlag2() {
        return flag2;
    }

    public NodeModel<String> getModels() {
        return models;
    }

    public String getUpdateValue() {
        return updateValue;
    }

    public void setFlag1(int flag1) {
        this.flag1 = flag1;
    }

    public void setFlag2(int flag2) {
        this.flag2 = flag2;
    }

    public void setModels(NodeModel<String> models) {
        this.models = models;
    }

    public void setUpdateValue(String updateValue) {
        this.updateValue = updateValue;
    }
}
