/*
 * Describes the reply to creating a gift order; its DataBean holds only the order number and a
 * sign string.
 */
package com.dalrevex.replytax.ui.mine.model;

import com.dalrevex.replytax.base.BaseBean;

/**
 * A created gift order (POST gift/order/create/{giftId}). Code 609 means no pay password is
 * set, 705 that the balance is not enough.
 */
public class OrderModel extends BaseBean<OrderModel.DataBean> {

    public static class DataBean {

        /**
         * Kept as an opaque string; nothing here reads or checks it.
         */
        private String sign;
        private String orderNo;

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }
    }
}
