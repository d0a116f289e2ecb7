/*
 * Uses PayChangeDialog's protected constructor with the gift name as the title and a combined
 * points-plus-price line as the amount. Entering and checking the password therefore work as for
 * any other payment.
 */
package com.dalrevex.replytax.dialog;

import android.content.Context;

import com.dalrevex.replytax.util.PriceUtils;

/**
 * The payment password dialog for a gift exchange: the gift and its points plus price.
 */
public class PayOrderDialog extends PayChangeDialog {

    /** redeemExtPrice in the server's unit (cents), as a number string. */
    public PayOrderDialog(Context context, String giftName, String redeemIntegral, String redeemExtPrice,
                          OnInputFinishListener listener) {
        // For redeemIntegral "100" the line reads "100 积分+", then the converted price, then " 元".
        // Integer.valueOf throws NumberFormatException if redeemExtPrice is null or not a number.
        super(context, giftName, redeemIntegral + " 积分+" + PriceUtils.convertPrice(Integer.valueOf(redeemExtPrice)) + " 元",
                listener);
    }
}
