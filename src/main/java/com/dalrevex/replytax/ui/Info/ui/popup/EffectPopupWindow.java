package com.dalrevex.replytax.ui.Info.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalrevex.replytax.ui.Info.bean.AvalibleBean;

import java.util.ArrayList;

/**
 * Chooses the validity (有效性) of the documents; a tap toggles the option's selected flag, reset
 * clears them all.
 */
public class EffectPopupWindow extends SelectionPopupWindow {

    private final ArrayList<AvalibleBean> options;
    private final ListView listView;
    private OnSureClickListener onSureClickListener;
    private OnResetClickListener onResetClickListener;
    private OnItemClickListener onItemClickListener;

    public EffectPopupWindow(Context context, final ArrayList<AvalibleBean> options) {
        super(context);
        this.options = options;
        String[] names = new String[options.size()];
        boolean[] checked = new boolean[options.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = options.get(i).getName();
            checked[i] = options.get(i).isSelected();
        }
        listView = checkList(names, checked);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                options.get(position).setSelected(listView.isItemChecked(position));
                if (onItemClickListener != null) {
                    onItemClickListener.onItemCLick(position);
                }
            }
        });
        resetView.setVisibility(View.VISIBLE);
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < options.size(); i++) {
                    options.get(i).setSelected(false);
                    listView.setItemChecked(i, false);
                }
                if (onResetClickListener != null) {
                    onResetClickListener.onResetClick();
                }
            }
        });
    }

    public void setOnSureClickListener(OnSureClickListener listener) {
        onSureClickListener = listener;
    }

    public void setOnResetClickListener(OnResetClickListener listener) {
        onResetClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Reports the last chosen option, -1 for none.
     */
    @Override
    protected void onSure() {
        int position = -1;
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isSelected()) {
                position = i;
            }
        }
        if (onSureClickListener != null) {
            onSureClickListener.onSureClick(position);
        } else {
            dismiss();
        }
    }

    public interface OnSureClickListener {
        void onSureClick(int position);
    }

    public interface OnResetClickListener {
        void onResetClick();
    }

    public interface OnItemClickListener {
        void onItemCLick(int position);
    }
}
