package com.dalrevex.replytax.ui.mine.ui.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.api.ApiPaths;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.util.UrlParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GiftexchangeActivity extends BaseActivity {


    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webview)
    WebView webview;
    /**
     * Start page address, kept so onNewIntent can reload it and onKeyDown can tell when the
     * WebView is back at the start.
     */
    private String url;

    @Override
    public BasePresenter getBasePresenter() {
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
        initToolbar(getResources().getString(R.string.gift_exchange));
        // The token and member level are appended as query parameters, so the address depends on
        // the logged-in user at the time initView runs.
        url = ApiPaths.h5Url + "bdo-h5/view/gift/gift_list.html?token=" + SpUtils.getToken()+ "&memberLevel=" + SpUtils.getUserBeanDataBean().getMemberLevel();
        setupWebView(url);
    }

    private void setupWebView(String url) {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.createDefaultLog().logError("url---"+url);
                // The match is a substring test, so any URL containing the marker anywhere is
                // intercepted.
                if (url.contains("obd://giftChange")){
                    // Each parameter is looked up by parsing the URL again. redeemIntegral,
                    // referencePrice and redeemExtPrice are converted with toString, so
                    // OrderActivity receives every value as a String extra.
                    String id= UrlParams.getDataByUrl(url).get("id");
                    Object redeemIntegral = UrlParams.getDataByUrl(url).get("redeemIntegral");
                    String creteIntegral=redeemIntegral.toString();
                    Object referencePrice = UrlParams.getDataByUrl(url).get("referencePrice");
                    String price=referencePrice.toString();
                    String giftName = null;
                    // giftName is percent-decoded as UTF-8; if decoding throws, it stays null and
                    // the order screen gets a null name.
                    try {
                        giftName = URLDecoder.decode(UrlParams.getDataByUrl(url).get("giftName"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String giftPicture = UrlParams.getDataByUrl(url).get("giftPicture");
                    Object redeemExtPrice = UrlParams.getDataByUrl(url).get("redeemExtPrice");
                    String extPrice=redeemExtPrice.toString();
                    Intent intent=new Intent(GiftexchangeActivity.this,OrderActivity.class);
                    intent.putExtra("id",id);
                    intent.putExtra("redeemIntegral",creteIntegral);
                    intent.putExtra("referencePrice",price);
                    intent.putExtra("giftName",giftName);
                    intent.putExtra("giftPicture",giftPicture);
                    intent.putExtra("redeemExtPrice",extPrice);

                    startActivity(intent);
                    // Returning true marks the navigation as handled, so the WebView does not load
                    // the custom URL itself.
                    return true;
                }else {
                    return super.shouldOverrideUrlLoading(view,url);
                }


            }
        });
        WebSettings settings=webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        // Serves cached content whenever it is present, even if stale, and uses the network only
        // otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAppCachePath("");
        settings
                .setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDisplayZoomControls(true);
        settings.setDefaultFontSize(12);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Replaces the whole user-agent string with this fixed value rather than adding to the
        // default one.
        settings
                .setUserAgentString("User-Agent:Android");
        openUrl(url);
    }

    private void openUrl(String url) {
        webview.loadUrl(url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the stored start address; nothing from the new intent is used.
        openUrl(url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_giftexchange;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only while the WebView has history; otherwise the activity handles
        // it as usual.
        if((keyCode == KeyEvent.KEYCODE_BACK)&&webview.canGoBack()){
            // When the WebView is showing the start address, the activity is finished; the history
            // step below still runs in that case.
            if(webview.getUrl().equalsIgnoreCase(url)) {
                finish();
            }
            webview.goBack();   //后退
            return true;        //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
