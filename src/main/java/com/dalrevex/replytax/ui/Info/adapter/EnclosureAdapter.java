/*
 * A BaseQuickAdapter over an article's attachment list with a single row layout. Each row shows
 * only getAttachFullname, and no click handling is set in this class.
 */
package com.dalrevex.replytax.ui.Info.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ui.Info.bean.InfoDetailBean;

import java.util.ArrayList;

/**
 * An article's attachments, one row each with its file name; the screen handles the taps.
 */
public class EnclosureAdapter extends BaseQuickAdapter<InfoDetailBean.DataBean.CmsArticleAttachVoListBean, BaseViewHolder> {

    public EnclosureAdapter(Context context, ArrayList<InfoDetailBean.DataBean.CmsArticleAttachVoListBean> data) {
        // The list becomes the BaseQuickAdapter's data.
        super(R.layout.item_enclosure, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoDetailBean.DataBean.CmsArticleAttachVoListBean item) {
        helper.setText(R.id.tv_enclosure_name, item.getAttachFullname());
    }
}
