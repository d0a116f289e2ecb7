/*
 * Checks an SMS code before a password change: intent type 0 means the login password, and any
 * other value means the payment password. Get-code sends resetSms with server type 3 or 4,
 * disables the button and starts a 60-second countdown that relabels it each second. A failed send
 * cancels the countdown and restores the button. Next sends the typed code through validCode with
 * the same 3/4 mapping, and the presenter's validCode callback opens the matching password screen
 * and closes this one.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.login.presenter.ResetSmsPresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.ui.mine.model.UserBean;

import java.util.HashMap;
import java.util.Map;

public class CodeActivity extends BaseActivity implements ResetSmsPresenter.ResetSmsView{
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_getcode)
    TextView tvGetcode;
    @BindView(R.id.edtTxt_code)
    EditText edtTxtCode;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    private UserBean.DataBean userBean;
    private ResetSmsPresenter presenter;
    private CodeCountDownTimer countDownTimer; // 计时器
    private int codeType = 0;//0：更改登录密码，1：修改支付密码
    private String code = "";

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new ResetSmsPresenter(this);
    }

    @Override
    public void initData() {
        // 60,000 ms in total with 1,000 ms ticks; requestSmsCode starts it, and onDestroy and a
        // failed send cancel it.
        countDownTimer = new CodeCountDownTimer(1000 * 60, 1000);
    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        setToolbarTitle(bundle.getString("title"));
        codeType = bundle.getInt("type", 0);
        userBean = SpUtils.getUserBeanDataBean();
        StringBuilder phone = new StringBuilder(userBean.getRegisterPhone());
        // Masks the middle of the phone: characters 3 to 6 become four asterisks, so 12345678901
        // is shown as 123****8901.
        phone.replace(3, 7, "****");
        tvPhone.setText(getResources().getString(R.string.send_code)+phone + getResources().getString(R.string.send_code_1));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks that would otherwise keep relabeling tvGetcode after the
        // screen is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @OnClick({R.id.tv_getcode, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_getcode:
                requestSmsCode();
                break;
            case R.id.btn_next:
                code = edtTxtCode.getText().toString().trim();
                // The input is trimmed first, so a code of only spaces is refused as empty.
                if (code.equals("")) {
                    showToast("验证码不能为空");
                } else {
                    if (codeType == 0) {
                        presenter.validCode(3, code);//更改登录密码
                    } else {
                        presenter.validCode(4, code);//修改支付密码
                    }
                }
                break;
        }
    }

    @Override
    public void setVerificationCode(BaseBean data) {
        // Only a failed send resets the button; on success the countdown keeps it disabled until
        // onFinish.
        if (!data.isSuccess()) {
            countDownTimer.cancel();
            resetGetCodeButton();
        }
    }

    @Override
    public void validCode(BaseBean data) {

        // The type read in initView picks the next screen: 0 opens SetUpPwdActivity, and anything
        // else opens SetPayPwdActivity.
        if (codeType == 0) {
            ActivityUtils.startActivity(this, SetUpPwdActivity.class);
        } else {
            ActivityUtils.startActivity(this, SetPayPwdActivity.class);
        }
        finish();
    }

    /**
     * @desc 请求验证码
     */
    private void requestSmsCode() {
        Map<String, Object> map = new HashMap<>();
        if (codeType == 0) {
            map.put("type", 3);
        } else {
            map.put("type", 4);
        }
        presenter.resetSms(map);
        tvGetcode.setEnabled(false);
        // Shows 60 at once, matching the 60-second timer, before onTick takes over.
        tvGetcode.setText("60" + getResources().getString(R.string.retry));
        countDownTimer.start();
        edtTxtCode.requestFocus();
        edtTxtCode.findFocus();
    }

    private void resetGetCodeButton() {
        tvGetcode.setEnabled(true);
        tvGetcode.setText(getResources().getString(R.string.get_validation_code));
    }

    /**
     * @desc 验证码计时器
     */
    private class CodeCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    总时间
         * @param countDownInterval 间隔时间
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * @param millisInFuture 剩余的时间
         * @desc 每隔countDownInterval毫秒会回调一次onTick()方法
         */
        @Override
        public void onTick(long millisInFuture) {
            // Integer division drops the fraction, so 42,700 ms remaining shows as 42.
            tvGetcode.setText((millisInFuture / 1000) + getResources().getString(R.string.retry));
        }

        /**
         * @desc 倒计时结束之后会调用onFinish()方法
         */
        @Override
        public void onFinish() {
            // When time runs out, the button is enabled again with its original get-code label.
            resetGetCodeButton();
            cancel();
        }

    }
}
