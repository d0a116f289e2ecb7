/*
 * Shows recruitment records in the membership-plan row layout item_member, binding only the
 * first-row marker. A tap on a row's price area stores its position in selectedPosition and
 * redraws all rows. It then reports the position to the listener.
 */
package com.dalrevex.replytax.ui.mine.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ui.mine.model.RecruitBean;

import java.util.List;

public class RecruitRecordAdapter extends BaseQuickAdapter<RecruitBean.DataBean.RecordsBean, RecruitRecordAdapter.RecordHolder> {


    public RecruitRecordAdapter(@Nullable List data) {
        super(R.layout.item_member, data);
    }
    
    @Override
    protected void convert(RecordHolder helper, RecruitBean.DataBean.RecordsBean item) {
        bindItem(helper, item);
    }

    /**
     * The record's fields are not bound; only tv_provincial depends on the row, and it shows on
     * the first row alone.
     */
    protected void bindItem(RecordHolder recordHolder, RecruitBean.DataBean.RecordsBean item) {
        if(recordHolder.getAdapterPosition() == 0) {
            recordHolder.setVisible(R.id.tv_provincial, true);
        } else {
            recordHolder.setVisible(R.id.tv_provincial, false);
        }
    }
    
    class RecordHolder extends BaseViewHolder {
        LinearLayout priceLayout;
        public RecordHolder(View view) {
            super(view);
            priceLayout = (LinearLayout) itemView.findViewById(R.id.lly_price);
            // The position is read when the row is tapped, so it follows the row after recycling.
            priceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    selectedPosition = position;
                    notifyDataSetChanged();
                    // The listener is called without a null check, so one must be registered
                    // before rows can be tapped.
                    itemClickListener.onItemClick(position);
                }
            });
        }

    }
    
    public OnItemClickListener itemClickListener;
    
    /**
     * Stays -1 until the first tap, meaning no row is chosen.
     */
    private int selectedPosition = -1;

    public interface OnItemClickListener {
        void onItemClick(int postion);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }
}
