/*
 * Tests three form screens, each started for a result by its caller: e-mail (request code 102) and
 * company (101) from ReleaseDetailActivity, and delivery address (100) from OrderActivity. Each
 * form must refuse empty or bad fields with a toast, one at a time and in a fixed order, then
 * finish with RESULT_OK. The answer helper then delivers the result to the caller, so the caller's
 * displayed text can be checked. Region fields use a wheel picker, which appears only after the
 * region list has loaded.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.widget.wheelview.view.WheelView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The e-mail, company and delivery address forms, each opened by and answering its caller. */
@RunWith(RobolectricTestRunner.class)
public class FormActivitiesTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** Taps after the forms' guard against fast double taps has passed. */
    private static void tap(View view) {
        // A second of idling before each click clears the screens' fast-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static void refused(View button, String toast) {
        tap(button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Opens what the caller started for a result with request code requestCode. */
    private static <T extends Activity> T open(Activity caller, Class<T> type, int requestCode) {
        // Consumes the caller's next started-for-result intent, so each form must be opened in the
        // same order it was started.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the form's result back to its caller, as the system does when the form finishes. */
    private static Bundle answer(Activity caller, Activity form) {
        assertTrue(form.isFinishing());
        // Delivers the result before the result code is checked, so the caller's onActivityResult
        // always runs and its fields can be asserted afterwards.
        shadowOf(caller).receiveResult(form.getIntent(), shadowOf(form).getResultCode(),
                shadowOf(form).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        return shadowOf(form).getResultIntent().getExtras();
    }

    /** Opens the region picker once the regions have loaded and picks Beijing's third district. */
    private static void pickRegion(View row) {
        Dialog picker = null;
        // The picker opens only once the regions have loaded, so the row is tapped again, up to 50
        // times with a second of idling each, until a dialog appears.
        for (int i = 0; i < 50 && picker == null; i++) {
            tap(row);
            picker = ShadowDialog.getLatestDialog();
        }
        ((WheelView) picker.findViewById(R.id.options3)).setCurrentItem(2);
        picker.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void emailIsCheckedAndReturnedToTheRecruitmentForm() {
        ReleaseDetailActivity release = Robolectric.buildActivity(ReleaseDetailActivity.class).setup().get();
        tap(release.findViewById(R.id.rel_job_email));
        EmailActivity email = open(release, EmailActivity.class, 102);

        refused(email.tvRight, "邮箱不能为空");
        email.tvInfo.setText("hr@");
        refused(email.tvRight, "请输入正确邮箱");
        // Spaces around the address are trimmed before it is checked and returned.
        email.tvInfo.setText(" hr@example.com ");
        tap(email.tvRight);
        answer(release, email);
        assertEquals("hr@example.com", release.edtJobEmail.getText().toString());
    }

    @Test
    public void companyIsReturnedInItsPublicAndHiddenForms() {
        ReleaseDetailActivity release = Robolectric.buildActivity(ReleaseDetailActivity.class).setup().get();
        tap(release.findViewById(R.id.rel_job_company));
        CompanyInfoActivity company = open(release, CompanyInfoActivity.class, 101);
        refused(company.tvRight, "公司名不能为空");
        company.tvCompanyName.setText("答税科技");
        refused(company.tvRight, "请选择公司位置");
        pickRegion(company.relPosition);
        assertEquals("北京市北京市朝阳区", company.tvPosition.getText().toString());
        company.tvPositionDetail.setText("建国路1号");
        tap(company.tvRight);
        Bundle shown = answer(release, company);
        // The company is public by default; the result carries the three region codes and the
        // detail address.
        assertTrue(shown.getBoolean("isPublic"));
        assertEquals("110000/110100/110105/建国路1号", shown.getString("provinceCode") + "/"
                + shown.getString("cityCode") + "/" + shown.getString("districtCode") + "/" + shown.getString("address"));
        assertEquals("答税科技", release.tvJobCompany.getText().toString());

        tap(release.findViewById(R.id.rel_job_company));
        CompanyInfoActivity hidden = open(release, CompanyInfoActivity.class, 101);
        // Reopening pre-fills the name from the last result.
        assertEquals("答税科技", hidden.tvCompanyName.getText().toString());
        tap(hidden.tvShow);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_choice_second)).performClick();
        assertEquals(View.VISIBLE, hidden.llyHide.getVisibility());
        // In hidden mode a description becomes mandatory.
        refused(hidden.tvRight, "公司描述不能为空");
        hidden.tvDesc.setText("某上市公司");
        tap(hidden.tvRight);
        assertFalse(answer(release, hidden).getBoolean("isPublic"));
        // A hidden company shows its description to the caller in place of its name.
        assertEquals("某上市公司", release.tvJobCompany.getText().toString());
    }

    @Test
    public void deliveryAddressRefusesEachEmptyFieldInTurnAndIsReturnedToTheOrder() {
        // The gift extras are what OrderActivity is launched with; prices and points are passed as
        // strings.
        Intent gift = new Intent().putExtra("id", "7").putExtra("redeemIntegral", "200")
                .putExtra("giftName", "台历").putExtra("referencePrice", "1990")
                .putExtra("giftPicture", "").putExtra("redeemExtPrice", "500");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, gift).setup().get();
        tap(order.llyGetAddress);
        AddaddressActivity address = open(order, AddaddressActivity.class, 100);
        assertEquals("收件人信息", address.toolbarTitle.getText().toString());

        // Fields are refused in order: name, phone, region, then detail address, with one toast
        // each.
        refused(address.btnCommit, "姓名不能为空");
        address.edtName.setText("张三");
        refused(address.btnCommit, "号码不能为空");
        address.edtPhone.setText("13800000001");
        refused(address.btnCommit, "请选择地址");
        pickRegion(address.relPosition);
        refused(address.btnCommit, "详细地址不能为空");
        address.edtAddress.setText("建国路1号");
        tap(address.btnCommit);
        answer(order, address);
        assertEquals("收货地址:北京市北京市朝阳区建国路1号", order.tvAddress.getText().toString());

        // editing it again without picking another region keeps the region codes
        tap(order.llyAddress);
        // The edit form is pre-filled from the last result; returning without a new pick must
        // still carry the original region codes.
        AddaddressActivity edit = open(order, AddaddressActivity.class, 100);
        assertEquals("张三", edit.edtName.getText().toString());
        edit.edtAddress.setText("建国路2号");
        tap(edit.btnCommit);
        Bundle edited = answer(order, edit);
        assertEquals("110000/110100/110105", edited.getString("provinceCode") + "/"
                + edited.getString("cityCode") + "/" + edited.getString("districtCode"));
        assertEquals("收货地址:北京市北京市朝阳区建国路2号", order.tvAddress.getText().toString());
    }
}
