/*
 * Holds the consultation details of a chat: the consult and expert ids, both sides' IM id,
 * nickname and portrait, and the message and level flags. MessageAdapter builds one with Fastjson
 * from the consultInfo JSON string of an HxUserBean and reads only memberLevel from it. Fields a
 * JSON object lacks keep their Java defaults: 0 for ints, null for strings, and false for both
 * flags.
 */
package com.dalrevex.replytax.ui.message.bean;

public class ConsultInfoBean {
    private int consultId;
    private int expertId;
    private String chatSign;
    private String friendImId;
    private String friendNickName;
    private String friendPortrait;
    private String expertPortrait;
    private String expertNickName;
    private boolean sendMsgFlag = false;//是否可以发消息
    /**
     * Under JavaBean naming the accessors expose this field as the property svipFlag, not
     * isSvipFlag.
     */
    private boolean isSvipFlag = false;//是否是svip
    /**
     * MessageAdapter maps 0, 1 and 2 to the non-member, VIP and SVIP tags and hides the tag for
     * any other value.
     */
    private int memberLevel;//用户等级


    public int getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public boolean isSvipFlag() {
        return isSvipFlag;
    }

    public void setSvipFlag(boolean svipFlag) {
        isSvipFlag = svipFlag;
    }

    public boolean isSendMsgFlag() {
        return sendMsgFlag;
    }

    public void setSendMsgFlag(boolean sendMsgFlag) {
        this.sendMsgFlag = sendMsgFlag;
    }

    public int getConsultId() {
        return consultId;
    }

    public void setConsultId(int consultId) {
        this.consultId = consultId;
    }

    public int getExpertId() {
        return expertId;
    }

    public void setExpertId(int expertId) {
        this.expertId = expertId;
    }

    public String getChatSign() {
        return chatSign;
    }

    public void setChatSign(String chatSign) {
        this.chatSign = chatSign;
    }

    public String getFriendImId() {
        return friendImId;
    }

    public void setFriendImId(String friendImId) {
        this.friendImId = friendImId;
    }

    public String getFriendNickName() {
        return friendNickName;
    }

    public void setFriendNickName(String friendNickName) {
        this.friendNickName = friendNickName;
    }

    public String getFriendPortrait() {
        return friendPortrait;
    }

    public void setFriendPortrait(String friendPortrait) {
        this.friendPortrait = friendPortrait;
    }

    public String getExpertPortrait() {
        return expertPortrait;
    }

    public void setExpertPortrait(String expertPortrait) {
        this.expertPortrait = expertPortrait;
    }

    public String getExpertNickName() {
        return expertNickName;
    }

    public void setExpertNickName(String expertNickName) {
        this.expertNickName = expertNickName;
    }

    @Override
    public String toString() {
        // Lists all eleven fields. String fields are wrapped in single quotes, so a null shows as
        // 'null'.
        return "ConsultInfoBean{" +
                "consultId=" + consultId +
                ", expertId=" + expertId +
                ", chatSign='" + chatSign + '\'' +
                ", friendImId='" + friendImId + '\'' +
                ", friendNickName='" + friendNickName + '\'' +
                ", friendPortrait='" + friendPortrait + '\'' +
                ", expertPortrait='" + expertPortrait + '\'' +
                ", expertNickName='" + expertNickName + '\'' +
                ", sendMsgFlag=" + sendMsgFlag +
                ", isSvipFlag=" + isSvipFlag +
                ", memberLevel=" + memberLevel +
                '}';
    }
}
