/*
 * Holds a do-not-disturb setting as BaseBean's Serializable data: a begin and end time as strings
 * and a message switch as an int.
 */
package com.dalrevex.replytax.ui.mine.model;

import com.dalrevex.replytax.base.BaseBean;

import java.io.Serializable;

public class NodistrubBean extends BaseBean<NodistrubBean.DataBean>{

    public static class DataBean implements Serializable{

        /**
         * Begin and end are stored as given; no time format or ordering is checked.
         */
        private String noDisturbBegin;
        private String noDisturbEnd;
        /**
         * An int rather than a boolean, so any number is kept as is.
         */
        private int isMessage;

        public String getNoDisturbBegin() {
            return noDisturbBegin;
        }

        public void setNoDisturbBegin(String noDisturbBegin) {
            this.noDisturbBegin = noDisturbBegin;
        }

        public String getNoDisturbEnd() {
            return noDisturbEnd;
        }

        public void setNoDisturbEnd(String noDisturbEnd) {
            this.noDisturbEnd = noDisturbEnd;
        }

        public int getIsMessage() {
            return isMessage;
        }

        public void setIsMessage(int isMessage) {
            this.isMessage = isMessage;
        }
    }
}
