/*
 * Lets the user pick one of four status rows and reports the choice back to the screen that opened
 * it. A click maps the row to a code, stores it in state and sends it through
 * ExpertStatusPresenter. When the presenter calls updateStatus, the stored code is put on the
 * launching intent as the "state" extra, returned with RESULT_OK, and the activity closes. state
 * is the only value shared between the click and the callback.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.mine.presenter.ExpertStatusPresenter;

public class StateActivity extends BaseActivity implements ExpertStatusPresenter.ExpertStatusView{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.lly_online)
    LinearLayout llyOnline;
    @BindView(R.id.lly_outline)
    LinearLayout llyOutline;
    @BindView(R.id.lly_consul)
    LinearLayout llyConsul;
    @BindView(R.id.lly_busy)
    LinearLayout llyBusy;

    private ExpertStatusPresenter statePresenter;
    /**
     * Holds the last code sent. updateStatus reads it for the result, so it has to be set before
     * the request is made. The default 0 is the same code as the offline option.
     */
    private int state=0;
    @Override
    public BasePresenter getBasePresenter() {
        // Stays null until initBasePresenter has assigned statePresenter.
        return statePresenter;
    }

    @Override
    public void initBasePresenter() {

        statePresenter=new ExpertStatusPresenter(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        initToolbar(getResources().getString(R.string.state_change));

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_state;
    }

    @OnClick({R.id.lly_online, R.id.lly_outline, R.id.lly_consul, R.id.lly_busy})
    public void onViewClicked(View view) {


        // Codes: online 2, outline 0, consul 3, busy 1. The caller reading "state" relies on this
        // mapping.
        switch (view.getId()) {
            case R.id.lly_online:
                state=2;
                break;
            case R.id.lly_outline:
                state=0;
                break;
            case R.id.lly_consul:
                state=3;
                break;
            case R.id.lly_busy:
                //繁忙
                state=1;
                break;
        }

        // state is assigned just above, so the updateStatus callback reads the same code that was
        // sent. A click on any other view would resend the previous value, which starts at 0.
        statePresenter.updateStatus(state);
    }

    @Override
    public void updateStatus(BaseBean baseBean) {
        // A failed response only adds a toast. The code below still runs.
        if (!baseBean.isSuccess()){
            showToast(baseBean.getMessage());
        }
        // The extra goes onto the activity's own launching intent, and that intent is handed back
        // as the result data. The caller therefore gets back any extras it passed in, plus
        // "state".
        Bundle bundle=new Bundle();
        bundle.putInt("state",state);
        setResult(RESULT_OK,getIntent().putExtras(bundle));
        finish();


    }
}
