/*
 * Exercises the Info tab, the first fragment of MainActivity. Categories from the server seed go
 * into SpUtils before MainActivity is built, as the splash leaves them. The fragment's ViewPager
 * holds the recommend list at position 0 and category lists after it. The tests load pages by
 * pull-up, check which screen a row opens by its type, check the tabs and open the search screen.
 */
package com.dalrevex.replytax.ui.Info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.api.ApiPaths;
import com.dalrevex.replytax.ui.Info.bean.CategoryInfoBean;
import com.dalrevex.replytax.ui.Info.ui.activity.ArticleDetailActivity;
import com.dalrevex.replytax.ui.Info.ui.activity.InfoDetailActivity;
import com.dalrevex.replytax.ui.Info.ui.activity.SearchActivity;
import com.dalrevex.replytax.ui.MainActivity;
import com.dalrevex.replytax.util.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoTabTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private MainActivity main;

    /** MainActivity's first tab, with the categories the splash stored. */
    private InfoFragment openInfoTab() {
        List<CategoryInfoBean.DataBean> categories = new Gson().fromJson(rule.server.store.seedArray("info", "categories"),
                new TypeToken<List<CategoryInfoBean.DataBean>>() { }.getType());
        // This must come before MainActivity is built, so the fragment finds the categories when
        // it lays out its tabs.
        SpUtils.setDataList(categories);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (InfoFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    /** The fragment of the shown page (the recommend page or a category's list). */
    private static Fragment page(InfoFragment info, int position) {
        android.support.v4.view.ViewPager pager = info.getView().findViewById(R.id.viewpager);
        // The page fragment comes from the pager's adapter at that position, since the test cannot
        // reach it through the pager directly.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /**
     * Package-wide so SearchResultActivityTest reads its rows the same way.
     */
    static String rowTitle(RecyclerView list, int position) {
        return ((TextView) Tests.row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void homeListShowsRecommendedRowsLoadsTheNextPageAndOpensARow() {
        InfoFragment info = openInfoTab();
        Fragment reco = page(info, 0);
        final RecyclerView list = reco.getView().findViewById(R.id.my_recyclerview);
        // The first page holds 10 rows.
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("关于增值税小规模纳税人减免增值税政策的公告", rowTitle(list, 0));

        View refresh = reco.getView().findViewById(R.id.refreshLayout);
        long now = SystemClock.uptimeMillis();
        // The finger moves from y 800 up to y 200 at x 100, a pull-up that loads the next page;
        // here it adds one row, so 10 becomes 11.
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 800}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], 100, move[1], 0));
        }
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("关于统一增值税小规模纳税人标准的通知", rowTitle(list, 10));

        // Row 2 is an activity: it opens the info detail screen with type 1, the activity page
        // path and a server image address.
        Tests.row(list, 2).performClick();
        Intent activity = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), activity.getComponent().getClassName());
        assertEquals("101", activity.getStringExtra("id"));
        assertEquals(1, activity.getIntExtra("type", -1));
        assertEquals(ApiPaths.ACTIVE_DETAIL_PAGE, activity.getStringExtra("infoUrl"));
        assertEquals(rule.server.url() + "img/activity-101.png", activity.getStringExtra("InfoImg"));

        // Row 0 is an article: it opens the article screen with an empty image extra.
        Tests.row(list, 0).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2", article.getStringExtra("id"));
        assertEquals(ApiPaths.ARTICLE_DETAIL_PAGE, article.getStringExtra("infoUrl"));
        assertEquals("", article.getStringExtra("InfoImg"));
    }

    @Test
    public void categoryTabShowsItsArticlesAndTheSearchBarOpensTheSearch() {
        InfoFragment info = openInfoTab();
        android.support.design.widget.TabLayout tabs = info.getView().findViewById(R.id.tab_layout);
        assertEquals(6, tabs.getTabCount());
        assertEquals("企业所得税", tabs.getTabAt(2).getText().toString());
        // Tab 2 and pager position 2 are the same page, so the list is taken from page 2 after
        // selecting it.
        tabs.getTabAt(2).select();
        final RecyclerView list = page(info, 2).getView().findViewById(R.id.my_recyclerview);
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("关于实施小微企业普惠性税收减免政策的通知", rowTitle(list, 0));
        assertEquals("企业所得税", ((TextView) Tests.row(list, 2).findViewById(R.id.tv_category)).getText().toString());

        // The search bar opens the search form.
        info.getView().findViewById(R.id.rel_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
