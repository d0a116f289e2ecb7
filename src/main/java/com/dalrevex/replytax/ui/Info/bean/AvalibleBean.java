/*
 * A name and a selected flag for one choice in the validity filter. The flag is toggled by the
 * filter and is not read from the server.
 */
package com.dalrevex.replytax.ui.Info.bean;

/**
 * One entry of the validity filter; chosen on this device only.
 */
public class AvalibleBean {

    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
