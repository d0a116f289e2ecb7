/*
 * Binds a list of amount strings to a RecyclerView, one item_recharge cell per string. replaceAll
 * swaps in the whole list and redraws every cell. Each holder passes taps to the single listener
 * by adapter position.
 */
package com.dalrevex.replytax.ui.mine.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrevex.replytax.R;

import java.util.ArrayList;

/**
 * The preset top-up amounts (whole yuan) of the recharge grid; a tap reports its position.
 */
public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.AmountHolder> {

    private ArrayList<String> amounts = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public void replaceAll(ArrayList<String> list) {
        // The caller's list is kept by reference, not copied, so later changes to it show only
        // after another notify call.
        amounts = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public AmountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AmountHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge, parent, false));
    }

    @Override
    public void onBindViewHolder(AmountHolder holder, int position) {
        // The amount text is shown as given with R.string.yuan appended; nothing is parsed.
        holder.amount.setText(amounts.get(position) + holder.itemView.getResources().getString(R.string.yuan));
    }

    @Override
    public int getItemCount() {
        return amounts.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * A non-static inner class, so the click handler reads the adapter's current itemClickListener
     * at tap time. A listener set after the holders were created still gets the taps.
     */
    class AmountHolder extends RecyclerView.ViewHolder {

        TextView amount;

        AmountHolder(View itemView) {
            super(itemView);
            amount = itemView.findViewById(R.id.tv_amount);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is NO_POSITION while the item is being removed or after a data
                    // change before the next layout. Such taps are dropped, as are all taps when
                    // no listener is set.
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
