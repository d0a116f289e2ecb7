/*
 * Keeps app state in one private SharedPreferences file, reached through the application instance.
 * Plain values are written directly, while the member and the category list are stored as Gson
 * JSON and rebuilt on each read. Every write uses apply, so it reaches memory at once and disk
 * later. Saving the member also calls MyApplication.loginIm with it.
 */
package com.dalrevex.replytax.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrevex.replytax.MyApplication;
import com.dalrevex.replytax.ui.Info.bean.CategoryInfoBean;
import com.dalrevex.replytax.ui.mine.model.UserBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app keeps between starts: flags, the login token, the signed-in member and the article
 * categories.
 */
public class SpUtils {

    private static final String FILE_NAME = "replytax";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "userBean";
    private static final String KEY_CATEGORIES = "categoryList";

    private static SharedPreferences preferences() {
        // Looked up on every call. Android caches the SharedPreferences object by name, so
        // repeated lookups return the same object.
        return MyApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanData(String key) {
        // A missing key reads as false.
        return preferences().getBoolean(key, false);
    }

    public static void saveData(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static String getToken() {
        // A missing token reads as "" rather than null.
        return preferences().getString(KEY_TOKEN, "");
    }

    public static void saveToken(String token) {
        preferences().edit().putString(KEY_TOKEN, token).apply();
    }

    public static void clearToken() {
        preferences().edit().remove(KEY_TOKEN).apply();
    }

    /**
     * The signed-in member as last saved, or null when none is.
     */
    public static UserBean.DataBean getUserBeanDataBean() {
        String json = preferences().getString(KEY_USER, null);
        return json == null ? null : new Gson().fromJson(json, UserBean.DataBean.class);
    }

    public static void saveUserBean(UserBean.DataBean userBean) {
        preferences().edit().putString(KEY_USER, new Gson().toJson(userBean)).apply();
        // The member is written before loginIm runs, so it is stored whatever that call does.
        MyApplication.loginIm(userBean);
    }

    public static void clearUserBean() {
        // Removes only the member; the token is removed separately by clearToken.
        preferences().edit().remove(KEY_USER).apply();
    }

    public static void setDataList(List<CategoryInfoBean.DataBean> list) {
        preferences().edit().putString(KEY_CATEGORIES, new Gson().toJson(list)).apply();
    }

    /**
     * The stored categories; empty when none were ever loaded.
     */
    public static ArrayList<CategoryInfoBean.DataBean> getDataList() {
        String json = preferences().getString(KEY_CATEGORIES, null);
        // The TypeToken keeps the element type, so Gson builds DataBean objects instead of generic
        // maps.
        ArrayList<CategoryInfoBean.DataBean> list = json == null ? null
                : new Gson().<ArrayList<CategoryInfoBean.DataBean>>fromJson(json,
                new TypeToken<ArrayList<CategoryInfoBean.DataBean>>() {
                }.getType());
        // Gson returns null for the JSON text "null", which is what a saved null list produces;
        // that case also falls back to an empty list.
        return list == null ? new ArrayList<CategoryInfoBean.DataBean>() : list;
    }
}
