/*
 * Shows the user agreement as an H5 page in a WebView, with the page path appended to
 * ApiPaths.h5Url. The screen has no presenter. initView sets the toolbar title and then calls
 * loadWebPage, which sets up the WebView and loads the page.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.api.ApiPaths;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;

public class WebViewActivity extends BaseActivity {
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    private static final String TAG = "WebViewActivity";

    @Override
    public BasePresenter getBasePresenter() {
        // Returns no presenter, and initBasePresenter creates none; this screen makes no API calls
        // of its own.
        return null;
    }

    @Override
    public void initBasePresenter() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // The relative page path is joined to ApiPaths.h5Url in loadWebPage.
        initToolbar(getResources().getString(R.string.user_protocol));

        loadWebPage("bdo-h5/view/about/agreementDetail.html");

    }

    /**
     * All settings are applied before loadUrl so that they are in force for the first page load.
     */
    private void loadWebPage(String url){
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);
        //允许加载网络图片
        webSettings.setBlockNetworkImage(false);

        // setMixedContentMode exists only from API 21 (Lollipop), so older devices keep their
        // default behaviour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // With LOAD_NO_CACHE the page is fetched from the network on every visit.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The app cache path is a private app directory named "cache".
        String appCacheDir=getContextActivity().getDir("cache",Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCacheDir);

        webSettings.setAllowFileAccess(true);//支持文件读取

        webSettings.setSaveFormData(true);//设置保存表单数据
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setUseWideViewPort(false);//不使用宽视口
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//支持内容重新布局
        webSettings.setDisplayZoomControls(true);//是否显示缩放按钮，默认false
        //设置默认字体大小
        webSettings.setDefaultFontSize(12);
        webSettings.setDatabaseEnabled(true);//启用数据库存储
        //设置UA(User-Agent)
        webSettings.setUserAgentString("User-Agent:Android");

        webview.loadUrl(ApiPaths.h5Url+url);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }
}
