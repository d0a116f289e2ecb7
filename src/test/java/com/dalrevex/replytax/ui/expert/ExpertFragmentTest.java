/*
 * Tests the experts tab of MainActivity: the contents of its rows, paging, a failed refresh, and
 * what a tap opens. openTab builds the main screen and selects the tab. It then runs the looper
 * until the fragment's RecyclerView exists and holds a first page of at least ten laid-out items.
 * Rows are read through their view ids, and the next page is loaded by scrolling to the end.
 * Tapping a row opens LoginActivity while nobody is signed in, and ExpertInfoActivity with the
 * row's expert id once someone is.
 */
package com.dalrevex.replytax.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.MainActivity;
import com.dalrevex.replytax.ui.expert.ui.activity.ExpertInfoActivity;
import com.dalrevex.replytax.ui.login.ui.activity.LoginActivity;
import com.willy.ratingbar.ScaleRatingBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExpertFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Both fields are set by openTab, and every test calls it first.
     */
    private MainActivity main;
    private RecyclerView list;

    /** Opens the experts tab of the main screen and waits for the first page. */
    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_expert).performClick();
        // The fragment's views exist only after the tab click has been handled, so the lookup is
        // retried rather than done once.
        ServerRule.idleUntil(() -> main.findViewById(R.id.recycler_view) != null);
        list = main.findViewById(R.id.recycler_view);
        // Waits for ten items and also for laid-out children, since getChildAt below needs rows
        // that are bound, not just data in the adapter.
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() >= 10 && list.getChildCount() > 0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachExpertAndLoadsTheNextPageAtTheEnd() {
        openTab();
        View first = list.getChildAt(0);
        assertEquals("李税师", text(first, R.id.tv_expert_name));
        assertEquals("在线", text(first, R.id.tv_status));
        ViewGroup labels = first.findViewById(R.id.labels_view);
        assertEquals(2, labels.getChildCount());
        assertEquals("企业所得税", ((TextView) labels.getChildAt(1)).getText().toString());
        // The rating bar and the text show the same score. The second row's 4.0 shows the text
        // keeps one decimal even for a whole number.
        assertEquals(4.5f, ((ScaleRatingBar) first.findViewById(R.id.scale_rating_bar)).getRating(), 0.001);
        assertEquals("4.5", text(first, R.id.tv_stars_num));
        // A priced expert's label has the price before it, with 1990 shown as ¥19.9. The second
        // row shows the label alone.
        assertEquals("¥19.9 咨询", text(first, R.id.tv_consulting));
        View second = list.getChildAt(1);
        assertEquals("繁忙", text(second, R.id.tv_status));
        assertEquals("4.0", text(second, R.id.tv_stars_num));
        assertEquals("咨询", text(second, R.id.tv_consulting));

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Scrolling to the last item asks for the next page. The wait ends when that page brings
        // the count to 12.
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        // Row 11 may not be bound right after the scroll, so the wait is for its view holder.
        ServerRule.idleUntil(() -> list.findViewHolderForAdapterPosition(11) != null);
        View last = list.findViewHolderForAdapterPosition(11).itemView;
        assertEquals("韩会计", text(last, R.id.tv_expert_name));
        assertEquals("离线", text(last, R.id.tv_status));
        // A price of 900 shows as ¥9, with no decimals.
        assertEquals("¥9 咨询", text(last, R.id.tv_consulting));
    }

    @Test
    public void aFailedRefreshStopsItsSpinnerSoTheListCanBePulledAgain() {
        openTab();
        EasyRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        // Stopping the server makes the pull-to-refresh request fail to connect, which gives the
        // connection-failed toast.
        rule.server.stop();
        refresh.autoRefresh(0);
        ServerRule.idleUntil(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the spinner must be stopped, and the ten rows already shown stay in
        // place rather than being cleared.
        assertFalse(refresh.isRefreshing());
        assertEquals(10, ((BaseQuickAdapter) list.getAdapter()).getData().size());
    }

    @Test
    public void openingAnExpertAsksForLoginUntilSignedIn() {
        openTab();
        list.getChildAt(0).performClick();
        // With nobody signed in, tapping a row opens LoginActivity instead of the profile.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        rule.loginAs(1);
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ExpertInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("expertId", 0));
        // Opening from the list passes only expertId, never payId.
        assertFalse(opened.hasExtra("payId"));
    }
}
