/*
 * Holds one chat conversation entry as public fields, and is Serializable so it can be passed in a
 * Bundle or Intent.
 */
package com.dalrevex.replytax.ui.message.bean;

import java.io.Serializable;

public class HxUserBean implements Serializable {
    public String consultInfo;
    public String hxUname;
    public String nickName;
    public String portraitUrl;
    public String content;
    public long time;
    public int unreadNum;
    public int memberLevel;
    public int expertid;

    public HxUserBean() {

    }

    /**
     * The nickname starts out equal to the IM username until something else sets it.
     */
    public HxUserBean(String hxUname) {
        this.hxUname = hxUname;
        this.nickName = hxUname;
    }

}
