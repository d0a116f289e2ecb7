/*
 * Describes the reply to a file upload, whose DataBean payload names the one stored file in two
 * forms, a server path and a full URL.
 */
package com.dalrevex.replytax.ui.mine.model;

import com.dalrevex.replytax.base.BaseBean;

/**
 * An uploaded file (POST file/upload).
 */
public class AvatarBean extends BaseBean<AvatarBean.DataBean> {

    /**
     * The two fields are independent strings; nothing here derives one from the other, and each
     * stays null if the reply leaves it out.
     */
    public static class DataBean {

        /**
         * Path as stored on the server; sent back when the profile or a report names the file.
         */
        private String fileSavePath;
        /**
         * Full URL of the same file, for showing it.
         */
        private String fileSaveFullPath;

        public String getFileSavePath() {
            return fileSavePath;
        }

        public void setFileSavePath(String fileSavePath) {
            this.fileSavePath = fileSavePath;
        }

        public String getFileSaveFullPath() {
            return fileSaveFullPath;
        }

        public void setFileSaveFullPath(String fileSaveFullPath) {
            this.fileSaveFullPath = fileSaveFullPath;
        }
    }
}
