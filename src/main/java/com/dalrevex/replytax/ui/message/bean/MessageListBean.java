/*
 * Parses one page of consultation requests addressed to the expert. BaseBean carries the status
 * envelope, and data is a DataBean with the paging flags and a list of RecordsBean rows. The
 * fields are plain properties filled by name; nothing here validates values or follows up on
 * pages.
 */
package com.dalrevex.replytax.ui.message.bean;

import com.dalrevex.replytax.base.BaseBean;

import java.util.List;

/**
 * A page of consultation requests put to the expert (POST message/queryExpertMessageByPage).
 */
public class MessageListBean extends BaseBean<MessageListBean.DataBean> {

    /**
     * records has no initializer, so it is null unless the reply sets it. An empty page may come
     * as null or as an empty list.
     */
    public static class DataBean {

        private boolean firstPage;
        /**
         * Both are primitives, so a reply without them reads as false and 0. Test hasNextPage
         * before using nextPage for the next request.
         */
        private boolean hasNextPage;
        private int nextPage;
        private List<RecordsBean> records;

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

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * One request row, a shorter form of MessageDetailsBean.DataBean: it adds id and sign but
         * has no position or company.
         */
        public static class RecordsBean {

            /**
             * The row's numeric id; it is 0 when the reply omits it, so 0 cannot be told apart
             * from a missing id.
             */
            private int id;
            private String avatar;
            private String memberName;
            private String consultContent;
            /**
             * "0", "1" or "2".
             */
            private String memberLevel;
            private String imUserId;
            private String sign;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getMemberName() {
                return memberName;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public String getConsultContent() {
                return consultContent;
            }

            public void setConsultContent(String consultContent) {
                this.consultContent = consultContent;
            }

            /**
             * Text, not a number: compare it with "0", "1" or "2" as strings.
             */
            public String getMemberLevel() {
                return memberLevel;
            }

            public void setMemberLevel(String memberLevel) {
                this.memberLevel = memberLevel;
            }

            public String getImUserId() {
                return imUserId;
            }

            public void setImUserId(String imUserId) {
                this.imUserId = imUserId;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }
        }
    }
}
