/*
 * Holds the reply to an SVIP consult submission, which ExpertService.submitBySvip returns. The
 * reply carries the isConsult flag, the consult and expert ids, a sign string and an IM user id,
 * all held in DataBean, the type argument given to BaseBean.
 */
package com.dalrevex.replytax.ui.expert.model;

import com.dalrevex.replytax.base.BaseBean;

import java.io.Serializable;

public class ConsualSvipInfo extends BaseBean<ConsualSvipInfo.DataBean> {
    public static class DataBean implements Serializable {
        private boolean isConsult;

        /**
         * Named isIsConsult so that, under JavaBean rules, both this getter and setIsConsult map
         * to the property isConsult, matching the field.
         */
        public boolean isIsConsult() {
            return isConsult;
        }

        public void setIsConsult(boolean isConsult) {
            this.isConsult = isConsult;
        }

        private int consultId;
        private String sign;
        private String imUserId;
        private int expertId;

        public int getConsultId() {
            return consultId;
        }

        public void setConsultId(int consultId) {
            this.consultId = consultId;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getImUserId() {
            return imUserId;
        }

        public void setImUserId(String imUserId) {
            this.imUserId = imUserId;
        }

        public int getExpertId() {
            return expertId;
        }

        public void setExpertId(int expertId) {
            this.expertId = expertId;
        }
    }
}
