package com.dalrevex.replytax.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.Info.InfoFragment;
import com.dalrevex.replytax.ui.expert.ExpertFragment;
import com.dalrevex.replytax.ui.message.ui.fragment.MessageFragment;
import com.dalrevex.replytax.ui.mine.MineFragment;

import butterknife.BindView;

/**
 * The app's home: the four tabs (articles, experts, messages, mine), one fragment each, kept
 * while the app runs and shown or hidden as the bottom bar is tapped.
 */
public class MainActivity extends BaseActivity {

    private static final int[] TAB_IDS = {R.id.rb_info, R.id.rb_expert, R.id.rb_message, R.id.rb_mine};

    @BindView(R.id.rg_tab)
    RadioGroup rgTab;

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
