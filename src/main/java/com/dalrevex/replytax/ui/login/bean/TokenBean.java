/*
 * Parses the auth reply. BaseBean supplies the success flag, code and message, and data holds the
 * token string that LoginActivity saves after a login succeeds.
 */
package com.dalrevex.replytax.ui.login.bean;

import com.dalrevex.replytax.base.BaseBean;

/**
 * The session token handed out by register, login and bind (api/auth/...).
 */
public class TokenBean extends BaseBean<TokenBean.DataBean> {

    public static class DataBean {

        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
