/*
 * Builds the guide pages from a string array, inflating one item_guide view per title, and hands
 * them to a ViewPager. The enter button shows only on the last page; its click starts MainActivity
 * and finishes this screen. There is no presenter, so getBasePresenter returns null and the
 * presenter and data hooks do nothing.
 */
package com.dalrevex.replytax.ui;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.adapter.GuidePageAdapter;
import com.dalrevex.replytax.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * The guide shown on the first start: one page per entry of R.array.guide_titles; the last page's
 * button goes on to MainActivity.
 */
public class BootActivity extends BaseActivity {

    @BindView(R.id.vp_guide)
    ViewPager vpGuide;
    @BindView(R.id.btn_enter)
    Button btnEnter;

    @Override
    public BasePresenter getBasePresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_boot;
    }

    @Override
    public void initBasePresenter() {
    }

    @Override
    public void initView() {
        final String[] titles = getResources().getStringArray(R.array.guide_titles);
        List<View> pages = new ArrayList<>();
        for (String title : titles) {
            // Inflated against the pager to get its layout params, but not attached here
            // (attachToRoot is false).
            View page = LayoutInflater.from(this).inflate(R.layout.item_guide, vpGuide, false);
            ((TextView) page.findViewById(R.id.tv_guide)).setText(title);
            pages.add(page);
        }
        vpGuide.setAdapter(new GuidePageAdapter(pages));
        vpGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With 3 titles, for example, the button appears only at position 2 and hides
                // again on going back to 0 or 1.
                btnEnter.setVisibility(position == titles.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        // Sets the state for the first page, because onPageSelected is not called for it. With one
        // title, or none, the button shows at once.
        btnEnter.setVisibility(titles.length <= 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
    }

    @OnClick(R.id.btn_enter)
    public void onViewClicked() {
        ActivityUtils.startActivity(this, MainActivity.class);
        // Finished so that back from MainActivity does not return to the guide.
        finish();
    }
}
