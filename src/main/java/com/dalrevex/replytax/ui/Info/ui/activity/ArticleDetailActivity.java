/*
 * Shows one article's detail screen, driven by intent extras and by an ArticlePresenter whose
 * ArticleView callbacks fill the views. initView reads the article id, page URL and share image
 * from the extras, and onResume then asks the presenter for the detail every time the screen comes
 * back to the front. getListsuccess stores the response in articleData and sets the texts, the
 * favourite icon, the pay and "more" visibility, and the attachment list. The bottom actions
 * (share, favourite, email, error report, pay) each send a logged-out user to LoginActivity.
 * Otherwise they use the shared fields articleId, articleData, isCollected, imageUrl and the share
 * URLs. Sharing goes through a bottom dialog to WeChat chat or timeline, Weibo or QQ, and the
 * result comes back through the SDK callbacks and onActivityResult.
 */
package com.dalrevex.replytax.ui.Info.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.dalrevex.replytax.dialog.CustomDialog;
import com.dalrevex.replytax.dialog.EmailDialog;
import com.dalrevex.replytax.ui.Info.presenter.ArticlePresenter;
import com.dalrevex.replytax.ui.Info.adapter.EnclosureAdapter;
import com.dalrevex.replytax.ui.Info.bean.InfoDetailBean;
import com.dalrevex.replytax.ui.login.ui.activity.LoginActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.PayActivity;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.PriceUtils;
import com.dalrevex.replytax.util.RegexUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.util.HandlerUtil;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.widget.FileDownloader;
import com.dalrevex.replytax.widget.FileOpener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Acts both as the presenter's view (detail, favourite, email callbacks) and as the Weibo share
 * callback, so share results and server results both land in this one activity.
 */
public class ArticleDetailActivity extends BaseActivity implements WbShareCallback, ArticlePresenter.ArticleView {


    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_catgory)
    TextView tvCatgory;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_jiguan)
    TextView tvJiguan;
    @BindView(R.id.tv_wenhao)
    TextView tvWenhao;
    @BindView(R.id.tv_key)
    TextView tvKey;
    @BindView(R.id.tv_cw_data)
    TextView tvCwData;
    @BindView(R.id.tv_yx_data)
    TextView tvYxData;
    @BindView(R.id.tv_ability)
    TextView tvAbility;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_article)
    TextView tvArticle;
    @BindView(R.id.lly_share)
    LinearLayout llyShare;
    @BindView(R.id.lly_collect)
    LinearLayout llyCollect;
    @BindView(R.id.lly_email)
    LinearLayout llyEmail;
    @BindView(R.id.lly_error)
    LinearLayout llyError;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.lly_bottom)
    LinearLayout llyBottom;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.tv_fujian)
    TextView tvFujian;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_toolbar_line)
    TextView tvToolbarLine;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    /**
     * Kept as the raw string from the "id" extra and parsed with Integer.valueOf at each presenter
     * call, so a non-numeric id throws NumberFormatException at the first request in onResume.
     */
    private String articleId;
    private EnclosureAdapter attachmentAdapter;
    /**
     * Chooses between the add and cancel favourite requests; set from the detail response and
     * flipped only in collectSuccess and canclecollectSuccess, never on the tap itself.
     */
    private boolean isCollected = false;
    /**
     * True selects the WeChat timeline scene, false a chat session; the share dialog sets it
     * before shareToWeChat and it is read later, on the UI thread, once the thumbnail has
     * downloaded.
     */
    private boolean isWechatFriend = false;
    /**
     * Static, so one Tencent instance is shared by every instance of this activity and is created
     * only when still null.
     */
    public static Tencent tencentApi;
    private WbShareHandler weiboShareHandler;
    /**
     * Used only as the Weibo actionUrl; unlike the QQ and WeChat links it carries the extra
     * isShare=true parameter.
     */
    private String shareUrl = "";
    private String articleUrl = "";
    private String infoImage = "";
    /**
     * Source of every share thumbnail: the InfoImg extra when non-empty, else a fixed default
     * image.
     */
    private String imageUrl = "";
    /**
     * Null until the first successful detail response; the share listener checks for null, and
     * openPayPage reads the price from it.
     */
    private InfoDetailBean.DataBean articleData;
    /**
     * Replaced by a new dialog on each showShareDialog call; the shared click listener dismisses
     * whichever one is current.
     */
    private CustomDialog shareDialog;

    /**
     * Overwritten with the response list in getListsuccess and handed to a new EnclosureAdapter
     * each time.
     */
    private ArrayList<InfoDetailBean.DataBean.CmsArticleAttachVoListBean> attachments = new ArrayList<>();
    private ArticlePresenter presenter;

    @Override
    public BasePresenter getBasePresenter() {
        // Returns null until initBasePresenter has run.
        return presenter;
    }


    @Override
    public void initBasePresenter() {
        presenter = new ArticlePresenter(this);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the detail on every resume, so the favourite state, pay button and text reflect
        // anything that changed while another screen was on top; this depends on initView having
        // set articleId first.
        presenter.getInfoDetail(Integer.valueOf(articleId));
    }

    @Override
    public void initView() {
        setToolbarTitle("文章详情");

        // Derives the share links from the extras; for example infoUrl "detail.html" and id "42"
        // give articleUrl = h5Url + "detail.html" and shareUrl = articleUrl +
        // "?id=42&isShare=true".
        Bundle bundle = getIntent().getExtras();
        articleId = bundle.getString("id");
        articleUrl = ApiPaths.h5Url + bundle.getString("infoUrl");
        shareUrl = articleUrl + "?id=" + articleId + "&isShare=true";
        infoImage = bundle.getString("InfoImg");
        // An empty InfoImg extra selects the fixed default image; any other value is used as
        // given.
        if (infoImage.equals("")) {
            imageUrl = "http://images.example/default-share.png?Expires=4695098787&OSSAccessKeyId=YOUR_OSS_ACCESS_KEY_ID&Signature=YOUR_OSS_SIGNATURE";
        } else {
            imageUrl = infoImage;

        }

        if (tencentApi == null) {
            // Created only once per process, since the field is static.
            tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);

        }

        if (weiboShareHandler == null) {
            // registerApp is called once right after construction, before any shareMessage call on
            // this handler.
            weiboShareHandler = new WbShareHandler(this);
            weiboShareHandler.registerApp();
        }

        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager lin = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lin);
        // Fixed size and no fading edge suit a short static attachment list; making it
        // non-focusable stops it from taking focus inside the page.
        recyclerView.setHasFixedSize(true);
        recyclerView.setFadingEdgeLength(0);
        recyclerView.setFocusable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_article_detail;
    }


    /**
     * One listener is shared by the five views in the share dialog; view.getId() picks the target
     * platform.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Title and summary both come from the article title. articleData is read here, so
            // sharing needs a detail response to have arrived; before one, a tap only closes the
            // dialog.
            if (articleData == null) {
                shareDialog.dismiss();
                return;
            }
            String title = articleData.getArticleTitle();
            String content = articleData.getArticleTitle();
            switch (view.getId()) {
                case R.id.tv_cancle:
                    shareDialog.dismiss();
                    break;
                case R.id.lly_wechat:
                    // The flag must be set before shareToWeChat, because the request's scene is
                    // chosen from it only after the image download finishes.
                    isWechatFriend = false;
                    shareDialog.dismiss();
                    shareToWeChat(articleUrl, title, content);
                    break;
                case R.id.lly_wechatfriend:
                    shareDialog.dismiss();
                    isWechatFriend = true;
                    shareToWeChat(articleUrl, title, content);
                    break;
                case R.id.lly_sina:
                    shareDialog.dismiss();
                    shareToWeibo(title, content);
                    break;
                case R.id.lly_qq:
                    shareDialog.dismiss();
                    Bundle params = new Bundle();
                    params.putString("title", title);
                    params.putString("summary", content);
                    // QQ gets the page link with only the id parameter, and the remote imageUrl is
                    // passed as a string, not as a downloaded bitmap.
                    params.putString("targetUrl", articleUrl + "?id=" + articleId);
                    params.putString("imageUrl", imageUrl);
                    shareToQQ(params);
                    break;
            }
        }
    };

    /**
     * Every case first drops taps that ToastUtils.isFastDoubleClick rejects, then checks the
     * "isLogin" flag; after a login the screen resumes and the detail is fetched again.
     */
    @OnClick({R.id.lly_share, R.id.lly_collect, R.id.lly_email, R.id.lly_error, R.id.tv_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lly_share:
                if (!ToastUtils.isFastDoubleClick()) {
                    if (!SpUtils.getBooleanData("isLogin")) {
                        ActivityUtils.startActivity(this, LoginActivity.class);
                    } else {
                        showShareDialog();
                    }
                }
                break;
            case R.id.lly_collect:
                if (!ToastUtils.isFastDoubleClick()) {
                    if (!SpUtils.getBooleanData("isLogin")) {
                        ActivityUtils.startActivity(this, LoginActivity.class);
                    } else {
                        // The request follows the last known state: a favourited article sends the
                        // cancel request, any other sends the add request.
                        if(isCollected){
                            presenter.favoriteCancleArticle(Integer.valueOf(articleId));
                        }else{
                            presenter.favoriteArticle(Integer.valueOf(articleId));
                      }
                    }
                }
                break;
            case R.id.lly_email:
                if (!ToastUtils.isFastDoubleClick()) {
                    if (!SpUtils.getBooleanData("isLogin")) {
                        ActivityUtils.startActivity(this, LoginActivity.class);
                    } else {
                        showEmailDialog();
                    }
                }
                break;
            case R.id.lly_error:
                if (!ToastUtils.isFastDoubleClick()) {
                    if (!SpUtils.getBooleanData("isLogin")) {
                        ActivityUtils.startActivity(this, LoginActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        // The error screen receives the id as an int under "articleId", not as the
                        // string this activity keeps.
                        bundle.putInt("articleId", Integer.valueOf(articleId));
                        ActivityUtils.startActivity(this, ArticleErrorActivity.class, bundle);
                    }
                }
                break;
            case R.id.tv_pay:
                if (!ToastUtils.isFastDoubleClick()) {
                    if (!SpUtils.getBooleanData("isLogin")) {
                        ActivityUtils.startActivity(this, LoginActivity.class);
                    } else {
                        openPayPage();
                    }
                }
                break;
        }
    }

    /**
     * Sends the numeric article id, the price from articleData and order type 1 to PayActivity;
     * the price is only there after a detail response has arrived.
     */
    private void openPayPage() {
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("payId",Integer.valueOf(articleId));
        intent.putExtra("payPrice",articleData.getPrice());
        intent.putExtra("orderType",1);
        startActivity(intent);
    }

    private void showShareDialog() {
        // A new dialog is built for each share tap; its window is given the share layout,
        // full-screen size, bottom gravity and slide animation after show().
        shareDialog = new CustomDialog(this, R.style.custom_dialog2);
        shareDialog.show();
        Window window = shareDialog.getWindow();
        window.setContentView(R.layout.dialog_share);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
        // The ARGB colour has alpha 0x66 (about 40%), so the full-screen window dims the page
        // behind the bottom panel.
        window.setBackgroundDrawable(new ColorDrawable(0x66333333));
        window.setWindowAnimations(R.style.AnimBottom);

        TextView tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
        LinearLayout lly_qq = (LinearLayout) window.findViewById(R.id.lly_qq);
        LinearLayout lly_sina = (LinearLayout) window.findViewById(R.id.lly_sina);
        LinearLayout lly_wechatfriend = (LinearLayout) window.findViewById(R.id.lly_wechatfriend);
        LinearLayout lly_wechat = (LinearLayout) window.findViewById(R.id.lly_wechat);
        tv_cancle.setOnClickListener(shareClickListener);
        lly_qq.setOnClickListener(shareClickListener);
        lly_sina.setOnClickListener(shareClickListener);
        lly_wechatfriend.setOnClickListener(shareClickListener);
        lly_wechat.setOnClickListener(shareClickListener);
    }

    private void shareToQQ(Bundle params) {
        // The QQ call is posted to the main handler, so it always runs on the UI thread; its
        // result arrives through shareListener, also fed from onActivityResult.
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tencentApi != null) {
                    tencentApi.shareToQQ(ArticleDetailActivity.this, params, shareListener);
                }
            }
        });
    }

    private void shareToWeibo(String title, String content) {
        final WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        // Title and content are both the article title, so for title "T" the web object title
        // becomes "TT" and the text object reads the fixed prefix followed by "TT".
        mediaObject.title = title + content;
        mediaObject.description = content;
        mediaObject.actionUrl = shareUrl;
        mediaObject.defaultText = "一起来看看吧";
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = buildWeiboText(articleUrl, title, content);

        final ImageObject imageObject = new ImageObject();

        // The message is sent only after the thumbnail has been downloaded. When the download
        // fails, nothing is shared and the user is told the share failed.
        getImage(imageUrl, new InfoDetailActivity.ImageLoadListener() {
            @Override
            public void onFinish(final Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageObject.setImageObject(bitmap);
                        mediaObject.setThumbImage(bitmap);
                        // The image object is attached only when the article brought its own
                        // image; with the default image the bitmap is used just as the web
                        // object's thumbnail.
                        if (!infoImage.equals("")) {
                            weiboMessage.imageObject = imageObject;
                        }
                        weiboMessage.mediaObject = mediaObject;
                        // The result comes back through doResultIntent in onActivityResult, which
                        // calls onWbShareSuccess, onWbShareCancel or onWbShareFail.
                        weiboShareHandler.shareMessage(weiboMessage, false);
                    }

                });
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("分享失败");
                    }
                });
            }
        });
    }

    private TextObject buildWeiboText(String url, String title, String content) {
        TextObject textObject = new TextObject();
        // The text is a fixed prefix plus title and content concatenated with no separator.
        textObject.text = "我正在看" + title + content;
        textObject.title = title;
        return textObject;
    }


    private void shareToWeChat(String url, String title, String content) {
        // The install check comes first, so no image download starts when WeChat is missing.
        if (!MyApplication.mWxApi.isWXAppInstalled()) {
            showToast("请先安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        // The WeChat link is articleUrl plus "?id=" and the article id, without the isShare
        // parameter used for Weibo.
        webpage.webpageUrl = url + "?id=" + articleId;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;

        getImage(imageUrl, new InfoDetailActivity.ImageLoadListener() {
            @Override
            public void onFinish(final Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WXWebpageObject webpage = new WXWebpageObject();
                        msg.setThumbImage(bitmap);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The flag set by the dialog picks the timeline scene (true) or the
                        // chat-session scene (false).
                        req.scene = isWechatFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        req.message = msg;
                        // The current time in milliseconds serves as the request's transaction
                        // tag.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        MyApplication.mWxApi.sendReq(req);
                        // The share is reported right after the request is handed to WeChat, not
                        // when a result is confirmed; Weibo reports only in onWbShareSuccess, and
                        // QQ's onComplete reports nothing.
                        reportShare();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("分享失败");
                    }
                });
            }
        });
    }

    private void reportShare(){
          presenter.shareArticle(Integer.valueOf(articleId));
    }


    /**
     * Used both when starting a QQ share and when Tencent.onActivityResultData dispatches the
     * returned result; success only clears the call, and error and cancel show toasts.
     */
    IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
            showToast("分享失败");
        }

        @Override
        public void onCancel() {
            showToast("分享取消");
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result is offered to both SDKs, the Weibo handler only when it exists, so whichever
        // SDK started the share can dispatch its own callbacks.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.getInstance().e("resultCode---" + requestCode);
        if (weiboShareHandler != null) {
            weiboShareHandler.doResultIntent(data, this);
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }

    private void showEmailDialog() {
        EmailDialog dialog = new EmailDialog(this, new EmailDialog.EmailSureListener() {
            @Override
            public void onSureButtonClick(String email) {
                // Checks run in order: an empty address and then a failed RegexUtils.isEmail check
                // each show a toast and keep the dialog's input from reaching the presenter; only
                // a valid address is sent, and sendSuccess confirms it.
                if (email.equals("")) {
                    showToast("邮箱不能为空");
                } else if (!RegexUtils.isEmail(email)) {
                    showToast("请输入正确邮箱");
                } else {
                    presenter.sendEmail(email, articleId);
                }
            }
        });
        dialog.show();

    }

    /**
     * Opens a tapped attachment: logged-out users go to login, and rar or zip files (compared
     * case-insensitively) are refused with a toast. Other files are downloaded on a new thread so
     * the network work stays off the UI thread.
     */
    BaseQuickAdapter.OnItemClickListener attachmentClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
            if (!SpUtils.getBooleanData("isLogin")) {
                ActivityUtils.startActivity(ArticleDetailActivity.this, LoginActivity.class);
            } else {
                final String attachUrl = attachmentAdapter.getItem(position).getAttachUrl();
                final String attachExtension = attachmentAdapter.getItem(position).getAttachExtension();
                final String attachFullname = attachmentAdapter.getItem(position).getAttachFullname();
                if (attachExtension.toLowerCase().equals("rar") || attachExtension.toLowerCase().equals("zip")) {
                    showToast("暂时不支持压缩文件在线查看");
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Absolute URLs are used as given; anything else is treated as
                            // relative to bdoUrl, so "/files/a.pdf" becomes bdoUrl +
                            // "/files/a.pdf".
                            if (attachUrl.startsWith("http")) {
                                downloadAttachment(attachUrl, attachFullname);
                            } else {
                                downloadAttachment(ApiPaths.bdoUrl + attachUrl, attachFullname);
                            }

                        }
                    }).start();
                }
            }
        }
    };

    private void downloadAttachment(String url, String name) {
        // Only works when external storage is mounted; otherwise the tap does nothing and shows no
        // message.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // Files are saved under a "replayTax" folder at the external storage root, using the
            // attachment's full name.
            String path = Environment.getExternalStorageDirectory() + "/replayTax";
            FileDownloader.get().download(url, path, name, new FileDownloader.DownloadCallback() {
                @Override
                public void onDownloadSuccess(File file) {
                    LogUtils.getInstance().e("onDownloadSuccess");

                    // A finished download is opened straight away; progress is ignored and a
                    // failure is only logged.
                    FileOpener.openFile(ArticleDetailActivity.this, file);

                }

                @Override
                public void onDownloading(int progress) {

                }

                @Override
                public void onDownloadFailed(Exception e) {
                    LogUtils.getInstance().e("onDownloadFailed");

                }
            });
        }
    }

    @Override
    public void getListsuccess(InfoDetailBean baseBean) {
        // On an unsuccessful response only the server message is shown, and articleData and the
        // views keep their earlier values.
        if (!baseBean.isSuccess()) {
            showToast(baseBean.getMessage());
        } else {
            articleData = baseBean.getData();
            attachments = articleData.getCmsArticleAttachVoList();
            tvTitle.setText(articleData.getArticleTitle());
            tvCatgory.setText(articleData.getCategoryName());
            tvTime.setText(articleData.getCreateTimeStr());
            tvJiguan.setText("发证机关: " + articleData.getLicence());
            tvWenhao.setText("文号: " + articleData.getReference());
            tvKey.setText("关键词: " + articleData.getTagNameTaxes());
            tvCwData.setText("成文日期: " + articleData.getRecordArticleTime());
            tvYxData.setText("生效日期: " + articleData.getEffectiveDate());
            // Codes 0 to 3 map to the four validity labels; any other value leaves the previous
            // text in place.
            if (articleData.getAvailability() == 0) {
                tvAbility.setText("有效性: 未设置");
            } else if (articleData.getAvailability() == 1) {
                tvAbility.setText("有效性: 有效");
            } else if (articleData.getAvailability() == 2) {
                tvAbility.setText("有效性: 条款失效");
            } else if (articleData.getAvailability() == 3) {
                tvAbility.setText("有效性: 全文废止");
            }

            // The server's favourite flag resets isCollected and the icon on every load,
            // overriding any local change.
            if(articleData.getIsEnshrine()){
                isCollected = true;
                ivCollect.setImageResource(R.drawable.mine_like);
            }else{
                isCollected = false;
                ivCollect.setImageResource(R.drawable.article_like);
            }

            // A price of 0 hides the pay button; for a priced article it is hidden for member
            // level 2 or experts and shown otherwise, including when no user data is stored.
            if (articleData.getPrice() == 0) {
                tvPay.setVisibility(View.GONE);
            } else {
                if(SpUtils.getUserBeanDataBean()!=null){
                    if(SpUtils.getUserBeanDataBean().getMemberLevel()==2||SpUtils.getUserBeanDataBean().isExpert()){
                        tvPay.setVisibility(View.GONE);
                    }else{
                        tvPay.setVisibility(View.VISIBLE);
                        // The label is the price as formatted by
                        // PriceUtils.convertPriceWithTwoPercent, wrapped in brackets before the
                        // fixed suffix.
                        tvPay.setText("(" + PriceUtils.convertPriceWithTwoPercent(articleData.getPrice()) + ")付费预览");
                    }
                }else{
                    tvPay.setVisibility(View.VISIBLE);
                    tvPay.setText("(" + PriceUtils.convertPriceWithTwoPercent(articleData.getPrice()) + ")付费预览");
                }

            }

            // The article body is HTML and is rendered into the TextView with Html.fromHtml.
            tvArticle.setText(Html.fromHtml(articleData.getArticleContent()));
            if (articleData.isIsFree()) {
                //isFree 状态下不显示查看更多
                tvMore.setVisibility(View.GONE);
            } else {
                //非免费且已付费时，会员或专家不显示查看更多
                if (articleData.isIsPaid()) {
                    // When the article is paid but no user data is stored, tvMore keeps whatever
                    // visibility it already had.
                    if(SpUtils.getUserBeanDataBean()!=null){
                        if(SpUtils.getUserBeanDataBean().getMemberLevel()==2||SpUtils.getUserBeanDataBean().isExpert()){
                            tvMore.setVisibility(View.GONE);
                        }else{
                            tvMore.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    tvMore.setVisibility(View.VISIBLE);
                }
            }
            //添加附件文件
            if (attachments != null && attachments.size() > 0) {
                tvFujian.setVisibility(View.VISIBLE);
                // A new adapter is attached on each successful load, so the list always mirrors
                // the latest response.
                attachmentAdapter = new EnclosureAdapter(ArticleDetailActivity.this, attachments);
                attachmentAdapter.setOnItemClickListener(attachmentClickListener);
                recyclerView.setAdapter(attachmentAdapter);
            } else {
                tvFujian.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void success(BaseBean baseBean) {

    }

    @Override
    public void sendSuccess(BaseBean baseBean) {
        showToast("发送成功");

    }

    @Override
    public void collectSuccess(BaseBean baseBean) {
        // The flag and icon change only after the server confirms, so the next tap sends the
        // cancel request.
        isCollected = true;
        showToast("收藏成功");
        ivCollect.setImageResource(R.drawable.mine_like);
    }

    @Override
    public void canclecollectSuccess(BaseBean baseBean) {
        // After a confirmed cancel the next tap on the favourite button sends the add request
        // again.
        isCollected = false;
        showToast("取消收藏");
        ivCollect.setImageResource(R.drawable.article_like);
    }

    public interface BitmapListener {
        void onFinish(Bitmap bitmap);

        void onError(Exception e);
    }

    /**
     * Downloads and shrinks an image on a new thread. A malformed URL, a network failure or a
     * stream that does not decode to a bitmap all end in listener.onError. A decoded image is
     * scaled to 80x80 and passed to onFinish. Both callbacks run on the background thread, so the
     * share methods switch to the UI thread themselves.
     */
    public void getImage(final String path, final InfoDetailActivity.ImageLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL imageUrl = null;
                try {
                    imageUrl = new URL(path);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(e);
                    }
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    // BitmapFactory returns null for data it cannot decode; turning that into an
                    // IOException sends it to the same onError path as a network failure.
                    if (bitmap == null) {
                        throw new IOException("not an image: " + path);
                    }
                    Bitmap thumbnail = createBitmapThumbnail(bitmap, false);
                    if (listener != null) {
                        listener.onFinish(thumbnail);
                    }
                    is.close();
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /***
     * 压缩图片大小
     *
     * @param bitmap        将要被处理的bitmap
     * @param needRecycler  true:表明将bitmap回收
     */
    public Bitmap createBitmapThumbnail(Bitmap bitmap, boolean needRecycler) {
        // Scales each axis separately to exactly 80x80 without keeping the aspect ratio; for
        // example a 400x200 image gets factors 0.2 and 0.4. getImage passes false, so the
        // downloaded original is never recycled here.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = 80;
        int newHeight = 80;
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap newBitMap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        if (needRecycler) {
            bitmap.recycle();
        }
        return newBitMap;
    }

    @Override
    public void onWbShareSuccess() {
        // Weibo is the only path that reports a share after the SDK confirms success.
        showToast("分享成功");
        reportShare();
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and wires the @OnClick handler after super.onCreate returns;
        // those fields stay null until this call.
        ButterKnife.bind(this);
    }

}
