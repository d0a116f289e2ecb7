/*
 * Tests the search result screen, opened with the extras the search form sends. The screen asks
 * the server for the matches and shows the total in a count line, 10 rows at first and more on
 * pull-up. Five filter popups each narrow the current results further. Tapping a keyword tab
 * clears that condition and searches again, and clearing the last one goes back to MainActivity.
 * search rebuilds the screen, so one test may search more than once, and shows waits for an exact
 * total.
 */
package com.dalrevex.replytax.ui.Info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.Info.adapter.TaxAdapter;
import com.dalrevex.replytax.ui.Info.bean.CategoryInfoBean;
import com.dalrevex.replytax.ui.Info.bean.TaxesLevelBean.DataBean.CategoryTaxesListVoListBean;
import com.dalrevex.replytax.ui.Info.ui.activity.ArticleDetailActivity;
import com.dalrevex.replytax.ui.Info.ui.activity.SearchResultActivity;
import com.dalrevex.replytax.ui.MainActivity;
import com.dalrevex.replytax.util.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private SearchResultActivity results;

    @Before
    public void storeCategories() {
        List<CategoryInfoBean.DataBean> categories = new Gson().fromJson(rule.server.store.seedArray("info", "categories"),
                new TypeToken<List<CategoryInfoBean.DataBean>>() { }.getType());
        // Stored before every test, as the splash leaves them, so the screen has categories when
        // it is built.
        SpUtils.setDataList(categories);
    }

    /** The results screen as the search form opens it, with its first page shown. */
    private void search(String year, String writNo, String writOrder, String exclude, String... include) {
        // The include words go both as one comma-joined string and as a list.
        Intent intent = new Intent().putExtra("include", String.join(",", include))
                .putStringArrayListExtra("containKey", new ArrayList<>(Arrays.asList(include)))
                .putExtra("exclude", exclude).putExtra("writNo", writNo).putExtra("year", year)
                .putExtra("writOrder", writOrder);
        results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // The main looper runs 300 ms of posted work first; the count line stays empty until the
        // first answer, which is what the wait below keys on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ServerRule.idleUntil(() -> count().length() > 0);
    }

    private String count() {
        return ArticleDetailActivityTest.text(results, R.id.tv_num);
    }

    private void shows(final int total) {
        // Waiting for the exact text makes shows(0) mean an answer of none, not an answer still
        // pending.
        ServerRule.idleUntil(() -> count().equals("共搜索到" + total + "条结果"));
    }

    @Test
    public void showsTheCountAndPagesAndNoDataWhenNothingMatches() {
        // An open start year up to 2023, with no words, matches 15: 10 on the first page, and a
        // pull-up brings the other 5.
        search("-2023", "", "", "");
        shows(15);
        final RecyclerView list = results.findViewById(R.id.my_recyclerview);
        assertEquals(10, list.getAdapter().getItemCount());
        View refresh = results.findViewById(R.id.refreshLayout);
        long now = SystemClock.uptimeMillis();
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 800}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], 100, move[1], 0));
        }
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 15);
        assertEquals(View.GONE, results.findViewById(R.id.rel_nodata).getVisibility());
        Tests.row(list, 14).performClick();
        Intent article = shadowOf(results).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        // Row 14, the last of the second page, opens article 9.
        assertEquals("9", article.getStringExtra("id"));

        // With no match the no-data view shows.
        search("", "", "", "", "遗产税");
        shows(0);
        assertEquals(View.VISIBLE, results.findViewById(R.id.rel_nodata).getVisibility());
    }

    @Test
    public void keywordsDocumentNumberAndYearsFilterTheResults() {
        // One include word with one excluded word matches 2; the next search, by document office,
        // number 39 and the year 2019 alone, matches 1.
        search("", "", "", "小规模纳税人", "增值税");
        shows(2);
        search("2019-2019", "财政部", "39", "");
        shows(1);
        RecyclerView list = results.findViewById(R.id.my_recyclerview);
        assertEquals("关于深化增值税改革有关政策的公告", InfoTabTest.rowTitle(list, 0));
    }

    private PopupWindow openPopup(int tab) {
        Tests.tap(results.findViewById(tab));
        // The latest popup is read from the application shadow, which records every popup shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View list(PopupWindow popup) {
        // The popup's list is the first child of its content frame: a ListView, a RecyclerView or
        // an ExpandableListView, by tab.
        return ((ViewGroup) popup.getContentView().findViewById(R.id.fl_popup_content)).getChildAt(0);
    }

    private void check(int tab, int... positions) {
        PopupWindow popup = openPopup(tab);
        ListView list = (ListView) list(popup);
        for (int position : positions) {
            // The id passed is the position itself.
            list.performItemClick(null, position, position);
        }
        popup.getContentView().findViewById(R.id.tv_popup_sure).performClick();
    }

    @Test
    public void eachFilterPopupNarrowsTheList() {
        search("-2023", "", "", "");
        shows(15);
        // Filters add up: 15 results, then 7 after two article categories, 5 after three tax
        // types, 3 after one level, 2 after one region and 1 after one effect state.
        check(R.id.lly_article_category, 2, 3);
        shows(7);

        PopupWindow taxes = openPopup(R.id.lly_tax_category);
        for (int position : new int[]{3, 5, 7}) {
            Tests.row((RecyclerView) list(taxes), position).performClick();
        }
        taxes.getContentView().findViewById(R.id.tv_popup_sure).performClick();
        shows(5);

        check(R.id.lly_hierarchy, 4);
        shows(3);

        PopupWindow regions = openPopup(R.id.lly_region);
        ExpandableListView provinces = (ExpandableListView) list(regions);
        // Views are asked from the adapter rather than found in a laid-out list: group 1's header
        // is clicked, then child 1 of group 4.
        provinces.getExpandableListAdapter().getGroupView(1, false, null, provinces)
                .findViewById(R.id.lly_group).performClick();
        provinces.getExpandableListAdapter().getChildView(4, 1, false, null, provinces).performClick();
        regions.getContentView().findViewById(R.id.tv_popup_sure).performClick();
        shows(2);

        check(R.id.lly_effect, 0);
        shows(1);
        assertEquals("上海市开展对部分个人住房征收房产税试点的暂行办法",
                InfoTabTest.rowTitle((RecyclerView) results.findViewById(R.id.my_recyclerview), 0));
    }

    @Test
    public void clearingTheKeywordTabsWidensTheSearchThenLeavesIt() {
        search("", "财税", "", "", "增值税");
        shows(2);
        // The title tab shows the include words and the number tab shows the document office.
        assertEquals("增值税", ArticleDetailActivityTest.text(results, R.id.tv_title));
        assertEquals("财税", ArticleDetailActivityTest.text(results, R.id.tv_number));

        // Clearing the include tab hides it and searches by the office alone, which widens 2
        // results to 3.
        Tests.tap(results.findViewById(R.id.lly_contain));
        assertEquals(View.GONE, results.findViewById(R.id.lly_contain).getVisibility());
        shows(3);

        // With the office cleared too, no condition is left, so the screen goes back to
        // MainActivity and closes.
        Tests.tap(results.findViewById(R.id.lly_number));
        assertEquals(MainActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        assertTrue(results.isFinishing());
    }

    @Test
    public void anExcludeOnlySearchIsLeftWhenItsTabIsCleared() {
        results = Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("exclude", "增值税")).setup().get();
        Tests.tap(results.findViewById(R.id.lly_excute));
        // An exclude alone is no search once cleared, so the screen leaves the same way.
        assertEquals(MainActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        assertTrue(results.isFinishing());
    }

    @Test
    public void taxTypesGivenAgainAreTheOnesShownAndTicked() {
        CategoryTaxesListVoListBean old = new CategoryTaxesListVoListBean();
        old.setName("增值税");
        CategoryTaxesListVoListBean fresh = new CategoryTaxesListVoListBean();
        fresh.setName("消费税");
        // The adapter starts with one tax type, and nodfiyData then gives it a new list.
        TaxAdapter adapter = new TaxAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(old)));
        adapter.setOnItemClickListener((position, categoryIndex) -> { });
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        adapter.nodfiyData(new ArrayList<>(Arrays.asList(fresh)));
        // The row shows the new list's item, so the old list is no longer what the adapter binds.
        View row = Tests.row(list, 0);
        assertEquals("消费税", ((TextView) row.findViewById(R.id.item)).getText().toString());
        row.performClick();
        assertTrue(fresh.isSelected());
        // The row is fetched again after the click, so the check box reflects the new binding of
        // the selected bean.
        assertTrue(((CheckBox) Tests.row(list, 0).findViewById(R.id.checkbox)).isChecked());
    }
}
