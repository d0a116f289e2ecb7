/*
 * Wraps a list of DataBean entries in BaseBean. InfoFragment uses each entry's name as a tab title
 * and its id to open that category's article list.
 */
package com.dalrevex.replytax.ui.Info.bean;

import com.dalrevex.replytax.base.BaseBean;

import java.util.List;

/**
 * The article categories (GET article/selectCategoryListVoList).
 */
public class CategoryInfoBean extends BaseBean<List<CategoryInfoBean.DataBean>> {

    public static class DataBean {
        /**
         * Passed to InfoListFragment.getInstance to choose the category's articles.
         */
        private int id;
        private String name;
        /**
         * Chosen in a filter on this device; not sent by the server.
         */
        private boolean selected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
