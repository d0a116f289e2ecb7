/*
 * Describes the items of several dictionary groups: DataBean's list holds one ListBean per group,
 * each ListBean's item list holds the ItemBean entries, and each entry pairs a code with a display
 * name.
 */
package com.dalrevex.replytax.ui.mine.model;

import com.dalrevex.replytax.base.BaseBean;

import java.util.List;

/**
 * The items of the requested dictionary groups (POST base/dict/group/item/list),
 * one list per group.
 */
public class GroupItemBean extends BaseBean<GroupItemBean.DataBean> {

    public static class DataBean {

        /**
         * Reaching an item means getList().get(g).getItem().get(i); either list may be null when
         * its key is missing.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * Null, not empty, when the group's reply has no item key.
             */
            private List<ItemBean> item;

            public List<ItemBean> getItem() {
                return item;
            }

            public void setItem(List<ItemBean> item) {
                this.item = item;
            }

            public static class ItemBean {

                /**
                 * code and name are independent strings; the picker text uses only name.
                 */
                private String code;
                private String name;

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                /**
                 * The text an options picker shows for this item.
                 */
                public String getPickerViewText() {
                    // Returns name unchanged, so an item without a name also gives a null
                    // toString.
                    return name;
                }

                /**
                 * What a picker wheel shows for this entry.
                 */
                @Override
                public String toString() {
                    return getPickerViewText();
                }
            }
        }
    }
}
