/*
 * Tests the search form, which splits the include and exclude fields into words and refuses a
 * search with no include word or with a word in both. It starts SearchResultActivity with the
 * words as a list, the exclude words as one string and the document number. Each test gets its own
 * form, because JUnit makes a new test object for every test. The year range comes from a
 * two-wheel dialog, and the document number from IssuedActivity, started for a result that is
 * handed back to the form. Taps go through Tests.tap because of the screens' double-tap guard.
 */
package com.dalrevex.replytax.ui.Info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.Info.ui.activity.IssuedActivity;
import com.dalrevex.replytax.ui.Info.ui.activity.SearchActivity;
import com.dalrevex.replytax.ui.Info.ui.activity.SearchResultActivity;
import com.dalrevex.replytax.util.DateUtils;
import com.dalrevex.replytax.widget.Mywheelview.WheelView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final SearchActivity form = Robolectric.buildActivity(SearchActivity.class).setup().get();

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    @Test
    public void searchNeedsAConditionAndNoWordBothIncludedAndExcluded() {
        // With nothing typed, the search is refused with a toast.
        Tests.tap(form.findViewById(R.id.btn_search));
        assertEquals("包含关键词不能为空", ShadowToast.getTextOfLatestToast());

        // The include text splits on the full-width comma and on the space into three words; "改革"
        // is both included and excluded, so the search is refused and nothing starts.
        type(form, R.id.edt_contain, "增值税，税率 改革");
        type(form, R.id.edt_exclude, "改革");
        Tests.tap(form.findViewById(R.id.btn_search));
        assertEquals("包含关键词和排除关键词不能相同", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(form).getNextStartedActivity());

        // With exclude empty, the exclude extra is an empty string, and the number 39 goes out as
        // writOrder.
        type(form, R.id.edt_exclude, "");
        type(form, R.id.edt_sn, "39");
        Tests.tap(form.findViewById(R.id.btn_search));
        Intent results = shadowOf(form).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(Arrays.asList("增值税", "税率", "改革"), results.getStringArrayListExtra("containKey"));
        assertEquals("", results.getStringExtra("exclude"));
        assertEquals("39", results.getStringExtra("writOrder"));
    }

    @Test
    public void keywordsSeparatedByACommaAndASpaceAreSearched() {
        // A comma followed by a space yields no empty word: two include words, and the exclude
        // words are joined back with plain commas.
        type(form, R.id.edt_contain, "增值税, 税率");
        type(form, R.id.edt_exclude, "发票, 退税");
        Tests.tap(form.findViewById(R.id.btn_search));
        Intent results = shadowOf(form).getNextStartedActivity();
        assertEquals(Arrays.asList("增值税", "税率"), results.getStringArrayListExtra("containKey"));
        assertEquals("发票,退税", results.getStringExtra("exclude"));
    }

    @Test
    public void yearRangeEndingBeforeItsStartIsRefused() {
        Tests.tap(form.findViewById(R.id.tv_search_time));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming without turning the wheels leaves the start year empty, giving "-" followed
        // by the current year.
        picker.findViewById(R.id.set).performClick();
        assertEquals("-" + DateUtils.getYear(), ArticleDetailActivityTest.text(form, R.id.tv_search_time));

        Tests.tap(form.findViewById(R.id.tv_search_time));
        picker = ShadowDialog.getLatestDialog();
        WheelView start = picker.findViewById(R.id.year);
        WheelView end = picker.findViewById(R.id.month);
        // A wheel's item index is the year minus 1949, so 2020 is item 71 and 2019 is item 70; the
        // end year is on the wheel with id month.
        start.setCurrentItem(2020 - 1949);
        end.setCurrentItem(2019 - 1949);
        picker.findViewById(R.id.set).performClick();
        // A start after the end is refused, and the dialog stays open for another try.
        assertEquals("起始年份不能大于结束年份", ShadowToast.getTextOfLatestToast());
        start.setCurrentItem(2018 - 1949);
        picker.findViewById(R.id.set).performClick();
        // Moving the start to 2018 (item 69) is accepted, and the dialog closes.
        assertEquals("2018-2019", ArticleDetailActivityTest.text(form, R.id.tv_search_time));
        assertFalse(picker.isShowing());
    }

    @Test
    public void documentNumberIsChosenFromTheSuggestions() {
        Tests.tap(form.findViewById(R.id.tv_issued_number));
        Intent opened = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(IssuedActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric does not launch started activities, so IssuedActivity is built from the
        // intent the form sent.
        IssuedActivity issued = Robolectric.buildActivity(IssuedActivity.class, opened).setup().get();
        final ViewGroup labels = issued.findViewById(R.id.labView);
        // The suggestion labels arrive from the server, so the test waits for the first one before
        // counting.
        ServerRule.idleUntil(() -> labels.getChildCount() > 0);
        assertEquals(10, labels.getChildCount());
        assertEquals("财税", ((TextView) labels.getChildAt(0)).getText().toString());

        // A number of spaces only counts as empty.
        type(issued, R.id.tv_issued_number, "  ");
        Tests.tap(issued.findViewById(R.id.tv_right));
        assertEquals("发文字号不能为空", ShadowToast.getTextOfLatestToast());
        labels.getChildAt(0).performClick();
        Tests.tap(issued.findViewById(R.id.tv_right));
        ShadowActivity result = shadowOf(issued);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // The result is handed back by hand, as the system would, and the form shows the chosen
        // number.
        shadowOf(form).receiveResult(opened, result.getResultCode(), result.getResultIntent());
        assertEquals("财税", ArticleDetailActivityTest.text(form, R.id.tv_issued_number));
    }
}
