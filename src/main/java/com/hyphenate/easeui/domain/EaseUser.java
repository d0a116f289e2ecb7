/*
 * Plain mutable holder for a chat user's fields, with nothing derived or validated.
 */
package com.hyphenate.easeui.domain;

/**
 * A user of the chat, by IM id, with the name, avatar and level shown beside their messages.
 */
public class EaseUser {

    private String username;
    private String nickname;
    private String avatar;
    /**
     * 0 until set.
     */
    private int memberLevel;

    /**
     * Only the id is set; the name and avatar stay null until set.
     */
    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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
