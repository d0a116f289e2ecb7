/*
 * A ListView-style BaseAdapter over a list of keyword strings. It inflates item_selected_tag and
 * shows one string per view.
 */
package com.dalrevex.replytax.ui.Info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrevex.replytax.R;

import java.util.ArrayList;

/**
 * The search keywords as tags in a horizontal list; the list shows the caller's own list, so a
 * removed keyword goes on notifyDataSetChanged().
 */
public class SelectedTagAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> tags;

    public SelectedTagAdapter(Context context, ArrayList<String> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is shown instead of the list failing.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier tag is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view is kept and only its text is replaced below, so a recycled row never keeps
        // the previous tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_selected_tag, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_tag)).setText(tags.get(position));
        return convertView;
    }
}
