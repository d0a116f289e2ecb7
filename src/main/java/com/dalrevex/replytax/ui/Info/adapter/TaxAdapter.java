/*
 * Shows a list of tax category items, each with a name and a checkbox that mirrors the item's
 * selected flag. The adapter keeps its own list, items, and a row click toggles the entry at that
 * adapter position, calls the registered listener and then redraws all rows. bindItem only reads
 * the flag; the click handler in SpinerHolder is the only place in this file that changes it.
 */
package com.dalrevex.replytax.ui.Info.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ui.Info.bean.TaxesLevelBean;

import java.util.ArrayList;

public class TaxAdapter extends BaseQuickAdapter<TaxesLevelBean.DataBean.CategoryTaxesListVoListBean, TaxAdapter.SpinerHolder> {

    private Context context;
    private ArrayList<TaxesLevelBean.DataBean.CategoryTaxesListVoListBean> items;
    /**
     * Set only when a row is checked, and never reset when a row is unchecked.
     */
    private int selectedPosition = -1;
    /**
     * Never changed in this file, so the listener always receives 0.
     */
    private int categoryIndex=0;
    private ArrayList<String> labels = new ArrayList<>();

    /**
     * items gets the same element objects as data, so flags set through items show up in the rows
     * the base adapter binds; a null data leaves items empty.
     */
    public TaxAdapter(Context context,ArrayList<TaxesLevelBean.DataBean.CategoryTaxesListVoListBean> data) {
        super( R.layout.spiner_window_layout_item, data);
        this.context = context;
        items = new ArrayList<>();
        if(data != null){
            items.addAll(data);
        }

    }

    @Override
    protected void convert(SpinerHolder helper, TaxesLevelBean.DataBean.CategoryTaxesListVoListBean item) {
        bindItem(helper, item);
    }

    /**
     * With null the current items stay and are shown again; otherwise they are replaced by the new
     * entries.
     */
    public void nodfiyData(ArrayList<TaxesLevelBean.DataBean.CategoryTaxesListVoListBean> items) {
        if(items != null){
            this.items.clear();
            this.items.addAll(items);
        }
        // The rows shown become the list that the clicks change.
        setNewData(this.items);
    }


    /**
     * Each branch sets both the text colour and the checkbox, so a recycled row drops the look of
     * the item it showed before.
     */
    protected void bindItem(SpinerHolder holder, TaxesLevelBean.DataBean.CategoryTaxesListVoListBean item){
        holder.setText(R.id.item, item.getName());
        if (!item.isSelected()) {
            holder.setTextColor(R.id.item, context.getResources().getColor(R.color.color_666666));
            holder.checkBox.setChecked(false);
        } else {
            holder.setTextColor(R.id.item, context.getResources().getColor(R.color.colorPrimary));
            holder.checkBox.setChecked(true);
        }


    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    public OnItemClickListener itemClickListener;
    public interface OnItemClickListener {
        void onItemClick(int position, int categoryIndex);
    }


    public  class SpinerHolder extends BaseViewHolder {

        CheckBox checkBox;
        public SpinerHolder(View inflate) {
            super(inflate);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // The toggle direction comes from the checkbox rather than the item flag; the
                    // two match after bindItem has run.
                    if(checkBox.isChecked()){
                        items.get(position).setSelected(false);
                    }else {
                            selectedPosition = position;
                            items.get(position).setSelected(true);
                    }

                    // itemClickListener must be set before any row is clicked, since it is called
                    // without a null check; the redraw after it shows the new flags.
                    itemClickListener.onItemClick(position, categoryIndex);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
