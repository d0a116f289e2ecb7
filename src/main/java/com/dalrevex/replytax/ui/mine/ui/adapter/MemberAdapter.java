/*
 * Shows membership price plans as selectable rows, one per plan, with a duration label, the actual
 * price, an optional saving and a highlighted background for the chosen plan. The adapter-wide
 * selectedPosition is the shared state. A tap on a row's price area stores its position and
 * redraws every row, so each holder's updateSelected compares itself against that position. The
 * position is then reported to the listener.
 */
package com.dalrevex.replytax.ui.mine.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.util.PriceUtils;
import com.dalrevex.replytax.ui.mine.model.MemberBean;

import java.util.List;

public class MemberAdapter extends BaseQuickAdapter<MemberBean.DataBean.PricesBean, MemberAdapter.PriceHolder> {
    
    
    public MemberAdapter(@Nullable List data) {
        super(R.layout.item_member, data);
    }
    
    @Override
    protected void convert(PriceHolder helper, MemberBean.DataBean.PricesBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(PriceHolder priceHolder, MemberBean.DataBean.PricesBean item) {
        // Only the first row shows the tv_provincial view.
        if(priceHolder.getAdapterPosition() == 0) {
            priceHolder.setVisible(R.id.tv_provincial, true);
        } else {
            priceHolder.setVisible(R.id.tv_provincial, false);
        }
        // Whole years are tested before the half-year case: 12 gives "1年", 24 gives "2年", 6 gives
        // "半年" and 3 gives "3个月". A 0-month plan also passes the first test and shows "0年".
        if(item.getMonth()%12 == 0) {
            priceHolder.setText(R.id.tv_month, item.getMonth()/12 + "年");
        } else if(item.getMonth() == 6){
            priceHolder.setText(R.id.tv_month, "半年");
        } else {
            priceHolder.setText(R.id.tv_month, item.getMonth() + "个月");
        }
        // Both prices are in fen, shown in yuan. The saving label appears only when sparePrice is
        // above 0.
        priceHolder.setText(R.id.tv_actualPrice, "¥"+PriceUtils.convertPrice(item.getActualPrice()));
        if(item.getSparePrice()>0) {
            priceHolder.setVisible(R.id.tv_sparePrice, true);
            priceHolder.setText(R.id.tv_sparePrice, "省"+PriceUtils.convertPrice(item.getSparePrice()));
        } else {
            priceHolder.setVisible(R.id.tv_sparePrice, false);
        }
        priceHolder.updateSelected(item);
    }
    
    class PriceHolder extends BaseViewHolder {
        LinearLayout priceLayout;
        public PriceHolder(View view) {
            super(view);
            priceLayout = (LinearLayout) itemView.findViewById(R.id.lly_price);
            // The click handler is set once per holder and reads getAdapterPosition at tap time,
            // so it reflects the row's current place after recycling.
            priceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    selectedPosition = position;
                    // Redrawing all rows is what moves the highlight, since only updateSelected
                    // paints the backgrounds.
                    notifyDataSetChanged();
                    // The listener is called without a null check, so setOnItemClickListener must
                    // be called before any plan can be tapped.
                    itemClickListener.onItemClick(position);
                }
            });
        }

        /**
         * Paints the selected background when this row's position equals selectedPosition and the
         * default one otherwise. A null item leaves the background unchanged.
         */
        void updateSelected(Object data) {
            if(data != null) {
                if(getAdapterPosition() == selectedPosition) {
                    priceLayout.setBackgroundResource(R.drawable.btn_vip_select);
                    
                } else {
                    priceLayout.setBackgroundResource(R.drawable.btn_vip_default);
                }
            }
        }
    }
    
    public OnItemClickListener itemClickListener;
    
    /**
     * Starts at 0, so the first plan is highlighted before any tap.
     */
    private int selectedPosition = 0;

    public interface OnItemClickListener {
        void onItemClick(int postion);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }
}
