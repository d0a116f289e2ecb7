/*
 * Describes one page of wallet transactions; DataBean carries the usual paging flags and a records
 * list, and each RecordsBean is one transaction with a label, a time, a type code and an amount.
 */
package com.dalrevex.replytax.ui.mine.model;

import com.dalrevex.replytax.base.BaseBean;

import java.util.List;

/**
 * A page of wallet transactions (POST member/trade/details).
 */
public class TradeBean extends BaseBean<TradeBean.DataBean> {

    public static class DataBean {

        private boolean firstPage;
        private boolean hasNextPage;
        private int nextPage;
        /**
         * Typed as List rather than ArrayList, unlike the other page beans, and null when the
         * reply has no records key.
         */
        private List<RecordsBean> records;

        public boolean isFirstPage() {
            return firstPage;
        }

        public void setFirstPage(boolean firstPage) {
            this.firstPage = firstPage;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public void setHasNextPage(boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public int getNextPage() {
            return nextPage;
        }

        public void setNextPage(int nextPage) {
            this.nextPage = nextPage;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {

            private String actionName;
            /**
             * tradeTime is the string received; nothing here parses it.
             */
            private String tradeTime;
            /**
             * 0 is income; anything else is spending.
             */
            private int tradeType;
            /**
             * In fen.
             */
            private int tradeAmount;

            public String getActionName() {
                return actionName;
            }

            public void setActionName(String actionName) {
                this.actionName = actionName;
            }

            public String getTradeTime() {
                return tradeTime;
            }

            public void setTradeTime(String tradeTime) {
                this.tradeTime = tradeTime;
            }

            /**
             * With tradeType 3 and tradeAmount 2500 the row is 25.00 yuan of spending; the
             * direction comes from tradeType, not from the amount.
             */
            public int getTradeType() {
                return tradeType;
            }

            public void setTradeType(int tradeType) {
                this.tradeType = tradeType;
            }

            /**
             * Whole fen, so divide as a decimal: 2550 / 100 as int gives 25 and drops the 50 fen,
             * while 2550 / 100.0 gives 25.5.
             */
            public int getTradeAmount() {
                return tradeAmount;
            }

            public void setTradeAmount(int tradeAmount) {
                this.tradeAmount = tradeAmount;
            }
        }
    }
}
