/*
 * Shows the app's notification settings: a main notice switch, ring and vibrate switches, and a
 * do-not-disturb time row. The switch states are restored from SpUtils flags in initView. Each
 * toggle writes its flag back. The ring and vibrate toggles also pass their choice to the Umeng
 * PushAgent. While the notice flag is on, the presenter queries the do-not-disturb settings on
 * each resume and when the switch is turned on. success() caches the returned begin time, end time
 * and isMessage. onViewClicked hands those cached values to DisturbActivity.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.suke.widget.SwitchButton;
import com.umeng.message.PushAgent;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.mine.model.NodistrubBean;
import com.dalrevex.replytax.ui.mine.presenter.MessageNoticePresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.SpUtils;

/**
 * 描述：消息通知
 * <p>
 */
public class MessageNoticeActivity extends BaseActivity implements SwitchButton.OnCheckedChangeListener,
        MessageNoticePresenter.NoDisturbView {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_notice)
    SwitchButton ivNotice;
    @BindView(R.id.iv_ring)
    SwitchButton ivRing;
    @BindView(R.id.iv_shock)
    SwitchButton ivShock;
    @BindView(R.id.lly_no_notice)
    LinearLayout llyNoNotice;
    @BindView(R.id.tv_disturb)
    TextView tvDisturb;
    /**
     * Created in initBasePresenter and returned by getBasePresenter; onResume and the notice
     * switch both call selectNoDisturb on it.
     */
    private MessageNoticePresenter noticePresenter;
    /**
     * These three fields cache the last successful do-not-disturb response. Until success() runs
     * they stay empty and 0, so tapping the row before a reply sends empty times and isMessage 0.
     */
    private String disturbBeginTime = "";
    private String disturbEndTime = "";
    private int isMessage = 0;
    private PushAgent pushAgent;

    @Override
    public BasePresenter getBasePresenter() {
        return noticePresenter;
    }

    @Override
    public void initBasePresenter() {
        noticePresenter = new MessageNoticePresenter(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setToolbarTitle(getResources().getString(R.string.set_notice));
        // The do-not-disturb row is visible only while the notice flag is on, and it is kept in
        // step with the main switch here and in onCheckedChanged.
        if (SpUtils.getBooleanData("isNoticeFlag")) {
            llyNoNotice.setVisibility(View.VISIBLE);
            ivNotice.setChecked(true);
        } else {
            llyNoNotice.setVisibility(View.GONE);
            ivNotice.setChecked(false);
        }
        if (SpUtils.getBooleanData("pushVoiceFlag")) {
            ivRing.setChecked(true);
        } else {
            ivRing.setChecked(false);
        }
        if (SpUtils.getBooleanData("ShockNoticeFlag")) {
            ivShock.setChecked(true);
        } else {
            ivShock.setChecked(false);
        }
        // pushAgent must be assigned before the listeners are attached, because the ring and
        // vibrate handlers call it.
        pushAgent = PushAgent.getInstance(getApplicationContext());
        // The listeners are attached only after all three setChecked calls above. Restoring the
        // saved states therefore cannot reach onCheckedChanged, so it neither re-saves flags nor
        // calls the presenter or pushAgent.
        ivNotice.setOnCheckedChangeListener(this);
        ivRing.setOnCheckedChangeListener(this);
        ivShock.setOnCheckedChangeListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_notice;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume after initView and on each return to this screen, such as from
        // DisturbActivity. It runs only while notices are enabled, so the row text is refreshed
        // from the server.
        if (SpUtils.getBooleanData("isNoticeFlag"))
            noticePresenter.selectNoDisturb();
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.iv_notice:
                if (isChecked) {
                    SpUtils.saveData("isNoticeFlag", true);
                    // Turning the switch on queries at once. Turning it off only hides the row and
                    // leaves the cached times and isMessage as they were.
                    noticePresenter.selectNoDisturb();
                    llyNoNotice.setVisibility(View.VISIBLE);
                } else {
                    SpUtils.saveData("isNoticeFlag", false);
                    llyNoNotice.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_disturb:
                ActivityUtils.startActivity(this, DisturbActivity.class);
                break;
            case R.id.iv_ring:
                if (isChecked) {
                    SpUtils.saveData("pushVoiceFlag", true);
                    // The flag and the PushAgent setting move together: on saves true and passes
                    // 1, off saves false and passes 2. The vibrate case below follows the same
                    // pattern.
                    pushAgent.setNotificationPlaySound(1);
                } else {
                    SpUtils.saveData("pushVoiceFlag", false);
                    pushAgent.setNotificationPlaySound(2);
                }
                break;
            case R.id.iv_shock:
                if (isChecked) {
                    SpUtils.saveData("ShockNoticeFlag", true);
                    pushAgent.setNotificationPlayVibrate(1);
                } else {
                    SpUtils.saveData("ShockNoticeFlag", false);
                    pushAgent.setNotificationPlayVibrate(2);
                }
                break;
        }
    }




    /**
     * Bundles the cached values under the keys beginTime, endTime and isMessage, so
     * DisturbActivity opens with the last values the server returned.
     */
    @OnClick(R.id.tv_disturb)
    public void onViewClicked() {
        Bundle bundle = new Bundle();
        bundle.putString("beginTime", disturbBeginTime);
        bundle.putString("endTime", disturbEndTime);
        bundle.putInt("isMessage", isMessage);
        ActivityUtils.startActivity(this, DisturbActivity.class, bundle);
    }

    @Override
    public void success(NodistrubBean nodistrubBean) {
        // On success all three values are cached. isMessage 1 shows the range, for example "22:00
        // 到 07:00", and any other value shows the not-set text. On failure the server message is
        // toasted and the previous cache is kept.
        if (nodistrubBean.isSuccess()) {
            NodistrubBean.DataBean data = nodistrubBean.getData();
            disturbBeginTime = data.getNoDisturbBegin();
            disturbEndTime = data.getNoDisturbEnd();
            isMessage = data.getIsMessage();
            if (isMessage == 1) {
                tvDisturb.setText(disturbBeginTime + " 到 " + disturbEndTime);
            } else {
                tvDisturb.setText("未设置");
            }
        } else {
            showToast(nodistrubBean.getMessage());
        }
    }
}
