/*
 * Edits an email address read from the "email" extra with a 60-character limit, and returns it
 * under "email" only when it is non-empty and passes RegexUtils.isEmail; otherwise it shows a
 * toast and the screen stays open.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.LimitTextWatcher;
import com.dalrevex.replytax.util.RegexUtils;

public class EmailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_info)
    EditText tvInfo;
    @BindView(R.id.tv_right)
    TextView tvRight;

    @Override
    public BasePresenter getBasePresenter() {
        return null;
    }

    @Override
    public void initBasePresenter() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setTitleText("接受简历邮箱");
        setRightText("确认", getResources().getColor(R.color.colorPrimary));

        String info = getIntent().getExtras().getString("email");
        tvInfo.setText(info);
        // A non-empty address is shown with the cursor after its last character.
        if (!"".equals(info)) {
            tvInfo.setSelection(info.length());
        }

        LimitTextWatcher listener = new LimitTextWatcher(60, tvInfo);
        tvInfo.removeTextChangedListener(listener);
        tvInfo.addTextChangedListener(listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_email;
    }

    private void back() {
        String info = tvInfo.getText().toString().trim();
        Bundle bundle = new Bundle();
        bundle.putString("email", info);

        // Emptiness is checked first, so by the second branch the value is always non-empty and
        // only the format is tested.
        if("".equals(info)){
            showToast("邮箱不能为空");
        }else if (!RegexUtils.isEmail(info) && !"".equals(info)) {
            showToast("请输入正确邮箱");
        } else {
            // The result is set only on a valid address, so leaving any other way returns no
            // extras.
            setResult(RESULT_OK, getIntent().putExtras(bundle));
            finish();
        }
    }

    @OnClick(R.id.tv_right)
    public void onViewClicked() {
        back();
    }
}
