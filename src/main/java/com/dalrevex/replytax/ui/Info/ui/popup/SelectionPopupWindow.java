package com.dalrevex.replytax.ui.Info.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrevex.replytax.R;

/**
 * The filter drop-downs of the search results: a list under the filter bar with a sure button
 * (and a reset button where a popup has one). A tap outside dismisses it too.
 */
public abstract class SelectionPopupWindow extends PopupWindow {

    protected final Context context;
    protected final TextView sureView;
    protected final TextView resetView;
    private final FrameLayout content;

    protected SelectionPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_selection, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        content = getContentView().findViewById(R.id.fl_popup_content);
        sureView = getContentView().findViewById(R.id.tv_popup_sure);
        resetView = getContentView().findViewById(R.id.tv_popup_reset);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSure();
            }
        });
    }

    protected void setList(View list) {
        content.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A multiple-choice list of the names, checked as given.
     */
    protected ListView checkList(String[] names, boolean[] checked) {
        ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < checked.length; i++) {
            listView.setItemChecked(i, checked[i]);
        }
        setList(listView);
        return listView;
    }

    protected abstract void onSure();

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }
}
