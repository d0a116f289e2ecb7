package com.dalrevex.replytax.ui.login.bean;

/**
 * The QQ user-info reply; BindActivity only checks that it parsed.
 */
public class QQUser {
}
