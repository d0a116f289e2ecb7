/*
 * Shows a member's consultation records as list rows, each with the expert's round avatar, name,
 * question text, a coloured status label and a free or paid tag. The quick-adapter base inflates
 * item_advice for each row and builds an AdviceHolder that looks up the row's views once. It then
 * passes each record to convert, which hands it to bindItem. A row tap is forwarded to the base
 * class's item-child-click listener instead of being handled here.
 */
package com.dalrevex.replytax.ui.mine.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import any.com.loadbitmap.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ui.mine.model.MemberAdviceBean;

import java.util.List;

public class AdviceAdapter extends BaseQuickAdapter<MemberAdviceBean.DataBean.RecordsBean, AdviceAdapter.AdviceHolder> {
    
    /**
     * Used only to resolve colour resources for the status label.
     */
    private Context context;
    

    public AdviceAdapter(Context context, List<MemberAdviceBean.DataBean.RecordsBean> data) {
        super(R.layout.item_advice, data);
        this.context = context;
    }
    
    @Override
    protected void convert(AdviceHolder helper, MemberAdviceBean.DataBean.RecordsBean item) {
        // The adapter's type arguments make the base create AdviceHolder rows for RecordsBean items.
        bindItem(helper, item);
    }

    /**
     * A null record is skipped entirely, so its row keeps whatever a recycled view last showed.
     */
    protected void bindItem(AdviceHolder adviceHolder, MemberAdviceBean.DataBean.RecordsBean item) {
        if(item != null) {
            // An empty avatar string falls back to the bundled default image instead of a remote
            // load.
            if (item.getAvatar().equals("")) {
                ImageLoader.loadCircleImage(R.drawable.default_login, adviceHolder.expertImage);
            } else {
                ImageLoader.loadCircleImage(item.getAvatar(), adviceHolder.expertImage);
            }
            adviceHolder.nameText.setText(item.getExpertName());
            adviceHolder.contentText.setText(item.getConsultContent());
            // Status codes 0 to 3 map to waiting, in progress, finished and declined. Any other
            // code sets neither text nor colour, so a recycled row keeps its earlier label.
            if(item.getStatus() == 0) {
                adviceHolder.stateText.setText("待咨询");
                adviceHolder.stateText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else if(item.getStatus() == 1) {
                adviceHolder.stateText.setText("咨询中");
                adviceHolder.stateText.setTextColor(context.getResources().getColor(R.color.color_4bd563));
            } else if(item.getStatus() == 2) {
                adviceHolder.stateText.setText("咨询结束");
                adviceHolder.stateText.setTextColor(context.getResources().getColor(R.color.color_999999));
            } else if(item.getStatus() == 3) {
                adviceHolder.stateText.setText("咨询专家拒绝");
                adviceHolder.stateText.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
            // Type 0 shows the free tag and 1 the paid tag. Any other value hides the tag so a
            // reused row does not show a stale one.
            if(item.getConsultType() == 0) {
                adviceHolder.stateImage.setVisibility(View.VISIBLE);
                adviceHolder.stateImage.setImageResource(R.drawable.tag_free);
            } else if(item.getConsultType() == 1) {
                adviceHolder.stateImage.setVisibility(View.VISIBLE);
                adviceHolder.stateImage.setImageResource(R.drawable.tag_pay);
            } else {
                adviceHolder.stateImage.setVisibility(View.GONE);
            }

            adviceHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from indexOf on the current data, which matches by
                    // equals. With two equal records the first index is reported, and a record no
                    // longer in the list gives -1.
                    getOnItemChildClickListener().onItemChildClick(AdviceAdapter.this, v, getData().indexOf(item));

                }
            });
            
        }
    }
    
    /**
     * Caches the row's child views so binding does not search the layout on every call.
     */
    class AdviceHolder extends BaseViewHolder {
        ImageView expertImage;
        ImageView stateImage;
        TextView nameText;
        TextView stateText;
        TextView contentText;
        RelativeLayout adviceLayout;

        AdviceHolder(View itemView) {
            super(itemView);
            stateText = (TextView) itemView.findViewById(R.id.tv_state);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            expertImage = (ImageView) itemView.findViewById(R.id.iv_expert);
            stateImage = (ImageView) itemView.findViewById(R.id.iv_state);
            adviceLayout = (RelativeLayout) itemView.findViewById(R.id.rel_advice);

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
