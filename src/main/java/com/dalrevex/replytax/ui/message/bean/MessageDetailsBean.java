/*
 * Parses the detail reply for one consultation request. BaseBean carries the status envelope, and
 * data is a single DataBean with the asker's profile, question text and chat id. Every field is a
 * string with a plain getter and setter filled by name, so nothing is checked or converted here.
 */
package com.dalrevex.replytax.ui.message.bean;

import com.dalrevex.replytax.base.BaseBean;

/**
 * One consultation request put to the expert (GET message/queryExpertMessageById/{id}).
 */
public class MessageDetailsBean extends BaseBean<MessageDetailsBean.DataBean> {

    /**
     * Any field missing from the reply stays null. memberLevel is kept as text here, unlike the
     * int level in MessageIMuserListBean.
     */
    public static class DataBean {

        private String avatar;
        private String memberName;
        private String consultContent;
        private String position;
        private String company;
        /**
         * "0", "1" or "2".
         */
        private String memberLevel;
        /**
         * The asker's IM id, the same kind of key that MessageIMuserListBean uses for names and
         * avatars.
         */
        private String imUserId;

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

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        /**
         * Compare it as a string, e.g. "2".equals(getMemberLevel()); it is never parsed into a
         * number here.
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
    }
}
