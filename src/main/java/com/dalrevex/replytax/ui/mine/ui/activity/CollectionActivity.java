/*
 * Shows a web page inside this activity and has no presenter, so getBasePresenter returns null.
 * initView sets the toolbar title, enables JavaScript and DOM storage, fixes the user agent string
 * and loads a URL built from ApiPaths and the stored login token. onKeyDown intercepts the back
 * key before the activity's own handling.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.api.ApiPaths;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.SpUtils;

/**
 * 我的收藏: the member's favourites, an H5 page (COLLECT_LIST_PAGE) that gets the token. Back
 * walks the page history first.
 */
public class CollectionActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.webview)
    WebView webview;

    @Override
    public BasePresenter getBasePresenter() {
        return null;
    }

    @Override
    public void initBasePresenter() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    public void initView() {
        initToolbar(getResources().getString(R.string.my_collection));
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString("User-Agent:Android");
        // Setting any WebViewClient makes the WebView load followed links itself instead of
        // passing them to another app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(ApiPaths.h5Url + ApiPaths.COLLECT_LIST_PAGE + "?token=" + SpUtils.getToken());
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no page history, the key falls through to BaseActivity's handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            // Returning true consumes the key, so the activity is not closed.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
