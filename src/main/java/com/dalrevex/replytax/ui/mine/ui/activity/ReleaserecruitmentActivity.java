/*
 * Edits the job requirement text for ReleaseDetailActivity. It opens with the text passed under
 * requirement, limits input to 500 characters with a live counter, and on confirm returns the
 * trimmed text under request with RESULT_OK. Backing out returns no result, so the caller keeps
 * its old text.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.widget.InputControlEditText;

/**
 * 发布招聘
 */
public class ReleaserecruitmentActivity extends BaseActivity implements InputControlEditText.OnMaxInputListener, InputControlEditText.OnGetInputLengthListener{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_release)
    InputControlEditText etRelease;
    @BindView(R.id.showLength)
    TextView showLength;
    @BindView(R.id.tv_toolbar_line)
    TextView tvToolbarLine;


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
        // The caller puts requirement in the extras, empty by default; the value fills the box,
        // and the cursor moves to its end only when it is not empty.
        Bundle bundle = getIntent().getExtras();
        String requirement = bundle.getString("requirement");
        toolbarTitle.setText(R.string.release_recruitment);
        toolbar.setTitle("");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(getResources().getString(R.string.sure));
        tvRight.setTextColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        tvToolbarLine.setVisibility(View.GONE);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etRelease.setTextColor(getResources().getColor(R.color.color_333333));
        // The same 500 appears in getInputLength and refreshLength, so the cap and the counter
        // stay in step only if all of them change together.
        etRelease.setOnMaxInputListener(500, this);
        etRelease.setOnGetInputLengthListener(this);
        // Consuming Enter on key down keeps a hardware Enter from adding line breaks; every other
        // key passes through.
        etRelease.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
            }
        });

        etRelease.setText(requirement);
        if (!requirement.equals("")) {
            etRelease.setSelection(requirement.length());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_releaserecruitment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tv_right)
    public void onViewClicked() {
        // An empty box shows a toast and keeps the screen open; otherwise the trimmed text is put
        // into the launching intent, which goes back as the result.
        if(etRelease.getText().length() == 0){
            showToast("岗位要求不能为空");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("request", etRelease.getText().toString().trim());
            setResult(RESULT_OK, getIntent().putExtras(bundle));
            finish();
        }
    }

    @Override
    public void onOverFlowHint() {

    }

    @Override
    public void getInputLength(int length) {
        // Refreshes the counter with each reported length; for example 12 typed characters show
        // 12/500 followed by the word string.
        showLengthText(length, 500);
    }

    /**
     * 监听字数变化,刷新已输入的字数
     */
    private void refreshLength(int length){
        int currentLength = etRelease.getText().length();
        showLengthText(currentLength, 500);
    }

    /**
     * 根据输入框内容显示当前字数和最大字数
     */
    private void showLengthText(int currentLength, int maxLength){
        CharSequence text = currentLength + "/" + maxLength + getResources().getString(R.string.word);
        showLength.setText(text);
    }
}
