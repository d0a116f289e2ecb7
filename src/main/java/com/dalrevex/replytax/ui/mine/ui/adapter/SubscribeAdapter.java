/*
 * Shows subscription tags as toggle chips and lets the user choose up to ten. The constructor
 * copies the given beans into dataList and counts the chosen ones. Taps flip the choose flag on
 * those same bean objects, and bindItem paints each chip from that flag. Each tap reports the
 * position and current count to the listener before the list redraws, and getSelected collects the
 * ids of chosen tags for the caller.
 */
package com.dalrevex.replytax.ui.mine.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.ui.mine.model.RecommendBean;

import java.util.ArrayList;

public class SubscribeAdapter extends BaseQuickAdapter<RecommendBean.DataBean, SubscribeAdapter.SpinerHolder> {

    /**
     * Holds the same bean objects as the adapter's data, so choices made through it show up when
     * rows are bound.
     */
    private ArrayList<RecommendBean.DataBean> dataList = new ArrayList<>();
    private Context context;
    /**
     * Number of chosen tags, reported to the listener on each tap.
     */
    private int selectedCount = 0;
    private ArrayList<String> selectedTags = new ArrayList<>();
    /**
     * Reused by getSelected, so a list it returned is cleared and refilled by the next call.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    public SubscribeAdapter(Context context, ArrayList<RecommendBean.DataBean> data) {
        super(R.layout.subscribe_layout_item, data);
        this.context = context;
        // A null list leaves the tag list empty and the count at 0.
        if (data != null) {
            dataList.addAll(data);
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isChoose()) {
                    selectedTags.add(dataList.get(i).getTagName());
                }
            }
           selectedCount = selectedTags.size();
        }
    }

    /**
     * Rebuilds the id list from the beans' flags on each call, in data order. With no chosen tags
     * it returns an empty list.
     */
    public ArrayList<String> getSelected() {
        selectedIds.clear();
        for (int i = 0; i < dataList.size(); i++) {
            if(dataList.get(i).isChoose()) {
                selectedIds.add(dataList.get(i).getId());
            }
        }
        return selectedIds;
    }

    @Override
    protected void convert(SpinerHolder helper, RecommendBean.DataBean item) {

        bindItem(helper, item);
    }

    protected void bindItem(SpinerHolder spinerHolder, RecommendBean.DataBean item) {
        spinerHolder.setText(R.id.item, item.getTagName());
        // Unchosen chips get the default background and grey text; chosen ones get the selected
        // background and white text.
        if (!item.isChoose()) {
            spinerHolder.subLayout.setBackgroundResource(R.drawable.sub_bg_default);
            spinerHolder.setTextColor(R.id.item, context.getResources().getColor(R.color.color_999999));
        } else {
            spinerHolder.subLayout.setBackgroundResource(R.drawable.sub_bg_selected);
            spinerHolder.setTextColor(R.id.item, context.getResources().getColor(R.color.white));
        }
    }

    public class SpinerHolder extends BaseViewHolder {
        TextView itemText;
        RelativeLayout subLayout;
        /**
         * Scratch list used for recounting; it is cleared on each tap.
         */
        private ArrayList<String> tempTags = new ArrayList<>();


        public SpinerHolder(View view) {
            super(view);
            itemText = (TextView) itemView.findViewById(R.id.item);
            subLayout = (RelativeLayout) itemView.findViewById(R.id.rel_sub);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The adapter position is used to index dataList, the copy taken in the
                    // constructor.
                    RecommendBean.DataBean dataBean = dataList.get(position);
                    if (dataBean.isChoose()) {
                        --selectedCount;
                        dataBean.setChoose(false);
                    } else {
                        // count the currently chosen tags from scratch
                        tempTags.clear();
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).isChoose()) {
                                tempTags.add(dataList.get(i).getTagName());
                            }
                        }
                        selectedCount = tempTags.size();
                        // The limit is ten. With ten already chosen, tapping an unchosen tag
                        // leaves it unchosen and reports 10.
                        if(selectedCount < 10) {
                            dataList.get(position).setChoose(true);
                        }

                    }
                    LogUtils.createDefaultLog().logError("checklenth---" + selectedCount);
                    // The listener is called without a null check, so it must be set before any
                    // tap.
                    itemClickListener.onItemClick(position, selectedCount);
                    // Redraws every chip so the flipped flag is painted.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int postion, int checkLenth);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }
}
