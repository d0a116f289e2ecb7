/*
 * Registers an account with a phone number, SMS code and password, then stores the login and opens
 * PerfectinformationActivity. tv_getcode validates the phone, asks RegisterPresenter for a type-1
 * code and disables itself while a 60-second GetCodeCountDownTimer runs. setVerificationCode
 * restores the button early if the code request fails. btn_rigister runs doRegister's ordered
 * checks and calls presenter.doRegister only when all pass and the agreement is ticked.
 * success(TokenBean) saves the login flag and token, posts a refresh event and hands over with
 * empty avatar and memberName extras.
 */
package com.dalrevex.replytax.ui.login.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hyphenate.easeui.rxbus.RxBus;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.rxbus.bean.RxRefreshUserInfo;
import com.dalrevex.replytax.ui.login.bean.TokenBean;
import com.dalrevex.replytax.ui.login.presenter.RegisterPresenter;
import com.dalrevex.replytax.ui.mine.ui.activity.WebViewActivity;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.RegexUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.widget.ClearEditText;
import com.dalrevex.replytax.widget.PasswordUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements RegisterPresenter.RegisterView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.et_phone)
    ClearEditText etPhone; // 手机号
    @BindView(R.id.edtTxt_code)
    ClearEditText edtTxtCode;
    @BindView(R.id.tv_getcode)
    TextView tvGetcode;
    @BindView(R.id.edtTxt_pwd)
    ClearEditText edtTxtPwd;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.btn_rigister)
    Button btnRigister;
    @BindView(R.id.et_inviter_num)
    ClearEditText etInviterNum; //邀请人手机号
    @BindView(R.id.iv_showpwd)
    ImageView ivShowpwd; //是否显示明文密码
    @BindView(R.id.iv_agree)
    ImageView ivAgree;
    @BindView(R.id.rv_phone)
    RelativeLayout rvPhone;
    @BindView(R.id.rv_pwd)
    RelativeLayout rvPwd;

    /**
     * Starts true, so the agreement counts as accepted until the user taps iv_agree; each tap
     * flips it and swaps the icon.
     */
    private boolean agreed = true;

    /**
     * 获取验证码倒计时类
     */
    private GetCodeCountDownTimer countDownTimer;
    //密码是否为可见密码
    private boolean passwordVisible = false;

    /**
     * Overwritten from the phone field by both sendVerificationCode and doRegister.
     */
    private String phone = "";

    //邀请人手机号码，可为空
    private String inviterPhone = "";

    private RegisterPresenter presenter;

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new RegisterPresenter(this);
    }

    /**
     * The timer runs for 60000 ms and ticks every 1000 ms; onDestroy and setVerificationCode both
     * cancel it, so it has to exist before either runs.
     */
    @Override
    public void initData() {
        // 获取验证码的倒计时
        countDownTimer = new GetCodeCountDownTimer(60000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating tvGetcode after the screen is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void initView() {

        setToolbarTitle(getResources().getString(R.string.register));
        initAgreementText();
    }

    private void initAgreementText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder(getResources().getString(R.string.agree_protocol));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
        // Colours characters 6 to 13 of the agree_protocol text (end index 14 is exclusive); the
        // indices are fixed, so rewording that string means moving them too.
        ssb.setSpan(foregroundColorSpan, 6, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(ssb);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }


    @OnClick({R.id.tv_getcode, R.id.iv_showpwd, R.id.iv_agree, R.id.tv_agreement, R.id.btn_rigister})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_getcode:
                if (!ToastUtils.isFastDoubleClick()) {
                    // 验证手机号码
                    sendVerificationCode();

                }
                break;
            case R.id.iv_showpwd:
                // passwordVisible tracks which icon and input type are active; switching the input
                // type is what shows or hides the password text.
                if (passwordVisible) {
                    ivShowpwd.setImageResource(R.drawable.login_hide);
                    passwordVisible = false;
                    edtTxtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    ivShowpwd.setImageResource(R.drawable.login_show);
                    passwordVisible = true;
                    edtTxtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;

            case R.id.iv_agree:
                // Toggles the agreement flag that doRegister checks last.
                if (agreed) {
                    agreed = false;
                    ivAgree.setImageResource(R.drawable.login_default);
                } else {
                    agreed = true;
                    ivAgree.setImageResource(R.drawable.login_circle_selected);
                }
                break;

            case R.id.tv_agreement:
                if(!ToastUtils.isFastDoubleClick()){
                    ActivityUtils.startActivity(this, WebViewActivity.class);
                }
                break;

            case R.id.btn_rigister:

                if (!ToastUtils.isFastDoubleClick()) {
                    doRegister();
                }
                break;

        }
    }


    /**
     * 注册
     */
    private void doRegister() {

        phone = etPhone.getText().toString().trim();
        String password = edtTxtPwd.getText().toString().trim();
        if (phone.equals("")) {
            ToastUtils.showToast(context, getResources().getString(R.string.phone_num_null));
        } else {
            // The phone must be exactly 11 characters and also pass RegexUtils.isMobile; the
            // checks run in order, and only the first failure is toasted.
            if (phone.length() != 11 || !RegexUtils.isMobile(phone)) {
                showToast(getResources().getString(R.string.incorrect_phone_num));
            } else if (edtTxtCode.getText().toString().trim().equals("")) {
                ToastUtils.showToast(context, getResources().getString(R.string.sms_validation_code_null));
            } else if (password.equals("")) {
                showToast("登录密码不能为空");
            } else if (password.length() < 6) {
                showToast("密码不能少于6位");
            } else if (!PasswordUtils.isContainAll(password)) {
                showToast("密码格式错误，请输入6-16位英文和数字组合的密码！");
            } else {
                /* 用户可以不输入邀请人手机号，但是输入的话，要验证是否正确 */
                inviterPhone = etInviterNum.getText().toString().trim();
                // An empty inviter number is allowed and sent as ""; a non-empty one must pass
                // isMobile, without the 11-character check used for the user's own phone.
                if (!inviterPhone.equals("") && !RegexUtils.isMobile(inviterPhone)) {
                    showToast("邀请人手机号码不正确");
                } else {
                    // The agreement is checked only after every field has passed.
                    if (!agreed) {
                        ToastUtils.showToast(context, getResources().getString(R.string.agree_null));
                    } else {
                        //注册
                        presenter.doRegister(phone, edtTxtCode.getText().toString().trim(),
                                edtTxtPwd.getText().toString().trim(), inviterPhone);

                    }
                }
            }
        }
    }

    /**
     * 获取短信验证码
     */
    private void sendVerificationCode() {

        phone = etPhone.getText().toString().trim();
        if (phone.length() != 11 || !RegexUtils.isMobile(phone)) {
            showToast(getResources().getString(R.string.incorrect_phone_num));
        } else {
            Map<String, Object> map = new HashMap<>();
            //1:注册 type设置为1
            map.put("type", 1);
            map.put("phone", phone);
            presenter.getVerCode(map);

            // The button is disabled and shows 60 plus the retry text as soon as the request is
            // sent, without waiting for the reply; a failed reply is undone in
            // setVerificationCode.
            tvGetcode.setEnabled(false);
            tvGetcode.setText("60" + getResources().getString(R.string.retry));
            countDownTimer.start();
            edtTxtCode.requestFocus();
            edtTxtCode.findFocus();
        }
    }

    @Override
    public void success(TokenBean tokenBean) {
        if (tokenBean.isSuccess()) {

            // The login flag and token are stored before the refresh event is posted and before
            // the next screen starts.
            SpUtils.saveData("isLogin", true);
            SpUtils.saveToken(tokenBean.getData().getToken());

            RxBus.getInstance().post(new RxRefreshUserInfo(true));
            Bundle bundle = new Bundle();
            // Empty strings make PerfectinformationActivity skip its avatar and nickname prefill.
            bundle.putString("avatar", "");
            bundle.putString("memberName", "");
            ActivityUtils.startActivity(this,PerfectinformationActivity.class, bundle);
            finish();
        } else {
            showToast(tokenBean.getMessage());
        }
    }

    /**
     * Has an empty body; the register click is handled in onViewClicked(View).
     */
    @OnClick(R.id.btn_rigister)
    public void onViewClicked() {
    }


    @Override
    public void setVerificationCode(BaseBean code) {
        // Only a failed code request stops the countdown early and re-enables the button; on
        // success the timer keeps running.
        if (!code.isSuccess()) {
            countDownTimer.cancel();
            resetVerifyButton();
        }
    }

    // 重置验证码button
    private void resetVerifyButton() {
        tvGetcode.setEnabled(true);
        tvGetcode.setText(getResources().getString(R.string.get_validation_code));
    }

    /**
     * 倒计时类
     */
    private class GetCodeCountDownTimer extends CountDownTimer {

        public GetCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 42300 ms left shows 42 followed by the
            // retry text.
            tvGetcode.setText((millisUntilFinished / 1000) + getResources().getString(R.string.retry));
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its label, so a new code can be requested.
            resetVerifyButton();
            cancel();
        }
    }
}
