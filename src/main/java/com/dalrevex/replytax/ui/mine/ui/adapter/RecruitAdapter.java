/*
 * Lists the user's own job postings with position, salary range, education, experience, deadline
 * and a review tag. The base adapter inflates item_recruit_mine and calls convert for each
 * posting, which delegates to bindItem. Tapping an approved posting opens the information detail
 * screen with a bundle naming the web page, the content type and the posting id. Tapping one still
 * under review only writes a log line.
 */
package com.dalrevex.replytax.ui.mine.ui.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrevex.replytax.MyApplication;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.ui.Info.ui.activity.InfoDetailActivity;
import com.dalrevex.replytax.ui.mine.model.RecruitBean;

import java.util.List;

public class RecruitAdapter extends BaseQuickAdapter<RecruitBean.DataBean.RecordsBean, RecruitAdapter.RecruitHolder> {

    public RecruitAdapter(List data) {
        super(R.layout.item_recruit_mine, data);
    }
    
    @Override
    protected void convert(RecruitHolder helper, RecruitBean.DataBean.RecordsBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(RecruitHolder recruitHolder, RecruitBean.DataBean.RecordsBean item) {
        // A null posting is skipped, and the reused row keeps its old content.
        if(item != null) {
            recruitHolder.setText(R.id.tv_position, item.getPosition());
            // The two salary bounds are joined with a dash, so 8000 and 12000 show as
            // "8000-12000".
            recruitHolder.setText(R.id.tv_salary, item.getSalaryRangeBegin() + "-" + item.getSalaryRangeEnd());
            recruitHolder.setText(R.id.tv_education, item.getEducation());
            recruitHolder.setText(R.id.tv_year, item.getWorkYear());
            recruitHolder.setText(R.id.tv_date, item.getDeadline());
            // Approved postings get the approved label, gold text and the access background. All
            // others get the pending label and grey styling.
            if(item.isCheckStatus()) {
                recruitHolder.setText(R.id.tv_tag, "已通过");
                // Colours come from the application context because this adapter is given no
                // context of its own.
                recruitHolder.setTextColor(R.id.tv_tag, MyApplication.getInstance().getApplicationContext().getResources().getColor(R.color.color_fdc561));
                recruitHolder.setBackgroundRes(R.id.tv_tag, R.drawable.recruit_access);
            } else {
                recruitHolder.setText(R.id.tv_tag, "待审核");
                recruitHolder.setTextColor(R.id.tv_tag, MyApplication.getInstance().getApplicationContext().getResources().getColor(R.color.color_878a91));
                recruitHolder.setBackgroundRes(R.id.tv_tag, R.drawable.recruit_none_access);
            }

            recruitHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.createDefaultLog().logError("setOnClickListener");

                    // The approval flag is checked again at tap time on the bound posting.
                    if(item.isCheckStatus()) {
                        Bundle bundle = new Bundle();
                        // A relative page path; the detail screen receives it together with an
                        // empty image value, type 2 and the posting id as a string.
                        bundle.putString("infoUrl", "bdo-h5/view/information/joinus_details.html");
                        bundle.putString("InfoImg", "");
                        bundle.putInt("type", 2);
                        bundle.putString("id", item.getId() + "");
                        ActivityUtils.startActivity(MyApplication.getInstance().getApplicationContext(), InfoDetailActivity.class, bundle);
                    }

                }
            });
        }
    }

    /**
     * Looks up tv_delete once per row; binding here goes through the base holder's id-based
     * setters.
     */
    class RecruitHolder extends BaseViewHolder {
        TextView deleteView;
        public RecruitHolder(View view) {
            super(view);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }
}
