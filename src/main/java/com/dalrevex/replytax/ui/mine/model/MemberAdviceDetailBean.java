/*
 * Describes one member consultation in detail: the expert's name, avatar, speciality and services,
 * the order's amount, type, status and payment type, its content and creation time, and a chat id
 * and a sign string. The record lives in DataBean, which BaseBean takes as its type argument. Each
 * field has a plain getter and setter with no checks, so any value, including a null string, is
 * stored as given.
 */
package com.dalrevex.replytax.ui.mine.model;

import com.dalrevex.replytax.base.BaseBean;

import java.io.Serializable;

public class MemberAdviceDetailBean extends BaseBean<MemberAdviceDetailBean.DataBean>{

    /**
     * Only DataBean implements Serializable, not the outer bean. Every field is a primitive or a
     * String, so an instance can be written whole with Java serialization, for example into a
     * Bundle.
     */
    public static class DataBean implements Serializable{

        private int id;
        /**
         * status, consultType and payType are raw ints with no constants or range checks here;
         * whatever number the data carries is kept.
         */
        private int status;
        private String expertName;
        private String avatar;
        private boolean prePayConsult;
        private int consultType;
        /**
         * A whole-number amount; no fractional part or currency is held alongside it.
         */
        private int orderAmount;
        private String consultContent;
        /**
         * Kept as text exactly as received; nothing here parses or formats the time.
         */
        private String createTime;
        private int payType;
        private int expertId;
        private String speciality;
        private String rangeServices;
        /**
         * imUserId and sign are opaque strings that this bean passes through untouched.
         */
        private String imUserId;
        private String sign;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public boolean isPrePayConsult() {
            return prePayConsult;
        }

        public void setPrePayConsult(boolean prePayConsult) {
            this.prePayConsult = prePayConsult;
        }

        public int getConsultType() {
            return consultType;
        }

        public void setConsultType(int consultType) {
            this.consultType = consultType;
        }

        public int getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(int orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getConsultContent() {
            return consultContent;
        }

        public void setConsultContent(String consultContent) {
            this.consultContent = consultContent;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public int getExpertId() {
            return expertId;
        }

        public void setExpertId(int expertId) {
            this.expertId = expertId;
        }

        public String getSpeciality() {
            return speciality;
        }

        public void setSpeciality(String speciality) {
            this.speciality = speciality;
        }

        public String getRangeServices() {
            return rangeServices;
        }

        public void setRangeServices(String rangeServices) {
            this.rangeServices = rangeServices;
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
