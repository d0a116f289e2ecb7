/*
 * Describes the member's own profile with level and expiry, plus the list of membership plans on
 * offer, all in one DataBean. Each PricesBean is one plan with an id, two prices and a month
 * count.
 */
package com.dalrevex.replytax.ui.mine.model;

import com.dalrevex.replytax.base.BaseBean;

import java.util.List;

/**
 * The member's level, expiry date and the membership price plans (GET member/level/info).
 */
public class MemberBean extends BaseBean<MemberBean.DataBean> {

    public static class DataBean {

        /**
         * "" means no avatar.
         */
        private String avatar;
        private String memberName;
        /**
         * 0 non-member, 1 and 2 the two member levels.
         */
        private int memberLevel;
        /**
         * "" means not a member.
         */
        private String levelDeadlineDate;
        /**
         * Null, not empty, when the reply has no prices key.
         */
        private List<PricesBean> prices;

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

        /**
         * An int here, while the consultation beans carry memberLevel as a String; 0 is also what
         * an absent key gives, so a missing level reads as non-member.
         */
        public int getMemberLevel() {
            return memberLevel;
        }

        public void setMemberLevel(int memberLevel) {
            this.memberLevel = memberLevel;
        }

        /**
         * Empty and null both mean no date; a null comes from an absent key, so a check should
         * cover both, for example with TextUtils.isEmpty.
         */
        public String getLevelDeadlineDate() {
            return levelDeadlineDate;
        }

        public void setLevelDeadlineDate(String levelDeadlineDate) {
            this.levelDeadlineDate = levelDeadlineDate;
        }

        public List<PricesBean> getPrices() {
            return prices;
        }

        public void setPrices(List<PricesBean> prices) {
            this.prices = prices;
        }

        public static class PricesBean {

            private int id;
            /**
             * Prices in fen.
             */
            private int actualPrice;
            private int sparePrice;
            private int month;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            /**
             * In fen: an actualPrice of 9900 is 99.00 yuan.
             */
            public int getActualPrice() {
                return actualPrice;
            }

            public void setActualPrice(int actualPrice) {
                this.actualPrice = actualPrice;
            }

            public int getSparePrice() {
                return sparePrice;
            }

            public void setSparePrice(int sparePrice) {
                this.sparePrice = sparePrice;
            }

            /**
             * A plain int count from the reply; nothing here checks that it is positive.
             */
            public int getMonth() {
                return month;
            }

            public void setMonth(int month) {
                this.month = month;
            }
        }
    }
}
