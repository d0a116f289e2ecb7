/*
 * Shows the message passed in the content extra. When the toolbar's right text is tapped, it opens
 * the next screen chosen by the type extra.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.MainActivity;
import com.dalrevex.replytax.ui.message.ui.activity.HxChatActivity;
import com.dalrevex.replytax.util.ActivityUtils;

public class PaySuccessActivity extends BaseActivity {

    @BindView(R.id.tv_content)
    TextView tvContent;
    /**
     * Overwritten in initView; when the intent has no type extra it becomes -1, not 0.
     */
    private int type = 0;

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
        setToolbarTitle("支付订单");
        setRightText("完成", getResources().getColor(R.color.colorPrimary));
        // PayActivity always supplies content, and supplies type 1 only when its refId was set.
        Bundle bundle = getIntent().getExtras();
        String content = bundle.getString("content");
        type = bundle.getInt("type", -1);
        tvContent.setText(content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @OnClick(R.id.tv_right)
    public void onViewClicked() {
        // Type 0 opens GiftexchangeActivity, 1 reopens HxChatActivity, and -1 or any other value
        // goes to MainActivity. This activity is not finished in any branch.
        switch (type) {
            case 0:
                ActivityUtils.startActivity(this, GiftexchangeActivity.class);
                break;
            case 1:
                // Back to the chat that asked for this payment, with the extras it was opened with.
                ActivityUtils.startActivity(this, HxChatActivity.class, HxChatActivity.activeInstance.getIntent().getExtras());
                break;
            default:
                ActivityUtils.startActivity(this, MainActivity.class);
                break;
        }
    }
}
