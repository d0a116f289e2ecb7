/*
 * Parses one page of the expert's saved quick replies. data is a DataBean with a total count,
 * paging flags and id/content rows. Unlike the other page beans here it has no nextPage, so the
 * caller has to track which page to request next.
 */
package com.dalrevex.replytax.ui.message.bean;

import com.dalrevex.replytax.base.BaseBean;

import java.util.List;

/**
 * A page of the expert's quick replies (POST expert/findByPageFrequentlyContent).
 */
public class ShortCutListBean extends BaseBean<ShortCutListBean.DataBean> {

    /**
     * total is the full count across all pages, not the size of this page. Both default to 0 or
     * false when the reply leaves them out.
     */
    public static class DataBean {

        private int total;
        private boolean firstPage;
        private boolean hasNextPage;
        private List<RecordsBean> records;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public boolean isFirstPage() {
            return firstPage;
        }

        public void setFirstPage(boolean firstPage) {
            this.firstPage = firstPage;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public void setHasNextPage(boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * One saved reply; id identifies it and content is the text inserted into a chat.
         */
        public static class RecordsBean {

            private int id;
            private String content;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
