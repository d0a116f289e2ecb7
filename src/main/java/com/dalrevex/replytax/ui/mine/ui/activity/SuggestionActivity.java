/*
 * Collects a complaint made of up to 500 characters of text and up to five images, then submits
 * it. Tapping the adder tile opens a bottom dialog that launches PictureSelector for the camera or
 * the gallery. onActivityResult picks one image path and uploads it at once through
 * ComplaintPresenter. uploadFiles then appends the path the server returns to picturePaths, the
 * list the grid adapter shows. The commit button checks the text and images, joins the stored
 * paths and sends them with the trimmed text. A success dialog closes the screen when confirmed.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import com.dalrevex.replytax.ui.mine.presenter.ComplaintPresenter;
import com.dalrevex.replytax.ui.mine.model.AvatarBean;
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

public class SuggestionActivity extends BaseActivity implements ComplaintPresenter.ComplaintView, InputControlEditText.OnMaxInputListener, InputControlEditText.OnGetInputLengthListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.my_recyclerview)
    RecyclerView myRecyclerview;
    @BindView(R.id.et_release)
    InputControlEditText etRelease;
    @BindView(R.id.showLength)
    TextView showLength;
    @BindView(R.id.btn_commit)
    Button btnCommit;

    private ComplaintPresenter complaintPresenter;
    /**
     * Holds the paths returned by the server after each upload, not local file paths. The adapter
     * was built on this list, and addPic checks its size against the limit of five.
     */
    private ArrayList<String> picturePaths = new ArrayList<>();
    private PicGridAdapter picAdapter;
    /**
     * Path from the most recent upload response, overwritten on each upload.
     */
    private String uploadedPath = "";//上传图片返回路径
    /**
     * The stored paths joined into one string, set only when a complaint is sent.
     */
    private String complaintImages = "";
    /**
     * Replaced each time the chooser opens, so the click listener always dismisses the latest
     * dialog.
     */
    private CustomDialog photoDialog;

    @Override
    public BasePresenter getBasePresenter() {
        return complaintPresenter;
    }

    @Override
    public void initBasePresenter() {
        complaintPresenter = new ComplaintPresenter(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        initToolbar("投诉建议");

        //限制最大输入
        etRelease.setOnMaxInputListener(500, this);
        // Each length report updates the counter text through getInputLength.
        etRelease.setOnGetInputLengthListener(this);
        etRelease.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Consuming Enter on key-down keeps hardware Enter from inserting a line break.
                // Returning false lets every other key through.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        myRecyclerview.setLayoutManager(layoutManager);
        picAdapter = new PicGridAdapter(this, picturePaths);
        myRecyclerview.setAdapter(picAdapter);
        picAdapter.setOnAddPicListenr(new PicGridAdapter.OnAddPicListener() {
            @Override
            public void addPic() {
                // Once five images have been uploaded, the chooser no longer opens. For example,
                // with four paths stored a fifth can still be added.
                if (picturePaths.size() == 5) {
                    showToast("最多只能选择5张图片");
                } else {
                    showBottomPopupWin();
                }
            }
        });
    }

    public void showBottomPopupWin() {
        photoDialog = new CustomDialog(this, R.style.custom_dialog2);
        // Back cannot close the dialog, so only its three buttons dismiss it.
        photoDialog.setCancelable(false);
        photoDialog.show();
        Window window = photoDialog.getWindow();
        window.setContentView(R.layout.photo_popupwindow);
        // The window fills the screen with a tinted background, and the layout sits at the bottom.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0x66333333));
        window.setWindowAnimations(R.style.AnimBottom);

        TextView tv_photo_cancel = window.findViewById(R.id.tv_photo_cancel);
        TextView tv_photo = window.findViewById(R.id.tv_photo);
        TextView tv_album = window.findViewById(R.id.tv_album);
        //点击事件
        tv_photo_cancel.setOnClickListener(photoPopupClickListener);
        tv_photo.setOnClickListener(photoPopupClickListener);
        tv_album.setOnClickListener(photoPopupClickListener);

    }

    private View.OnClickListener photoPopupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each choice dismisses the dialog before launching the selector, so the dialog is not
            // left open behind the picker.
            switch (v.getId()) {
                case R.id.tv_photo:
                    //拍照
                    photoDialog.dismiss();
                    openCamera();
                    break;
                case R.id.tv_album:
                    //相册
                    photoDialog.dismiss();
                    openGallery();
                    break;

                case R.id.tv_photo_cancel:
                    //取消
                    photoDialog.dismiss();
                    break;

            }
        }
    };

    private void openCamera() {
        // Camera and gallery both use CHOOSE_REQUEST, so onActivityResult handles them in one
        // branch.
        PictureSelector.create(SuggestionActivity.this)
                .openCamera(PictureMimeType.ofImage())
                //设置是否开启图片裁剪功能
                .enableCrop(false)
                //是否压缩，默认true
                .compress(true)
                //设置裁剪比例
                .withAspectRatio(1, 1)
                //裁剪时是否可旋转图片
                .freeStyleCropEnabled(true)
                //是否使用圆形预览
                .circleDimmedLayer(false)
                //是否显示裁剪边框。Crop mode下
                .showCropFrame(false)
                //是否显示裁剪框网格。Crop mode下
                .showCropGrid(false)
                //设置图片压缩质量
                .cropCompressQuality(50)
                .minimumCompressSize(100)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void openGallery() {//相册
        // A single selection mode with maxSelectNum(1) means only the first result is ever read.
        PictureSelector.create(SuggestionActivity.this)
                //图片选取模式
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(1)
                //设置是否开启图片裁剪功能
                .enableCrop(false)
                //是否压缩，默认true
                .compress(true)
                //开启拍照功能
                .isCamera(true)
                //设置裁剪比例
                .withAspectRatio(1, 1)
                //裁剪时是否可旋转图片
                .freeStyleCropEnabled(true)
                //是否使用圆形预览
                .circleDimmedLayer(false)
                //是否显示裁剪边框。Crop mode下
                .showCropFrame(false)
                //是否显示裁剪框网格。Crop mode下
                .showCropGrid(false)
                //设置图片压缩质量
                .cropCompressQuality(70)
                //压缩图片最小大小，单位KB.
                .minimumCompressSize(100)
                .maxSelectNum(1)
                //开启动态缩放,比较影响手机性能
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.createDefaultLog().logError("resultCode===" + resultCode);
        LogUtils.createDefaultLog().logError("requestCode===" + requestCode);
        // A cancelled pick returns a code other than RESULT_OK and is ignored.
        if (resultCode == RESULT_OK) {//结果码   RESULT_OK 为 -1  RESULT_CANCELED 为 0
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> select = PictureSelector.obtainMultipleResult(data);
                    // An empty result returns without uploading.
                    if (select.size() == 0) {
                        return;
                    } else {
                        LocalMedia localMedia = select.get(0);//只允许选择一张，下标就是0
                        String path = "";
                        // How the path is chosen: a compressed image always uses getCompressPath.
                        // A cut but uncompressed image uses getCutPath. An image that is neither
                        // cut nor compressed uses getPath. For example, isCut true and
                        // isCompressed false gives the cut path.
                        if (localMedia.isCut() && !localMedia.isCompressed()) {
                            //裁剪过
                            path = localMedia.getCutPath();
                        } else if (!localMedia.isCompressed() && (!localMedia.isCut() || !localMedia.isCompressed())) {
                            //没有裁剪
                            path = localMedia.getPath();
                        } else {
                            //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            path = localMedia.getCompressPath();
                        }

                        // The Uri is only used in the log line below.
                        Uri uri = Uri.fromFile(new File(path));
                        // Each pick is uploaded right away. It appears in the grid only after the
                        // server replies.
                        uploadImage(path);
                        LogUtils.createDefaultLog().logError("选择图片路径 Uri：" + uri);
                    }
                    break;
            }
        }

    }

    //上传图片
    private void uploadImage(String path) {
        File file = new File(path);
        //将文件转化成RequestBody对象
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // 创建MultipartBody.Part，用于添加到请求体中
        MultipartBody.Part imageBody = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        complaintPresenter.uploadFiles(imageBody);

    }

    @Override
    public void uploadFiles(AvatarBean bean) {
        // On failure only a toast shows, and picturePaths is unchanged.
        if (bean.isSuccess()) {
            closeLoading();
            uploadedPath = bean.getData().getFileSaveFullPath();//返回单个图片路径
            LogUtils.createDefaultLog().logError("fileSaveFullPath---" + uploadedPath);
            // Appending the server path and then calling update redraws the grid with the new
            // image.
            picturePaths.add(uploadedPath);
            picAdapter.update(picturePaths);
        } else {
            showToast(bean.getMessage());
        }
    }

    @Override
    public void success(BaseBean baseBean) {
        // The screen stays open after a failure. It closes only when the success dialog's confirm
        // is tapped.
        if (!baseBean.isSuccess()) {
            showToast(baseBean.getMessage());
        } else {
            showSuccessDialog();
        }
    }

    //显示提示成功dialog
    private void showSuccessDialog() {
        SuccessDialog successDialog = new SuccessDialog(this, new SuccessDialog.OnSureButtonClickListener() {
            @Override
            public void onSureButtonClick() {
                finish();
            }
        });
        successDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_suggestion;
    }

    @OnClick(R.id.btn_commit)
    public void onViewClicked() {
        // Text is checked before images, and both are required. The first empty one decides which
        // toast appears.
        if (etRelease.getText().length() == 0) showToast("问题不能为空");
        else if (picturePaths.size() == 0) showToast("图片不能为空");
        else {
            complaintImages = RegexUtils.stringlistToString(picturePaths);
            complaintPresenter.addComplaints(etRelease.getText().toString().trim(), complaintImages);
        }
    }

    @Override
    public void onOverFlowHint() {

    }

    @Override
    public void getInputLength(int inputLength) {
        // With 120 characters typed, the counter reads "120/500" followed by the R.string.word
        // text.
        showLengthText(inputLength, 500);
    }

    //刷新Edittext输入的字长
    private void refreshLength(int maxLegth) {
        int length = etRelease.getText().length();//获取输入框文本长度
        showLengthText(length, 500);
    }

    //显示字长
    private void showLengthText(int length, int maxLegth) {

        showLength.setText(length + "/" + maxLegth + getResources().getString(R.string.word));

    }
}
