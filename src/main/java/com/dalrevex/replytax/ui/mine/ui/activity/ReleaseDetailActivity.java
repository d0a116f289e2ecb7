/*
 * Collects the fields of a job posting and sends them to the presenter as one parameter map.
 * Education and work-year choices come from item groups the presenter fetches and are shown in a
 * wheel picker. Salary comes from a two-wheel dialog, the deadline from a date picker built once
 * in initView, and company, requirement and email come back from child screens through
 * onActivityResult under request codes 101, 100 and 102. Each choice stores both a shown label and
 * a field that buildParams reads, and submit checks them in a fixed order before posting. A
 * successful post shows the server message and closes the screen.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.dialog.CustomDialog;
import com.dalrevex.replytax.ui.mine.model.GroupItemBean;
import com.dalrevex.replytax.ui.mine.presenter.RecruitGroupPresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.RegexUtils;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.widget.pickerview.adapter.WheelAdapter;
import com.dalrevex.replytax.widget.pickerview.builder.OptionsPickerBuilder;
import com.dalrevex.replytax.widget.pickerview.builder.TimePickerBuilder;
import com.dalrevex.replytax.widget.pickerview.listener.CustomLayoutListener;
import com.dalrevex.replytax.widget.pickerview.listener.OnOptionsSelectListener;
import com.dalrevex.replytax.widget.pickerview.listener.OnTimeSelectChangeListener;
import com.dalrevex.replytax.widget.pickerview.listener.OnTimeSelectListener;
import com.dalrevex.replytax.widget.pickerview.view.OptionsPickerView;
import com.dalrevex.replytax.widget.pickerview.view.TimePickerView;
import com.dalrevex.replytax.widget.wheelview.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReleaseDetailActivity extends BaseActivity implements RecruitGroupPresenter.RecruitGroupView{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rel_job_education)
    RelativeLayout relJobEducation;
    @BindView(R.id.edt_position)
    EditText edtPosition;
    @BindView(R.id.tv_salary)
    TextView tvSalary;
    @BindView(R.id.tv_job_year)
    TextView tvJobYear;
    @BindView(R.id.tv_education)
    TextView tvEducation;
    @BindView(R.id.tv_job_company)
    TextView tvJobCompany;
    @BindView(R.id.tv_job_date)
    TextView tvJobDate;
    @BindView(R.id.rel_job_company)
    RelativeLayout relJobCompany;
    @BindView(R.id.rel_job_date)
    RelativeLayout relJobDate;
    @BindView(R.id.rel_job_request)
    RelativeLayout relJobRequest;
    @BindView(R.id.tv_job_request)
    TextView tvJobRequest;
    @BindView(R.id.rel_job_email)
    RelativeLayout relJobEmail;
    @BindView(R.id.edt_job_email)
    TextView edtJobEmail;
    @BindView(R.id.rel_job_year)
    RelativeLayout relJobYear;
    @BindView(R.id.rel_job_salary)
    RelativeLayout relJobSalary;

    /**
     * Created in initBasePresenter and used for two calls: fetching an item group, answered in
     * itemSuccess, and posting the job, answered in addSuccess.
     */
    private RecruitGroupPresenter presenter;

    /**
     * Backing lists for the two salary wheels; showSalaryDialog empties and refills them from
     * string arrays on every opening, so reopening never duplicates entries.
     */
    private ArrayList<String> salaryLowList = new ArrayList<>();
    private ArrayList<String> salaryHighList = new ArrayList<>();
    /**
     * Raw wheel labels of the last accepted salary range; they stay null until the dialog's
     * confirm passes its check, and buildParams turns them into numbers with parseSalary.
     */
    private String salaryLow;
    private String salaryHigh;
    /**
     * Item codes, not display text: set from the chosen item's getCode in showOptionsPicker, while
     * the matching TextView shows the item's picker text.
     */
    private String education;
    private String workYear;

    /**
     * Company location; these stay empty strings unless the company screen returns with isPublic
     * true, and a later non-public result leaves earlier values in place.
     */
    private String provinceCode = "";
    private String cityCode = "";
    private String districtCode = "";
    private String address = "";

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new RecruitGroupPresenter(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        toolbarTitle.setText(R.string.release_recruitment);
        toolbar.setTitle("");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(getResources().getString(R.string.job_sure));
        tvRight.setTextColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The date picker is built only here, so the rel_job_date click can show it only after
        // initView has run; the null check there relies on that order.
        initTimePicker();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_release_detail;
    }

    /**
     * Deadline text in yyyy-MM-dd form, set together with tvJobDate in the date picker's select
     * callback.
     */
    private String deadline;
    /**
     * Whether the company screen reported a public company; it decides whether the location fields
     * are copied in onActivityResult and is sent as-is.
     */
    private boolean isPublic = false;
    /**
     * Requirement text returned by ReleaserecruitmentActivity, also passed back to it so editing
     * resumes with the current text.
     */
    private String requirement = "";

    /**
     * Items of the last fetched group; the same list is handed to the picker, so a selected index
     * maps directly onto it.
     */
    private List<GroupItemBean.DataBean.ListBean.ItemBean> items = new ArrayList<>();

    @OnClick({R.id.rel_job_email, R.id.tv_right, R.id.rel_job_education,
            R.id.rel_job_salary, R.id.rel_job_year, R.id.rel_job_company,
            R.id.rel_job_date, R.id.rel_job_request})
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();

        switch (view.getId()) {
            case R.id.rel_job_education:
                // pickerType is set before the asynchronous fetch and read again in itemSuccess,
                // so its value when the reply arrives decides which field gets filled; it is set
                // even when the fast-click guard skips the request. The code passed to
                // getGroupItem picks the group to load.
                pickerType = 0;
                if (!ToastUtils.isFastDoubleClick()) {
                    if (isSoftInput()) {
                        hideSoftInput();
                    }
                    String[] array = {"D003"};
                    presenter.getGroupItem(array);
                }
                break;
            case R.id.rel_job_salary:
                if (!ToastUtils.isFastDoubleClick()) {
                    if (isSoftInput()) {
                        hideSoftInput();
                    }
                    showSalaryDialog();
                }
                break;
            case R.id.rel_job_year:
                pickerType = 1;
                if (!ToastUtils.isFastDoubleClick()) {
                    if (isSoftInput()) {
                        hideSoftInput();
                    }
                    String[] arr = {"D004"};
                    presenter.getGroupItem(arr);
                }
                break;
            case R.id.rel_job_company:
                // Each request code passed here must match a case in onActivityResult: 101 for the
                // company, 100 for the requirement, 102 for the email.
                bundle.putString("company", companyName);
                ActivityUtils.startActivity(this, CompanyInfoActivity.class,
                        bundle, 101);
                break;
            case R.id.rel_job_date:
                if (isSoftInput()) {
                    hideSoftInput();
                }
                if (timePicker != null) {
                    timePicker.show(view);
                }
                break;
            case R.id.rel_job_request:
                bundle.putString("requirement", requirement);
                ActivityUtils.startActivity(this, ReleaserecruitmentActivity.class, bundle, 100);
                break;
            case R.id.rel_job_email:
                // Reads the current email first so the email screen opens with it.
                email = edtJobEmail.getText().toString().trim();
                bundle.putString("email", email);
                ActivityUtils.startActivity(this, EmailActivity.class,
                        bundle, 102);
                break;
            case R.id.tv_right:
                if (!ToastUtils.isFastDoubleClick()) {
                    submit();
                }
                break;
        }
    }

    private String email = "";
    private String companyName = "";

    /**
     * Checks run in a fixed order and only the first failure is shown, so each tap gives at most
     * one toast and posts only when every check passes. Education, salary, years and date are
     * judged by their shown labels, company and requirement by their fields, and the email by
     * emptiness and then RegexUtils.isEmail.
     */
    private void submit() {
        email = edtJobEmail.getText().toString().trim();
        if (edtPosition.getText().toString().trim().equals("")) {
            showToast("职位不能为空");
        } else if (tvEducation.getText().toString().trim().equals("")) {
            showToast("请选择学历");
        } else if (tvSalary.getText().toString().trim().equals("")) {
            showToast("请选择薪资");
        } else if (tvJobYear.getText().toString().trim().equals("")) {
            showToast("请选择工作年限");
        } else if ("".equals(companyName)) {
            showToast("公司名不能为空");
        } else if (tvJobDate.getText().toString().trim().equals("")) {
            showToast("请选择截止日期");
        } else if (requirement.equals("")) {
            showToast("请输入岗位要求");
        } else if (email.equals("")) {
            showToast("请输入简历邮箱");
        } else if (!RegexUtils.isEmail(edtJobEmail.getText().toString().trim())) {
            showToast("请输入正确邮箱");
        } else {
            presenter.postAddjobs(buildParams());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are applied only on RESULT_OK, so backing out of a child screen keeps the
        // earlier values; each case reads the key its child screen writes, such as request for the
        // requirement.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case 100:
                    requirement = bundle.getString("request");
                    tvJobRequest.setText(requirement);
                    break;
                case 101:
                    isPublic = bundle.getBoolean("isPublic");
                    LogUtils.createDefaultLog().logError("isPublic---"+isPublic);
                    companyName = bundle.getString("companyName");
                    if (isPublic) {
                        provinceCode = bundle.getString("provinceCode");
                        cityCode = bundle.getString("cityCode");
                        districtCode = bundle.getString("districtCode");
                        address = bundle.getString("address");
                    }
                    tvJobCompany.setText(companyName);
                    break;
                case 102:
                    email = bundle.getString("email");
                    edtJobEmail.setText(email);
                    break;
            }
        }
    }

    /**
     * Builds the post body from the stored fields rather than the labels, except position and
     * receiveEmail, which are read from their views. Salaries are sent as numbers: labels 10k and
     * 15k would give salaryRangeBegin 10000 and salaryRangeEnd 15000.
     */
    private Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("position", edtPosition.getText().toString().trim());
        params.put("salaryRangeBegin", parseSalary(salaryLow));
        params.put("salaryRangeEnd", parseSalary(salaryHigh));
        params.put("education", education);
        params.put("workYear", workYear);
        params.put("deadline", deadline);
        params.put("isPublic", isPublic);
        params.put("company", companyName);
        params.put("provinceCode", provinceCode);
        params.put("cityCode", cityCode);
        params.put("districtCode", districtCode);
        params.put("address", address);
        params.put("requirement", requirement);
        params.put("receiveEmail", edtJobEmail.getText().toString().trim());
        return params;
    }

    private TimePickerView timePicker;
    private OptionsPickerView optionsPicker;

    /**
     * The picker opens on the day 30 days after now and allows only days from now through 180 days
     * ahead; the type array shows year, month and day and hides hour, minute and second.
     */
    private void initTimePicker() {
        Date date = new Date();

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.add(Calendar.DATE, 30);

        Calendar startDate = Calendar.getInstance();
        startDate.setTime(date);

        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.DATE, 180);

        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Log.i("pvTime", "onTimeSelect");
                deadline = formatDate(date);
                tvJobDate.setText(deadline);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setDate(selectedDate)
                .setTitleText("截止日期")
                .setCancelColor(getResources().getColor(R.color.color_666666))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setRangDate(startDate, endDate)
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(false)
                .build();
    }

    /**
     * Uses the default locale and time zone, giving a four-digit year, two-digit month and
     * two-digit day joined by hyphens; a new formatter is made on each call.
     */
    private String formatDate(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private int pickerType = 0;

    /**
     * Builds a fresh options picker on each call from the fetched items: type 0 fills education,
     * type 1 fills work years, and any other type shows the list but fills nothing. Only options1
     * is used, since the list has one level. The custom layout's own buttons drive the picker:
     * confirm calls returnData before dismissing, cancel only dismisses.
     */
    private void showOptionsPicker(final List<GroupItemBean.DataBean.ListBean.ItemBean> item, final int type) {
        optionsPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = item.get(options1).getPickerViewText();
                if (type == 0) {
                    education = item.get(options1).getCode();
                    LogUtils.createDefaultLog().logError("education---"+education);
                    tvEducation.setText(tx);
                } else if (type == 1) {
                    workYear = item.get(options1).getCode();
                    LogUtils.createDefaultLog().logError("workYear---"+workYear);
                    tvJobYear.setText(tx);
                }
            }
        })
                .setLayoutRes(R.layout.array_wheel_edu, new CustomLayoutListener() {
                    @Override
                    public void customLayout(View v) {
                        // These listeners read the optionsPicker field, which build() has assigned
                        // before show() makes the buttons tappable.
                        final Button btnSubmit = v.findViewById(R.id.btnSubmit);
                        Button btnCancel = v.findViewById(R.id.btnCancel);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                optionsPicker.returnData();
                                optionsPicker.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                optionsPicker.dismiss();
                            }
                        });
                    }
                })
                .setDividerColor(Color.LTGRAY)
                .isDialog(false)
                .build();
        optionsPicker.setPicker(item);
        // Preselects index 4 for education and index 1 for years, so each list needs more entries
        // than its index.
        if (type == 0) {
            optionsPicker.setTitleText("请选择学历");
            optionsPicker.setSelectOptions(4);
        } else if (type == 1) {
            optionsPicker.setTitleText("请选择年限");
            optionsPicker.setSelectOptions(1);
        }
        optionsPicker.show();
    }

    /**
     * Opens a full-size dialog anchored at the bottom with two non-cyclic wheels for the low and
     * high salary, both starting at index 1. Content is set after show(), and the wheels and
     * buttons are looked up in that window.
     */
    private void showSalaryDialog() {

        final CustomDialog dialog = new CustomDialog(this, R.style.custom_dialog2);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.array_wheel_salary);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        String[] salary_array = getResources().getStringArray(R.array.salary_array);
        String[] salary1_array = getResources().getStringArray(R.array.salary1_array);
        salaryLowList.clear();
        salaryHighList.clear();
        for (int i = 0; i < salary_array.length; i++) {
            salaryLowList.add(salary_array[i]);
        }
        for (int i = 0; i < salary1_array.length; i++) {
            salaryHighList.add(salary1_array[i]);
        }
        final WheelView wv_low = window.findViewById(R.id.wv_low);
        final WheelView wv_high = window.findViewById(R.id.wv_high);
        Button btnSubmit = window.findViewById(R.id.btnSubmit);
        Button btnCancel = window.findViewById(R.id.btnCancel);
        final WheelAdapter lowadapter = new WheelAdapter<>(salaryLowList);
        wv_low.setAdapter(lowadapter);
        wv_low.setCurrentItem(1);
        wv_low.setCyclic(false);
        final WheelAdapter highadapter = new WheelAdapter<>(salaryHighList);
        wv_high.setAdapter(highadapter);
        wv_high.setCurrentItem(1);
        wv_high.setCyclic(false);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String low = (String) lowadapter.getItem(wv_low.getCurrentItem());
                String high = (String) highadapter.getItem(wv_high.getCurrentItem());
                // Values are compared as parsed numbers, not as text. Equal low and high is
                // accepted; a refused pair leaves the range chosen before.
                if (parseSalary(low) > parseSalary(high)) {
                    showToast("结束薪资不能小于开始薪资");
                } else {
                    salaryLow = low;
                    salaryHigh = high;
                    dialog.dismiss();
                    tvSalary.setText(salaryLow + "-" + salaryHigh);
                }
            }
        });
    }

    /**
     * Labels containing k or 万 take their first two characters as the figure and multiply it by
     * 1000 or 10000; any other label is parsed whole. For example 15k gives 15000 and 20 gives 20,
     * so a label with a unit must start with exactly two digits.
     */
    private int parseSalary(String string) {
        if (string.contains("k")) {
            return (Integer.parseInt(string.substring(0, 2))) * 1000;
        } else if (string.contains("万")) {
            return (Integer.parseInt(string.substring(0, 2))) * 10000;
        } else {
            return Integer.parseInt(string);
        }
    }

    @Override
    public void itemSuccess(GroupItemBean groupItemBean) {
        // Takes the first list of the reply and opens the picker for whichever field pickerType
        // names at the moment the reply arrives.
        items = groupItemBean.getData().getList().get(0).getItem();
        showOptionsPicker(items, pickerType);
    }

    @Override
    public void addSuccess(BaseBean baseBean) {
        // Shows the server's message, then closes the screen without setting a result.
        showToast(baseBean.getMessage());
        finish();
    }
}
