package com.dalrevex.replytax.ui.Info.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalrevex.replytax.ui.Info.bean.TaxesLevelBean;

import java.util.ArrayList;

/**
 * Chooses the levels (效力级别) of the documents; a tap toggles the level's selected flag.
 */
public class SpinerPopupWindow extends SelectionPopupWindow {

    private final ArrayList<TaxesLevelBean.DataBean.LevelListVoListBean> levels;
    private SureClickListener sureClickListener;

    public SpinerPopupWindow(Context context, final ArrayList<TaxesLevelBean.DataBean.LevelListVoListBean> levels) {
        super(context);
        this.levels = levels;
        String[] names = new String[levels.size()];
        boolean[] checked = new boolean[levels.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = levels.get(i).getName();
            checked[i] = levels.get(i).isSelected();
        }
        final ListView listView = checkList(names, checked);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                levels.get(position).setSelected(listView.isItemChecked(position));
            }
        });
    }

    public void setOnSureClickListener(SureClickListener listener) {
        sureClickListener = listener;
    }

    @Override
    protected void onSure() {
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < levels.size(); i++) {
            if (levels.get(i).isSelected()) {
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
