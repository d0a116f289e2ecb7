// Stand-in for the QQ open SDK's UserInfo (com.tencent.connect): the signed-in QQ user's profile,
// answered from the account a test set with Tencent.setStandInAccount.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Answers {ret, nickname, figureurl_qq_1, figureurl_qq_2} when the session is the account's. */
    public void getUserInfo(IUiListener listener) {
        // Answered locally, without the network request the SDK makes.
        Tencent.standInUserInfo(token, listener);
    }
}
