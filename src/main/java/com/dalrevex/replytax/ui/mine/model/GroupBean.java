package com.dalrevex.replytax.ui.mine.model;

import com.dalrevex.replytax.base.BaseBean;

/**
 * Reply of GET base/dict/group/list, which no screen reads.
 */
public class GroupBean extends BaseBean<Object> {
}
