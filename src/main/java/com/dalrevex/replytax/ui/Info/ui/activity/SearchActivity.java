/*
 * Collects search criteria (a year range picked on two wheels, an issued number returned by
 * IssuedActivity, a serial number, and include/exclude keyword text) and starts
 * SearchResultActivity with them as intent extras. Clicks go through onViewClicked. The time field
 * opens the wheel dialog that writes tvSearchTime, the issued-number field starts IssuedActivity
 * with request code 100 and onActivityResult writes its answer back, and the button runs search().
 * search() resets the keyword fields on every run, so they only ever reflect the latest input.
 */
package com.dalrevex.replytax.ui.Info.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.dialog.CustomDialog;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.RegexUtils;
import com.dalrevex.replytax.util.DateUtils;
import com.dalrevex.replytax.widget.Mywheelview.WheelView;
import com.dalrevex.replytax.widget.Mywheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.tv_search_time)
    TextView tvSearchTime;
    @BindView(R.id.tv_issued_number)
    TextView tvIssuedNumber;
    @BindView(R.id.edt_sn)
    EditText edtSn;
    @BindView(R.id.btn_search)
    Button btnSearch;
    @BindView(R.id.edt_contain)
    EditText edtContain;
    @BindView(R.id.edt_exclude)
    EditText edtExclude;


    /**
     * Both are assigned only inside showDatePicker, before the setup methods and the OK listener
     * read them, so those must not run before the dialog's views are looked up.
     */
    private WheelView startYearWheel, endYearWheel;
    private String issuedNumber = "";

    private List<String> includeKeys = new ArrayList<>();
    private List<String> excludeKeys = new ArrayList<>();

    ArrayList<String> containKeys = new ArrayList<String>();

    private String includeText = "";
    private String excludeText = "";
    private String includeString = "";
    private String excludeString = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        setToolbarTitle(getResources().getString(R.string.search));
    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter getBasePresenter() {
        return null;
    }

    @Override
    public void initBasePresenter() {

    }


    @OnClick({R.id.tv_search_time, R.id.btn_search, R.id.tv_issued_number})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_issued_number:
                Bundle bundle = new Bundle();
                //传递字符串
                bundle.putString("issuedNumber", tvIssuedNumber.getText().toString().trim());
                // Request code 100 is the value onActivityResult checks before accepting the
                // returned issued number.
                ActivityUtils.startActivity(this, IssuedActivity.class, bundle, 100);
                break;

            case R.id.tv_search_time:
                // Skipped when ToastUtils.isFastDoubleClick() reports a repeated tap, and the soft
                // keyboard is hidden before the picker dialog opens.
                if (!ToastUtils.isFastDoubleClick()) {
                    if (isSoftInput()) {
                        hideSoftInput();
                    }
                    showDatePicker();
                }
                break;
            case R.id.btn_search:
                search();
                break;
            default:
                break;
        }
    }


    private void search() {
        // The search is refused only when year, issued number, serial and include text are all
        // empty; exclude text on its own does not count as a criterion.
        if (tvSearchTime.getText().equals("") && tvIssuedNumber.getText().equals("") && edtSn.getText().toString().trim().equals("") && edtContain.getText().toString().trim().equals("")) {
            showToast("包含关键词不能为空");
        } else {
            includeText = edtContain.getText().toString().trim();
            excludeText = edtExclude.getText().toString().trim();
            // a field emptied since the last search takes its keywords out of this one
            includeKeys = new ArrayList<>();
            containKeys = new ArrayList<>();
            includeString = "";
            excludeKeys = new ArrayList<>();
            excludeString = "";

            if (!includeText.equals("")) {
                // Splits on any run of ASCII commas, full-width commas and whitespace, e.g.
                // "发票，退税 增值税" gives three keys and "发票, 退税" two.
                String[] include = includeText.split("[,，\\s]+");
                // Arrays.asList gives a fixed-size list, so a separate ArrayList copy is kept for
                // putStringArrayListExtra, which requires an ArrayList.
                includeKeys = Arrays.asList(include);
                containKeys = new ArrayList<>(includeKeys);
                includeString = RegexUtils.listToString(includeKeys);
            }
            if (!excludeText.equals("")) {
                String[] exclude = excludeText.split("[,，\\s]+");
                excludeKeys = Arrays.asList(exclude);
                excludeString = RegexUtils.listToString(excludeKeys);
            }
            // Matching is exact per keyword: include "发票 退税" with exclude "退税" is refused, while
            // exclude "退" is accepted.
            if (isContain(includeKeys, excludeKeys)) {
                showToast("包含关键词和排除关键词不能相同");
            }else {
                Intent intent = new Intent();
                intent.setClass(SearchActivity.this, SearchResultActivity.class);
                // Include and exclude travel as single strings built by RegexUtils.listToString,
                // while containKey carries the include keys as a list.
                intent.putExtra("include", includeString);
                intent.putStringArrayListExtra("containKey", containKeys);
                intent.putExtra("exclude", excludeString);
                intent.putExtra("writNo", tvIssuedNumber.getText());
                intent.putExtra("year", tvSearchTime.getText());
                intent.putExtra("writOrder", edtSn.getText().toString());
                startActivity(intent);
            }
        }
    }

    //判断两个关键词列表是否有相同项
    public boolean isContain(List<String> l1, List<String> l2) {
        boolean flag = false;
        for (String str : l1) {
            if (l2.contains(str)) {
                flag = true;
                break;
            }
        }
        return flag;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers to request code 100 are taken, so backing out of IssuedActivity
        // leaves the field as it was.
        if (resultCode == RESULT_OK && requestCode == 100) {
            issuedNumber = data.getExtras().getString("issuedNumber");
            tvIssuedNumber.setText(issuedNumber);
        }
    }


    /**
     * Builds a full-screen dialog with two year wheels; the layout ids are year and month, but
     * both wheels hold years.
     */
    private void showDatePicker() {
        final CustomDialog dialog = new CustomDialog(this, R.style.custom_dialog2);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datepicker_layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);

        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        startYearWheel = (WheelView) window.findViewById(R.id.year);
        endYearWheel = (WheelView) window.findViewById(R.id.month);
        setupStartYearWheel();
        setupEndYearWheel();

        // Both adapters start at 1949, so index i shows 1949 + i. Start index curYear - 1948
        // selects curYear + 1 and end index curYear - 1949 selects curYear; in 2024 the wheels
        // open on 2025 and 2024.
        startYearWheel.setCurrentItem(curYear - 1948);
        endYearWheel.setCurrentItem(curYear - 1949);

        //设置都可见滚轮个数
        startYearWheel.setVisibleItems(7);
        endYearWheel.setVisibleItems(7);

        Button ok = (Button) window.findViewById(R.id.set);
        Button cancel = (Button) window.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top start item, index year - 1948 for the year DateUtils.getYear() gives, is
                // moved to index 0, so choosing it yields the same open-start range as choosing
                // 1949.
                if ((startYearWheel.getCurrentItem() + 1948) == Integer.valueOf(DateUtils.getYear())) {
                    startYearWheel.setCurrentItem(0);
                }
                // Both wheels share the 1949 base, so comparing indices compares the years shown.
                if (startYearWheel.getCurrentItem() > endYearWheel.getCurrentItem()) {
                    showToast("起始年份不能大于结束年份");
                } else {
                    String.format(Locale.CHINA, "%4d年至%4d年", (startYearWheel.getCurrentItem() + 1949), (endYearWheel.getCurrentItem() + 1949));
                    // Index 0 on the start wheel writes an open range such as "-2024"; otherwise
                    // the text looks like "2010-2024". This text is what search() sends as the
                    // year extra.
                    if (startYearWheel.getCurrentItem() == 0) {
                        tvSearchTime.setText("-" + (endYearWheel.getCurrentItem() + 1949));
                    } else {
                        tvSearchTime.setText((startYearWheel.getCurrentItem() + 1949) + "-" + (endYearWheel.getCurrentItem() + 1949));
                    }
                    dialog.cancel();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
        // Touching the area around the picker closes the dialog; returning false leaves the touch
        // event unconsumed.
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });
    }


    private void setupStartYearWheel() {
        //设置wheelview adapter
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1949, Integer.valueOf(DateUtils.getYear()) + 1);
        numericWheelAdapter.setLabel(" ");
        startYearWheel.setViewAdapter(numericWheelAdapter);
        //设置不可循环滚动
        startYearWheel.setCyclic(false);
    }

    private void setupEndYearWheel() {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1949, Integer.valueOf(DateUtils.getYear()));
        numericWheelAdapter.setLabel(" ");
        endYearWheel.setViewAdapter(numericWheelAdapter);
        endYearWheel.setCyclic(false);
    }
}
