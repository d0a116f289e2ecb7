/*
 * Fills each row of the expert list from an ExpertBean item: round avatar, name, a status dot and
 * label, speciality tags, the overall score as stars and as a one-decimal number, and a price
 * line. BaseQuickAdapter inflates item_main_expert and builds the ViewHolder, whose constructor
 * binds the views. It then calls convert, which delegates to bindItem.
 */
package com.dalrevex.replytax.ui.expert.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import any.com.loadbitmap.ImageLoader;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.util.PriceUtils;
import com.dalrevex.replytax.ui.expert.model.ExpertBean;
import com.dalrevex.replytax.widget.MyLabelsView;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.Arrays;
import java.util.List;

public class ExpertListAdapter extends BaseQuickAdapter<ExpertBean.DataBean.ExpertItem, ExpertListAdapter.ViewHolder> {

    public ExpertListAdapter(@Nullable List data) {
        super(R.layout.item_main_expert, data);
    }

    @Override
    protected void convert(ViewHolder helper, ExpertBean.DataBean.ExpertItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(ViewHolder helper, ExpertBean.DataBean.ExpertItem item) {
        // Only an empty avatar string picks the bundled default image; a null avatar fails this
        // test and is passed to the URL branch.
        if ("".equals(item.getAvatar())) {
            ImageLoader.loadCircleImage(R.drawable.default_login, helper.ivExpertHead);
        } else {
            ImageLoader.loadCircleImage(item.getAvatar(), helper.ivExpertHead);
        }
        // Codes 0 to 3 choose a gray, red, green or green dot as the left drawable, each with its
        // own label; 3 shares the green dot with 2 but shows different text. No other code is
        // handled.
        switch (item.getStatus()) {
            case 0:
                helper.tvStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.circle_bg_gray), null, null, null);
                helper.tvStatus.setText(R.string.offline);
                break;
            case 1:
                helper.tvStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.circle_bg_red), null, null, null);
                helper.tvStatus.setText(R.string.busy);
                break;
            case 2:
                helper.tvStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.circle_bg_green), null, null, null);
                helper.tvStatus.setText(R.string.online);
                break;
            case 3:
                helper.tvStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.circle_bg_green), null, null, null);
                helper.tvStatus.setText(R.string.welcome_to_consul);
                break;
        }
        helper.tvExpertName.setText(item.getExpertName());
        // Splitting on one space turns "tax audit" into two labels; a double space yields an empty
        // label between them, and an empty speciality gives one empty label.
        String[] labels = item.getSpeciality().split(" ");
        helper.labelsView.setLabels(Arrays.asList(labels));
        helper.scaleRatingBar.setRating(item.getComprehensiveAbility());
        // Formats with the default locale, so a score of 4 shows as 4.0, and some locales use a
        // comma as the separator.
        helper.tvStarsNum.setText(String.format("%.1f", item.getComprehensiveAbility()));
        // A positive price shows the currency string, the converted price, a space and the advice
        // text; zero or a negative price shows only the advice text.
        if (item.getConsultPrice() > 0) {
            helper.tvConsulting.setText(resolveString(R.string.rmb) + PriceUtils.convertPrice(item.getConsultPrice()) + " " + resolveString(R.string.advice));
        } else {
            helper.tvConsulting.setText(R.string.advice);
        }

    }

    /**
     * Reads the string through the adapter's context resources so it can be joined with the price
     * text.
     */
    private String resolveString(int resId) {
        return mContext.getResources().getString(resId);
    }


    static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_expert_head)
        ImageView ivExpertHead;
        @BindView(R.id.tv_expert_name)
        TextView tvExpertName;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.labels_view)
        MyLabelsView labelsView;
        @BindView(R.id.tv_consulting)
        TextView tvConsulting;
        @BindView(R.id.scale_rating_bar)
        ScaleRatingBar scaleRatingBar;
        @BindView(R.id.tv_stars_num)
        TextView tvStarsNum;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
