/*
 * Holds one page of the expert list as a parsed reply. BaseBean wraps the common envelope, and its
 * data is a DataBean with the paging flags and the list of ExpertItem rows. Every field is a plain
 * JavaBean property with a getter and setter, so a JSON parser fills them by name. Nothing here
 * validates, converts or defaults a value.
 */
package com.dalrevex.replytax.ui.expert.model;

import com.dalrevex.replytax.base.BaseBean;

import java.util.List;

/**
 * A page of experts (POST expert/queryByPage).
 */
public class ExpertBean extends BaseBean<ExpertBean.DataBean> {

    /**
     * The data part of the reply. records has no initializer, so it stays null unless the reply
     * sets it; check for both null and empty before showing rows.
     */
    public static class DataBean {

        private boolean firstPage;
        /**
         * hasNextPage and nextPage are primitives, so a reply without them reads as false and 0.
         * Test hasNextPage before asking for nextPage.
         */
        private boolean hasNextPage;
        private int nextPage;
        private List<ExpertItem> records;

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

        public List<ExpertItem> getRecords() {
            return records;
        }

        public void setRecords(List<ExpertItem> records) {
            this.records = records;
        }

        /**
         * One expert row. id is the only key; the other fields are display values copied from the
         * reply as they are.
         */
        public static class ExpertItem {

            private int id;
            /**
             * "" means no avatar.
             */
            private String avatar;
            /**
             * 0 offline, 1 busy, 2 online, 3 welcoming consultations.
             */
            private int status;
            private String expertName;
            /**
             * Space-separated.
             */
            private String speciality;
            /**
             * Kept as a float, so fractional values from the reply survive unrounded.
             */
            private float comprehensiveAbility;
            /**
             * In fen.
             */
            private int consultPrice;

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

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getExpertName() {
                return expertName;
            }

            public void setExpertName(String expertName) {
                this.expertName = expertName;
            }

            /**
             * Returns the raw string. To get separate tags, split it on spaces, e.g. "audit
             * payroll" gives two.
             */
            public String getSpeciality() {
                return speciality;
            }

            public void setSpeciality(String speciality) {
                this.speciality = speciality;
            }

            public float getComprehensiveAbility() {
                return comprehensiveAbility;
            }

            public void setComprehensiveAbility(float comprehensiveAbility) {
                this.comprehensiveAbility = comprehensiveAbility;
            }

            /**
             * Returns fen unchanged. Divide by 100 for yuan, e.g. 1990 gives 19.90.
             */
            public int getConsultPrice() {
                return consultPrice;
            }

            public void setConsultPrice(int consultPrice) {
                this.consultPrice = consultPrice;
            }
        }
    }
}
