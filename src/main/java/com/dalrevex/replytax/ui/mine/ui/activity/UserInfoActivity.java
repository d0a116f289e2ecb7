/*
 * Shows the signed-in user's cached profile and lets each field be edited and sent to the server
 * one field per request through UpdatePresenter. Text fields are edited in EditInfoActivity,
 * started with request code 100, and gender is picked in a bottom popup. For the avatar, an image
 * from the camera or gallery is cropped and compressed, uploaded as a file, and the returned path
 * is then sent as the "avatar" field. The editState field records which field is being edited so
 * that success() knows which value to copy into the cached UserBean.DataBean before saving it back
 * through SpUtils. After any successful update, leaving with back() returns RESULT_OK to the
 * caller.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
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
import com.dalrevex.replytax.ui.mine.presenter.UpdatePresenter;
import com.dalrevex.replytax.ui.mine.model.AvatarBean;
import com.dalrevex.replytax.ui.mine.model.UserBean;
import com.dalrevex.replytax.ui.mine.ui.popwindow.SexPopupWindow;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.SpUtils;

import any.com.loadbitmap.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInfoActivity extends BaseActivity implements UpdatePresenter.UpdateView {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.iv_user)
    ImageView ivUser;
    @BindView(R.id.lly_user_icon)
    LinearLayout llyUserIcon;
    @BindView(R.id.personal_avatar_relative)
    RelativeLayout personalAvatarRelative;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.rel_nickName)
    RelativeLayout relNickName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.rel_sex)
    RelativeLayout relSex;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.rel_position)
    RelativeLayout relPosition;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.rel_company)
    RelativeLayout relCompany;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.rel_email)
    RelativeLayout relEmail;

    /**
     * Created in initBasePresenter and handed to BaseActivity through getBasePresenter; its
     * responses come back through uploadFiles and success.
     */
    private UpdatePresenter presenter;
    private SexPopupWindow sexPopup;
    private CustomDialog photoDialog;

    private int gender = 0;//性别  0=未设定  1=男  2=女
    /**
     * Shared by the click handler, onActivityResult, uploadFiles and success, so it must be set
     * before a request goes out; its value when the response arrives picks the field that
     * success() copies into the cache.
     */
    private int editState = -1;//编辑标志  0=头像  1=用户名  2=性别  3=职务  4=公司  5=邮箱
    /**
     * Set only in success() and never reset, so one successful edit is enough for back() to report
     * RESULT_OK.
     */
    private boolean infoChanged = false;//是否修改过个人信息
    /**
     * Full URL from the upload response; the cache stores this, while the server is sent the
     * shorter save path.
     */
    private String avatarFullPath = "";
    /**
     * Loaded once in loadUserInfo, then changed field by field in success() and written back
     * whole.
     */
    private UserBean.DataBean userInfo;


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
        initToolbar(getResources().getString(R.string.userinfo));
        loadUserInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any back key press goes through back() so the result code is set before finishing.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            back();
        }
        return false;
    }


    private void back() {
        // Without a successful edit no result is set, so the caller gets the default cancelled
        // result.
        if (infoChanged){
            setResult(RESULT_OK);
        }
        finish();
    }
    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        userInfo = SpUtils.getUserBeanDataBean();
        LogUtils.createDefaultLog().logError("个人信息---" + userInfo.toString());
        // An empty avatar string skips loading, so the layout's default image stays.
        if (!userInfo.getAvatar().equals("")) {
            ImageLoader.loadCircleImage(userInfo.getAvatar(), ivUser);
        }

        tvName.setText(userInfo.getMemberName());
        // Copying the stored gender here lets the confirm button resend the current value when the
        // user picks nothing new; gender 0 leaves the label as the layout sets it.
        gender = userInfo.getGender();
        if (userInfo.getGender()==1){
            tvSex.setText("男");
        }else if(userInfo.getGender()==2){
            tvSex.setText("女");
        }
        if(!userInfo.getPosition().equals("")){
            tvPosition.setText(userInfo.getPosition());
        }
        if(!userInfo.getCompany().equals("")){
            tvCompany.setText(userInfo.getCompany());
        }
        if(!userInfo.getEmail().equals("")){
            tvEmail.setText(userInfo.getEmail());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Each text field starts EditInfoActivity with request code 100 and passes the title, the
     * editState number and the current trimmed text; the edited text comes back as "baseInfo". The
     * avatar row does not set editState here; it becomes 0 only after the upload succeeds.
     */
    @OnClick({R.id.rel_position, R.id.tv_name, R.id.rel_sex, R.id.lly_user_icon, R.id.rel_company, R.id.rel_email})
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.rel_position:
                editState = 3;
                bundle.putString("title", getResources().getString(R.string.position_info));
                bundle.putInt("state", editState);
                bundle.putString("info", tvPosition.getText().toString().trim());
                ActivityUtils.startActivity(UserInfoActivity.this, EditInfoActivity.class, bundle, 100);
                break;
            case R.id.tv_name:
                editState = 1;
                bundle.putString("title", getResources().getString(R.string.username));
                bundle.putInt("state", editState);
                bundle.putString("info", tvName.getText().toString().trim());
                ActivityUtils.startActivity(UserInfoActivity.this, EditInfoActivity.class, bundle, 100);
                break;
            case R.id.rel_sex:
                // Set before the popup opens so that success() saves the gender when the update
                // returns.
                editState = 2;
                showSexPopup();
                break;
            case R.id.lly_user_icon:
                showBottomPopupWin();
                break;
            case R.id.rel_company:
                editState = 4;
                bundle.putString("title", getResources().getString(R.string.company));
                bundle.putInt("state", editState);
                bundle.putString("info", tvCompany.getText().toString().trim());
                ActivityUtils.startActivity(UserInfoActivity.this, EditInfoActivity.class, bundle, 100);
                break;
            case R.id.rel_email:
                editState = 5;
                bundle.putString("title", getResources().getString(R.string.email));
                bundle.putInt("state", editState);
                bundle.putString("info", tvEmail.getText().toString().trim());
                ActivityUtils.startActivity(UserInfoActivity.this, EditInfoActivity.class, bundle, 100);
                break;
        }
    }


    /**
     * 性别选择窗口
     */
    private void showSexPopup() {
        // A new popup is built on each tap and shares clickListener with the photo dialog.
        sexPopup = new SexPopupWindow(UserInfoActivity.this, clickListener);
        //设置弹出窗体动画效果
        sexPopup.setAnimationStyle(R.style.BottomPopupAnimation);
        sexPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * 拍照或从图库获取
     */
    public void showBottomPopupWin() {
        // The dialog window fills the screen with a translucent grey background and puts its
        // content at the bottom; its three buttons go to clickListener.
        photoDialog = new CustomDialog(UserInfoActivity.this, R.style.custom_dialog2);
        photoDialog.show();
        Window window = photoDialog.getWindow();

        window.setContentView(R.layout.photo_popupwindow);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
        // 设置窗口的背景颜色
        window.setBackgroundDrawable(new ColorDrawable(0x66333333));

        // 设置窗口显示的系统动画效果
        window.setWindowAnimations(R.style.AnimBottom);

        TextView tv_photo_cancel = window.findViewById(R.id.tv_photo_cancel);
        TextView tv_photo = window.findViewById(R.id.tv_photo);
        TextView tv_album = window.findViewById(R.id.tv_album);

        tv_photo_cancel.setOnClickListener(clickListener);
        tv_photo.setOnClickListener(clickListener);
        tv_album.setOnClickListener(clickListener);

    }

    /**
     * 点击事件监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        // One listener serves both the gender popup and the photo dialog, told apart by view id.
        // Picking male or female updates the label and sends the update at once, without a confirm
        // tap.
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_male:
                    gender = 1;
                    sexPopup.dismiss();
                    tvSex.setText(getResources().getString(R.string.male));
                    updateInfo("gender", gender);
                    break;
                case R.id.tv_female:
                    gender = 2;
                    sexPopup.dismiss();
                    tvSex.setText(getResources().getString(R.string.female));
                    updateInfo("gender", gender);
                    break;
                case R.id.tv_sex_cancle:
                    sexPopup.dismiss();
                    break;
                case R.id.tv_photo_cancel:
                    photoDialog.dismiss();
                    break;
                case R.id.tv_photo:
                    //拍照
                    photoDialog.dismiss();
                    /**
                     * 打开相机
                     */
                    openCamera();
                    break;
                case R.id.tv_album:
                    photoDialog.dismiss();
                    /**
                     * 打开图库
                     */
                    openGallery();
                    break;
                // Sends the gender held now: the profile's, or the one last picked here.
                case R.id.tv_sure:
                    sexPopup.dismiss();
                    if (gender == 2) {
                        tvSex.setText(getResources().getString(R.string.female));
                    } else if(gender == 1) {
                        tvSex.setText(getResources().getString(R.string.male));
                    }
                    updateInfo("gender", gender);
                    break;
            }
        }
    };

    /***图库***/
    private void openGallery() {
        // One image only, cropped to a 1:1 ratio that the user can resize freely, and compressed;
        // the result returns under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .cropCompressQuality(50)
                .minimumCompressSize(100)
                .maxSelectNum(1)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 打开相机，拍照
     **/
    private void openCamera() {
        // Uses the same crop and compression settings as the gallery, so both sources reach the
        // same upload path.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .cropCompressQuality(50)
                .minimumCompressSize(100)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.createDefaultLog().logError("resultCode===" + resultCode);
        LogUtils.createDefaultLog().logError("requestCode===" + requestCode);
        // Results other than RESULT_OK are ignored, so a cancelled edit or picker leaves the
        // screen and cache unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    //上传图片
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    LogUtils.createDefaultLog().logError("257");
                    // Only the first image is used, and only when a compressed file exists. The
                    // preview is shown before the upload, and an exception from building the
                    // upload is only logged, so the new image can show even though nothing was
                    // sent.
                    if(selectList.size()!=0) {
                        LocalMedia media = selectList.get(0);
                        if (media.isCompressed()) {
                            LogUtils.createDefaultLog().logError("path------" + media.getCompressPath());
                            ImageLoader.loadCircleImage(media.getCompressPath(), ivUser);
                            LogUtils.createDefaultLog().logError("263");
                            try {
                                uploadAvatar(media.getCompressPath());
                            } catch (Exception e) {
                                LogUtils.createDefaultLog().logError("e---" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // editState picks the field to fill. Example: tapping the email row sets 5,
                // EditInfoActivity returns "a@b", tvEmail shows it and {"email":"a@b"} is sent.
                // Gender (2) and avatar (0) are handled elsewhere.
                case 100:
                    //更新个人信息
                    String info = data.getExtras().getString("baseInfo");
                    LogUtils.createDefaultLog().logError("info---" + info);
                    switch (editState) {
                        case 1:
                            tvName.setText(info);
                            updateInfo("memberName", info);
                            break;
                        case 3:
                            tvPosition.setText(info);
                            updateInfo("position", info);
                            break;
                        case 4:
                            tvCompany.setText(info);
                            updateInfo("company", info);
                            break;
                        case 5:
                            tvEmail.setText(info);
                            updateInfo("email", info);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Builds a map with a single key, so each request updates one field; the reply comes back
     * through success().
     */
    public void updateInfo(String name, Object content) {
        Map<String, Object> map = new HashMap<>();
        map.put(name, content);
        presenter.updateInfo(map);
    }


    /**
     * Sends the file as a form part named "file" with the file's own name and media type
     * multipart/form-data.
     */
    private void uploadAvatar(String avatarPath) {
        File file = new File(avatarPath);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        presenter.uploadFiles(body);
    }

    private String avatarPath;//头像地址

    /**
     * On success both paths are kept: the short save path is sent to the server as "avatar", and
     * the full path is kept for the cache. editState is set to 0 before updateInfo so that
     * success() stores the avatar. On failure the server's message is shown and nothing is sent.
     */
    @Override
    public void uploadFiles(AvatarBean avatarBean) {
        if (avatarBean.isSuccess()) {
            avatarPath = avatarBean.getData().getFileSavePath();
            avatarFullPath = avatarBean.getData().getFileSaveFullPath();
            LogUtils.createDefaultLog().logError("返回头像地址:" + avatarPath);
            if (!TextUtils.isEmpty(avatarBean.getData().toString())) {//图片上传成功
                editState = 0;
                updateInfo("avatar", avatarPath);
            }
        } else {
            showToast(avatarBean.getMessage());
        }
    }

    @Override
    public void success(BaseBean baseBean) {
        switch (editState) {
            case 0:
                userInfo.setAvatar(avatarFullPath);
                break;
            case 1:
                userInfo.setMemberName(tvName.getText().toString().trim());
                break;
            case 2:
                userInfo.setGender(gender);
                break;
            case 3:
                userInfo.setPosition(tvPosition.getText().toString().trim());
                break;
            case 4:
                userInfo.setCompany(tvCompany.getText().toString().trim());
                break;
            case 5:
                userInfo.setEmail(tvEmail.getText().toString().trim());
                break;
        }
        SpUtils.saveUserBean(userInfo);
        closeLoading();
        infoChanged = true;
    }

}
