/*
 * Describes one expert's full profile as returned by ExpertService.getExpertDetail: id and avatar,
 * texts such as remark, intro and synopsis, status, price and payment setting, a favourite flag,
 * and a list of per-ability star ratings. The outer class gives DataBean as BaseBean's type
 * argument, and DataBean holds plain fields with getters and setters. Its AbilityItem entries feed
 * ExpertAbilityAdapter, which shows ability as text and starLevel as stars.
 */
package com.dalrevex.replytax.ui.expert.model;

import com.dalrevex.replytax.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class ExpertInfo extends BaseBean<ExpertInfo.DataBean> {

    public static class DataBean implements Serializable{

        private int id;
        private String avatar;
        private String expertName;
        private String remark;
        /**
         * A float, so a score such as 4.5 is kept as it is rather than cut to 4.
         */
        private float comprehensiveAbility;
        private String intro;
        private String synopsis;
        /**
         * A raw code from the server; nothing in this class checks its range.
         */
        private int status;
        private int consultPrice;
        /**
         * A boolean here, while ExpertService.updateConsult sends the prePayConsult setting as an
         * int path value.
         */
        private boolean prePayConsult;
        private String speciality;
        private String rangeServices;
        /**
         * An int rather than a boolean, so callers compare it with numbers; its getter is
         * getIsFavorite, not isFavorite.
         */
        private int isFavorite;
        private String expertExplainTag;
        /**
         * Stays null unless it is set; ExpertAbilityAdapter accepts a nullable list in its
         * constructor.
         */
        private List<AbilityItem> expertAbilityVoList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getExpertName() {
            return expertName;
        }

        public void setExpertName(String expertName) {
            this.expertName = expertName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public float getComprehensiveAbility() {
            return comprehensiveAbility;
        }

        public void setComprehensiveAbility(float comprehensiveAbility) {
            this.comprehensiveAbility = comprehensiveAbility;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getConsultPrice() {
            return consultPrice;
        }

        public void setConsultPrice(int consultPrice) {
            this.consultPrice = consultPrice;
        }

        public boolean isPrePayConsult() {
            return prePayConsult;
        }

        public void setPrePayConsult(boolean prePayConsult) {
            this.prePayConsult = prePayConsult;
        }

        public String getSpeciality() {
            return speciality;
        }

        public void setSpeciality(String speciality) {
            this.speciality = speciality;
        }

        public String getRangeServices() {
            return rangeServices;
        }

        public void setRangeServices(String rangeServices) {
            this.rangeServices = rangeServices;
        }

        public String getSynopsis() {
            return synopsis;
        }

        public void setSynopsis(String synopsis) {
            this.synopsis = synopsis;
        }

        public int getIsFavorite() {
            return isFavorite;
        }

        public void setIsFavorite(int isFavorite) {
            this.isFavorite = isFavorite;
        }

        public String getExpertExplainTag() {
            return expertExplainTag;
        }

        public void setExpertExplainTag(String expertExplainTag) {
            this.expertExplainTag = expertExplainTag;
        }

        /**
         * Returns the stored list itself, so changes made through it reach this bean.
         */
        public List<AbilityItem> getExpertAbilityVoList() {
            return expertAbilityVoList;
        }

        public void setExpertAbilityVoList(List<AbilityItem> expertAbilityVoList) {
            this.expertAbilityVoList = expertAbilityVoList;
        }

        /**
         * 能力区间item
         */
        public static class AbilityItem {
            /**
             * Carried with each ability, but the adapter shows only ability and starLevel, so rows
             * appear in list order, not in the order of this number.
             */
            private int sequence;
            /**
             * Passed straight to ScaleRatingBar.setRating in ExpertAbilityAdapter, so a value of
             * 3.5 is shown as 3.5 stars.
             */
            private float starLevel;
            private String ability;

            public String getAbility() {
                return ability;
            }

            public void setAbility(String ability) {
                this.ability = ability;
            }

            public float getStarLevel() {
                return starLevel;
            }

            public void setStarLevel(float starLevel) {
                this.starLevel = starLevel;
            }

            public int getSequence() {
                return sequence;
            }

            public void setSequence(int sequence) {
                this.sequence = sequence;
            }

        }
    }
}
