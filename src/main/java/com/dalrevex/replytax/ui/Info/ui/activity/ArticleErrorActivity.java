/*
 * Runs the screen for reporting an error in an article. The user types a description, capped at
 * 500 characters with the Enter key swallowed, and attaches up to five images taken with the
 * camera or picked from the gallery through PictureSelector. Each image is uploaded as soon as it
 * is chosen. The server path returned in uploadFiles is appended to picPaths, which feeds the
 * three-column grid. Submitting joins those paths into one string and sends it with the trimmed
 * text and the article id from the launching intent, and a successful reply shows a dialog whose
 * button closes the screen.
 */
package com.dalrevex.replytax.ui.Info.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.dialog.CustomDialog;
import com.dalrevex.replytax.dialog.SuccessDialog;
import com.dalrevex.replytax.ui.mine.model.AvatarBean;
import com.dalrevex.replytax.ui.mine.presenter.SuggestPresenter;
import com.dalrevex.replytax.ui.mine.presenter.SuggestPresenter.SuggestView;
import com.dalrevex.replytax.ui.mine.ui.adapter.PicGridAdapter;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.RegexUtils;
import com.dalrevex.replytax.widget.InputControlEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 文章纠错
 */
public class ArticleErrorActivity extends BaseActivity implements SuggestView, InputControlEditText.OnMaxInputListener, InputControlEditText.OnGetInputLengthListener {
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.et_release)
    InputControlEditText etRelease;
    @BindView(R.id.showLength)
    TextView showLength;
    @BindView(R.id.my_recyclerview)
    RecyclerView myRecyclerview;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_toolbar_line)
    TextView tvToolbarLine;
    @BindView(R.id.toolbar)
    Toolbar toolbar;


    private PicGridAdapter picAdapter;
    private CustomDialog popupDialog;
    /**
     * Holds server-side paths returned by uploads, not local file paths. The same list is handed
     * to the adapter and passed again to update after each addition.
     */
    private ArrayList<String> picPaths = new ArrayList<>();
    /**
     * Path of the most recent successful upload, overwritten on each one.
     */
    private String uploadedPath = "";
    private String picPathsString = "";
    private SuggestPresenter presenter;
    /**
     * Target article for the report. It is set once in initView and sent with every submit.
     */
    private int articleId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_suggestion;
    }

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        // The presenter exists only after this runs, and uploadFile, onViewClicked and
        // getBasePresenter all rely on it.
        presenter = new SuggestPresenter(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setToolbarTitle("文章纠错");
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt yields 0 when the "articleId" extra is absent.
        articleId = bundle.getInt("articleId");

        // The 500 limit here must match the 500 passed to updateLengthText, or the counter and the
        // real cap disagree.
        etRelease.setOnMaxInputListener(500, ArticleErrorActivity.this);
        etRelease.setOnGetInputLengthListener(this);
        etRelease.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true for the Enter key-down event consumes it, so that key press never
                // reaches the field. Key-up events and all other keys fall through.
                return keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        myRecyclerview.setLayoutManager(layoutManager);
        picAdapter = new PicGridAdapter(this,picPaths);
        myRecyclerview.setAdapter(picAdapter);
        picAdapter.setOnAddPicListenr(new PicGridAdapter.OnAddPicListener() {
            @Override
            public void addPic() {
                // The cap counts only paths whose upload already succeeded. With five in the grid,
                // the add tile shows a toast instead of the picker.
                if (picPaths.size() == 5){
                    showToast("最多只能选择5张图片");
                }else {
                    showBottomPopupWin();
                }
            }
        });
    }

    /**
     * 展示选择图片的弹窗
     */
    public void showBottomPopupWin() {
        popupDialog = new CustomDialog(this, R.style.custom_dialog2);
        // Back presses do not cancel the dialog, so it closes only through one of its three
        // buttons.
        popupDialog.setCancelable(false);
        popupDialog.show();
        Window window = popupDialog.getWindow();
        window.setContentView(R.layout.photo_popupwindow);
        // The window fills the screen with a translucent dark background, and its content is
        // anchored to the bottom.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0x66333333));
        window.setWindowAnimations(R.style.AnimBottom);
        TextView tv_photo_cancel = window.findViewById(R.id.tv_photo_cancel);
        TextView tv_photo =  window.findViewById(R.id.tv_photo);
        TextView tv_album =  window.findViewById(R.id.tv_album);
        tv_photo_cancel.setOnClickListener(popupClickListener);
        tv_photo.setOnClickListener(popupClickListener);
        tv_album.setOnClickListener(popupClickListener);
    }

    /**
     * One listener serves all three dialog buttons. Each branch dismisses the dialog before
     * launching anything, so the picker never opens on top of it.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_photo:
                    //打开相机
                    popupDialog.dismiss();
                    openCamera();
                    break;
                case R.id.tv_album:
                    //打开相册
                    popupDialog.dismiss();
                    openGallery();
                    break;
                case R.id.tv_photo_cancel:
                    //取消
                    popupDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 打开相机
     */
    private void openCamera() {
        // The camera uses the same request code as the gallery, so onActivityResult handles both
        // the same way. Compression must stay on, because that handler ignores uncompressed
        // results.
        PictureSelector.create(ArticleErrorActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .withAspectRatio(1, 1)//比例
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .cropCompressQuality(50)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 打开图片选择器
     */
    private void openGallery() {
        PictureSelector.create(ArticleErrorActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .isCamera(true)//照相机
                .withAspectRatio(1, 1)//比例
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .cropCompressQuality(70)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .maxSelectNum(1)
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.createDefaultLog().logError("resultCode===" + resultCode);
        LogUtils.createDefaultLog().logError("requestCode===" +requestCode );
        // Cancelled picks and results for other request codes are ignored.
        if(resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST){
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size()!=0){
                LocalMedia media = selectList.get(0);
                // Only compressed results go on to upload, and an uncompressed result is dropped
                // without any message. Inside this block the compress path is the one chosen.
                if (media.isCompressed()) {
                    String path = "";
                    if (media.isCut() && !media.isCompressed()) {
                        // 裁剪过
                        path = media.getCutPath();
                    } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        path = media.getCompressPath();
                    } else {
                        // 原图地址
                        path = media.getPath();
                    }
                    // The Uri is built only for the log line below. The upload works from the
                    // plain path.
                    Uri uri = Uri.fromFile(new File(path));
                    uploadFile(path);
                    LogUtils.createDefaultLog().logError("选择图片路径 Uri："+ uri);
                }
            }
        }
    }

    /**
     * 上传图片
     * @param path
     */
    private void uploadFile(String path) {
        File file = new File(path);
        String fileName = file.getName();
        // The file is sent as a multipart form field named "file" and keeps its local file name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileName, requestFile);
        // The reply arrives later in uploadFiles. The grid does not change until then.
        presenter.uploadFiles(body);
    }

    /**
     *上传图片/头像返回
     * @param avatarBean
     */
    @Override
    public void uploadFiles(AvatarBean avatarBean) {
        // A failed upload only shows the server message, and nothing is added to picPaths.
        if (avatarBean.isSuccess()){
            closeLoading();
            // The grid shows the server path, and the same path is what gets submitted later.
            uploadedPath = avatarBean.getData().getFileSaveFullPath();
            LogUtils.createDefaultLog().logError("fileSaveFullPath---" +uploadedPath);
            picPaths.add(uploadedPath);
            picAdapter.update(picPaths);
        }else {
            showToast(avatarBean.getMessage());
        }

    }

    /**
     * 提交纠错的返回
     * @param baseBean
     */
    @Override
    public void success(BaseBean baseBean) {
        // This is the callback for presenter.addError. A failure keeps the screen open with the
        // text and images intact so the user can retry.
        if (baseBean.isSuccess()){
            showSuccessDialog();
        }else {
            showToast(baseBean.getMessage());
        }
    }

    //成功的弹窗
    private void showSuccessDialog() {
        SuccessDialog successDialog = new SuccessDialog(this, new SuccessDialog.OnSureClickListener() {
            @Override
            public void onSureButtonClick() {
                // The screen closes only when the user confirms the success dialog.
                finish();
            }
        });
        successDialog.show();
    }

    @OnClick(R.id.btn_commit)
    public void onViewClicked() {
        // Text is checked before images, and only the first failing check is reported. The text is
        // checked and sent trimmed.
        if (etRelease.getText().toString().trim().length() == 0){
            showToast("问题不能为空");
        }else if (picPaths.size() == 0){
            showToast("图片不能为空");
        }else {
            // All uploaded server paths are joined into one string, since addError takes them as a
            // single value.
            picPathsString = RegexUtils.stringlistToString(picPaths);
            presenter.addError(articleId, etRelease.getText().toString().trim(),picPathsString);
        }
    }

    @Override
    public void onOverFlowHint() {

    }

    @Override
    public void getInputLength(int length) {
        updateLengthText(length, 500);
    }

    private void refreshLengthText(int length) {
        // The length is read straight from the field, and the length argument is not used.
        int num = etRelease.getText().length();
        updateLengthText(num,500);
    }

    private void updateLengthText(int length, int maxLength) {
        // This builds the counter as current count, a slash, the maximum, then the word resource,
        // with no spaces.
        showLength.setText(length+"/"+maxLength+getResources().getString(R.string.word));
    }
}
