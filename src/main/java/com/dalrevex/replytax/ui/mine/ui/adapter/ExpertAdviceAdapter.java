/*
 * Lists consultations from the expert's side, with rows showing the asking member's avatar and
 * name, the question after a label, a coloured status and a membership-level tag. It reuses the
 * item_advice row layout, so ExpertAdviceHolder looks up the same view ids as the member-side
 * adapter. The base adapter calls convert for each record, which delegates to bindItem. Tapping a
 * row starts the consultation detail screen with that record's id.
 */
package com.dalrevex.replytax.ui.mine.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import any.com.loadbitmap.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ui.mine.model.ExpertAdviceBean;
import com.dalrevex.replytax.ui.mine.ui.activity.ExpertAdviceDatailActivity;

import java.util.List;

public class ExpertAdviceAdapter extends BaseQuickAdapter<ExpertAdviceBean.DataBean.RecordsBean, ExpertAdviceAdapter.ExpertAdviceHolder> {
    
    private Context context;

    public ExpertAdviceAdapter(Context context, List<ExpertAdviceBean.DataBean.RecordsBean> data) {
        super(R.layout.item_advice, data);
        this.context = context;
    }
    
    @Override
    protected void convert(ExpertAdviceHolder helper, ExpertAdviceBean.DataBean.RecordsBean item) {
        bindItem(helper, item);
    }

    /**
     * A null record leaves the recycled row untouched.
     */
    protected void bindItem(ExpertAdviceHolder adviceHolder, ExpertAdviceBean.DataBean.RecordsBean item) {
        if(item != null) {
            // There is no fallback for an empty avatar here; the string goes straight to the
            // loader.
            ImageLoader.loadCircleImage(item.getAvatar(), adviceHolder.expertImage);
            adviceHolder.nameText.setText(item.getMemberName());
            adviceHolder.contentText.setText("咨询内容:  " + item.getConsultContent());
            // Codes 0 to 3 give the four status labels; here the finished state uses a lighter
            // grey and the declined state uses its own wording. Other codes leave the previous
            // text and colour on a reused row.
            if(item.getStatus() == 0) {
                adviceHolder.stateText.setText("待咨询");
                adviceHolder.stateText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else if(item.getStatus() == 1) {
                adviceHolder.stateText.setText("咨询中");
                adviceHolder.stateText.setTextColor(context.getResources().getColor(R.color.color_4bd563));
            } else if(item.getStatus() == 2) {
                adviceHolder.stateText.setText("咨询结束");
                adviceHolder.stateText.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            } else if(item.getStatus() == 3) {
                adviceHolder.stateText.setText("已拒绝");
                adviceHolder.stateText.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
            // Member level is compared as a string: "0" gives the plain tag, "1" VIP and "2" SVIP.
            // Any other value keeps whatever image the reused row had, and the tag's visibility is
            // never changed here.
            if(item.getMemberLevel().equals("0")) {
                //普通用户
                adviceHolder.stateImage.setImageResource(R.drawable.tag_nonmember);
            } else if(item.getMemberLevel().equals("1")) {
                adviceHolder.stateImage.setImageResource(R.drawable.tag_vip);
            } else if(item.getMemberLevel().equals("2")) {
                adviceHolder.stateImage.setImageResource(R.drawable.tag_svip);
            }

            adviceHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Intent extras are looked up by exact key, so whatever reads this id must use
                    // memberConsualId exactly as spelled here.
                    Intent intent = new Intent();
                    intent.putExtra("memberConsualId", item.getId());
                    intent.setClass(context, ExpertAdviceDatailActivity.class);
                    // Starts the activity from the context given to the constructor.
                    context.startActivity(intent);
                }
            });
            
        }
    }
    
    /**
     * Holds the row's child views, found once when the row is created.
     */
    class ExpertAdviceHolder extends BaseViewHolder {
        ImageView expertImage;
        ImageView stateImage;
        TextView nameText;
        TextView stateText;
        TextView contentText;
        RelativeLayout adviceLayout;

        ExpertAdviceHolder(View itemView) {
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
