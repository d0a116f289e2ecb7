/*
 * Collects a user's profile (nickname, gender, position, company and avatar) and sends it to the
 * server through UpdatePresenter. The launching Intent supplies "avatar" and "memberName" extras
 * that prefill the avatar image and the nickname. Tapping the avatar opens a bottom sheet whose
 * camera or album choice starts PictureSelector. The cropped, compressed result comes back in
 * onActivityResult, is shown and uploaded, and the server's saved path is kept in avatarPath.
 * submitInfo then sends that path with the form fields; a successful update posts a refresh event
 * and moves to SubscribeActivity, while skip moves there directly.
 */
package com.dalrevex.replytax.ui.login.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import any.com.loadbitmap.ImageLoader;

import com.hyphenate.easeui.rxbus.RxBus;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.dialog.CustomDialog;
import com.dalrevex.replytax.rxbus.bean.RxRefreshUserInfo;
import com.dalrevex.replytax.ui.mine.model.AvatarBean;
import com.dalrevex.replytax.ui.mine.presenter.UpdatePresenter;
import com.dalrevex.replytax.ui.mine.ui.activity.SubscribeActivity;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.widget.dialog.SexSelectDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 完善资料页面
 * */
public class PerfectinformationActivity extends BaseActivity implements UpdatePresenter.UpdateView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.iv_user)
    ImageView ivUser;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.rl_sex)
    RelativeLayout rlSex;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.et_position)
    EditText etPosition;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.et_company)
    EditText etCompany;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.btn_next)
    Button btnNext;
    //上传头像的拍照和相册响应
    private AlertDialog.Builder itemDialogBuilder;
    private CustomDialog popupDialog;
    /**
     * Server-side path of the uploaded avatar, set only when uploadFiles reports success; it stays
     * null until then, and submitInfo sends whatever it holds at that moment.
     */
    private String avatarPath;
    /**
     * Defaults to 0, the value the sex dialog maps "男" to, so a user who never opens the dialog is
     * submitted as 0.
     */
    private int gender;
    /**
     * Created in initBasePresenter and exposed to the base class through getBasePresenter; every
     * network call on this screen goes through it.
     */
    private UpdatePresenter presenter;

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new UpdatePresenter(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // The extras are expected to carry both "avatar" and "memberName"; RegisterActivity passes
        // empty strings for both, so neither prefill runs after registration.
        Bundle data = getIntent().getExtras();
        String avatar = data.getString("avatar");
        String memberName = data.getString("memberName");
        setToolbarTitle(getResources().getString(R.string.perfect_info));
        // An empty avatar URL leaves the layout's default image in place.
        if(!avatar.equals("")){
            ImageLoader.loadCircleImage(data.getString("avatar"), ivUser);
        }
        if(!memberName.equals("")){
            etNickname.setText(memberName);
        }
        initPhotoDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_perfectinformation;
    }


    @OnClick({R.id.btn_next, R.id.iv_user, R.id.rl_sex, R.id.tv_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                submitInfo();
                break;
            case R.id.iv_user:
                // The fast-double-click guard keeps rapid taps from stacking several bottom
                // sheets.
                if (!ToastUtils.isFastDoubleClick()) {
                    showBottomPopupWin();
                }
                break;
            case R.id.rl_sex:
                if (!ToastUtils.isFastDoubleClick()) {
                    SexSelectDialog.SexListener sexListener = new SexSelectDialog.SexListener() {
                        @Override
                        public void getSex(String sex, String type) {
                            // The shown label goes into tvSex; any label other than "男" yields 1,
                            // so gender only ever takes 0 or 1.
                            tvSex.setText(sex);
                            // 0 :男 1:女
                            gender = sex.equals("男") ? 0 : 1;
                        }
                    };

                    SexSelectDialog sexDialog = new SexSelectDialog(this, sexListener, R.style.auth_dialog);
                    // The chosen label comes back through sexListener.getSex, which updates both
                    // tvSex and gender.
                    setDialogStyle(sexDialog);
                }
                break;
            case R.id.tv_skip:
                jumpToSubscribe();
                break;
        }
    }

    /**
     * Shared by the three buttons of the bottom sheet; each action branch dismisses popupDialog
     * before starting the picker, so the sheet is not left open behind it.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_photo:
                    if (!ToastUtils.isFastDoubleClick()) {
                        popupDialog.dismiss();
                        openCamera();
                    }
                    break;
                case R.id.tv_album:
                    if (!ToastUtils.isFastDoubleClick()) {
                        popupDialog.dismiss();
                        openGallery();
                    }
                    break;
                case R.id.tv_photo_cancel:
                    if (!ToastUtils.isFastDoubleClick()) {
                        popupDialog.dismiss();
                    }
                    break;
            }
        }
    };

    // 选择头像的底部弹窗（拍照、相册、取消）
    public void showBottomPopupWin() {

        // A fresh CustomDialog is built on every tap and stored in popupDialog for
        // popupClickListener to dismiss; show() runs first, and the content view, full-screen
        // size, bottom gravity and animation are then applied to its window.
        popupDialog = new CustomDialog(this, R.style.custom_dialog2);
        popupDialog.show();
        final Window window = popupDialog.getWindow();
        window.setContentView(R.layout.photo_popupwindow);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
        // Alpha 0x66 is 102 of 255, so the dark grey backdrop is about 40% opaque.
        window.setBackgroundDrawable(new ColorDrawable(0x66333333));//修改背景透明
        window.setWindowAnimations(R.style.AnimBottom);

        // The buttons are looked up on the dialog window, because the popup layout was set there
        // and not on the activity's own layout.
        TextView tv_photo_cancel = window.findViewById(R.id.tv_photo_cancel);
        TextView tv_photo = window.findViewById(R.id.tv_photo);
        TextView tv_album = window.findViewById(R.id.tv_album);

        tv_photo_cancel.setOnClickListener(popupClickListener);
        tv_photo.setOnClickListener(popupClickListener);
        tv_album.setOnClickListener(popupClickListener);
    }


    /**
     * 完成信息按钮 提交编辑后的信息
     */
    private void submitInfo() {
        // Nickname, position and company are trimmed, and empty fields are still sent as empty
        // strings; avatar is null unless an upload has already succeeded.
        Map<String, Object> map = new HashMap<>();
        map.put("memberName", etNickname.getText().toString().trim());
        map.put("avatar", avatarPath);
        map.put("gender", gender);
        map.put("position", etPosition.getText().toString().trim());
        map.put("company", etCompany.getText().toString().trim());
        // The server's answer arrives in success(BaseBean).
        presenter.updateInfo(map);
    }

    /**
     * 修改信息  参数为key：value 键 值
     *
     * @param key   修改信息名
     * @param value 信息值
     */
    public void updateInfo(String key, Object value) {
        // Sends a map with only the one given key, so the presenter call carries a single field
        // instead of the full form.
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        presenter.updateInfo(map);
    }

    /**
     * 上传头像-打开相册拍照提示框
     */
    private void initPhotoDialog() {
        itemDialogBuilder = new AlertDialog.Builder(this);
        itemDialogBuilder.setItems(new String[]{getString(R.string.album), getString(R.string.camera)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    openGallery();
                } else if (i == 1) {
                    openCamera();
                }
            }
        });
    }

    /**
     * 打开相册
     */
    private void openGallery() {
        // Single selection, square crop and compression are all on; because compress(true) is set,
        // onActivityResult reads getCompressPath.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .selectionMode(PictureConfig.SINGLE)// 单选 or 多选
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .cropCompressQuality(50)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .maxSelectNum(1)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 拍照
     */
    private void openCamera() {
        // Uses the same crop and compression settings as openGallery and the same request code, so
        // both land in one onActivityResult branch.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .cropCompressQuality(50)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancelled pick, leaves the shown avatar and
        // avatarPath unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Both openGallery and openCamera request code 188, so the album and the camera
                // results share this branch. The code here must match the one passed to forResult.
                case PictureConfig.CHOOSE_REQUEST://头像

                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                    // Only the first item is used; an empty list does nothing.
                    if (selectList.size() != 0) {

                        LocalMedia localMedia = selectList.get(0);
                        // Only a compressed result is displayed and uploaded; an uncompressed one
                        // is not used.
                        if (localMedia.isCompressed()) {
                            // The local preview is shown before the upload finishes; avatarPath
                            // changes only when uploadFiles reports success.
                            ImageLoader.loadCircleImage(localMedia.getCompressPath(), ivUser);
                            try {
                                uploadAvatar(localMedia.getCompressPath());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }

        }
    }

    private void uploadAvatar(String filePath) {

        File file = new File(filePath);
        // Wraps the file as a multipart part named "file" that carries the file's own name; the
        // outcome returns through uploadFiles(AvatarBean).
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        presenter.uploadFiles(body);

    }

    @Override
    public void uploadFiles(AvatarBean avatarBean) {

        // On failure the message is toasted and avatarPath keeps its previous value, either the
        // last successful upload or null.
        if (avatarBean.isSuccess()) {
            closeLoading();

            avatarPath = avatarBean.getData().getFileSavePath();

            LogUtils.createDefaultLog().logError("返回头像地址:" + avatarPath);

        } else {
            showToast(avatarBean.getMessage());
        }
    }

    @Override
    public void success(BaseBean baseBean) {
        if (baseBean.isSuccess()) {
            // A RxRefreshUserInfo(true) event is posted before navigating, so subscribers can
            // reload user info.
            RxBus.getInstance().post(new RxRefreshUserInfo(true));
            jumpToSubscribe();
        } else {
            showToast(baseBean.getMessage());
        }
    }

    private void jumpToSubscribe() {
        Bundle bundle = new Bundle();
        // Both the skip button and a successful save come here; type 0 is passed to
        // SubscribeActivity, and finish() takes this screen off the back stack.
        bundle.putInt("type", 0);
        ActivityUtils.startActivity(this, SubscribeActivity.class, bundle);
        finish();
    }

}
