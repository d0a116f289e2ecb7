package com.dalrevex.replytax.ui.Info.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalrevex.replytax.ui.Info.bean.CategoryInfoBean;

import java.util.ArrayList;

/**
 * Chooses article categories; a tap toggles the category's selected flag.
 */
public class CategoryPopupWindow extends SelectionPopupWindow {

    private final ArrayList<CategoryInfoBean.DataBean> categories;
    private OnSureClickListener onSureClickListener;

    public CategoryPopupWindow(Context context, final ArrayList<CategoryInfoBean.DataBean> categories) {
        super(context);
        this.categories = categories;
        String[] names = new String[categories.size()];
        boolean[] checked = new boolean[categories.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = categories.get(i).getName();
            checked[i] = categories.get(i).isSelected();
        }
        final ListView listView = checkList(names, checked);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categories.get(position).setSelected(listView.isItemChecked(position));
            }
        });
    }

    public void setOnSureClickListener(OnSureClickListener listener) {
        onSureClickListener = listener;
    }

    @Override
    protected void onSure() {
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).isSelected()) {
                positions.add(i);
            }
        }
        if (onSureClickListener != null) {
            onSureClickListener.onSureClick(positions);
        } else {
            dismiss();
        }
    }

    public interface OnSureClickListener {
        void onSureClick(ArrayList<Integer> position);
    }
}
