/*
 * One page of the article list: the paging fields in DataBean and one RecordsBean per article.
 * RecoAdapter reads each record's title and time, and by row type its category or its picture. It
 * uses the record's id and img when opening it.
 */
package com.dalrevex.replytax.ui.Info.bean;

import com.dalrevex.replytax.base.BaseBean;

import java.util.ArrayList;

/**
 * A page of articles (POST article/selectListByPage).
 */
public class InfoBean extends BaseBean<InfoBean.DataBean> {

    public static class DataBean {
        /**
         * Paging fields sent with each page: the total, whether this is the first page, and
         * whether a next page exists together with its number.
         */
        private int total;
        private boolean firstPage;
        private boolean hasNextPage;
        private int nextPage;
        private ArrayList<RecordsBean> records;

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

        public int getNextPage() {
            return nextPage;
        }

        public void setNextPage(int nextPage) {
            this.nextPage = nextPage;
        }

        public ArrayList<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(ArrayList<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {
            /**
             * Sent on to the detail screens as a String in the "id" extra.
             */
            private int id;
            /**
             * 2 is shown in its own row style; any other value in the plain one.
             */
            private int type;
            private String articleTitle;
            private String categoryName;
            /**
             * Shown as the row's time text exactly as received; nothing formats it here.
             */
            private String createTimeStr;
            /**
             * The row's picture (type 2) and its share image.
             */
            private String img;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getArticleTitle() {
                return articleTitle;
            }

            public void setArticleTitle(String articleTitle) {
                this.articleTitle = articleTitle;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            public String getCreateTimeStr() {
                return createTimeStr;
            }

            public void setCreateTimeStr(String createTimeStr) {
                this.createTimeStr = createTimeStr;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }
        }
    }
}
