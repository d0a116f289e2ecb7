/*
 * Binds chat conversations (HxUserBean) to rows of the item_message_bottom_list layout, showing
 * avatar, display name, last content, a formatted time and an unread badge. Avatar and nickname
 * come from EaseUserUtils, keyed by the hxUname field. When the signed-in user is an expert and
 * the row carries consult-info JSON, that JSON is parsed into a ConsultInfoBean so the
 * member-level tag can be shown. The allRead flag overrides each row's own unread count.
 */
package com.dalrevex.replytax.ui.message.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.util.TimeFormatter;
import com.dalrevex.replytax.ui.message.bean.ConsultInfoBean;
import com.dalrevex.replytax.ui.message.bean.HxUserBean;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<HxUserBean, BaseViewHolder> {

    /**
     * When true, every row hides its unread badge, whatever its unreadNum.
     */
    private boolean allRead = false;

    public MessageAdapter(@Nullable List<HxUserBean> data) {
        super(R.layout.item_message_bottom_list, data);
    }

    public void setAllRead(boolean allRead) {
        this.allRead = allRead;
        // Rebinds every row so the new flag shows at once.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, HxUserBean item) {
        convertMessage(holder, item);
    }

    protected void convertMessage(BaseViewHolder helper, HxUserBean item) {
        ImageView img = helper.getView(R.id.iv_message_avatar);
        EaseUserUtils.setUserAvatar(mContext, item.hxUname, img);

        // The badge shows the count only when allRead is false and unreadNum is positive. For
        // example, unreadNum 3 shows "3", while 0 or a negative count hides it.
        TextView unreadTv = helper.getView(R.id.it_message_unread_tv);
        if (allRead == true) {
            unreadTv.setVisibility(View.GONE);
        } else if (item.unreadNum > 0) {
            unreadTv.setText(item.unreadNum + "");
            unreadTv.setVisibility(View.VISIBLE);
        } else {
            unreadTv.setVisibility(View.GONE);
        }
        // With no cached user info, the raw hxUname is shown as the name.
        if (EaseUserUtils.getUserInfo(item.hxUname) == null) {
            helper.setText(R.id.tv_message_name, item.hxUname);
        } else {
            helper.setText(R.id.tv_message_name, EaseUserUtils.getUserInfo(item.hxUname).getNickname());
        }

        helper.setText(R.id.tv_message_content, item.content);
        helper.setText(R.id.it_message_time_tv, TimeFormatter.getItemTime(item.time));
        // Experts see the member level tag parsed from the consult info JSON
        if (SpUtils.getUserBeanDataBean().isExpert() && item.consultInfo != null && !item.consultInfo.equals("")) {
            String consultInfo = item.consultInfo;
            LogUtils.createDefaultLog().logError("consultInfo===" + consultInfo);
            ConsultInfoBean consultInfoBean = JSONObject.parseObject(consultInfo,ConsultInfoBean.class);
            if (consultInfoBean != null) {
                LogUtils.createDefaultLog().logError("item.level===" + consultInfoBean.getMemberLevel() );
                ImageView iv = helper.getView(R.id.iv_vip_tag);
                iv.setVisibility(View.VISIBLE);
                // Levels 0, 1 and 2 map to the non-member, VIP and SVIP tags, and any other level
                // hides the tag.
                if (consultInfoBean.getMemberLevel() == 0) {
                    iv.setImageResource(R.drawable.tag_nonmember);
                } else if (consultInfoBean.getMemberLevel() == 1) {
                    iv.setImageResource(R.drawable.tag_vip);
                }else if (consultInfoBean.getMemberLevel() == 2) {
                    iv.setImageResource(R.drawable.tag_svip);
                } else {
                    iv.setVisibility(View.GONE);
                }

            }

        } else {
            helper.getView(R.id.iv_vip_tag).setVisibility(View.GONE);
        }

    }

}
