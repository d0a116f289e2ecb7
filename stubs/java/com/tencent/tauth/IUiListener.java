// Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth); QQ sign-in and share are not
// rebuilt here.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
