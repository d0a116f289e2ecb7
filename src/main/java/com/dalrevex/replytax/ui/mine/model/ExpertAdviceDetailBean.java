/*
 * Describes the full record of one consultation for the expert: who asked, at what member level,
 * whether it was free or paid and for how much, when it was created and what was asked. Everything
 * sits flat in DataBean with no nested types.
 */
package com.dalrevex.replytax.ui.mine.model;

import com.dalrevex.replytax.base.BaseBean;

/**
 * One consultation put to the expert (GET consult/queryExpertConsultById/{id}).
 */
public class ExpertAdviceDetailBean extends BaseBean<ExpertAdviceDetailBean.DataBean> {

    public static class DataBean {

        private String memberName;
        /**
         * "0", "1" or "2".
         */
        private String memberLevel;
        /**
         * 0 free, 1 paid.
         */
        private int consultType;
        /**
         * In fen.
         */
        private int orderAmount;
        /**
         * A plain string as received; nothing here parses or formats it.
         */
        private String createTime;
        private String consultContent;
        private String avatar;

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        /**
         * Text, not a number, matching the memberLevel of the expert-side list reply.
         */
        public String getMemberLevel() {
            return memberLevel;
        }

        public void setMemberLevel(String memberLevel) {
            this.memberLevel = memberLevel;
        }

        public int getConsultType() {
            return consultType;
        }

        public void setConsultType(int consultType) {
            this.consultType = consultType;
        }

        /**
         * Whole fen, so divide as a decimal for display: 1550 / 100 as int gives 15 and drops the
         * 50 fen, while 1550 / 100.0 gives 15.5.
         */
        public int getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(int orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getConsultContent() {
            return consultContent;
        }

        public void setConsultContent(String consultContent) {
            this.consultContent = consultContent;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
