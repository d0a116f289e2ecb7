package com.dalrevex.replytax.ui.Info.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dalrevex.replytax.MyApplication;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.api.ApiPaths;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.Info.presenter.SharePresenter;
import com.dalrevex.replytax.ui.login.ui.activity.LoginActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.PayActivity;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.HandlerUtil;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.util.UrlParams;
import com.dalrevex.replytax.widget.FileDownloader;
import com.dalrevex.replytax.widget.FileOpener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class InfoDetailActivity extends BaseActivity implements WbShareCallback, SharePresenter.ShareView {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    private SharePresenter infoPresenter;
    private WbShareHandler weiboShareHandler;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.webview)
    WebView webview;
    /**
     * Static, so one Tencent handle is shared by every instance of this screen; it is created on
     * the first initView and reused afterwards.
     */
    public static Tencent tencentApi;
    /**
     * Set by the link handler just before shareToWeixin and read later on the UI thread when the
     * thumbnail arrives: true sends to the timeline, false to a chat session.
     */
    private boolean shareToFriends = false;
    /**
     * 0, 1 and 2 pick the toolbar title; reportShare only reports 0 and 1.
     */
    private int infoType = 0;
    private String infoId = "";
    private String infoUrl = "";
    /**
     * Used only as the Weibo click-through target; the Weixin and QQ targets are built as infoUrl
     * plus "?id=" without the isShare flag.
     */
    private String shareUrl = "";
    /**
     * Raw image extra from the caller; when it is empty the share still gets a thumbnail from the
     * default imageUrl, but Weibo then omits the separate image object.
     */
    private String infoImage = "";
    String imageUrl = "";
    Bitmap shareBitmap = null;

    @Override
    public BasePresenter getBasePresenter() {
        return infoPresenter;
    }

    @Override
    public void initBasePresenter() {
        infoPresenter = new SharePresenter(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        infoUrl = ApiPaths.h5Url + bundle.getString("infoUrl");
        infoId = bundle.getString("id");
        shareUrl = infoUrl + "?id=" + infoId + "&isShare=true";
        //分享图标
        infoImage = bundle.getString("InfoImg");
        // An empty image extra falls back to a fixed default image, so every share has some
        // thumbnail to download.
        if (infoImage.equals("")) {
            imageUrl = "http://images.example/2018-091541498789887.png?Expires=4695098787&OSSAccessKeyId=YOUR_OSS_ACCESS_KEY_ID&Signature=YOUR_OSS_SIGNATURE";
        } else {
            imageUrl = infoImage;
        }
        infoType = bundle.getInt("type");
        LogUtils.createDefaultLog().logError("infoUrl---" + infoUrl);
        LogUtils.createDefaultLog().logError("InfoImg---" + infoImage);
        // Any type other than 0, 1 or 2 leaves the toolbar title unchanged.
        if (infoType == 0) {
            setToolbarTitle("文章详情");
        } else if (infoType == 1) {
            setToolbarTitle("活动详情");
        } else if (infoType == 2) {
            setToolbarTitle("招聘详情");
        }
        // Guarded because the field is static: a second visit reuses the handle created earlier.
        if (tencentApi == null) {
            tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        // The share handler is per activity and must be registered before shareMessage or
        // doResultIntent are called on it.
        if (weiboShareHandler == null) {
            weiboShareHandler = new WbShareHandler(this);
            weiboShareHandler.registerApp();
        }
        // Loaded last so the share handles already exist when the page's links fire.
        loadWebPage(infoUrl, infoId);
    }

    /**
     * Installs the link-intercepting client, configures the settings, then loads the page, adding
     * login data to the query when the user is logged in.
     */
    private void loadWebPage(String weburl, String infoId) {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.createDefaultLog().logError("url---" + url);
                // Matching uses contains and the first matching branch wins; finish closes this
                // page while the login screen opens.
                if (url.contains("obd://needLogin")) {
                    Intent intent = new Intent(InfoDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    return true;
                } else if (url.contains("obd://articlePay")) {
                    String id = parseQuery(url).get("id");
                    String money = parseQuery(url).get("money");
                    Intent intent = new Intent(InfoDetailActivity.this, PayActivity.class);
                    intent.putExtra("payId", Integer.valueOf(id));
                    intent.putExtra("payPrice", Integer.valueOf(money));
                    intent.putExtra("orderType", 1);
                    startActivity(intent);
                    return true;
                } else if (url.contains("obd://weixinShare")) {
                    shareToFriends = false;
                    String title = null;
                    String content = null;
                    try {
                        title = URLDecoder.decode(UrlParams.getDataByUrl(url).get("title"), "UTF-8");
                        content = URLDecoder.decode(UrlParams.getDataByUrl(url).get("content"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    shareToWeixin(infoUrl, title, content);
                    return true;
                } else if (url.contains("obd://friendShare")) {
                    shareToFriends = true;
                    String title = null;
                    String content = null;
                    try {
                        title = URLDecoder.decode(UrlParams.getDataByUrl(url).get("title"), "UTF-8");
                        content = URLDecoder.decode(UrlParams.getDataByUrl(url).get("content"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    shareToWeixin(infoUrl, title, content);
                    return true;
                } else if (url.contains("obd://weiboShare")) {
                    String title = null;
                    String content = null;
                    try {
                        title = URLDecoder.decode(UrlParams.getDataByUrl(url).get("title"), "UTF-8");
                        content = URLDecoder.decode(UrlParams.getDataByUrl(url).get("content"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    shareToWeibo(title, content);
                    return true;
                } else if (url.contains("obd://qqshare")) {
                    // The QQ share bundle uses the keys title, summary, targetUrl and imageUrl;
                    // the image is passed as a URL for the SDK to fetch, not as a bitmap.
                    Bundle params = new Bundle();
                    String title = null;
                    String content = null;
                    try {
                        title = URLDecoder.decode(UrlParams.getDataByUrl(url).get("title"), "UTF-8");
                        content = URLDecoder.decode(UrlParams.getDataByUrl(url).get("content"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    params.putString("title", title);
                    params.putString("summary", content);
                    params.putString("targetUrl", infoUrl + "?id=" + InfoDetailActivity.this.infoId);
                    params.putString("imageUrl", imageUrl);
                    shareToQQ(params);
                    return true;
                } else if (url.contains("obd://activeSignUp")) {
                    String id = parseQuery(url).get("id");
                    String money = parseQuery(url).get("money");
                    String name = parseQuery(url).get("name");
                    String phone = parseQuery(url).get("phone");
                    Intent intent = new Intent(InfoDetailActivity.this, PayActivity.class);
                    intent.putExtra("payId", Integer.valueOf(id));
                    intent.putExtra("payPrice", Integer.valueOf(money));
                    intent.putExtra("orderType", 3);
                    startActivity(intent);
                    return true;
                } else if (url.contains("obd://download")) {
                    String attachUrl = parseQuery(url).get("attachUrl");
                    String type = parseQuery(url).get("type");
                    String size = parseQuery(url).get("size");
                    String fullName = null;
                    try {
                        fullName = URLDecoder.decode(UrlParams.getDataByUrl(url).get("fullName"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    LogUtils.createDefaultLog().logError("fullName---" + fullName);
                    // The anonymous Runnable can only capture an effectively final variable, hence
                    // this copy.
                    String finalFullName = fullName;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downloadFile(ApiPaths.bdoUrl + attachUrl, finalFullName);
                        }
                    }).start();
                    return true;
                }else if(url.contains("obd://article_error")){
                    Bundle bundle=new Bundle();
                    bundle.putInt("articleId",Integer.valueOf(parseQuery(url).get("id")));
                    ActivityUtils.startActivity(InfoDetailActivity.this,ArticleErrorActivity.class,bundle);
                    return true;
                } else {
                    // Links that match no custom scheme get the default WebViewClient handling.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否使用缓存
        webSettings.setAppCacheEnabled(true);
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //设置缓存路径
        webSettings.setAppCachePath("");
        //支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        //支持内容重新布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置可以被显示的屏幕控制
        webSettings.setDisplayZoomControls(true);
        //设置默认字体大小
        webSettings.setDefaultFontSize(12);
        webSettings.setDomStorageEnabled(true);//H5的Localstorage
        webSettings.setDatabaseEnabled(true);
        // Replaces the whole default user agent with this fixed string.
        webSettings.setUserAgentString("User-Agent:Android");

        webview.setDownloadListener(new WebDownloadListener());
        // Logged-in users get the token and member level in the query, e.g.
        // weburl?id=7&token=…&memberLevel=…; the log line below prints only the id part.
        if (SpUtils.getBooleanData("isLogin")) {
            String loadurl = weburl + "?id=" + infoId + "&token=" + SpUtils.getToken() + "&memberLevel=" + SpUtils.getUserBeanDataBean().getMemberLevel();
            LogUtils.createDefaultLog().logError("loadurl---" + weburl + "?id=" + infoId);
            webview.loadUrl(loadurl);
        } else {
            webview.loadUrl(weburl + "?id=" + infoId);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_info_detail;
    }

    @Override
    public void success(BaseBean baseBean) {
        // Success needs no action here; on failure the server's message is shown.
        if (baseBean.isSuccess()) {

        } else {
            showToast(baseBean.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.createDefaultLog().logError("resultCode---" + requestCode);
        // Both SDKs receive every result without a request-code check: Weibo first through its
        // handler, then QQ through qqShareListener.
        if (weiboShareHandler != null) {
            weiboShareHandler.doResultIntent(data, this);
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    }

    private class WebDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            LogUtils.createDefaultLog().logError("url---" + url);
        }

    }

    /**
     * Runs on the worker thread started by the download link; it does nothing unless external
     * storage is mounted, and saves into a "replayTax" folder. A non-null name must resolve inside
     * that folder or the download is dropped; on success the file is handed to FileOpener.
     */
    private void downloadFile(String url, String name) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory() + "/replayTax";
            if (name != null && !isInsideFolder(path, name)) {
                LogUtils.createDefaultLog().logError("onDownloadFailed");
                return;
            }
            FileDownloader.get().download(url, path, name, new FileDownloader.DownloadCallback() {
                @Override
                public void onDownloading(int progress) {

                }

                @Override
                public void onDownloadSuccess(File file) {
                    LogUtils.createDefaultLog().logError("onDownloadSuccess");
                    LogUtils.createDefaultLog().logError("file---" + file.getName());
                    FileOpener.openFile(InfoDetailActivity.this, file);
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    LogUtils.createDefaultLog().logError("onDownloadFailed");
                }
            });
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing, and the separator forces
     * the target to sit strictly below base. E.g. base /sdcard/replayTax with name "../a.pdf"
     * resolves to /sdcard/a.pdf, so it fails, as do "" and "." and a sibling like replayTaxOld; an
     * IOException also returns false.
     */
    private boolean isInsideFolder(String base, String name) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(base, name).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and leaves the screen only when there is no page to
        // go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Splits on the first "?", then "&", then "="; pairs with no value are skipped, a value stops
     * at a second "=" ("a=b=c" keeps "b"), duplicate keys keep the last, and nothing is
     * URL-decoded. E.g. "x?attachUrl=f/x.pdf&type=pdf" gives {attachUrl=f/x.pdf, type=pdf}; a URL
     * without "?" gives null.
     */
    private Map<String, String> parseQuery(String url) {
        try {
            Map<String, String> mapRequest = null;

            String[] arrSplit = null;
            arrSplit = url.split("\\?");
            if (arrSplit == null || arrSplit.length < 2)
                return null;

            arrSplit = arrSplit[1].split("\\&");
            if (arrSplit == null)
                return null;

            mapRequest = new HashMap<>();
            for (String strSplit : arrSplit) {
                String[] arrSplitEqual = strSplit.split("=");
                if (arrSplitEqual != null && arrSplitEqual.length > 1)
                    mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            }
            return mapRequest;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onWbShareSuccess() {
        showToast("分享成功");
        // Only a confirmed Weibo success counts the share.
        reportShare();
    }

    /**
     * Converts infoId with Integer.valueOf; types other than 0 and 1 are not reported.
     */
    private void reportShare() {
        if (infoType == 0) {
            infoPresenter.shareArticle(Integer.valueOf(infoId));
        } else if (infoType == 1) {
            infoPresenter.shareActivity(Integer.valueOf(infoId));
        }
    }

    @Override
    public void onWbShareCancel() {
        showToast("分享取消");
    }

    @Override
    public void onWbShareFail() {
        showToast("分享失败");
    }

    /**
     * 微博分享
     */
    private TextObject buildWeiboText(String url, String title, String content) {
        // The text is a fixed lead-in followed by title and content joined with no separator.
        TextObject textObject = new TextObject();
        textObject.text = "我正在看" + title + content;
        textObject.title = title;
        return textObject;
    }

    /**
     * Builds a webpage card with a fresh GUID that links to shareUrl, then waits for the thumbnail
     * before sending. If the image fails to load, the empty onError means nothing is sent.
     */
    private void shareToWeibo(String title, String content) {
        final WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title + content;
        mediaObject.description = content;
        //设置点击网页跳转位置
        mediaObject.actionUrl = shareUrl;
        mediaObject.defaultText = "一起来看看吧";
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = buildWeiboText(infoUrl, title, content);
        final ImageObject imageObject = new ImageObject();
        getImage(imageUrl, new ImageLoadListener() {
            @Override
            public void onFinish(Bitmap bitmap) {
                // getImage calls back on its worker thread, so the message is assembled and sent
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageObject.setImageObject(bitmap);
                        mediaObject.setThumbImage(bitmap);
                        // The downloaded bitmap is always the card thumbnail, but it is attached
                        // as a separate image only when the page supplied its own picture.
                        if (!infoImage.equals("")) {
                            weiboMessage.imageObject = imageObject;
                        }
                        weiboMessage.mediaObject = mediaObject;
                        weiboShareHandler.shareMessage(weiboMessage, false);
                    }
                });
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

    /**
     * QQ分享
     */
    private void shareToQQ(Bundle params) {
        // Posting to the main handler makes the SDK call run on the main thread; nothing happens
        // if the static handle was never created.
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tencentApi != null) {
                    tencentApi.shareToQQ(InfoDetailActivity.this, params, qqShareListener);
                }
            }
        });
    }

    /**
     * Receives results both directly and through onActivityResult; completion shows nothing and,
     * unlike Weibo, does not call reportShare.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError uiError) {
            showToast("分享失败");
        }

        @Override
        public void onCancel() {
            showToast("分享取消");
        }
    };

    /**
     * 微信分享
     *
     * @param url
     * @param title
     * @param content
     */
    private void shareToWeixin(String url, String title, String content) {
        // Requires the Weixin app to be installed and uses the shared API object from
        // MyApplication. The target is url plus "?id=" plus infoId, and the request is sent only
        // after the thumbnail loads. reportShare runs right after sendReq, without waiting for a
        // result from the app.
        if (!MyApplication.mWxApi.isWXAppInstalled()) {
            showToast(("请先安装微信"));
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url + "?id=" + infoId;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        getImage(imageUrl, new ImageLoadListener() {
            @Override
            public void onFinish(Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WXWebpageObject webpage = new WXWebpageObject();
                        msg.setThumbImage(bitmap);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // E.g. the friendShare link sets shareToFriends true, giving
                        // WXSceneTimeline; weixinShare gives WXSceneSession.
                        req.scene = shareToFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        req.message = msg;
                        // The current time in milliseconds serves as a unique transaction id for
                        // this request.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        MyApplication.mWxApi.sendReq(req);
                        reportShare();
                    }
                });

            }

            @Override
            public void onError(Exception e) {

            }
        });


    }

    /**
     * Both callbacks are invoked on getImage's worker thread, not the UI thread.
     */
    public interface ImageLoadListener {
        void onFinish(Bitmap bitmap);

        void onError(Exception e);
    }

    /**
     * Starts a new thread for each call. A malformed URL, a failed connection or data that is not
     * an image all end in onError; otherwise onFinish gets an 80x80 copy of the image.
     */
    public void getImage(final String path, final ImageLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL imageUrl = null;

                try {
                    imageUrl = new URL(path);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    if (listener != null)
                        listener.onError(e);
                    return;
                }

                try {
                    HttpURLConnection conn = (HttpURLConnection) imageUrl
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    // decodeStream returns null for data it cannot decode; turning that into an
                    // IOException sends it down the same onError path.
                    if (bitmap == null)
                        throw new IOException("not an image: " + path);
                    // needRecycler false keeps the decoded original unrecycled.
                    Bitmap resized = createBitmapThumbnail(bitmap, false);

                    if (listener != null)
                        listener.onFinish(resized);
                    is.close();
                } catch (IOException e) {
                    if (listener != null)
                        listener.onError(e);
                    e.printStackTrace();
                }
            }

        }).start();
    }

    /**
     * Scales each axis on its own to 80x80, so the aspect ratio is not kept; e.g. 400x200 gives
     * factors 0.2 and 0.4 and ends up 80x80. The source is recycled only when needRecycler is
     * true.
     */
    public Bitmap createBitmapThumbnail(Bitmap bitMap, boolean needRecycler) {
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        // 设置想要的大小
        int newWidth = 80;
        int newHeight = 80;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
                matrix, true);
        if (needRecycler)
            bitMap.recycle();
        return newBitMap;
    }
}
