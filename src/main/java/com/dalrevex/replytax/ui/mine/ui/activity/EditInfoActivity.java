/*
 * Edits a single text value chosen by the "state" extra, filled in from the "info" extra under a
 * title from "title", and returns it under "baseInfo" when the right toolbar button is pressed.
 * initView attaches a length-limiting watcher whose limit depends on state, and back applies
 * checks keyed on the same state before finishing.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.LimitTextWatcher;
import com.dalrevex.replytax.util.RegexUtils;
import com.dalrevex.replytax.util.ToastUtils;

public class EditInfoActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_info)
    EditText tvInfo;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    //状态 1:用户名 5:邮箱
    private int state;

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
        Bundle bundle = getIntent().getExtras();
        state = bundle.getInt("state");
        setTitleText(bundle.getString("title"));
        setRightText("保存");
        tvInfo.setText(bundle.getString("info"));
        // Requires a non-null "info" extra, because its length places the cursor at the end.
        tvInfo.setSelection(bundle.getString("info").length());

        // Length limits by state: 1 gets 20, 3 gets 30, 4 gets 100 and 5 gets 60; any other state
        // gets no watcher.
        if (state == 1) {
            LimitTextWatcher listener = new LimitTextWatcher(20, tvInfo);
            tvInfo.removeTextChangedListener(listener);
            tvInfo.addTextChangedListener(listener);
        } else if (state == 3) {
            LimitTextWatcher listener = new LimitTextWatcher(30, tvInfo);
            tvInfo.removeTextChangedListener(listener);
            tvInfo.addTextChangedListener(listener);
        } else if (state == 4) {
            LimitTextWatcher listener = new LimitTextWatcher(100, tvInfo);
            tvInfo.removeTextChangedListener(listener);
            tvInfo.addTextChangedListener(listener);
        }else if(state ==5){
            LimitTextWatcher listener = new LimitTextWatcher(60, tvInfo);
            tvInfo.removeTextChangedListener(listener);
            tvInfo.addTextChangedListener(listener);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    private void back() {
        String info = tvInfo.getText().toString().trim();
        Bundle bundle = new Bundle();
        bundle.putString("baseInfo", info);

        // The result is set before the checks. When a check fails the screen stays open, and its
        // result is taken back so that leaving it sends nothing.
        setResult(RESULT_OK, getIntent().putExtras(bundle));
        if (state == 5) {
            // An empty email is accepted and only a non-empty value that fails isEmail is
            // rejected, so "" passes and "abc" fails.
            if (!RegexUtils.isEmail(info) && !"".equals(info)) {
                ToastUtils.showToast(this, "请输入正确邮箱");
                setResult(RESULT_CANCELED);
                return;
            }
            // After finishing, the later state checks cannot match 5, so nothing else runs.
            finish();
        }

        if (state == 1) {
            // A username must not be empty once trimmed.
            if ("".equals(tvInfo.getText().toString().trim())) {
                ToastUtils.showToast(this, "用户名不能为空");
                setResult(RESULT_CANCELED);
                return;
            }
            finish();
        }

        // States 3 and 4 finish with no content check.
        if (state == 3 || state == 4) {
            finish();
        }
    }

    @OnClick(R.id.tv_right)
    public void onViewClicked() {
        back();
    }
}
