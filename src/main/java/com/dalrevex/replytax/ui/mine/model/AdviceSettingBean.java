/*
 * Carries the data part of an advice-settings reply, an id and two flags, held in a DataBean that
 * BaseBean takes as its type argument.
 */
package com.dalrevex.replytax.ui.mine.model;

import com.dalrevex.replytax.base.BaseBean;

public class AdviceSettingBean extends BaseBean<AdviceSettingBean.DataBean> {

    public static class DataBean {

        private int id;
        private boolean prePayConsult;
        private boolean isCall;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isPrePayConsult() {
            return prePayConsult;
        }

        public void setPrePayConsult(boolean prePayConsult) {
            this.prePayConsult = prePayConsult;
        }

        /**
         * The field is already named isCall, so the boolean getter becomes isIsCall while the
         * setter stays setIsCall.
         */
        public boolean isIsCall() {
            return isCall;
        }

        public void setIsCall(boolean isCall) {
            this.isCall = isCall;
        }
    }
}
