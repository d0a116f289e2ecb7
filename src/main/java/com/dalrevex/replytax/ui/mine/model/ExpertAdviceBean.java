/*
 * Describes one page of consultations seen from the expert's side. DataBean carries the paging
 * flags and the records list, and each RecordsBean is one consultation with the asking member's
 * name, avatar, level, question text and status. The paging shape matches MemberAdviceBean,
 * RecruitBean and TradeBean.
 */
package com.dalrevex.replytax.ui.mine.model;

import com.dalrevex.replytax.base.BaseBean;

import java.util.ArrayList;

/**
 * A page of the consultations put to the expert (POST consult/queryExpertConsultByPage).
 */
public class ExpertAdviceBean extends BaseBean<ExpertAdviceBean.DataBean> {

    public static class DataBean {

        private boolean firstPage;
        private boolean hasNextPage;
        /**
         * An int left at 0 when the reply omits it, so read hasNextPage before relying on it.
         */
        private int nextPage;
        /**
         * Null, not empty, when the reply has no records key.
         */
        private ArrayList<RecordsBean> records;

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

        /**
         * Fields the reply leaves out stay at Java defaults: 0 for the ints and null for the
         * strings.
         */
        public static class RecordsBean {

            private int id;
            private String avatar;
            private String memberName;
            private String consultContent;
            /**
             * Kept as the raw int from the reply; nothing here maps it to a label.
             */
            private int status;
            /**
             * "0", "1" or "2".
             */
            private String memberLevel;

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

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * memberLevel is a String here, unlike MemberBean's int, so a check must compare text
             * such as "1".equals(getMemberLevel()), and an absent value gives null rather than 0.
             */
            public String getMemberLevel() {
                return memberLevel;
            }

            public void setMemberLevel(String memberLevel) {
                this.memberLevel = memberLevel;
            }
        }
    }
}
