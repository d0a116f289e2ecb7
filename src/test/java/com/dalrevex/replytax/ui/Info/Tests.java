package com.dalrevex.replytax.ui.Info;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** What the Info and Search tests share. */
final class Tests {

    private Tests() {
    }

    /** The row at a list position, the list laid out on a phone-sized screen first. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
