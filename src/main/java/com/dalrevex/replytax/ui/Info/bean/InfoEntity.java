package com.dalrevex.replytax.ui.Info.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of an article list: the record and its row style (0 plain, 2 its own style).
 */
public class InfoEntity implements MultiItemEntity {

    private InfoBean.DataBean.RecordsBean recordsBean;
    private int type;

    public InfoBean.DataBean.RecordsBean getRecordsBean() {
        return recordsBean;
    }

    public void setRecordsBean(InfoBean.DataBean.RecordsBean recordsBean) {
        this.recordsBean = recordsBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
