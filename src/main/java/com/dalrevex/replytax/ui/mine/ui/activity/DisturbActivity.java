/*
 * Edits the no-disturb setting: an on/off switch plus begin and end times, read at start from the
 * intent's beginTime, endTime and isMessage extras. Tapping either time label sets pickerIndex and
 * shows one shared time picker, whose selection is formatted as HH:mm and written to the begin or
 * end field according to that index. Leaving through the toolbar arrow or the back key sends the
 * current values to NoDisturbPresenter instead of finishing directly. The screen closes only in
 * success, the NoDisturbView callback, which first shows the returned message if the save failed.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.suke.widget.SwitchButton;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.mine.presenter.NoDisturbPresenter;
import com.dalrevex.replytax.widget.pickerview.builder.TimePickerBuilder;
import com.dalrevex.replytax.widget.pickerview.listener.OnTimeSelectListener;
import com.dalrevex.replytax.widget.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DisturbActivity extends BaseActivity implements SwitchButton.OnCheckedChangeListener,
        NoDisturbPresenter.NoDisturbView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_disturb)
    SwitchButton ivDisturb;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.lly_open)
    LinearLayout llyOpen;
    private TimePickerView timePicker;

    private NoDisturbPresenter presenter;
    /**
     * "HH:mm" strings that are shown on screen and sent to the presenter unchanged.
     */
    private String beginTime = "", endTime = "";
    /**
     * 0 means the begin field and 1 means the end field; it must be set before the shared picker
     * is shown.
     */
    private int pickerIndex = 0;
    /**
     * 1 means no-disturb is on and 0 means it is off; it mirrors the switch and is what gets
     * saved.
     */
    private int disturbEnabled = 1;

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        // saveSettings relies on this presenter being created before either back action can
        // happen.
        presenter = new NoDisturbPresenter(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setTitleText(getResources().getString(R.string.no_disturb));

        Bundle bundle = getIntent().getExtras();
        beginTime = bundle.getString("beginTime");
        endTime = bundle.getString("endTime");
        // Bundle.getInt returns 0 when "isMessage" is absent, which starts the screen with the
        // switch off and the time rows hidden.
        disturbEnabled = bundle.getInt("isMessage");

        tvStart.setText(beginTime);
        tvEnd.setText(endTime);

        ivDisturb.setOnCheckedChangeListener(this);
        // The single picker is built once here and reused by both time labels.
        showTimePicker();

        if (disturbEnabled == 0) {
            ivDisturb.setChecked(false);
            llyOpen.setVisibility(View.GONE);
        } else {
            ivDisturb.setChecked(true);
            llyOpen.setVisibility(View.VISIBLE);
        }

        // The toolbar arrow saves instead of finishing; closing happens once the presenter reports
        // back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_disturb;
    }

    @OnClick({2131755301, 2131755303, 2131755304})
    public void onViewClicked(View view) {
        // pickerIndex is set before show so onTimeSelect writes the chosen time to the label that
        // was tapped.
        switch (view.getId()) {
            case R.id.tv_start:
                pickerIndex = 0;
                timePicker.show();
                break;
            case R.id.tv_end:
                pickerIndex = 1;
                timePicker.show();
                break;
        }
    }

    private void showTimePicker() {
        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Produces a 24-hour, zero-padded value, so 9:05 PM becomes "21:05".
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String format = sdf.format(date);
                if (pickerIndex == 0) {
                    beginTime = format;
                    tvStart.setText(beginTime);
                } else {
                    endTime = format;
                    tvEnd.setText(endTime);
                }
            }
        }).isDialog(false)// 是否显示为对话框样式
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(getResources().getColor(R.color.color_333333))
                .setTitleText(getResources().getString(R.string.choice_time))
                .setCancelColor(getResources().getColor(R.color.color_999999))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setContentTextSize(25)
                .isCyclic(true)
                .setLineSpacingMultiplier(1.5f)
                .isCenterLabel(false)
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "", "", "")
                .build();

    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.iv_disturb:
                // Hides the time rows when switched off; the stored times are kept and still sent
                // on save.
                if (isChecked) {
                    disturbEnabled = 1;
                    llyOpen.setVisibility(View.VISIBLE);
                } else {
                    disturbEnabled = 0;
                    llyOpen.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // Returning true consumes the back key, so the default finish does not run and the save
        // path handles leaving; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSettings();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    private void saveSettings() {
        // Sends the current values every time, whether or not anything changed.
        presenter.saveNoDisturb(beginTime, endTime, disturbEnabled);
    }

    @Override
    public void success(BaseBean baseBean) {
        // Finishes in both cases; a failed save only adds a toast with the server message.
        if(!baseBean.isSuccess()){
            showToast(baseBean.getMessage());
        }
        finish();
    }
}
