/*
 * Turns an integer fen amount into a decimal yuan string through a BigDecimal with scale 2, so no
 * floating-point rounding is involved.
 */
package com.dalrevex.replytax.util;

import java.math.BigDecimal;

/**
 * Prices come from the server in fen (1/100 yuan) and are shown in yuan.
 */
public class PriceUtils {

    /** Yuan without trailing zeros: 1990 gives "19.9", 1000 gives "10". */
    public static String convertPrice(int fen) {
        // Negative amounts keep their sign: -50 gives "-0.5".
        return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
    }

    /** Yuan with two decimals: 1990 gives "19.90". */
    public static String convertPriceWithTwoPercent(int fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }
}
