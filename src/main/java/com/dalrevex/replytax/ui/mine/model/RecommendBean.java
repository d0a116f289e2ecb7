/*
 * Describes the subscription tag list; the payload is a bare ArrayList of DataBean, one per tag,
 * with no paging wrapper.
 */
package com.dalrevex.replytax.ui.mine.model;

import com.dalrevex.replytax.base.BaseBean;

import java.util.ArrayList;

/**
 * The subscription tags, each with whether the member has chosen it (GET member/subscription/list).
 */
public class RecommendBean extends BaseBean<ArrayList<RecommendBean.DataBean>> {

    public static class DataBean {

        /**
         * id is a String here, unlike the int ids of the other beans.
         */
        private String id;
        private String tagName;
        /**
         * Defaults to false, so a tag whose reply lacks the key shows as not chosen.
         */
        private boolean choose;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }
    }
}
