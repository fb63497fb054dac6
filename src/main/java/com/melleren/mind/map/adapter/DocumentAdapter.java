/*
 * Binds each Document in the list to one item_document row, filling the row's title and time text
 * views from the document's getTitle and getTime values.
 */
package com.melleren.mind.map.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melleren.mind.map.R;
import com.melleren.mind.map.entity.Document;

import java.util.List;

public class DocumentAdapter extends BaseQuickAdapter<Document, BaseViewHolder> {

    public DocumentAdapter(List<Document> data) {
        super(R.layout.item_document, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Document item) {
        // Title and time are shown as stored strings, with no formatting here.
        helper.setText(R.id.tv_item_document_title, item.getTitle());
        helper.setText(R.id.tv_item_document_time, item.getTime());
    }
}
