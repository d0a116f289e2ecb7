/*
 * Region record whose eight fields are all private and have no methods, so only reflection can
 * read or set them.
 */
package com.dalrevex.replytax.ui.mine.model;

public class AreaModel {

    private int regionId;
    private int parentId;
    private String regionName;
    private boolean regionType;
    private int agencyId;
    private long lastchanged;
    private String regionSn;
    private boolean buildin;
}
