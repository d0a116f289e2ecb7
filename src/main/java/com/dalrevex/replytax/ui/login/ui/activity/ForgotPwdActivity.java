/*
 * Resets the login password through an SMS code. The user requests a code for the phone number,
 * which sends type 3 and locks the code button behind a 60-second countdown, then enters the code
 * and a new password. submitReset validates the form and passes phone, code and password to
 * presenter.resetLoginPass. The presenter answers through success, which closes the screen or
 * shows the server message, and through setVerificationCode, which frees the button when the SMS
 * request fails. initData must run before requestVerifyCode or onDestroy, since both use the timer
 * it creates.
 */
package com.dalrevex.replytax.ui.login.ui.activity;

import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.ui.login.presenter.ForgotPasswordPresenter;
import com.dalrevex.replytax.util.RegexUtils;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.widget.ClearEditText;
import com.dalrevex.replytax.widget.PasswordUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgotPwdActivity extends BaseActivity implements ForgotPasswordPresenter.ForgotPasswordView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.rv_phone)
    RelativeLayout rvPhone;
    @BindView(R.id.et_phone)
    ClearEditText etPhone;
    @BindView(R.id.edtTxt_code)
    ClearEditText edtTxtCode;
    @BindView(R.id.tv_getcode)
    TextView tvGetcode;
    @BindView(R.id.rv_pwd)
    RelativeLayout rvPwd;
    @BindView(R.id.edtTxt_pwd)
    ClearEditText edtTxtPwd;
    @BindView(R.id.iv_showpwd)
    ImageView ivShowpwd;
    @BindView(R.id.btn_sure)
    Button btnSure;

    private ForgotPasswordPresenter presenter;
    private SmsCountDownTimer countDownTimer;
    /**
     * Tracks which input type the eye icon last applied; because it starts false, the first tap
     * switches to visible text.
     */
    private boolean passwordVisible = false;

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new ForgotPasswordPresenter(this);
    }

    @Override
    public void initData() {
        // The timer runs 60000 ms at 1000 ms ticks, matching the "60" label set in
        // requestVerifyCode.
        countDownTimer = new SmsCountDownTimer(60000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer does not update the views of a destroyed screen.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void initView() {
        setToolbarTitle(getResources().getString(R.string.reset_pwd));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forgot_pwd;
    }

    @OnClick({R.id.tv_getcode, R.id.iv_showpwd, R.id.btn_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_getcode:
                requestVerifyCode();
                break;
            case R.id.iv_showpwd:
                togglePasswordVisibility();
                break;
            case R.id.btn_sure:
                submitReset();
                break;
        }
    }

    private void submitReset() {

        // All three fields are trimmed, so spaces around the password are dropped before the
        // length check: " 12345 " counts as 5 characters and is rejected.
        String code = edtTxtCode.getText().toString().trim();
        String password = edtTxtPwd.getText().toString().trim();
        String phoneNum = etPhone.getText().toString().trim();
        // Only the first failing check is toasted. A password clears the length rule at 6
        // characters and is then left to PasswordUtils.isContainAll; "abcdef", for example, passes
        // length before that test decides.
        if (phoneNum.equals("")) {
            ToastUtils.showToast(context, getResources().getString(R.string.phone_num_null));
        } else if (phoneNum.length() != 11 || !RegexUtils.isMobile(phoneNum)) {
            showToast(getResources().getString(R.string.incorrect_phone_num));
        } else if (code.equals("")) {
            ToastUtils.showToast(this, getResources().getString(R.string.input_code));
        } else if (password.equals("")) {
            ToastUtils.showToast(this, getResources().getString(R.string.input_password));
        } else if (password.length() < 6) {//长度不得小于6位
            showToast("密码不能少于6位");
        } else if (!PasswordUtils.isContainAll(password)) {
            showToast("密码格式错误，请输入6-16位英文和数字组合的密码");
        } else {
            // The trimmed password is what gets sent, not the raw field text.
            presenter.resetLoginPass(phoneNum, code, password);
        }

    }

    /**
     * 切换密码是否可见
     */
    private void togglePasswordVisibility() {
        // Icon, flag and input type change together, so the icon matches the mode this method set.
        if (passwordVisible) {
            ivShowpwd.setImageResource(R.drawable.login_hide);
            passwordVisible = false;
            // Both states combine TYPE_CLASS_TEXT with a password variation.
            edtTxtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            ivShowpwd.setImageResource(R.drawable.login_show);
            passwordVisible = true;
            // The visible-password variation shows plain characters while keeping the text class.
            edtTxtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        String phoneNum = etPhone.getText().toString().trim();
        // Only the phone is checked here; the code and password fields may still be empty when the
        // code is requested.
        if (phoneNum.length() == 11 && RegexUtils.isMobile(phoneNum)) {
            Map<String, Object> smsParam = new HashMap<>();
            smsParam.put("type", 3);
            smsParam.put("phone", phoneNum);
            presenter.getVerCode(smsParam);
            // Disabling the button before the timer starts blocks repeat sends until onFinish or a
            // failed response re-enables it.
            tvGetcode.setEnabled(false);
            tvGetcode.setText("60" + getResources().getString(R.string.retry));
            countDownTimer.start();
            edtTxtCode.requestFocus();
            edtTxtCode.findFocus();
        } else {
            showToast(getResources().getString(R.string.incorrect_phone_num));
        }
    }

    @Override
    public void success(BaseBean baseBean) {
        // On success the screen closes. On failure it stays open with the inputs intact and shows
        // the server's message.
        if (baseBean.isSuccess()) {
            finish();
        } else {
            showToast(baseBean.getMessage());
        }
    }

    @Override
    public void setVerificationCode(BaseBean baseBean) {
        // A failed SMS request stops the countdown and re-enables the button at once; a successful
        // one lets the countdown run out.
        if (!baseBean.isSuccess()) {
            countDownTimer.cancel();
            resetVerifyButton();
        }
    }

    private class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remainder: 7900 ms left shows 7.
            tvGetcode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.retry));
        }

        @Override
        public void onFinish() {
            resetVerifyButton();
            cancel();
        }
    }

    /**
     * Restores the button's default label and lets it be tapped again.
     */
    private void resetVerifyButton() {
        tvGetcode.setEnabled(true);
        tvGetcode.setText(getResources().getString(R.string.get_validation_code));
    }
}
