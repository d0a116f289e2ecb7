/*
 * Holds a process-wide table from IM id to EaseUser that the app fills and EaseUserUtils reads.
 */
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The names and avatars of chat users, by IM id, as the server reported them.
 */
public class UserInfoUtils {
    /**
     * Shared across threads. A repeated id replaces the earlier user, and a null id or user throws
     * NullPointerException.
     */
    private static final Map<String, EaseUser> users = new ConcurrentHashMap<>();

    public static void addUserInfo(String username, EaseUser user) {
        users.put(username, user);
    }

    public static void addUserInfo(Map<String, EaseUser> userMap) {
        users.putAll(userMap);
    }

    static EaseUser getUserInfo(String username) {
        return users.get(username);
    }
}
