/*
 * Parses a lookup of chat users. data is a list of DataBean, one per IM id, each with a name,
 * avatar and numeric level. hxMaps sits beside the list to hold EaseUser objects built on the
 * device, keyed by IM id. Being transient, it is also left out of Java serialization, and it stays
 * null until something fills it.
 */
package com.dalrevex.replytax.ui.message.bean;

import com.dalrevex.replytax.base.BaseBean;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;
import java.util.Map;

/**
 * Names, avatars and levels of chat users by IM id (POST im/users/findMemberNameByImId).
 */
public class MessageIMuserListBean extends BaseBean<List<MessageIMuserListBean.DataBean>> {

    /**
     * Filled on this device from data, keyed by IM id; not part of the reply.
     */
    public transient Map<String, EaseUser> hxMaps;

    /**
     * memberLevel is an int here, so a missing value reads as 0 rather than null. imUserId is the
     * key that hxMaps entries are built from.
     */
    public static class DataBean {

        private String imUserId;
        private String memberName;
        private String avatar;
        private int memberLevel;

        public String getImUserId() {
            return imUserId;
        }

        public void setImUserId(String imUserId) {
            this.imUserId = imUserId;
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

        public int getMemberLevel() {
            return memberLevel;
        }

        public void setMemberLevel(int memberLevel) {
            this.memberLevel = memberLevel;
        }
    }
}
