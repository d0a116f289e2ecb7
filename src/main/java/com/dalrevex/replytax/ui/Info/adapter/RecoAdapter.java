/*
 * Registers one layout per row type and binds each row from the RecordsBean that its InfoEntity
 * wraps. Titles and times are set for both types; the picture is set only for activity rows and
 * the category only for article rows. A tap builds a Bundle from the record and starts the detail
 * screen that fits the row type, passing the page URL from ApiPaths.
 */
package com.dalrevex.replytax.ui.Info.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import any.com.loadbitmap.ImageLoader;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.api.ApiPaths;
import com.dalrevex.replytax.ui.Info.bean.InfoBean;
import com.dalrevex.replytax.ui.Info.bean.InfoEntity;
import com.dalrevex.replytax.ui.Info.ui.activity.ArticleDetailActivity;
import com.dalrevex.replytax.ui.Info.ui.activity.InfoDetailActivity;
import com.dalrevex.replytax.util.ActivityUtils;

import java.util.List;

/**
 * Article rows (type 0, opened in ArticleDetailActivity) and activity rows with their picture
 * (type 2, opened as an H5 activity page in InfoDetailActivity). A tap opens the row itself.
 */
public class RecoAdapter extends BaseMultiItemQuickAdapter<InfoEntity, BaseViewHolder> {

    /**
     * Compared with InfoEntity.getItemType both when choosing the layout and when opening a row.
     */
    public static final int TYPE_ARTICLE = 0;
    public static final int TYPE_ACTIVITY = 2;

    public RecoAdapter(List<InfoEntity> data) {
        super(data);
        addItemType(TYPE_ARTICLE, R.layout.item_reco_article);
        addItemType(TYPE_ACTIVITY, R.layout.item_reco_activity);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem(position) is the InfoEntity shown in the tapped row.
                openRecord(view, getItem(position));
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoEntity item) {
        InfoBean.DataBean.RecordsBean record = item.getRecordsBean();
        helper.setText(R.id.tv_title, record.getArticleTitle());
        helper.setText(R.id.tv_time, record.getCreateTimeStr());
        if (item.getItemType() == TYPE_ACTIVITY) {
            ImageLoader.loadImage(record.getImg(), (ImageView) helper.getView(R.id.iv_img));
        } else {
            helper.setText(R.id.tv_category, record.getCategoryName());
        }
    }

    private void openRecord(View view, InfoEntity item) {
        InfoBean.DataBean.RecordsBean record = item.getRecordsBean();
        Bundle bundle = new Bundle();
        // The id travels as a String, so 42 becomes "42".
        bundle.putString("id", String.valueOf(record.getId()));
        // A null image is sent as an empty string, so the receiver always gets a string.
        bundle.putString("InfoImg", record.getImg() == null ? "" : record.getImg());
        if (item.getItemType() == TYPE_ACTIVITY) {
            bundle.putString("infoUrl", ApiPaths.ACTIVE_DETAIL_PAGE);
            // Only activity rows carry "type" 1; article rows leave it unset.
            bundle.putInt("type", 1);
            ActivityUtils.startActivity(view.getContext(), InfoDetailActivity.class, bundle);
        } else {
            bundle.putString("infoUrl", ApiPaths.ARTICLE_DETAIL_PAGE);
            ActivityUtils.startActivity(view.getContext(), ArticleDetailActivity.class, bundle);
        }
    }
}
