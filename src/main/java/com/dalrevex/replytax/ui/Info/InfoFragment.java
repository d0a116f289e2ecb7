/*
 * Builds its tabs from the category list kept in SpUtils. Tab 0 is RecoFragment, and each later
 * tab is an InfoListFragment for one category id. The pager adapter and the tab titles both reach
 * that list through position minus one, so the tab count is always the category count plus one.
 * Tapping the search bar opens SearchActivity.
 */
package com.dalrevex.replytax.ui.Info;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseFragment;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.Info.bean.CategoryInfoBean;
import com.dalrevex.replytax.ui.Info.ui.activity.SearchActivity;
import com.dalrevex.replytax.ui.Info.ui.fragment.InfoListFragment;
import com.dalrevex.replytax.ui.Info.ui.fragment.RecoFragment;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.widget.DragRelativeLayout;

import java.util.ArrayList;

/**
 * 资讯: the recommend page and one article list per stored category, as tabs, under a search
 * bar that opens the advanced search. Views are bound by the committed InfoFragment_ViewBinding.
 */
public class InfoFragment extends BaseFragment {

    ViewPager viewpager;
    RelativeLayout relSearch;
    LinearLayout llyToolbar;
    TabLayout tabLayout;
    DragRelativeLayout dragRelativeLayout;

    @Override
    public BasePresenter getBasePresenter() {
        return null;
    }

    @Override
    public void initBasePresenter() {
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_info;
    }

    @Override
    public void initView() {
        initTopView(llyToolbar);
        // Read once here; the adapter below keeps using this same list for pages, count and
        // titles.
        final ArrayList<CategoryInfoBean.DataBean> categories = SpUtils.getDataList();
        viewpager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // With categories A, B and C, for example, position 2 opens the list for B's id.
                return position == 0 ? new RecoFragment()
                        : InfoListFragment.getInstance(categories.get(position - 1).getId());
            }

            @Override
            public int getCount() {
                // The extra page is the recommend tab; with no stored categories only that tab
                // remains.
                return categories.size() + 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? getString(R.string.tab_recommend) : categories.get(position - 1).getName();
            }
        });
        // Takes the tab labels from getPageTitle, so labels and pages stay in step.
        tabLayout.setupWithViewPager(viewpager);
    }

    @Override
    public void initData() {
    }

    void onViewClicked(View view) {
        // Only the search bar's id reacts; any other view passed here does nothing.
        if (view.getId() == R.id.rel_search) {
            ActivityUtils.startActivity(getActivity(), SearchActivity.class);
        }
    }
}
