// Stand-in for the Hyphenate customer-service SDK's emoji (com.hyphenate.helpdesk.emojicon): one
// icon with its local and remote images.
package com.hyphenate.helpdesk.emojicon;

public class Emojicon {
    /**
     * This stub's Type has only BIG_EXPRESSION. The Hyphenate emoji class also has NORMAL.
     */
    public enum Type { BIG_EXPRESSION }

    private Type type;
    private String iconPath;
    private String bigIconPath;
    private String iconRemotePath;
    private String bigIconRemotePath;

    public void setType(Type type) {
        this.type = type;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setBigIconPath(String bigIconPath) {
        this.bigIconPath = bigIconPath;
    }

    public String getBigIconPath() {
        return bigIconPath;
    }

    public void setIconRemotePath(String iconRemotePath) {
        this.iconRemotePath = iconRemotePath;
    }

    public void setBigIconRemotePath(String bigIconRemotePath) {
        this.bigIconRemotePath = bigIconRemotePath;
    }
}
