/*
 * Shows a multi-select set of tag labels loaded from the subscription presenter and submits the
 * chosen tag ids back to it. The flow is initView, which reads the "type" extra to choose the
 * buttons, then initData, which requests the list, then the getList callback, which fills the
 * LabelsView. Pressing a submit button runs submitSelected, and the addSuccess callback closes the
 * screen on success. The presenter field is created in initBasePresenter and used by every later
 * step, so that step has to run first.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.ui.mine.presenter.SubscriptionPresenter;
import com.dalrevex.replytax.ui.mine.model.RecommendBean;
import com.dalrevex.replytax.widget.LabelsView;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity implements SubscriptionPresenter.SubscriptionView {

    @BindView(R.id.labView)
    LabelsView labView;
    @BindView(R.id.btn_sure)
    Button btnSure;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.tv_right)
    TextView tvRight;

    private SubscriptionPresenter presenter;
    private List<RecommendBean.DataBean> labelList = new ArrayList<>();
    /**
     * Positions of tags that the server marked as already chosen; they are handed to the
     * LabelsView as its initial selection.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new SubscriptionPresenter(this);
    }

    @Override
    public void initData() {

        presenter.getSubscriptionList();
    }

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        // The "type" extra picks the mode: 0 shows the skip link and the confirm button, and 1
        // shows only the right-hand toolbar text. Any other value leaves all three at their layout
        // visibility.
        final int type = bundle.getInt("type");
        toolbar.setTitle("");

        if (type == 0) {
            tvSkip.setVisibility(View.VISIBLE);
            btnSure.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            tvRight.setVisibility(View.VISIBLE);
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Multi-select mode lets several tags be picked at once; the upper limit is set later in
        // getList.
        labView.setSelectType(LabelsView.SelectType.MULTI);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void getList(RecommendBean baseBean) {
        // On a failed response the server message is shown as a toast and the labels stay empty.
        if (baseBean.isSuccess()) {
            labelList = baseBean.getData();

            // The select limit equals the tag count, so in effect there is no limit: with 8 tags,
            // all 8 may be picked.
            labView.setMaxSelect(labelList.size());
            labView.setLabels(labelList, new LabelsView.LabelTextProvider<RecommendBean.DataBean>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, RecommendBean.DataBean data) {
                    // 根据 isChoose 设置默认选中
                    if (data.isChoose())
                        selectedPositions.add(position);
                    // This runs inside the text callback for each label, so the selection is
                    // re-applied as each chosen position is added.
                    labView.setSelects(selectedPositions);

                    return data.getTagName();
                }
            });
        } else {
            showToast(baseBean.getMessage());
        }
    }

    @Override
    public void addSuccess(BaseBean baseBean) {
        // A failed submit keeps the screen open and shows the server message, so the user can
        // retry.
        if (baseBean.isSuccess()) {
            finish();
        } else {
            showToast(baseBean.getMessage());
        }
    }

    /**
     * Collects the id of each currently selected label, in the order the LabelsView returns them,
     * and sends them as a String array. With nothing selected, an empty array is sent.
     */
    private void submitSelected() {
        ArrayList<String> selectList = new ArrayList<>();
        List<RecommendBean.DataBean> selectedLabels = labView.getSelectLabelDatas();
        for (int i = 0; i < selectedLabels.size(); i++) {
            LogUtils.createDefaultLog().logError("la---" + selectedLabels.get(i));
            selectList.add(selectedLabels.get(i).getId());
        }
        String[] arrays = new String[selectList.size()];
        presenter.addSubscription(selectList.toArray(arrays));
    }

    @OnClick({R.id.btn_sure, R.id.tv_skip, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                submitSelected();
                break;
            case R.id.tv_skip:
                finish();
                break;
            // Both the confirm button (type 0) and the toolbar text (type 1) submit, so either
            // mode saves the same way.
            case R.id.tv_right:
                submitSelected();
                break;
        }
    }
}
