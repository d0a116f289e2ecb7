package com.dalrevex.replytax.ui.Info.bean;

import com.dalrevex.replytax.base.BaseBean;

import java.util.List;

/**
 * The most searched document numbers (GET article/selectTopSearchVo).
 */
public class IssuedBean extends BaseBean<List<String>> {
}
