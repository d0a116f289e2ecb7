/*
 * Binds incoming consultation requests to rows of the item_message_umeng_list layout, showing
 * avatar, name, consult text and a member-level tag for each record. The freeFlag field decides
 * whether each row shows its accept button. A tap on that button is passed to the adapter's
 * item-child click listener with the record's list position.
 */
package com.dalrevex.replytax.ui.message.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import any.com.loadbitmap.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ui.message.bean.MessageListBean;

import java.util.List;

public class ConsultApplyListAdapter extends BaseQuickAdapter<MessageListBean.DataBean.RecordsBean, BaseViewHolder> {

    /**
     * Read only while rows are being bound, so setFreeFlag affects rows bound after the call.
     */
    private boolean freeFlag = false;

    public ConsultApplyListAdapter(@Nullable List<MessageListBean.DataBean.RecordsBean> data) {
        super(R.layout.item_message_umeng_list, data);
    }

    public void setFreeFlag(boolean freeFlag) {
        this.freeFlag = freeFlag;
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageListBean.DataBean.RecordsBean record) {
        convertRecord(holder, record);
    }

    /**
     * The level is a string; "0", "1" and "2" select the non-member, VIP and SVIP tags, and any
     * other value sets no image.
     */
    protected void convertRecord(BaseViewHolder helper, final MessageListBean.DataBean.RecordsBean item) {
        ImageView img = helper.getView(R.id.iv_message_avatar);
        ImageLoader.loadCircleImage(item.getAvatar(), img, R.drawable.default_login);
        helper.setText(R.id.tv_message_name, item.getMemberName());
        helper.setText(R.id.tv_message_content, item.getConsultContent());
        helper.getView(R.id.tv_accept).setVisibility(freeFlag ? View.VISIBLE : View.GONE);
        ImageView ivMemberLevel = helper.getView(R.id.iv_member_level);
        if (item.getMemberLevel().equalsIgnoreCase("0")){
            ivMemberLevel.setImageResource(R.drawable.tag_nonmember);
        } else if (item.getMemberLevel().equalsIgnoreCase("1")){
            ivMemberLevel.setImageResource(R.drawable.tag_vip);
        } else if (item.getMemberLevel().equalsIgnoreCase("2")){
            ivMemberLevel.setImageResource(R.drawable.tag_svip);
        }
        helper.getView(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up when the button is tapped, not when the row is bound;
                // indexOf returns the first record equal to item.
                getOnItemChildClickListener().onItemChildClick(ConsultApplyListAdapter.this,v,getData().indexOf(item));
            }
        });
    }
}
