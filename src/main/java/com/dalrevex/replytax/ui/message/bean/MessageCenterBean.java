/*
 * Wraps the message-center summary in a response, with the unread count, last message text and
 * time for each of three channels (system, free and charged) plus an overall total. All fields are
 * plain values with getters and setters, read straight from the response.
 */
package com.dalrevex.replytax.ui.message.bean;

import com.dalrevex.replytax.base.BaseBean;

public class MessageCenterBean extends BaseBean<MessageCenterBean.DataBean> {

    public static class DataBean {
        /**
         * systemUnreadNum : 系统消息未读数量
         * systemUnreadLastData : 系统消息内容
         * systemUnreadTime : 系统消息时间
         * freeUnreadLastData : 免费消息
         * chargeUnreadNum : 收费消息
         * totalNum : 未读消息总数
         */

        private int systemUnreadNum;
        private String systemUnreadLastData;
        /**
         * Times are kept as strings exactly as received, and nothing here parses or formats them.
         */
        private String systemUnreadTime;
        /**
         * The free channel, like the charged one, has its own count, last text and time.
         */
        private int freeUnreadNum;
        private String freeUnreadLastData;
        private String freeUnreadTime;
        private int chargeUnreadNum;
        private String chargeUnreadLastData;
        private String chargeUnreadTime;
        /**
         * Stored as received rather than computed here, so nothing makes it equal the sum of the
         * three channel counts.
         */
        private int totalNum;

        public int getSystemUnreadNum() {
            return systemUnreadNum;
        }

        public void setSystemUnreadNum(int systemUnreadNum) {
            this.systemUnreadNum = systemUnreadNum;
        }

        public String getSystemUnreadLastData() {
            return systemUnreadLastData;
        }

        public void setSystemUnreadLastData(String systemUnreadLastData) {
            this.systemUnreadLastData = systemUnreadLastData;
        }

        public String getSystemUnreadTime() {
            return systemUnreadTime;
        }

        public void setSystemUnreadTime(String systemUnreadTime) {
            this.systemUnreadTime = systemUnreadTime;
        }

        public int getFreeUnreadNum() {
            return freeUnreadNum;
        }

        public void setFreeUnreadNum(int freeUnreadNum) {
            this.freeUnreadNum = freeUnreadNum;
        }

        public String getFreeUnreadLastData() {
            return freeUnreadLastData;
        }

        public void setFreeUnreadLastData(String freeUnreadLastData) {
            this.freeUnreadLastData = freeUnreadLastData;
        }

        public String getFreeUnreadTime() {
            return freeUnreadTime;
        }

        public void setFreeUnreadTime(String freeUnreadTime) {
            this.freeUnreadTime = freeUnreadTime;
        }

        public int getChargeUnreadNum() {
            return chargeUnreadNum;
        }

        public void setChargeUnreadNum(int chargeUnreadNum) {
            this.chargeUnreadNum = chargeUnreadNum;
        }

        public String getChargeUnreadLastData() {
            return chargeUnreadLastData;
        }

        public void setChargeUnreadLastData(String chargeUnreadLastData) {
            this.chargeUnreadLastData = chargeUnreadLastData;
        }

        public String getChargeUnreadTime() {
            return chargeUnreadTime;
        }

        public void setChargeUnreadTime(String chargeUnreadTime) {
            this.chargeUnreadTime = chargeUnreadTime;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }
    }
}
