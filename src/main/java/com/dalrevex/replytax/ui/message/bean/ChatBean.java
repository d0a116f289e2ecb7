/*
 * Response wrapper whose data holds a chat's remaining time and the member's level, both read as
 * plain ints.
 */
package com.dalrevex.replytax.ui.message.bean;

import com.dalrevex.replytax.base.BaseBean;

public class ChatBean extends BaseBean<ChatBean.DataBean> {

    public class DataBean {
        private int remainTime;
        private int memberLevel;

        public int getRemainTime() {
            return remainTime;
        }

        public void setRemainTime(int remainTime) {
            this.remainTime = remainTime;
        }

        public int getMemberLevel() {
            return memberLevel;
        }

        public void setMemberLevel(int memberLevel) {
            this.memberLevel = memberLevel;
        }
    }

}
