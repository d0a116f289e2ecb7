/*
 * Backs a picture grid holding up to five chosen images plus a trailing add tile while there is
 * room. Each image row shows a delete button that removes its path from the list and redraws the
 * grid. Tapping the tile asks the registered OnAddPicListener to add a picture. The path list
 * passed to the constructor is kept and changed in place, so the caller sees deletions.
 */
package com.dalrevex.replytax.ui.mine.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import any.com.loadbitmap.ImageLoader;

import com.dalrevex.replytax.R;

import java.util.ArrayList;
import java.util.List;

public class PicGridAdapter extends RecyclerView.Adapter<PicGridAdapter.PicViewHolder> {

    private List<String> picPaths = new ArrayList<>();
    private List<String> selectedPaths = new ArrayList<>();
    private Context context;
    LayoutInflater inflater;
    private OnAddPicListener addPicListener;

    public PicGridAdapter(Context context, List<String> list) {
        this.context = context;
        this.picPaths = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the list that the image-tap check compares against, then redraws the grid.
     */
    public void update(List<String> datas) {
        this.selectedPaths = datas;
        notifyDataSetChanged();
    }
    
    @NonNull
    @Override
    public PicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View picView = View.inflate(parent.getContext(), R.layout.item_grid, null);
        return new PicViewHolder(picView);
    }

    @Override
    public void onBindViewHolder(@NonNull final PicViewHolder holder, final int position) {
        // Reset first because holders are reused; only image rows turn the delete button back on.
        holder.deleteView.setVisibility(View.GONE);
        
        // The row just past the last path is the add tile. With three paths, rows 0 to 2 show
        // images and row 3 shows the add icon.
        if (position == picPaths.size()) {
            holder.picView.setImageResource(R.drawable.add_pic);
        }
        else {
            ImageLoader.loadImage(picPaths.get(position), holder.picView);
            if (position < picPaths.size()) {
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured at bind time, then redraws every row.
                        picPaths.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
        }

        holder.picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // Tapping the image calls addPic only when the row's position equals the size of
                // the list last given to update. For example, with three paths given, the tap at
                // position 3 triggers it. The listener is called without a null check, so it must
                // be set by then.
                if (position == selectedPaths.size()) {
                    addPicListener.addPic();
                }
            }
        });
        
    }

    public void setOnAddPicListenr(OnAddPicListener listenr) {
        this.addPicListener = listenr;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the add tile while there are fewer than five paths, and caps the count
        // at five. So 3 paths give 4 rows, while 5 or more paths give 5 rows and no add tile.
        return  picPaths.size() < 5 ? picPaths.size() +1 : 5;
    }

    public interface OnAddPicListener {
        void addPic();
    }
    

    
    class PicViewHolder extends RecyclerView.ViewHolder {
        ImageView picView;
        ImageView deleteView;

        public PicViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.item_pay_pic);
            deleteView = (ImageView) itemView.findViewById(R.id.item_del_iv_icon_back);
        }
    }
    
}
