/*
 * Parses one page of system messages. data is a DataBean with paging flags and RecordsBean rows.
 * Each row carries display text plus pushJump and jumpData, which together say where tapping the
 * message should lead. Nothing here acts on that value; it is stored as it arrived.
 */
package com.dalrevex.replytax.ui.message.bean;

import com.dalrevex.replytax.base.BaseBean;

import java.util.List;

/**
 * A page of system messages (POST message/selectPushHistoryVoList).
 */
public class SystemMsgBean extends BaseBean<SystemMsgBean.DataBean> {

    /**
     * records is null unless the reply sets it. hasNextPage and nextPage default to false and 0.
     */
    public static class DataBean {

        private boolean firstPage;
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

        public static class RecordsBean {

            /**
             * createTime stays text as sent. Nothing here parses it, so any sorting or date
             * formatting happens elsewhere.
             */
            private String createTime;
            private String title;
            private String content;
            /**
             * 1 free consultation requests, 2 booked consultations, 3 a chat (jumpData says which).
             */
            private int pushJump;
            /**
             * Kept as a raw string and read together with pushJump; it is null when the reply
             * omits it.
             */
            private String jumpData;

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            /**
             * Returns 0 when the reply omits pushJump, which is outside the listed 1 to 3, so
             * callers need a fallback for it.
             */
            public int getPushJump() {
                return pushJump;
            }

            public void setPushJump(int pushJump) {
                this.pushJump = pushJump;
            }

            public String getJumpData() {
                return jumpData;
            }

            public void setJumpData(String jumpData) {
                this.jumpData = jumpData;
            }
        }
    }
}
