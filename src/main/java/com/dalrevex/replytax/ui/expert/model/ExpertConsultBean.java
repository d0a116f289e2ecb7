/*
 * Carries an expert's consulting price together with the expert id, synopsis and avatar, which
 * ExpertService.queryConsultPriceById returns. These are held in DataBean, the type argument given
 * to BaseBean, and the price unit is not stated here.
 */
package com.dalrevex.replytax.ui.expert.model;

import com.dalrevex.replytax.base.BaseBean;

import java.io.Serializable;

public class ExpertConsultBean extends BaseBean<ExpertConsultBean.DataBean> implements Serializable {
    public class DataBean implements Serializable {

        private int expertId;
        private int consultPrice;
        private String synopsis;
        private String avatar;

        public int getExpertId() {
            return expertId;
        }

        public void setExpertId(int expertId) {
            this.expertId = expertId;
        }

        /**
         * A whole number, so any conversion to a display price has to happen where the price is
         * shown.
         */
        public int getConsultPrice() {
            return consultPrice;
        }

        public void setConsultPrice(int consultPrice) {
            this.consultPrice = consultPrice;
        }

        public String getSynopsis() {
            return synopsis;
        }

        public void setSynopsis(String synopsis) {
            this.synopsis = synopsis;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
