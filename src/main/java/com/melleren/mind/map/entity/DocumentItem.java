/*
 * LitePal entity for one mind map node below a document's main theme. A child node points to its
 * parent node through documentItemId, and getDocumentItems loads the children for a given parent
 * id.
 */
package com.melleren.mind.map.entity;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class DocumentItem extends LitePalSupport implements Serializable {

    private long id;

    private String secondaryTheme;

    private Document document;

    private long documentItemId;

    /**
     * Marked ignored, so LitePal does not store this list; it is only a buffer that
     * getDocumentItems refills.
     */
    @Column(ignore = true)
    private ArrayList<DocumentItem> documentItems = new ArrayList<>();

    public Document getDocument() {
        return document;
    }

    public long getDocumentItemId() {
        return documentItemId;
    }

    /**
     * The argument is matched against documentItemId, so it is the parent item's id as a string.
     * The field list is cleared and refilled, so any list returned by an earlier call changes too.
     */
    public ArrayList<DocumentItem> getDocumentItems(String documentId) {
        documentItems.clear();
        List<DocumentItem> documentItems1 = LitePal.where("documentItemId=?", documentId).find(DocumentItem.class);
        documentItems.addAll(documentItems1);
        Log.d("MindMap_TAG", "getDocumentItems: " + documentItems.size());
        return documentItems;
    }

    public long getId() {
        return id;
    }

    public String getSecondaryTheme() {
        return secondaryTheme;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public void setDocumentItemId(long documentItemId) {
        this.documentItemId = documentItemId;
    }

    public void setDocumentItems(ArrayList<DocumentItem> documentItems) {
        this.documentItems = documentItems;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSecondaryTheme(String secondaryTheme) {
        this.secondaryTheme = secondaryTheme;
    }
}
