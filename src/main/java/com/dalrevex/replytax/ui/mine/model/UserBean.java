/*
 * Holds a member's profile as the data of a BaseBean: name, avatar, birthday, job and contact
 * details, gender, level and points, expert status and ids, and three account-binding flags. The
 * accessors store values without checks. toString gives a readable dump of part of the profile.
 */
package com.dalrevex.replytax.ui.mine.model;

import com.dalrevex.replytax.base.BaseBean;

import java.io.Serializable;

public class UserBean extends BaseBean<UserBean.DataBean> {

    /**
     * Java serialization covers the whole object, because every field is a String, int or boolean.
     */
    public static class DataBean implements Serializable {

        private String memberName;
        private String avatar;
        /**
         * Birthday is plain text; no date parsing happens in this bean.
         */
        private String birthday;
        private String position;
        private String company;
        private String email;
        /**
         * Gender is an int code with no mapping defined here.
         */
        private int gender;
        private boolean isExpert;
        private int memberLevel;
        /**
         * A running integral total as a plain int; nothing here adds to it or bounds it.
         */
        private int totalIntegral;
        private String registerPhone;
        private String imUserId;
        /**
         * Boolean flags stay false until they are set, as do the bound flags below; an unset int
         * such as expertId stays 0.
         */
        private boolean expertExplainTag;
        /**
         * boundTx, boundSina and boundWx are independent flags, each with its own isBound getter
         * and setter.
         */
        private boolean boundTx;
        private boolean boundSina;
        private boolean boundWx;
        private int expertId;

        public int getExpertId() {
            return expertId;
        }

        public void setExpertId(int expertId) {
            this.expertId = expertId;
        }

        public boolean isBoundSina() {
            return boundSina;
        }

        public void setBoundSina(boolean boundSina) {
            this.boundSina = boundSina;
        }

        public boolean isBoundTx() {
            return boundTx;
        }

        public void setBoundTx(boolean boundTx) {
            this.boundTx = boundTx;
        }

        public boolean isBoundWx() {
            return boundWx;
        }

        public void setBoundWx(boolean boundWx) {
            this.boundWx = boundWx;
        }

        public boolean isExpertExplainTag() {
            return expertExplainTag;
        }

        public void setExpertExplainTag(boolean expertExplainTag) {
            this.expertExplainTag = expertExplainTag;
        }

        public String getImUserId() {
            return imUserId;
        }

        public void setImUserId(String imUserId) {
            this.imUserId = imUserId;
        }

        public String getRegisterPhone() {
            return registerPhone;
        }

        public void setRegisterPhone(String registerPhone) {
            this.registerPhone = registerPhone;
        }

        public boolean isExpert() {
            return isExpert;
        }

        /**
         * The parameter is named expert, not isExpert, so the field needs no this prefix; the
         * accessor pair is isExpert and setExpert.
         */
        public void setExpert(boolean expert) {
            isExpert = expert;
        }

        public int getMemberLevel() {
            return memberLevel;
        }

        public void setMemberLevel(int memberLevel) {
            this.memberLevel = memberLevel;
        }

        public int getTotalIntegral() {
            return totalIntegral;
        }

        public void setTotalIntegral(int totalIntegral) {
            this.totalIntegral = totalIntegral;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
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

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        /**
         * Prints memberName through totalIntegral. registerPhone, imUserId, expertExplainTag, the
         * three bound flags and expertId do not appear. A null string prints as null inside the
         * quotes.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "memberName='" + memberName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", birthday='" + birthday + '\'' +
                    ", position='" + position + '\'' +
                    ", company='" + company + '\'' +
                    ", email='" + email + '\'' +
                    ", gender=" + gender +
                    ", isExpert=" + isExpert +
                    ", memberLevel=" + memberLevel +
                    ", totalIntegral=" + totalIntegral +
                    '}';
        }
    }
}
