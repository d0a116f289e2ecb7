/*
 * Shows an expert's two consultation switches and a link to shortcut management. Both flags start
 * true and are drawn in initView; initData then queries the saved status for the stored expert id,
 * and getStatus overwrites both flags and redraws. A tap sends the opposite of the current flag to
 * the presenter as 0 or 1. The flag flips only when updateConsul or updateStatus reports success;
 * otherwise the server message is shown in a toast.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.message.ui.activity.ShortCutManageActivity;
import com.dalrevex.replytax.ui.mine.model.AdviceSettingBean;
import com.dalrevex.replytax.ui.mine.model.UserBean;
import com.dalrevex.replytax.ui.mine.presenter.AdviceSettingPresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.SpUtils;

public class AdviceSettingActivity extends BaseActivity implements AdviceSettingPresenter.AdviceSettingView {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_free)
    ImageView btnFree;
    @BindView(R.id.btn_call)
    ImageView btnCall;
    @BindView(R.id.tv_common)
    TextView tvCommon;
    private AdviceSettingPresenter presenter;
    /**
     * Both flags default to true and show as on until getStatus arrives.
     */
    private boolean callEnabled = true;
    private boolean freeConsultEnabled = true;


    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new AdviceSettingPresenter(this);
    }

    @Override
    public void initData() {
        UserBean.DataBean userData = SpUtils.getUserBeanDataBean();
        // The expert id comes from the user data saved locally, not from the intent.
        presenter.queryStatus(userData.getExpertId());

    }

    @Override
    public void initView() {
        initToolbar(getResources().getString(R.string.advisory_setting));
        refreshFreeSwitch();
        refreshCallSwitch();
    }

    private void refreshFreeSwitch() {
        if (freeConsultEnabled) {
            btnFree.setImageResource(R.drawable.switch_on);
        } else {
            btnFree.setImageResource(R.drawable.switch_off);
        }
    }

    private void refreshCallSwitch() {
        if (callEnabled) {
            btnCall.setImageResource(R.drawable.switch_on);
        } else {
            btnCall.setImageResource(R.drawable.switch_off);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_advice_setting;
    }

    @Override
    public void updateConsul(BaseBean data) {
        // On failure the flag and switch image keep their old state.
        if (!data.isSuccess()) {
            showToast(data.getMessage());
        } else {
            // The flag is flipped rather than read from the reply, which holds because the request
            // asked for the opposite of this value.
            if (freeConsultEnabled) {
                freeConsultEnabled = false;
            } else {
                freeConsultEnabled = true;
            }
            refreshFreeSwitch();
        }
    }

    @Override
    public void updateStatus(BaseBean data) {
        if (!data.isSuccess()) {
            showToast(data.getMessage());
        } else {
            if (callEnabled) {
                callEnabled = false;
            } else {
                callEnabled = true;
            }
            refreshCallSwitch();
        }
    }

    @Override
    public void getStatus(AdviceSettingBean bean) {
        AdviceSettingBean.DataBean status = bean.getData();
        // The call switch follows isIsCall, and the free switch follows isPrePayConsult.
        if (status.isIsCall()) {
            callEnabled = true;
        } else {
            callEnabled = false;
        }

        if (status.isPrePayConsult()) {
            freeConsultEnabled = true;
        } else {
            freeConsultEnabled =false;
        }
        refreshCallSwitch();
        refreshFreeSwitch();
    }

    @OnClick({R.id.btn_free, R.id.btn_call, R.id.tv_common})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_free:
                // Enabled sends 0 and disabled sends 1: with freeConsultEnabled true,
                // updateConsult(0) is sent, and on success updateConsul flips the flag to false
                // and shows switch_off.
                if (freeConsultEnabled) {
                    presenter.updateConsult(0);
                } else {
                    presenter.updateConsult(1);
                }
                break;
            case R.id.btn_call:
                if (callEnabled) {
                    // Same 0/1 rule for the call switch, with the result handled in updateStatus.
                    presenter.upadtaExpertCall(0);
                } else {
                    presenter.upadtaExpertCall(1);
                }
                break;
            case R.id.tv_common:
                ActivityUtils.startActivity(this,ShortCutManageActivity.class);
                break;
        }
    }
}
