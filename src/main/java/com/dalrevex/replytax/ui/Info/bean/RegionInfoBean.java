package com.dalrevex.replytax.ui.Info.bean;

import com.dalrevex.replytax.base.BaseBean;

/**
 * Reply of GET article/selectProvinceList, which no screen reads.
 */
public class RegionInfoBean extends BaseBean<Object> {
}
