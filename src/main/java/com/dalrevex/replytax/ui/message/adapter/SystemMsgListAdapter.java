/*
 * Shows system notifications in the item_system_msg layout, one row per record, with the time,
 * title and content.
 */
package com.dalrevex.replytax.ui.message.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ui.message.bean.SystemMsgBean;

import java.util.List;

public class SystemMsgListAdapter extends BaseQuickAdapter<SystemMsgBean.DataBean.RecordsBean, BaseViewHolder> {

    public SystemMsgListAdapter(@Nullable List<SystemMsgBean.DataBean.RecordsBean> data) {
        super(R.layout.item_system_msg, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SystemMsgBean.DataBean.RecordsBean record) {
        convertSystemMsg(holder, record);
    }

    /**
     * createTime is put on screen as the string it arrives in, and no time formatting happens
     * here.
     */
    protected void convertSystemMsg(final BaseViewHolder helper, SystemMsgBean.DataBean.RecordsBean item) {
        helper.setText(R.id.tv_sys_msg_time, item.getCreateTime());
        helper.setText(R.id.tv_sys_msg_content, item.getContent());
        helper.setText(R.id.tv_sys_msg_title, item.getTitle());
    }
}
