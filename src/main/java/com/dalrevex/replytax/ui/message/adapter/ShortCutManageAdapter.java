/*
 * Shows saved shortcut replies in the item_shortcut_manage layout and switches them between view
 * mode and edit mode. In edit mode each row shows a delete icon and a move icon. A tap on the
 * delete icon is passed to the item-child click listener together with the record's position.
 */
package com.dalrevex.replytax.ui.message.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ui.message.bean.ShortCutListBean;

import java.util.List;

public class ShortCutManageAdapter extends BaseQuickAdapter<ShortCutListBean.DataBean.RecordsBean, BaseViewHolder> {

    /**
     * Shared by all rows; it decides the visibility of both edit icons.
     */
    private boolean editFlag = false;

    public ShortCutManageAdapter(@Nullable List<ShortCutListBean.DataBean.RecordsBean> data) {
        super(R.layout.item_shortcut_manage, data);
    }

    public void setEditFlag(boolean editFlag) {
        this.editFlag = editFlag;
        // Rebinds every row so the icons appear or vanish at once.
        notifyDataSetChanged();
    }

    public boolean isEditFlag() {
        return editFlag;
    }

    @Override
    protected void convert(BaseViewHolder holder, ShortCutListBean.DataBean.RecordsBean record) {
        convertShortCut(holder, record);
    }

    protected void convertShortCut(BaseViewHolder helper, final ShortCutListBean.DataBean.RecordsBean item) {
        helper.setText(R.id.tv_shortcut_content, item.getContent());
        ImageView ivShortcutDel = helper.getView(R.id.iv_shortcut_del);
        ImageView ivShortcutMove = helper.getView(R.id.iv_shortcut_move);
        // The icons are set both ways on every bind, so a recycled row never keeps the state of an
        // earlier mode.
        if (editFlag) {
            ivShortcutDel.setVisibility(View.VISIBLE);
            ivShortcutMove.setVisibility(View.VISIBLE);
        } else {
            ivShortcutDel.setVisibility(View.GONE);
            ivShortcutMove.setVisibility(View.GONE);
        }
        // Only the delete icon gets a click handler in this adapter. The handler finds its
        // position by indexOf at tap time, so it returns the first record equal to item.
        ivShortcutDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnItemChildClickListener().onItemChildClick(ShortCutManageAdapter.this, v,getData().indexOf(item));
            }
        });
    }
}
