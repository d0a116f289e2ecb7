/*
 * Drives a member's job postings against the test server. The list shows seeded postings with
 * their states, and only an approved one opens a detail page. Deleting one through the row's swipe
 * menu removes it from the server store. A new posting is published through a form that refuses
 * each empty field in a fixed order. Its pickers are confirmed through `confirmNewDialog`, and its
 * child screens go through `child`, which stands in for the system by returning their results. Row
 * and text lookups come from `ConsultTest`'s helpers. The `@Before` and `@After` methods swap the
 * Rx IO scheduler for each test.
 */
package com.dalrevex.replytax.ui.mine;

import static com.dalrevex.replytax.ui.mine.ConsultTest.row;
import static com.dalrevex.replytax.ui.mine.ConsultTest.rows;
import static com.dalrevex.replytax.ui.mine.ConsultTest.tap;
import static com.dalrevex.replytax.ui.mine.ConsultTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.Info.ui.activity.InfoDetailActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.CompanyInfoActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.EmailActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.RecruitActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.ReleaseDetailActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.ReleaserecruitmentActivity;
import com.dalrevex.replytax.widget.wheelview.view.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.time.Duration;
import java.util.function.Consumer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A member's job postings: listed, opened, deleted, and a new one published. */
@RunWith(RobolectricTestRunner.class)
public class RecruitTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The list loads page 1 twice as it opens (onResume and the auto refresh): requests run on the
     * calling thread here, so the second reply cannot rebuild the rows under a swiped menu.
     */
    @Before
    public void requestsInTurn() {
        // With the trampoline scheduler, IO work runs at once on the subscribing thread instead of
        // on a pool thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void requestsInBackground() {
        // Passing null restores the default IO scheduler, so later tests in the same JVM get
        // background requests again.
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    @Test
    public void memberListsPostingsOpensAnApprovedOneAndDeletesOne() {
        rule.loginAs(1);
        RecruitActivity list = Robolectric.buildActivity(RecruitActivity.class).setup().get();
        // The cast is needed for `smoothOpenRightMenu`, which the plain list type lacks.
        SwipeMenuRecyclerView rows = (SwipeMenuRecyclerView) rows(list, 2);
        assertEquals(View.GONE, list.findViewById(R.id.rel_empty).getVisibility());
        View pending = row(rows, 0);
        assertEquals("税务经理", text(pending, R.id.tv_position));
        assertEquals("待审核", text(pending, R.id.tv_tag));
        View approved = row(rows, 1);
        assertEquals("5000-8000", text(approved, R.id.tv_salary));
        assertEquals("大专", text(approved, R.id.tv_education));
        assertEquals("1-3年", text(approved, R.id.tv_year));
        assertEquals("2030-06-30", text(approved, R.id.tv_date));
        assertEquals("已通过", text(approved, R.id.tv_tag));

        pending.performClick();
        // Row clicks start their screens through the application context, so the check looks at
        // the application's shadow, not the list activity's. A pending posting starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        approved.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("bdo-h5/view/information/joinus_details.html", detail.getStringExtra("infoUrl"));
        // The detail page gets type 2 and the posting id as the string "1", not as an int.
        assertEquals(2, detail.getIntExtra("type", 0));
        assertEquals("1", detail.getStringExtra("id"));

        // a swipe to the left opens the row's menu
        rows.smoothOpenRightMenu(0);
        // Idling a second lets the menu's opening animation run. `computeScroll` then moves the
        // row to the position its scroller has reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View swiped = row(rows, 0);
        swiped.computeScroll();
        // The first child of the right-hand menu is the delete action. Once the server answers,
        // one row is left, the approved posting, and the store holds one job.
        tap(((ViewGroup) swiped.findViewById(R.id.swipe_right)).getChildAt(0));
        ServerRule.idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("税务会计", text(row(rows, 0), R.id.tv_position));
        assertEquals(1, rule.server.store.seedArray("recruit", "jobs").size());

        tap(list.findViewById(R.id.tv_right));
        // The title bar's right button opens the publish form.
        assertEquals(ReleaseDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    private static void refused(View submit, String toast) {
        // The toast is read with no wait, so the form must check the field inside the click
        // itself.
        tap(submit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Waits for a newly shown picker or dialog and taps its confirm button. */
    private static void confirmNewDialog(Dialog before) {
        // `before` is compared by identity, so a dialog already seen is never taken as new.
        // Passing null accepts any dialog that is showing.
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
    }

    /** Follows a form's child screen, lets the test fill it, and hands its result back. */
    private static <T extends Activity> void child(Activity form, Class<T> type, int requestCode, Consumer<T> fill) {
        // This must be the form's next start for a result. The class and request code are checked
        // before the screen is built from that same intent.
        ShadowActivity.IntentForResult opened = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(type.getName(), opened.intent.getComponent().getClassName());
        assertEquals(requestCode, opened.requestCode);
        T screen = Robolectric.buildActivity(type, opened.intent).setup().get();
        fill.accept(screen);
        // The child must finish inside `fill`. Its result code and intent are then passed back to
        // the form under the original request.
        assertTrue(screen.isFinishing());
        shadowOf(form).receiveResult(opened.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void memberPublishesAPostingFillingEveryFieldInTurnAndSeesItListed() {
        rule.loginAs(1);
        ReleaseDetailActivity form = Robolectric.buildActivity(ReleaseDetailActivity.class).setup().get();
        View screen = form.getWindow().getDecorView();
        View submit = form.findViewById(R.id.tv_right);
        // Each refusal names the next empty field, so the steps below fill exactly one field each,
        // in the order the form checks them: position, education, salary, years, company,
        // deadline, requirement, email.
        refused(submit, "职位不能为空");
        ((EditText) form.findViewById(R.id.edt_position)).setText("税务专员");
        refused(submit, "请选择学历");
        tap(form.findViewById(R.id.rel_job_education));
        confirmNewDialog(null);
        // The picker's default choice is confirmed as it stands, and the form shows it.
        assertEquals("本科", text(screen, R.id.tv_education));

        refused(submit, "请选择薪资");
        tap(form.findViewById(R.id.rel_job_salary));
        Dialog salary = ShadowDialog.getLatestDialog();
        WheelView low = salary.findViewById(R.id.wv_low);
        low.setCurrentItem(7);
        salary.findViewById(R.id.btnSubmit).performClick();
        // A low wheel at item 7 with the high wheel at its default is refused. The dialog stays
        // open, so the same wheels are reset and submitted again.
        assertEquals("结束薪资不能小于开始薪资", ShadowToast.getTextOfLatestToast());
        low.setCurrentItem(4);
        ((WheelView) salary.findViewById(R.id.wv_high)).setCurrentItem(4);
        salary.findViewById(R.id.btnSubmit).performClick();
        assertFalse(salary.isShowing());
        // With both wheels at item 4, the form shows 10k-15k. The server later stores this as
        // 10000 and 15000.
        assertEquals("10k-15k", text(screen, R.id.tv_salary));
        // a refused range, then cancel: the range chosen before stands
        tap(form.findViewById(R.id.rel_job_salary));
        Dialog again = ShadowDialog.getLatestDialog();
        ((WheelView) again.findViewById(R.id.wv_low)).setCurrentItem(7);
        again.findViewById(R.id.btnSubmit).performClick();
        again.findViewById(R.id.btnCancel).performClick();
        assertEquals("10k-15k", text(screen, R.id.tv_salary));

        refused(submit, "请选择工作年限");
        tap(form.findViewById(R.id.rel_job_year));
        // The salary dialog shown last is passed in, so the wait is for the years picker.
        confirmNewDialog(again);
        assertEquals("1-3年", text(screen, R.id.tv_job_year));

        refused(submit, "公司名不能为空");
        tap(form.findViewById(R.id.rel_job_company));
        // The company screen is opened with request code 101.
        child(form, CompanyInfoActivity.class, 101, company -> {
            ((EditText) company.findViewById(R.id.tv_company_name)).setText("答税科技");
            Dialog before = ShadowDialog.getLatestDialog();
            // The location row is tapped again on each poll until a new dialog appears, because a
            // first tap may not show one yet.
            ServerRule.idleUntil(() -> {
                tap(company.findViewById(R.id.rel_position));
                return ShadowDialog.getLatestDialog() != before;
            });
            confirmNewDialog(before);
            ((TextView) company.findViewById(R.id.tv_position_detail)).setText("科技路1号");
            tap(company.findViewById(R.id.tv_right));
        });
        assertEquals("答税科技", text(screen, R.id.tv_job_company));

        refused(submit, "请选择截止日期");
        // `before` is read before the tap, so the date picker is told apart from the last dialog.
        // The chosen date is read from the screen because the test does not fix it.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(form.findViewById(R.id.rel_job_date));
        confirmNewDialog(before);
        String deadline = text(screen, R.id.tv_job_date);

        refused(submit, "请输入岗位要求");
        tap(form.findViewById(R.id.rel_job_request));
        // The requirement screen uses request code 100. It refuses empty text before the padded
        // text is saved.
        child(form, ReleaserecruitmentActivity.class, 100, request -> {
            refused(request.findViewById(R.id.tv_right), "岗位要求不能为空");
            ((EditText) request.findViewById(R.id.et_release)).setText(" 熟悉企业所得税汇算清缴 ");
            tap(request.findViewById(R.id.tv_right));
        });
        tap(form.findViewById(R.id.rel_job_request));
        // On reopening, the saved text comes back trimmed to 11 characters with the cursor at the
        // end. Appending 7 more gives 18, as the counter shows.
        child(form, ReleaserecruitmentActivity.class, 100, request -> {
            EditText text = request.findViewById(R.id.et_release);
            assertEquals("熟悉企业所得税汇算清缴", text.getText().toString());
            assertEquals(11, text.getSelectionStart());
            text.append(",有税务师证书");
            assertEquals("18/500字", text(request.getWindow().getDecorView(), R.id.showLength));
            tap(request.findViewById(R.id.tv_right));
        });
        assertEquals("熟悉企业所得税汇算清缴,有税务师证书", text(screen, R.id.tv_job_request));

        refused(submit, "请输入简历邮箱");
        tap(form.findViewById(R.id.rel_job_email));
        // The email screen uses request code 102.
        child(form, EmailActivity.class, 102, email -> {
            ((EditText) email.findViewById(R.id.tv_info)).setText("hr@dashui.example.com");
            tap(email.findViewById(R.id.tv_right));
        });

        // a request the server fails is reported, and the form stays open
        JsonObject recruit = rule.server.store.seed("recruit").getAsJsonObject();
        // With `jobs` removed, the server fails the publish request. The array is put back
        // afterwards, because the next submit and the checks after it read it.
        JsonElement jobList = recruit.remove("jobs");
        tap(submit);
        ServerRule.idleUntil(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        recruit.add("jobs", jobList);

        tap(submit);
        // The form closes only on success, so its finishing ends the wait.
        ServerRule.idleUntil(form::isFinishing);
        assertEquals("发布成功,请等待审核", ShadowToast.getTextOfLatestToast());
        JsonArray jobs = rule.server.store.seedArray("recruit", "jobs");
        JsonObject posted = jobs.get(jobs.size() - 1).getAsJsonObject();
        assertEquals("税务专员", posted.get("position").getAsString());
        assertEquals(10000, posted.get("salaryRangeBegin").getAsInt());
        assertEquals(15000, posted.get("salaryRangeEnd").getAsInt());
        assertEquals("D003005", posted.get("education").getAsString());
        assertEquals("D004002", posted.get("workYear").getAsString());
        assertEquals(deadline, posted.get("deadline").getAsString());
        assertTrue(posted.get("isPublic").getAsBoolean());
        // The province code comes from the location picked on the company screen. Only that it is
        // not empty is checked.
        assertFalse(posted.get("provinceCode").getAsString().isEmpty());
        assertEquals("科技路1号", posted.get("address").getAsString());
        assertEquals("熟悉企业所得税汇算清缴,有税务师证书", posted.get("requirement").getAsString());
        assertEquals("hr@dashui.example.com", posted.get("receiveEmail").getAsString());

        RecruitActivity list = Robolectric.buildActivity(RecruitActivity.class).setup().get();
        View newest = row(rows(list, 3), 0);
        assertEquals("税务专员", text(newest, R.id.tv_position));
        // The list shows the salary range as plain numbers, while the form showed it in "k" form.
        // The new posting heads the list as pending.
        assertEquals("10000-15000", text(newest, R.id.tv_salary));
        assertEquals("待审核", text(newest, R.id.tv_tag));
    }
}
