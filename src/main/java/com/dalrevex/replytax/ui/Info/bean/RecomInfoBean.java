package com.dalrevex.replytax.ui.Info.bean;

import com.dalrevex.replytax.base.BaseBean;

/**
 * The home page's recommended articles (GET article/homePage).
 */
public class RecomInfoBean extends BaseBean<InfoBean.DataBean> {
}
