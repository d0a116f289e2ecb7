package com.dalrevex.replytax.ui.Info.bean;

import com.dalrevex.replytax.base.BaseBean;

import java.util.ArrayList;

/**
 * One article with its attachments (GET /article/selectDetailById/{id}).
 */
public class InfoDetailBean extends BaseBean<InfoDetailBean.DataBean> {

    public static class DataBean {
        private String articleTitle;
        private String categoryName;
        private String createTimeStr;
        private String licence;
        private String reference;
        private String tagNameTaxes;
        private String recordArticleTime;
        private String effectiveDate;
        private int availability;
        private boolean isEnshrine;
        private int price;
        private String articleContent;
        private boolean isFree;
        private boolean isPaid;
        private ArrayList<CmsArticleAttachVoListBean> cmsArticleAttachVoList;

        public String getArticleTitle() {
            return articleTitle;
        }

        public void setArticleTitle(String articleTitle) {
            this.articleTitle = articleTitle;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public void setCreateTimeStr(String createTimeStr) {
            this.createTimeStr = createTimeStr;
        }

        public String getLicence() {
            return licence;
        }

        public void setLicence(String licence) {
            this.licence = licence;
        }

        public String getReference() {
            return reference;
        }

        public void setReference(String reference) {
            this.reference = reference;
        }

        public String getTagNameTaxes() {
            return tagNameTaxes;
        }

        public void setTagNameTaxes(String tagNameTaxes) {
            this.tagNameTaxes = tagNameTaxes;
        }

        public String getRecordArticleTime() {
            return recordArticleTime;
        }

        public void setRecordArticleTime(String recordArticleTime) {
            this.recordArticleTime = recordArticleTime;
        }

        public String getEffectiveDate() {
            return effectiveDate;
        }

        public void setEffectiveDate(String effectiveDate) {
            this.effectiveDate = effectiveDate;
        }

        public int getAvailability() {
            return availability;
        }

        public void setAvailability(int availability) {
            this.availability = availability;
        }

        public boolean getIsEnshrine() {
            return isEnshrine;
        }

        public void setIsEnshrine(boolean isEnshrine) {
            this.isEnshrine = isEnshrine;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getArticleContent() {
            return articleContent;
        }

        public void setArticleContent(String articleContent) {
            this.articleContent = articleContent;
        }

        public boolean isIsFree() {
            return isFree;
        }

        public void setIsFree(boolean isFree) {
            this.isFree = isFree;
        }

        public boolean isIsPaid() {
            return isPaid;
        }

        public void setIsPaid(boolean isPaid) {
            this.isPaid = isPaid;
        }

        public ArrayList<CmsArticleAttachVoListBean> getCmsArticleAttachVoList() {
            return cmsArticleAttachVoList;
        }

        public void setCmsArticleAttachVoList(ArrayList<CmsArticleAttachVoListBean> cmsArticleAttachVoList) {
            this.cmsArticleAttachVoList = cmsArticleAttachVoList;
        }

        public static class CmsArticleAttachVoListBean {
            private String attachUrl;
            private String attachExtension;
            private String attachFullname;

            public String getAttachUrl() {
                return attachUrl;
            }

            public void setAttachUrl(String attachUrl) {
                this.attachUrl = attachUrl;
            }

            public String getAttachExtension() {
                return attachExtension;
            }

            public void setAttachExtension(String attachExtension) {
                this.attachExtension = attachExtension;
            }

            public String getAttachFullname() {
                return attachFullname;
            }

            public void setAttachFullname(String attachFullname) {
                this.attachFullname = attachFullname;
            }
        }
    }
}
