/*
 * Backs a two-level expandable list of provinces as groups and their cities as children, held in
 * two parallel lists indexed by group position, with a checked flag on each item. Row views are
 * recycled through holders stored in the view tag. Each bind re-reads the checked flag to pick the
 * icon and text colour, and attaches a new click listener that toggles flags in the shared lists
 * and then calls notifyDataSetChanged so every visible row redraws. Within one group, checking the
 * group clears its checked cities and checking a city clears the group. Indicator icons are cached
 * per group position so the expand state can be redrawn, and expansion is passed on to an optional
 * GroupExpandListener.
 */
package com.dalrevex.replytax.ui.Info.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.ui.Info.bean.CityModel;

import java.util.ArrayList;

public class CityExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;

    private GroupExpandListener groupExpandListener;

    /**
     * Optional: onGroupExpanded passes events on only when this has been set, so leaving it null
     * is allowed.
     */
    public void setOnGroupExpandedListener(
            GroupExpandListener onGroupExpandedListener) {
        this.groupExpandListener = onGroupExpandedListener;
    }

    /**
     * Shows the close icon for an expanded group and the add icon for a collapsed one. It reads
     * indicatorViews, so the group must have been bound by getGroupView first; for a position
     * never bound, SparseArray.get returns null and the call throws.
     */
    public void setIndicatorState(int groupPosition, boolean isExpanded) {
        if (isExpanded) {
            indicatorViews.get(groupPosition).setImageResource(
                    R.drawable.close);
        } else {
            indicatorViews.get(groupPosition).setImageResource(
                    R.drawable.add);
        }

    }

    private GroupItemClickListener groupItemClickListener;
    private ChildItemClickListener childItemClickListener;

    public void setOnItemGroupClickListener(
            GroupItemClickListener onGroupItemClickListener) {
        this.groupItemClickListener = onGroupItemClickListener;
    }

    public void setOnItemchildClickListener(
            ChildItemClickListener onChildItemClickListener) {
        this.childItemClickListener = onChildItemClickListener;
    }

    public interface GroupItemClickListener {
        void onItemClick(int parentPos);
    }

    public interface ChildItemClickListener {
        void onItemClick(int parentPos, int childPos);
    }

    /**
     * Filled by getGroupView, and holds the indicator ImageView last bound for each group
     * position.
     */
    private SparseArray<ImageView> indicatorViews;
    /**
     * Only meaningful while getGroupView runs, because each group bind overwrites it.
     */
    private CityModel.DataBean currentGroup;
    private ArrayList<CityModel.DataBean> provinces = new ArrayList<>();
    /**
     * cities.get(i) is the child list of provinces.get(i); both lists must keep the same length
     * and order, because every child lookup uses the group position as its index.
     */
    private ArrayList<ArrayList<CityModel.DataBean.ChildrensBean>> cities = new ArrayList<>();

    /**
     * Keeps the caller's lists themselves rather than copies, so flags changed by clicks are
     * visible to the caller, and the caller's own changes appear after notifyDataSetChanged.
     */
    public CityExpandableAdapter(Context context, ArrayList<CityModel.DataBean> provincelist, ArrayList<ArrayList<CityModel.DataBean.ChildrensBean>> citylist) {
        this.provinces = provincelist;
        this.cities = citylist;
        this.context = context;

        indicatorViews = new SparseArray<>();

    }

    @Override
    public int getGroupCount() {
        return provinces.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if cities has fewer entries than provinces.
        return cities.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return provinces.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return cities.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups: the first city of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupHolder groupViewHolder;
        // Set before binding so that the flag and the name below both come from this group.
        currentGroup = provinces.get(groupPosition);
        // Inflates and caches the subviews only when there is no recycled row; otherwise the
        // holder comes back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_expand_group_indicator, parent, false);
            groupViewHolder = new GroupHolder();
            groupViewHolder.groupLabel = (TextView) convertView
                    .findViewById(R.id.label_group_indicator);
            groupViewHolder.indicatorIcon = (ImageView) convertView.findViewById(R.id.iv_indicator);
            groupViewHolder.groupIcon = (ImageView) convertView.findViewById(R.id.iv_group);
            groupViewHolder.groupRelative = (RelativeLayout) convertView.findViewById(R.id.rel_group);
            groupViewHolder.openLayout = (LinearLayout) convertView.findViewById(R.id.lly_open);
            groupViewHolder.groupContainer = (LinearLayout) convertView.findViewById(R.id.lly_group);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupHolder) convertView.getTag();
        }
        // Both branches set the icon and the colour, because a recycled row may still show the
        // state of the group it showed before.
        if (currentGroup.isChecked()) {
            groupViewHolder.groupIcon.setImageResource(R.drawable.login_circle_selected);
            groupViewHolder.groupLabel.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        } else {
            groupViewHolder.groupIcon.setImageResource(R.drawable.login_default);
            groupViewHolder.groupLabel.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
        groupViewHolder.groupLabel.setText(currentGroup.getRegionName());

        // Registered again on every bind, so the cached icon follows the row that currently shows
        // this position.
        indicatorViews.put(groupPosition,
                groupViewHolder.indicatorIcon);

// init state of indicator
        setIndicatorState(groupPosition, isExpanded);

        // Clicks are taken on groupContainer, not on the whole row. A new listener carries this
        // position, so a recycled row never toggles the group it showed before.
        groupViewHolder.groupContainer.setOnClickListener(new GroupClickListener(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expand_child, parent, false);
            childViewHolder = new ChildHolder();
            childViewHolder.childLabel = (TextView) convertView.findViewById(R.id.item);
            childViewHolder.childIcon = (ImageView) convertView.findViewById(R.id.iv_child);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildHolder) convertView.getTag();
        }
        // As with groups, both branches are needed so a recycled row does not keep the look of
        // another city.
        if (cities.get(groupPosition).get(childPosition).isChecked()) {
            childViewHolder.childIcon.setImageResource(R.drawable.login_circle_selected);
            childViewHolder.childLabel.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            childViewHolder.childIcon.setImageResource(R.drawable.login_default);
            childViewHolder.childLabel.setTextColor(context.getResources().getColor(R.color.color_333333));
        }

        childViewHolder.childLabel.setText(cities.get(groupPosition).get(childPosition).getRegionName());

// 第二层Item的click监听事件
        convertView.setOnClickListener(new ChildClickListener(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Called by the list when a group opens; nothing happens unless a listener was set.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        if (groupExpandListener != null) {
            groupExpandListener.onGroupExpanded(groupPosition);
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    static private class ChildHolder {
        TextView childLabel;
        ImageView childIcon;
    }

    static private class GroupHolder {
        TextView groupLabel;
        ImageView indicatorIcon;
        ImageView groupIcon;
        RelativeLayout groupRelative;
        LinearLayout openLayout;
        LinearLayout groupContainer;
    }

    /**
     * Toggles a group's checked flag. Checking it also clears and logs every checked city of that
     * group, while unchecking leaves the cities as they are. Example: group 2 is unchecked and its
     * cities 0 and 3 are checked; a click sets group 2 checked and cities 0 and 3 unchecked.
     */
    class GroupClickListener implements View.OnClickListener {
        private int groupIndex;

        GroupClickListener(int groupPosition) {
            groupIndex = groupPosition;
        }

        @Override
        public void onClick(View v) {
            if (provinces.get(groupIndex).isChecked()) {
                provinces.get(groupIndex).setChecked(false);

            } else {
                provinces.get(groupIndex).setChecked(true);
                ArrayList<CityModel.DataBean.ChildrensBean> childrens = cities.get(groupIndex);
                for (int i = 0; i < childrens.size(); i++) {
                    if (childrens.get(i).isChecked()) {
                        LogUtils.createDefaultLog().logError("" + childrens.get(i).getRegionName());
                        childrens.get(i).setChecked(false);
                    }
                }
            }
            // A full refresh is used because the group row and several of its child rows may all
            // have changed.
            CityExpandableAdapter.this.notifyDataSetChanged();

        }
    }


    /**
     * Toggles one city's flag. Checking it also unchecks its group, but other cities in the same
     * group keep their flags, so several cities can be checked at once.
     */
    class ChildClickListener implements View.OnClickListener {
        private int groupIndex;
        private int childIndex;

        ChildClickListener(int groupPosition, int childPosition) {
            groupIndex = groupPosition;
            childIndex = childPosition;
        }

        @Override
        public void onClick(View v) {
            if (cities.get(groupIndex).get(childIndex).isChecked()) {
                cities.get(groupIndex).get(childIndex).setChecked(false);
            } else {
                provinces.get(groupIndex).setChecked(false);
                cities.get(groupIndex).get(childIndex).setChecked(true);
            }
            CityExpandableAdapter.this.notifyDataSetChanged();

        }
    }
}
