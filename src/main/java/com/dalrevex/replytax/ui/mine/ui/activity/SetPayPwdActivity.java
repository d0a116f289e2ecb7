/*
 * Sets the pay password. Both boxes must be filled and equal after trimming before the presenter
 * is asked to reset it, and a successful reset closes the screen with RESULT_OK so the caller can
 * tell it succeeded. Of the shared view interface's callbacks, only the pay-password one does
 * anything here.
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

public class SetPayPwdActivity extends BaseActivity implements ResetPassPresenter.ResetPassView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.edt_setup)
    EditText edtSetup;
    @BindView(R.id.edt_confirm)
    EditText edtConfirm;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    private ResetPassPresenter presenter;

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
        initToolbar(getResources().getString(R.string.set_pay_pwd));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_pay_pwd;
    }

    @Override
    public void resetLoginPassSuccess(BaseBean baseBean) {
    }

    @Override
    public void resetPayPassSuccess(BaseBean baseBean) {
        // setResult comes before finish so the result reaches the caller.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.btn_finish)
    public void onViewClicked() {
        // The fast-click guard drops repeat taps, so one tap sends at most one request; checks
        // stop at the first failure, with emptiness checked before equality.
        if (!ToastUtils.isFastDoubleClick()) {
            if (edtSetup.getText().toString().trim().equals("") || edtConfirm.getText().toString().trim().equals("")) {
                showToast("密码不能为空");
            } else if (!edtSetup.getText().toString().trim().equals(edtConfirm.getText().toString().trim())) {
                showToast("两次密码不一样");
            } else {
                presenter.resetPayPass(edtSetup.getText().toString().trim());
            }
        }
    }
}
