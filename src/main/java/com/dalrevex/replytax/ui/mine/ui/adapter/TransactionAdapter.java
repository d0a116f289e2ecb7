/*
 * Lists account transactions; each row shows the action name, the trade time and a signed amount.
 * The base adapter inflates item_transation for each record and calls convert, which hands it to
 * bindItem.
 */
package com.dalrevex.replytax.ui.mine.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.util.PriceUtils;
import com.dalrevex.replytax.ui.mine.model.TradeBean;

import java.util.List;

public class TransactionAdapter extends BaseQuickAdapter<TradeBean.DataBean.RecordsBean, TransactionAdapter.TransactionHolder> {
    
    private Context context;

    public TransactionAdapter(Context context, List<TradeBean.DataBean.RecordsBean> list) {
        super(R.layout.item_transation, list);
        this.context = context;
    }
    
    @Override
    protected void convert(TransactionHolder helper, TradeBean.DataBean.RecordsBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(TransactionHolder transactionHolder, TradeBean.DataBean.RecordsBean item) {
        // Expects a non-null record, since its getters are called directly.
        transactionHolder.setText(R.id.tv_title, item.getActionName());
        transactionHolder.setText(R.id.tv_date, item.getTradeTime());
        // Type 0 is shown as income, with a plus sign in the primary colour. Every other type is
        // shown as spending, with a minus sign in grey.
        if(item.getTradeType() == 0) {
            // The amount is in fen, shown in yuan.
            transactionHolder.setText(R.id.tv_count, "+" + PriceUtils.convertPrice(item.getTradeAmount()));
            transactionHolder.setTextColor(R.id.tv_count, context.getResources().getColor(R.color.colorPrimary));
        } else {
            transactionHolder.setText(R.id.tv_count, "-" + PriceUtils.convertPrice(item.getTradeAmount()));
            transactionHolder.setTextColor(R.id.tv_count, context.getResources().getColor(R.color.color_666666));
        }
    }
    
    /**
     * Looks up tv_title once; binding sets that view by id through the base holder instead.
     */
    class TransactionHolder extends BaseViewHolder {
        TextView titleText;

        TransactionHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
    
    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view);
    }
    
    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }
}
