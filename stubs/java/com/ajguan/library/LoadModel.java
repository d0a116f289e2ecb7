// Stand-in for EasyRefreshLayout's LoadModel (com.ajguan.library), which no registry serves:
// whether the layout loads more at the end of its list.
package com.ajguan.library;

public enum LoadModel {
    /** Loads more when the list is pulled or scrolled past its end. */
    COMMON_MODEL,
    /** Never loads more. */
    NONE
}
