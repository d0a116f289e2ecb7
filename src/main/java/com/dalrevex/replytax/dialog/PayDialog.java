/*
 * Puts the person's nickname in the title and their portrait, loaded as a circle, in the base
 * avatar view. A null nickname hides the title line through the base class. Sure closes the dialog
 * and then calls the listener.
 */
package com.dalrevex.replytax.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalrevex.replytax.R;

import any.com.loadbitmap.ImageLoader;

/**
 * Offers to pay for more consultation time with the person shown (name and portrait); sure
 * closes it and calls the listener.
 */
public class PayDialog extends ConfirmDialog {

    public interface PayConfirmListener {
        void onsureButtonClick();
    }

    private final PayConfirmListener listener;

    public PayDialog(Context context, String nickName, String portraitUrl, PayConfirmListener listener) {
        super(context, nickName, context.getString(R.string.widget_pay_message));
        this.listener = listener;
        avatarView.setVisibility(View.VISIBLE);
        // A null or empty URL falls back to the local default picture, so there is always
        // something to load.
        if (TextUtils.isEmpty(portraitUrl)) {
            ImageLoader.loadCircleImage(R.drawable.default_login, avatarView);
        } else {
            ImageLoader.loadCircleImage(portraitUrl, avatarView);
        }
        sureView.setText(R.string.widget_pay_sure);
    }

    @Override
    protected void onSureClick() {
        dismiss();
        listener.onsureButtonClick();
    }
}
