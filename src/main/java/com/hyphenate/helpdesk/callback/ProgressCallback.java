/*
 * Re-declares the three EMCallBack methods so success, progress and error handlers can be passed
 * as one type.
 */
package com.hyphenate.helpdesk.callback;

import com.hyphenate.EMCallBack;

/**
 *
 * 进度回调类。
 */
public interface ProgressCallback extends EMCallBack{
    @Override
    public void onSuccess();

    @Override
    public void onProgress(int progress, String description);

    @Override
    public void onError(int code, String error);
}
