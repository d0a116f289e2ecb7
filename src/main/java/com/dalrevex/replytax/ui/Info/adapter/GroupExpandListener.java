/*
 * Callback that receives the position of a group that has just expanded.
 */
package com.dalrevex.replytax.ui.Info.adapter;

/**
 * ExpandableListView中group的展开监听器
 */
public interface GroupExpandListener {
    void onGroupExpanded(int groupPosition);
}
