/*
 * Describes one page of consultations from the member's side, the counterpart of ExpertAdviceBean.
 * DataBean carries the same paging flags and records list, and each RecordsBean names the expert
 * instead of the member and adds consultType beside status.
 */
package com.dalrevex.replytax.ui.mine.model;

import com.dalrevex.replytax.base.BaseBean;

import java.util.ArrayList;

/**
 * A page of the member's consultations (POST consult/queryMemberConsultByPage).
 */
public class MemberAdviceBean extends BaseBean<MemberAdviceBean.DataBean> {

    public static class DataBean {

        private boolean firstPage;
        private boolean hasNextPage;
        /**
         * 0 when the reply omits it; read it together with hasNextPage.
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
         * One consultation. Absent ints read as 0, which for status is the waiting code and for
         * consultType the free code, so a missing key cannot be told apart from those values.
         */
        public static class RecordsBean {

            private int id;
            private String avatar;
            /**
             * expertName takes the place that the expert-side list gives to memberName.
             */
            private String expertName;
            private String consultContent;
            /**
             * 0 waiting, 1 in progress, 2 ended, 3 refused.
             */
            private int status;
            /**
             * 0 free, 1 paid.
             */
            private int consultType;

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

            public String getExpertName() {
                return expertName;
            }

            public void setExpertName(String expertName) {
                this.expertName = expertName;
            }

            public String getConsultContent() {
                return consultContent;
            }

            public void setConsultContent(String consultContent) {
                this.consultContent = consultContent;
            }

            /**
             * Only 0 to 3 are documented, so a switch on this value needs a default branch for
             * anything else.
             */
            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getConsultType() {
                return consultType;
            }

            public void setConsultType(int consultType) {
                this.consultType = consultType;
            }
        }
    }
}
