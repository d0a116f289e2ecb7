/*
 * Sets a new login password. The first box is checked for emptiness, a minimum length of six and
 * PasswordUtils.isContainAll, then the confirm box for emptiness and equality, and only then is
 * the presenter asked to reset it. A successful reset simply closes the screen; the pay-password
 * callback does nothing here.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.mine.presenter.ResetPassPresenter;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.widget.PasswordUtils;

/**
 * 设置登录密码
 */
public class SetUpPwdActivity extends BaseActivity implements ResetPassPresenter.ResetPassView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.edt_setup)
    EditText edtSetup;
    @BindView(R.id.edt_confirm)
    EditText edtConfirm;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    ResetPassPresenter presenter;

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new ResetPassPresenter(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        initToolbar("设置登录密码");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_up_pwd;
    }

    @Override
    public void resetLoginPassSuccess(BaseBean baseBean) {
        // Closes without setResult, so a caller waiting for a result sees it canceled.
        finish();
    }

    @Override
    public void resetPayPassSuccess(BaseBean baseBean) {
    }

    @OnClick(R.id.btn_finish)
    public void onViewClicked() {
        // Both values are trimmed once and reused, so spaces around a password are neither checked
        // nor sent; the first failing check shows its toast and stops the rest.
        if (!ToastUtils.isFastDoubleClick()) {
            String newPass = edtSetup.getText().toString().trim();
            String confirmPass = edtConfirm.getText().toString().trim();
            if (newPass.equals("")) {
                ToastUtils.showToast(this, getResources().getString(R.string.input_pass));
            } else if (newPass.length() < 6) {
                showToast("密码不能少于6位");
            } else if (!PasswordUtils.isContainAll(newPass)) {
                showToast("密码格式错误，请输入6-16位英文和数字组合的密码！");
            } else if (confirmPass.equals("")) {
                ToastUtils.showToast(this, getResources().getString(R.string.input_pass));
            } else if (!newPass.equals(confirmPass)) {
                ToastUtils.showToast(this, getResources().getString(R.string.inconsistent));
            } else {
                presenter.resetLoginPass(newPass);
            }
        }
    }
}
