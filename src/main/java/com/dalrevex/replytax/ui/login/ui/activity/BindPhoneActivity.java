/*
 * Completes a third-party sign-in by attaching a phone number to the account. initView takes the
 * external profile (avatar, openId, memberName, gender and login type) from the intent extras. The
 * user requests an SMS code, which locks the code button behind a 60-second countdown, and
 * attemptBind validates the form before handing buildRegisterParams to the presenter. The
 * presenter reports back through setVerfiCode and bindSuccess; on success the token is stored, a
 * user-info refresh is broadcast and PerfectinformationActivity opens. initData must run before
 * requestVerifyCode or onDestroy, since both use the timer it creates.
 */
package com.dalrevex.replytax.ui.login.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import any.com.loadbitmap.ImageLoader;

import butterknife.BindView;
import butterknife.OnClick;

import com.hyphenate.easeui.rxbus.RxBus;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.rxbus.bean.RxRefreshUserInfo;
import com.dalrevex.replytax.ui.login.bean.TokenBean;
import com.dalrevex.replytax.ui.login.presenter.BindPhonePresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.RegexUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneActivity extends BaseActivity implements BindPhonePresenter.BindPhoneView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.rv_phone)
    RelativeLayout rvPhone;
    @BindView(R.id.et_phone)
    ClearEditText etPhone;
    @BindView(R.id.edtTxt_code)
    ClearEditText edtTxtCode;
    @BindView(R.id.tv_getcode)
    TextView tvGetcode;
    @BindView(R.id.et_inviter_num)
    ClearEditText etInviterNum;
    @BindView(R.id.btn_login)
    Button btnLogin;

    private BindPhonePresenter presenter;
    private SmsCountDownTimer countDownTimer;
    /**
     * These are placeholders only; initView overwrites all five from the extras.
     */
    private int loginType = 0;
    private String avatar = "";
    private String openId = "";
    private String memberName = "";
    private int gender = 0;

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new BindPhonePresenter(this);
    }

    @Override
    public void initData() {
        // The timer runs 60000 ms with 1000 ms ticks; onTick shows the whole seconds left and
        // onFinish re-enables the button.
        countDownTimer = new SmsCountDownTimer(60000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer no longer writes to the button of a destroyed screen.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void initView() {
        setToolbarTitle(getResources().getString(R.string.bindphone));
        // Extras must be present and must hold an "avatar" string, because it is compared with
        // equals below; gender and type fall back to 0.
        Bundle bundle = getIntent().getExtras();
        avatar = bundle.getString("avatar");
        openId = bundle.getString("openId");
        memberName = bundle.getString("memberName");
        gender = bundle.getInt("gender", 0);
        loginType = bundle.getInt("type", 0);
        // An empty avatar keeps the layout's default image.
        if (!avatar.equals("")) {
            ImageLoader.loadCircleImage(avatar, ivImg);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    /**
     * Reads the form fields trimmed at call time and takes the rest from the extras; invitePhone
     * goes out as an empty string when the optional inviter field is blank.
     */
    private HashMap<String, Object> buildRegisterParams() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("type", loginType);
        param.put("openId", openId);
        param.put("registerPhone", etPhone.getText().toString().trim());
        param.put("verifyCode", edtTxtCode.getText().toString().trim());
        param.put("invitePhone", etInviterNum.getText().toString().trim());
        param.put("avatar", avatar);
        param.put("gender", gender);
        param.put("memberName", memberName);
        return param;
    }

    @Override
    public void bindSuccess(TokenBean tokenBean) {
        // Login state is persisted before the refresh event goes out, so a subscriber that reads
        // SpUtils on that event already finds the new token.
        SpUtils.saveData("isLogin", true);
        SpUtils.saveToken(tokenBean.getData().getToken());
        RxBus.getInstance().post(new RxRefreshUserInfo(true));
        Bundle bundle = new Bundle();
        bundle.putString("avatar", avatar);
        bundle.putString("memberName", memberName);
        ActivityUtils.startActivity(this, PerfectinformationActivity.class, bundle);
        // Closing this screen stops back navigation from the next screen from returning to the
        // bind form.
        finish();
    }

    @Override
    public void setVerfiCode(BaseBean baseBean) {
        // Only a failed SMS request is handled here: the countdown stops and the button comes back
        // so the user can retry at once. On success the countdown keeps running.
        if (!baseBean.isSuccess()) {
            countDownTimer.cancel();
            resetVerifyButton();
        }
    }

    @OnClick({R.id.tv_getcode, R.id.btn_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_getcode:
                // A tap that ToastUtils.isFastDoubleClick flags as a rapid repeat is dropped.
                if (!ToastUtils.isFastDoubleClick()) {
                    requestVerifyCode();
                }
                break;
            case R.id.btn_login:
                if (!ToastUtils.isFastDoubleClick()) {
                    attemptBind();
                }
                break;
        }
    }

    private void attemptBind() {
        String phoneNum = etPhone.getText().toString().trim();
        String code = edtTxtCode.getText().toString().trim();
        String inviterNum = etInviterNum.getText().toString().trim();
        // Checks run in order and only the first failure is toasted; a 10-digit entry fails the
        // length test. A blank inviter field skips its check entirely, while a filled one must
        // also be 11 digits that isMobile accepts.
        if (phoneNum.equals("")) {
            showToast("手机号码不能为空");
        } else if (phoneNum.length() != 11 || !RegexUtils.isMobile(phoneNum)) {
            showToast("手机号码不正确");
        } else if (code.equals("")) {
            showToast("验证码不能为空");
        } else if (!inviterNum.equals("") && (inviterNum.length() != 11 || !RegexUtils.isMobile(inviterNum))) {
            showToast("邀请人手机号码不正确");
        } else {
            presenter.bindPhone(buildRegisterParams());
        }
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        String phoneNum = etPhone.getText().toString().trim();
        if (phoneNum.length() == 11 && RegexUtils.isMobile(phoneNum)) {
            Map<String, Object> smsParam = new HashMap<>();
            smsParam.put("type", 1);
            smsParam.put("phone", phoneNum);
            presenter.getVerCode(smsParam);
            // The button is disabled before the timer starts. Only onFinish or a failed response
            // in setVerfiCode enables it again, which blocks repeat sends during the countdown.
            tvGetcode.setEnabled(false);
            tvGetcode.setText("60" + getResources().getString(R.string.retry));
            countDownTimer.start();
            edtTxtCode.requestFocus();
            edtTxtCode.findFocus();
        } else {
            showToast(getResources().getString(R.string.incorrect_phone_num));
        }
    }

    private class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remainder, so 42500 ms left shows 42.
            tvGetcode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.retry));
        }

        @Override
        public void onFinish() {
            resetVerifyButton();
            cancel();
        }
    }

    /**
     * Restores the tappable button and its default label; runs on timeout and on a failed SMS
     * request.
     */
    private void resetVerifyButton() {
        tvGetcode.setEnabled(true);
        tvGetcode.setText(getResources().getString(R.string.get_validation_code));
    }
}
