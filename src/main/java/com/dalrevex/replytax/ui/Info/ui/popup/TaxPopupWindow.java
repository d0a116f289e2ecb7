package com.dalrevex.replytax.ui.Info.ui.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalrevex.replytax.ui.Info.adapter.TaxAdapter;
import com.dalrevex.replytax.ui.Info.bean.TaxesLevelBean;

import java.util.ArrayList;

/**
 * Chooses tax types; TaxAdapter toggles each type's selected flag on a tap.
 */
public class TaxPopupWindow extends SelectionPopupWindow {

    private final ArrayList<TaxesLevelBean.DataBean.CategoryTaxesListVoListBean> taxes;
    private SureClickListener sureClickListener;

    public TaxPopupWindow(Context context, ArrayList<TaxesLevelBean.DataBean.CategoryTaxesListVoListBean> taxes) {
        super(context);
        this.taxes = taxes;
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        TaxAdapter adapter = new TaxAdapter(context, taxes);
        adapter.setOnItemClickListener(new TaxAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int categoryIndex) {
            }
        });
        recyclerView.setAdapter(adapter);
        setList(recyclerView);
    }

    public void setOnSureClickListener(SureClickListener listener) {
        sureClickListener = listener;
    }

    @Override
    protected void onSure() {
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < taxes.size(); i++) {
            if (taxes.get(i).isSelected()) {
                positions.add(i);
            }
        }
        if (sureClickListener != null) {
            sureClickListener.onSureClick(positions);
        } else {
            dismiss();
        }
    }

    public interface SureClickListener {
        void onSureClick(ArrayList<Integer> positionList);
    }
}
