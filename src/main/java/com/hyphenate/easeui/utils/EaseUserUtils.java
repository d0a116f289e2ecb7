/*
 * Looks up a chat user in UserInfoUtils and sets their avatar on an image view, falling back to a
 * default picture.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;

import any.com.loadbitmap.ImageLoader;

/**
 * Shows a chat user's name and avatar from what UserInfoUtils holds.
 */
public class EaseUserUtils {

    /** Null for a user nothing is known about. */
    public static EaseUser getUserInfo(String username) {
        return UserInfoUtils.getUserInfo(username);
    }

    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        EaseUser user = getUserInfo(username);
        // An unknown user or an empty avatar URL shows the default picture, which is also passed
        // to the loader.
        if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
            ImageLoader.loadCircleImage(user.getAvatar(), imageView, R.drawable.hd_default_avatar);
        } else {
            imageView.setImageResource(R.drawable.hd_default_avatar);
        }
    }
}
