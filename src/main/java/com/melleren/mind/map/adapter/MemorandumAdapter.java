/*
 * Binds each Memorandum to an item_memorandum row, showing its day, weekday, year and month,
 * content and time of day. A delete icon in each row reports that row's memorandum to one listener
 * set through setOnDeleteListener, which does the actual removal.
 */
package com.melleren.mind.map.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melleren.mind.map.R;
import com.melleren.mind.map.entity.Memorandum;

import java.util.List;

public class MemorandumAdapter extends BaseQuickAdapter<Memorandum, BaseViewHolder> {

    private OnDeleteListener deleteListener;

    /**
     * Callback that receives the memorandum whose delete icon was tapped.
     */
    public interface OnDeleteListener {
        void onDelete(Memorandum remind);
    }

    public MemorandumAdapter(List<Memorandum> reminds) {
        super(R.layout.item_memorandum, reminds);
    }

    @Override
    protected void convert(BaseViewHolder helper, Memorandum item) {
        helper.setText(R.id.tv_item_memorandum_day, item.getDayOfMonth());
        helper.setText(R.id.tv_item_memorandum_week, item.getDayOfWeek());
        helper.setText(R.id.tv_item_memorandum_year, item.getYearAndMonth());
        helper.setText(R.id.tv_item_memorandum_content, item.getContent());
        helper.setText(R.id.tv_item_memorandum_time, item.getTimeOfDay());
        //删除提醒
        helper.getView(R.id.iv_item_memorandum_delete).setOnClickListener(v -> onDeleteClicked(item, v));
    }

    private void onDeleteClicked(Memorandum remind, View v) {
        // With no listener set, a tap on delete does nothing.
        if (deleteListener != null) {
            deleteListener.onDelete(remind);
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

}
