package com.dalrevex.replytax.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrevex.replytax.MyApplication;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.chat.ChatManager;
import com.dalrevex.replytax.rxbus.bean.RxUpdateUnReadNum;
import com.dalrevex.replytax.ui.Info.InfoFragment;
import com.dalrevex.replytax.ui.expert.ExpertFragment;
import com.dalrevex.replytax.ui.login.ui.activity.LoginActivity;
import com.dalrevex.replytax.ui.message.ui.fragment.MessageFragment;
import com.dalrevex.replytax.ui.mine.MineFragment;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.hyphenate.easeui.rxbus.EventHandler;
import com.hyphenate.easeui.rxbus.RxBus;

import butterknife.BindView;

/**
 * The app's home: the four tabs (articles, experts, messages, mine), one fragment each, kept
 * while the app runs and shown or hidden as the bottom bar is tapped.
 */
public class MainActivity extends BaseActivity {

    private static final int[] TAB_IDS = {R.id.rb_info, R.id.rb_expert, R.id.rb_message, R.id.rb_mine};

    @BindView(R.id.rg_tab)
    RadioGroup rgTab;
    @BindView(R.id.tv_message_unread)
    TextView tvMessageUnread;

    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private int current = -1;

    @Override
    public BasePresenter getBasePresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initBasePresenter() {
    }

    @Override
    public void initView() {
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        rgTab.check(TAB_IDS[0]);
    }

    @Override
    public void initData() {
        // The messages tab shows the message centre's unread count and the unread chat messages.
        RxBus.getInstance().subscribe(this, RxUpdateUnReadNum.class, new EventHandler<RxUpdateUnReadNum>() {
            @Override
            public void handler(RxUpdateUnReadNum event) {
                showUnreadNum();
            }
        });
        showUnreadNum();
    }

    private void showUnreadNum() {
        int num = MyApplication.getInstance().getMessageNum() + ChatManager.getInstance().getAllUnReadMessage();
        tvMessageUnread.setText(num > 99 ? "99+" : String.valueOf(num));
        tvMessageUnread.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new InfoFragment();
            case 1:
                return new ExpertFragment();
            case 2:
                return MessageFragment.getInstance();
            case 3:
                return MineFragment.getInstance();
            default:
                return null;
        }
    }

    public void showTab(int index) {
        if (index == current) {
            return;
        }
        // The messages tab is the signed-in member's: without one, login opens instead.
        if (index == 2 && SpUtils.getUserBeanDataBean() == null) {
            ActivityUtils.startActivity(this, LoginActivity.class);
            rgTab.check(TAB_IDS[current]);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0 && fragments[current] != null) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            if (fragments[index] != null) {
                transaction.add(R.id.fl_content, fragments[index]);
            }
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        current = index;
        if (rgTab.getCheckedRadioButtonId() != TAB_IDS[index]) {
            rgTab.check(TAB_IDS[index]);
        }
    }
}
