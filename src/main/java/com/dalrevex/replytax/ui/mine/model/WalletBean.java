/*
 * Wraps one wallet balance, an int with no fractional part, as the data of a BaseBean reply.
 */
package com.dalrevex.replytax.ui.mine.model;

import com.dalrevex.replytax.base.BaseBean;

/**
 * 钱包
 */

public class WalletBean extends BaseBean<WalletBean.DataBean> {

    public static class DataBean {

        private int walletBalance;

        public int getWalletBalance() {
            return walletBalance;
        }

        public void setWalletBalance(int walletBalance) {
            this.walletBalance = walletBalance;
        }
    }
}
