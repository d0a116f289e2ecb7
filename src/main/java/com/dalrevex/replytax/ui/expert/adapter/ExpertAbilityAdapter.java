/*
 * Shows an expert's ability list as rows of a name and a star rating, one item_ability_expert
 * layout per row. BaseQuickAdapter inflates the layout and wraps it in the ViewHolder, whose
 * constructor binds the two views. It then calls convert for each item, which hands off to
 * bindAbility.
 */
package com.dalrevex.replytax.ui.expert.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ui.expert.model.ExpertInfo;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.List;

public class ExpertAbilityAdapter extends BaseQuickAdapter<ExpertInfo.DataBean.AbilityItem, ExpertAbilityAdapter.ViewHolder> {

    public ExpertAbilityAdapter(@Nullable List data) {
        super(R.layout.item_ability_expert, data);
    }

    @Override
    protected void convert(ViewHolder helper, ExpertInfo.DataBean.AbilityItem item) {
        bindAbility(helper, item);
    }

    /**
     * Copies AbilityItem.ability into the text view and starLevel into the rating bar; being
     * protected, a subclass can override it to change how a row looks.
     */
    protected void bindAbility(ViewHolder helper, ExpertInfo.DataBean.AbilityItem item) {
        helper.tvAbility.setText(item.getAbility());
        helper.scaleRatingBar.setRating(item.getStarLevel());
    }

    static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_ability)
        TextView tvAbility;
        @BindView(R.id.scale_rating_bar)
        ScaleRatingBar scaleRatingBar;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
