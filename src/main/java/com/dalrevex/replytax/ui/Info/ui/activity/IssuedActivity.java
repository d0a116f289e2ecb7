/*
 * Lets the user edit a document number: the field is prefilled from the caller's "issuedNumber"
 * extra and suggestions from TopSearchPresenter are shown as tappable labels. Tapping a label
 * fills the field, and the confirm button returns the trimmed text as RESULT_OK under the same
 * key; blank input is refused with a toast.
 */
package com.dalrevex.replytax.ui.Info.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.Info.presenter.TopSearchPresenter;
import com.dalrevex.replytax.ui.Info.bean.IssuedBean;
import com.dalrevex.replytax.widget.MyLabelsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:编辑发文字号
 */

public class IssuedActivity extends BaseActivity implements TopSearchPresenter.TopSearchView{

    private TopSearchPresenter issuedPresenter;
    @BindView(R.id.tv_issued_number)
    EditText tvIssuedNumber;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.labView)
    MyLabelsView labView;

    private ArrayList<String> numberLabels = new ArrayList<>();
    private String issuedNumber="";
    @Override
    public BasePresenter getBasePresenter() {
        return issuedPresenter;
    }

    @Override
    public void initBasePresenter() {
        issuedPresenter=new TopSearchPresenter(this);
    }

    @Override
    public void initData() {
        // Only requests the suggestions; they arrive later in getListsuccess.
        issuedPresenter.getTopSearchvo();
    }

    @Override
    public void initView() {
        setToolbarTitle(getResources().getString(R.string.issued_number));
        setToolbarRightText("确定",getResources().getColor(R.color.colorPrimary));
        issuedNumber=getIntent().getExtras().getString("issuedNumber");
        tvIssuedNumber.setText(issuedNumber);
        labView.setOnLabelClickListener(new MyLabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(View label, String labelText, int position) {
                tvIssuedNumber.setText(labelText);
                tvIssuedNumber.setSelection(labelText.length());
            }
        });
    }
    private void back() {
        Intent intent=new Intent();
        // Returned under the same key the caller used for the input, so the caller reads back the
        // same extra name.
        intent.putExtra("issuedNumber",tvIssuedNumber.getText().toString().trim());
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_issued;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void getListsuccess(IssuedBean baseBean) {
        // Cleared first so repeated responses replace the labels instead of adding duplicates.
        List<String> data=baseBean.getData();
        numberLabels.clear();
        for (int i = 0; i <data.size() ; i++) {
            numberLabels.add(data.get(i));
        }
        labView.setLabels(numberLabels);
    }

    @OnClick(R.id.tv_right)
    public void onViewClicked() {
        // Trimming makes whitespace-only input count as empty.
        if("".equals(tvIssuedNumber.getText().toString().trim()))
            showToast("发文字号不能为空");
        else
            back();
    }
}
