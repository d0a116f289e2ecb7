/*
 * Builds a two-page voice panel: a RecordingFragment and a RecordingChangeFragment in a
 * NoScrollViewPager, under tabs titled from voice_type_array. The pager adapter adds each fragment
 * to the activity's support FragmentManager once and afterwards only shows or hides it. A
 * ConvertRequestEvent on RxBus reveals the cancel and ok bar. Cancel hides it and posts a
 * ResetEvent, while ok passes the change fragment's recorded path and length to
 * VoiceResultListener.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.androidkun.xtablayout.XTabLayout;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.rxbus.EventHandler;
import com.hyphenate.easeui.rxbus.RxBus;
import com.hyphenate.easeui.rxbus.event.ConvertRequestEvent;
import com.hyphenate.easeui.rxbus.event.ResetEvent;
import com.hyphenate.easeui.rxbus.event.VoiceRecordEvent;
import com.hyphenate.easeui.ui.fragment.RecordingChangeFragment;
import com.hyphenate.easeui.ui.fragment.RecordingFragment;

import java.util.ArrayList;
import java.util.List;

public class CustomVoiceMenu extends FrameLayout implements View.OnClickListener {

    private List<Fragment> fragments = null;
    private XTabLayout tabLayout;
    private VoicePagerAdapter adapter;
    private NoScrollViewPager viewPager;
    private RecordingFragment recordingFragment;
    private RecordingChangeFragment recordingChangeFragment;
    private View controlView;
    private VoiceResultListener voiceResultListener;

    public CustomVoiceMenu(@NonNull Context context) {
        this(context, null);
    }

    public CustomVoiceMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(final Context context) {
        // Order sets page positions: 0 is the recording page and 1 the change page, and titles are
        // matched by the same index.
        fragments = new ArrayList<>();
        recordingFragment = new RecordingFragment();
        recordingChangeFragment = new RecordingChangeFragment();

        fragments.add(recordingFragment);
        fragments.add(recordingChangeFragment);

        LayoutInflater.from(context).inflate(R.layout.custom_widget_voice_layout, this);
        // getPageTitle indexes this array by page position, so it needs at least two entries.
        String[] voiceTypeArray = context.getResources().getStringArray(R.array.voice_type_array);
        tabLayout = (XTabLayout) findViewById(R.id.xTablayout);
        viewPager = (NoScrollViewPager) findViewById(R.id.my_viewpager);
        // The context must be a FragmentActivity; any other context throws ClassCastException
        // here.
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        adapter = new VoicePagerAdapter(manager, fragments, voiceTypeArray);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        controlView = findViewById(R.id.rl_contrl);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        // Each conversion request makes the cancel and ok bar visible.
        RxBus.getInstance().subscribe(this, ConvertRequestEvent.class, new EventHandler<ConvertRequestEvent>() {
            @Override
            public void handler(ConvertRequestEvent convertRequestEvent) {
                controlView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sets a static flag, so it affects every RecordingChangeFragment. True also hides the tabs
     * and locks swiping; false clears the flag but leaves tabs and swiping as they are.
     */
    public void setVoiceChangeDisabled(boolean disabled) {
        RecordingChangeFragment.disableAudio = disabled;
        if(disabled){
            tabLayout.setVisibility(GONE);
            viewPager.setNoScroll(true);
        }
    }

    /**
     * Both fragments exist from construction, so this works any time after the view is built; both
     * pages get the same listener.
     */
    public void setMyPressToSpeakBtnTouchListener(RecordingFragment.PressToSpeakListener myPressToSpeakBtnTouchListener) {
        touchListener = myPressToSpeakBtnTouchListener;
        recordingFragment.setMyPressToSpeakBtnTouchListener(myPressToSpeakBtnTouchListener);
        recordingChangeFragment.setMyPressToSpeakBtnTouchListener(myPressToSpeakBtnTouchListener);
    }

    RecordingFragment.PressToSpeakListener touchListener = null;

    @Override
    public void onClick(View view) {
        // Cancel hides the bar and posts ResetEvent on RxBus for any subscriber.
        if (R.id.btn_cancel == view.getId()) {
            controlView.setVisibility(GONE);
            RxBus.getInstance().post(new ResetEvent());
        } else if (R.id.btn_ok == view.getId()) {
            // Without a listener ok does nothing; this branch never hides the bar.
            if (voiceResultListener != null) {
                VoiceRecordEvent recordEvent = recordingChangeFragment.getVoiceRecordEvent();
                voiceResultListener.sendVoiceMessage(recordEvent.path, recordEvent.timeLength);
            }
        }
    }

    public void setVoiceResultListener(VoiceResultListener voiceResultListener) {
        this.voiceResultListener = voiceResultListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RxBus.getInstance().unRegister(this);
    }

    /**
     * Overrides instantiateItem and destroyItem with its own transactions, so fragments stay added
     * to the manager and are only shown or hidden as pages come and go.
     */
    class VoicePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = null;
        private FragmentManager fragmentManager;
        private String[] titles;

        /**
         * Leaves titles null, which makes getPageTitle return an empty string.
         */
        public VoicePagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            fragments = fragmentList;
            fragmentManager = fm;
        }


        public VoicePagerAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
            super(fm);
            fragments = fragmentList;
            fragmentManager = fm;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            if (position < getCount()) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles != null ? titles[position] : "";
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment instantiateItem(ViewGroup container, int position) {
            Fragment fragment = getItem(position);
            FragmentTransaction tran = fragmentManager.beginTransaction();
            // On first use it adds the fragment to the pager's container and runs the transaction
            // at once, so the fragment is attached before the pager gets it; later uses only show
            // it.
            if (!fragment.isAdded()) {
                tran.add(container.getId(), fragment);
                tran.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            } else {
                tran.show(fragment).commitAllowingStateLoss();
            }
            return fragment;
        }

        /**
         * Hides instead of removing, so the fragment keeps its state and the next instantiateItem
         * takes the show branch.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = fragments.get(position);
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Receives the recorded file path and its length from the ok button.
     */
    public interface VoiceResultListener {
        void sendVoiceMessage(String voiceFilePath, int seconds);
    }
}
