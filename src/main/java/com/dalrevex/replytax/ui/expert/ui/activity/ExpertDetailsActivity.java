package com.dalrevex.replytax.ui.expert.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.UserInfoUtils;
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
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.config.Constants;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.HandlerUtil;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.util.UrlParams;
import com.dalrevex.replytax.ui.Info.presenter.SharePresenter;
import com.dalrevex.replytax.ui.login.ui.activity.LoginActivity;
import com.dalrevex.replytax.ui.message.bean.ConsultInfoBean;
import com.dalrevex.replytax.ui.message.ui.activity.HxChatActivity;
import com.dalrevex.replytax.ui.mine.model.UserBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Implements WbShareCallback so WbShareHandler.doResultIntent can report Weibo share results here,
 * and SharePresenter.ShareView so the presenter can return the shareExpert result.
 */
public class ExpertDetailsActivity extends BaseActivity implements WbShareCallback,SharePresenter.ShareView {
    @BindView(R.id.pbar)
    ProgressBar pbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.lly_collect)
    LinearLayout llyCollect;
    @BindView(R.id.lly_share)
    LinearLayout llyShare;
    private SharePresenter presenter;
    private WbShareHandler shareHandler;
    /**
     * Chooses the WeChat scene: true sends to the timeline and false to a chat session. It is read
     * only when the thumbnail arrives, not when the share starts.
     */
    private boolean isFriendShare=false;
    /**
     * Stays 0 when the intent has no expertId extra. It is used in both page addresses and in
     * every shareExpert report.
     */
    private int expertId;
    private String expertUrl="";
    /**
     * Stays empty unless initData finds the extra, and every share target links to this value.
     */
    private String shareUrl="";
    private boolean isCollected=false;
    @Override
    public BasePresenter getBasePresenter() {
        // Returns null until initBasePresenter has run.
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter=new SharePresenter(this);
    }

    @Override
    public void initData() {
        // If there are no extras or no expertId key, nothing is loaded and the WebView stays
        // blank.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null&&bundle.containsKey("expertId")){
            expertId = bundle.getInt("expertId");
            // For expertId 42 this gives BASE_URL +
            // "bdo-h5/view/specialist/special_detail.html?id=42&isShare=true", with no
            // user-specific values.
            shareUrl=Constants.BASE_URL+"bdo-h5/view/specialist/special_detail.html?id="+expertId+"&isShare=true";
            // The page reads the expert-explain flag, the session token and the member level from
            // these query values. All three are read from SpUtils when the page is opened.
            expertUrl=Constants.BASE_URL+"bdo-h5/view/specialist/special_detail.html?id="+expertId+"&expertExplainTag="+SpUtils.getUserBeanDataBean().isExpertExplainTag()+"&token="+SpUtils.getToken()+"&memberLevel="+SpUtils.getUserBeanDataBean().getMemberLevel();
            webview.loadUrl(expertUrl);
        }
    }
    /**
     * Static, so it is created by the first instance of this activity and reused by later ones.
     */
    public static Tencent tencent;//qq分享

    @Override
    public void initView() {
        configureWebView(webview);
        toolbar.setNavigationIcon(R.drawable.arrow_left_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (tencent == null) {
            tencent = Tencent.createInstance("1107936750", this);
        }
        // Each activity instance registers its own Weibo handler. onActivityResult needs it to
        // pass share results back to the WbShareCallback methods.
        if (shareHandler == null) {
            shareHandler = new WbShareHandler(this);
            shareHandler.registerApp();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_expert_details;
    }
    /**
     * JavaScript must stay on. The share and favourite buttons call fnShare and fnCollect in the
     * page, and the page's scripts trigger the obd links. LOAD_NO_CACHE fetches the page from the
     * network on every load.
     */
    private void configureWebView(WebView webview) {
        webview.setWebViewClient(webViewClient);
        webview.setWebChromeClient(webChromeClient);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//支持内容重新布局
       //设置自适应屏幕，两者合用
        webview.getSettings().setLoadWithOverviewMode(true); //将图片调整到适合webview的大小
        webview.getSettings().setUseWideViewPort(true); // 缩放至屏幕的大小
        webview.getSettings().setLoadsImagesAutomatically(true);//支持自动加载图片
        webview.getSettings().setSaveFormData(false);  //不保存表单数据
        webview.getSettings().setUserAgentString(webview.getSettings().getUserAgentString());
        webview.setVerticalScrollBarEnabled(false);
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE );
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setSavePassword(false);   //不保存账户密码
    }
    /**
     * This field is set in its initializer, before initView runs, so configureWebView always
     * receives a non-null client.
     */
    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean cancelSuper= false;
            if (url.contains("obd://")){
                handleObdUrl(url);
                cancelSuper = true;
            }else{
                // Any other address goes to the default handling, which returns false and lets the
                // WebView load it itself.
                cancelSuper = super.shouldOverrideUrlLoading(view,url);
            }
            return cancelSuper;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, and the user only sees a toast.
            handler.cancel();
            ToastUtils.showToast(ExpertDetailsActivity.this, "证书错误");
        }

    };
    /**
     * Hides the share and favourite buttons while the page loads and shows them only at 100%. This
     * way the page's JavaScript functions are not called on a half-loaded page.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            pbar.setProgress(newProgress);
            if (newProgress == 100) {
                pbar.setVisibility(View.GONE);
                llyShare.setVisibility(View.VISIBLE);
                llyCollect.setVisibility(View.VISIBLE);
            } else {
                pbar.setVisibility(View.VISIBLE);
                llyShare.setVisibility(View.GONE);
                llyCollect.setVisibility(View.GONE);
            }
        }

    };
    /**
     * The link types are checked in a fixed order, and only the first substring match is handled.
     * Each branch parses the query again with UrlParams.getDataByUrl. Links that match no branch
     * are logged and ignored.
     */
    private void handleObdUrl(String url){
        LogUtils.createDefaultLog().logError("experturl------------"+url);
        if (url.contains("obd://expertPay")){
            String id = UrlParams.getDataByUrl(url).get("id");
            String money = UrlParams.getDataByUrl(url).get("money");
            Bundle bundle=new Bundle();
            // id and money must be decimal integers, because Integer.valueOf parses them.
            // orderType 2 goes only with this paid route.
            bundle.putInt("payId", Integer.valueOf(id));
            bundle.putInt("payPrice", Integer.valueOf(money));
            bundle.putInt("orderType",2);
            ActivityUtils.startActivity(this, ConsultDescriptionActivity.class,bundle);
        }else if (url.contains("obd://svipExpert")){
            // Saves the expert's IM id, avatar and nickname in UserInfoUtils before the chat
            // opens, so the chat screen can show them.
            String imUserId = UrlParams.getDataByUrl(url).get("imUserId");//这是IM
            String  img  = UrlParams.getDataByUrl(url).get("img") ;//头像
            String  name  = UrlParams.getDataByUrl(url).get("title") ;//昵称
            EaseUser user = new EaseUser(imUserId);
            user.setAvatar(img);
            try{
                // The decoded title is assigned back to name, so the expert nickname below also
                // gets the decoded text. UTF-8 is a charset every Java platform supports.
                user.setNickname(name = URLDecoder.decode(name, "UTF-8"));
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
            UserInfoUtils.addUserInfo(imUserId,user);
            Bundle bundle=new Bundle();
            bundle.putString("userId", imUserId);
            ConsultInfoBean consultInfoBean=new ConsultInfoBean();
            // consultId and expertId must also be decimal integers. The sign value is passed
            // through as it is.
            consultInfoBean.setConsultId(Integer.valueOf(UrlParams.getDataByUrl(url).get("consultId")));
            consultInfoBean.setExpertId(Integer.valueOf(UrlParams.getDataByUrl(url).get("expertId")));
            consultInfoBean.setChatSign(UrlParams.getDataByUrl(url).get("sign"));

            // The logged-in user's own IM id, avatar and name go into the "friend" fields, and the
            // expert's details go into the expert fields.
            UserBean.DataBean userBean= SpUtils.getUserBeanDataBean();
            consultInfoBean.setFriendImId(userBean.getImUserId());
            consultInfoBean.setFriendPortrait(userBean.getAvatar());
            consultInfoBean.setFriendNickName(userBean.getMemberName());
            consultInfoBean.setExpertNickName(name);
            consultInfoBean.setExpertPortrait(img);
            consultInfoBean.setSvipFlag(true);
            consultInfoBean.setSendMsgFlag(false);

            // The chat screen receives the bean as a fastjson string under "consultInfo", not as a
            // Parcelable.
            bundle.putString("consultInfo", JSONObject.toJSONString(consultInfoBean));
            ActivityUtils.startActivity(this, HxChatActivity.class,bundle);
        }else if (url.contains("obd://expertFreePay")){
            String id = UrlParams.getDataByUrl(url).get("id");
            Bundle bundle=new Bundle();
            // The free route sends only payId, with no price or orderType.
            bundle.putInt("payId", Integer.valueOf(id));
            ActivityUtils.startActivity(this, ConsultDescriptionActivity.class,bundle);
        }else if (url.contains("obd://needLogin")){
            ActivityUtils.startActivity(this,LoginActivity.class);
        }else if (url.contains("obd://expertCollect")){
            String isFavorite = UrlParams.getDataByUrl(url).get("isFavorite");
            // A value of 0 means not a favourite, and any other integer means it is one. For
            // example, isFavorite=1 sets the shape_iocn icon. A missing or non-numeric value
            // cannot be parsed.
            if (Integer.valueOf(isFavorite).intValue()==0){
                isCollected=false;
                ivCollect.setImageResource(R.drawable.empty_like);
            }else{
                isCollected=true;
                ivCollect.setImageResource(R.drawable.shape_iocn);
            }
        }else  if (url.contains("obd://weixinShare")){
            // weixinShare sends to a WeChat chat session, and friendShare (below) sends to the
            // timeline. The flag is set before the asynchronous fetch.
            isFriendShare=false;
            String  title=null;
            String  content=null;
            String  rangeServices=null;
            // Title, content and rangeServices arrive URL-encoded and are decoded. img is passed
            // on as it is, because getImage uses it as an address.
            try {
                title = URLDecoder.decode(UrlParams.getDataByUrl(url).get("title"), "UTF-8");
                content = URLDecoder.decode(UrlParams.getDataByUrl(url).get("content"), "UTF-8");
                rangeServices = URLDecoder.decode(UrlParams.getDataByUrl(url).get("rangeServices"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String  img  = UrlParams.getDataByUrl(url).get("img") ;
            // Shares the public shareUrl, not the personal expertUrl that holds the token.
            shareToWeixin(shareUrl,title,content,img,rangeServices);
        }else  if (url.contains("obd://friendShare")){
            isFriendShare=true;
            String  title=null;
            String  content=null;
            String  rangeServices=null;
            try {
                title = URLDecoder.decode(UrlParams.getDataByUrl(url).get("title"), "UTF-8");
                content = URLDecoder.decode(UrlParams.getDataByUrl(url).get("content"), "UTF-8");
                rangeServices = URLDecoder.decode(UrlParams.getDataByUrl(url).get("rangeServices"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String  img  = UrlParams.getDataByUrl(url).get("img") ;
            shareToWeixin(shareUrl,title,content,img,rangeServices);
        }else  if (url.contains("obd://weiboShare")){
            String  title=null;
            String  content=null;
            String  rangeServices=null;
            try {
                title = URLDecoder.decode(UrlParams.getDataByUrl(url).get("title"), "UTF-8");
                content = URLDecoder.decode(UrlParams.getDataByUrl(url).get("content"), "UTF-8");
                rangeServices = URLDecoder.decode(UrlParams.getDataByUrl(url).get("rangeServices"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String  img  = UrlParams.getDataByUrl(url).get("img") ;
            shareToWeibo(title,content,img,rangeServices);
        }else  if (url.contains("obd://qqshare")){
            final Bundle params = new Bundle();
            String  title=null;
            String  content=null;
            String  rangeServices=null;
            try {
                title = URLDecoder.decode(UrlParams.getDataByUrl(url).get("title"), "UTF-8");
                content = URLDecoder.decode(UrlParams.getDataByUrl(url).get("content"), "UTF-8");
                rangeServices = URLDecoder.decode(UrlParams.getDataByUrl(url).get("rangeServices"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String  img  = UrlParams.getDataByUrl(url).get("img") ;
            params.putString("title", title);
            // The QQ summary joins content and rangeServices with no separator.
            params.putString("summary", content+rangeServices);
            params.putString("targetUrl", shareUrl);
            params.putString("imageUrl",img);
            shareToQQ(params);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.createDefaultLog().logError("resultCode---"+requestCode);
        // Both SDKs receive every activity result. Weibo reports through the onWbShare callbacks,
        // and Tencent sends QQ results to qqShareListener.
        if (shareHandler!=null){
            shareHandler.doResultIntent(data, this);
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    }
    @OnClick({R.id.lly_share, R.id.lly_collect})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lly_share:
                // Runs the page's fnShare function and ignores its return value.
                webview.loadUrl("javascript:fnShare()");
                break;
            case R.id.lly_collect:
                // evaluateJavascript returns the result JSON-encoded, so a string result of 1
                // arrives as "\"1\"" with the quotes. Only that exact value flips the icon, and
                // any other result leaves the state as it is.
                webview.evaluateJavascript("javascript:fnCollect()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        LogUtils.createDefaultLog().logError("value---"+value);
                         if (value.equals("\"1\"")){
                            if (isCollected){
                                isCollected=false;
                                ivCollect.setImageResource(R.drawable.empty_like);
                            }else{
                                isCollected=true;
                                ivCollect.setImageResource(R.drawable.shape_iocn);
                            }
                        }
                    }
                });
                break;
        }
    }
    ////////////////////////////////////////////weibo/////////////////////////////////
    private TextObject buildTextObject(String link,String  title,String  content) {
        TextObject textObject = new TextObject();
        textObject.title=title;
        textObject.text= "我正在看"+title+content;
        return textObject;
    }
    /**
     * Builds the webpage card at once, but sends it only from the getImage callback. A new GUID
     * identifies each share.
     */
    private void shareToWeibo(final String title, final String content, final String img, final String rangeService){
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        final WebpageObject mediaObject=new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title =title+content;
        // The card title joins title and content, and the description joins content and the
        // service range.
        mediaObject.description =content+rangeService;
        mediaObject.actionUrl=shareUrl;
        mediaObject.defaultText="一起来看看吧";
        weiboMessage.textObject = buildTextObject(expertUrl,title,content);
        final ImageObject imageObject = new ImageObject();
        // The message is sent from onFinish, with the image when its fetch succeeds. The listener
        // runs on the loader's worker thread, so the SDK call is moved to the UI thread.
        getImage(img, new ImageLoadListener() {
            @Override
            public void onFinish(final Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without a picture (none given, or its download failed) the page is
                        // shared without the image and thumbnail.
                        if (bitmap != null){
                            imageObject.setImageObject(bitmap);
                            mediaObject.setThumbImage(bitmap);
                            weiboMessage.imageObject =imageObject;
                        }
                        weiboMessage.mediaObject=mediaObject;
                        shareHandler.shareMessage(weiboMessage, false);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // A failed fetch goes through the same path with a null bitmap, so the Weibo share
                // is still sent.
                onFinish(null);
            }
        });
    }
    ///////////////////////////////////////qq///////////////////////////////////////////
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            showToast("分享取消");
        }

        @Override
        public void onComplete(Object o) {
            showToast(o.toString());
            presenter.shareExpert(expertId);
        }

        @Override
        public void onError(UiError uiError) {
            showToast("分享失败");
        }
    };
    /**
     * The SDK call is posted to the main thread. Nothing happens if the Tencent instance was never
     * created.
     */
    private void shareToQQ(final Bundle params) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tencent != null) {
                    tencent.shareToQQ(ExpertDetailsActivity.this, params, qqShareListener);
                }
            }
        });
    }

    ///////////////////////////////////////wx///////////////////////////////////////////
    private void shareToWeixin(final String url, final String title, final String content, final String img, final String rangeServices) {
        // Without WeChat, no image is fetched, nothing is sent and nothing is reported.
        if (!MyApplication.mWxApi.isWXAppInstalled()) {
            showToast( "请先安装微信");
            return;
        }
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl =url;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title =title;
        msg.description=content+rangeServices;
        // The request is sent only from onFinish. Because onError is empty, a failed image fetch
        // means no request is sent and no report is made.
        getImage(img, new ImageLoadListener() {
            @Override
            public void onFinish(final Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final  WXWebpageObject webpage = new WXWebpageObject();
                        msg.setThumbImage(bitmap);
                        final SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The scene comes from isFriendShare as it is when the thumbnail arrives.
                        req.scene = isFriendShare? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        req.message = msg;
                        // The current time in milliseconds is used as the transaction string that
                        // labels this request.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        MyApplication.mWxApi.sendReq(req);
                        // The share is reported right after sendReq, without waiting for WeChat's
                        // result.
                        presenter.shareExpert(expertId);
                    }
                });
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }



    // 根据图片网址, 获取网络图片的数据
    public void getImage(final String path,final ImageLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL imageUrl = null;

                try {
                    imageUrl = new URL(path);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    if (listener!=null){
                        listener.onError(e);
                    }
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) imageUrl
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    final  InputStream is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    // decodeStream returns null for data that is not an image. That case becomes
                    // an IOException so it takes the same onError path as a network failure.
                    if (bitmap == null){
                        throw new IOException("not an image: " + path);
                    }

                    final Bitmap thumbnail=createBitmapThumbnail(bitmap, false);
                    if (listener!=null){
                        listener.onFinish(thumbnail);
                    }
                    // The stream is closed only after the listener has received the thumbnail.
                    is.close();
                } catch (IOException e) {
                    if (listener!=null){
                        listener.onError(e);
                    }
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Scales each axis on its own to exactly 80x80, without keeping the aspect ratio. For example,
     * a 400x200 image uses scales 0.2 and 0.4 and comes out 80x80, squeezed sideways. The source
     * bitmap is recycled only when needRecycler is true.
     */
    public Bitmap createBitmapThumbnail(Bitmap bitMap, boolean needRecycler) {

        int WIDTH = 80;
        int HEIGHT = 80;

        int width = bitMap.getWidth();
        int height = bitMap.getHeight();

        float scaleWidth = ((float) WIDTH) / width;
        float scaleHeight = ((float) HEIGHT) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
                matrix, true);
        if (needRecycler) {
            bitMap.recycle();
        }
        return newBitMap;
    }

    /**
     * Both methods run on getImage's worker thread, so callers must switch to the UI thread before
     * touching views or share SDKs.
     */
    public interface ImageLoadListener{
        void onFinish(Bitmap bitmap);
        void onError(Exception e);
    }

    @Override
    public void onWbShareSuccess() {
        showToast("分享成功");
        presenter.shareExpert(expertId);
    }

    @Override
    public void onWbShareCancel() {
        showToast("分享取消");
    }

    @Override
    public void onWbShareFail() {
        showToast("分享失败");
    }

    @Override
    public void success(BaseBean baseBean) {

    }
}
