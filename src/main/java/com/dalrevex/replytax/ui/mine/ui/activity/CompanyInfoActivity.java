/*
 * Lets the user enter company details and pick a province, city and district, then returns them to
 * the calling screen as the activity result. On creation a handler message starts a background
 * thread. That thread reads the address.txt asset as GBK text, parses its "data" array with Gson
 * and flattens it into three parallel nested lists, then posts back to set dataLoaded, which must
 * be true before the picker can open. The picker's selected indices index those same lists to fill
 * the position text and the three region ids. A dialog switches showType between the public form
 * and the description-only form, and the right toolbar button checks whichever form is active
 * before setting the result and finishing.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.mine.model.AddressModel;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.widget.dialog.ShowHideDialog;
import com.dalrevex.replytax.widget.pickerview.builder.OptionsPickerBuilder;
import com.dalrevex.replytax.widget.pickerview.listener.OnOptionsSelectListener;
import com.dalrevex.replytax.widget.pickerview.view.OptionsPickerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyInfoActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_company_name)
    EditText tvCompanyName;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.tv_position_detail)
    EditText tvPositionDetail;
    @BindView(R.id.tv_show)
    TextView tvShow;
    @BindView(R.id.tv_desc)
    EditText tvDesc;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rel_position)
    RelativeLayout relPosition;
    @BindView(R.id.lly_hide)
    LinearLayout llyHide;
    @BindView(R.id.lly_show)
    LinearLayout llyShow;
    /**
     * Built again on every showAddressPicker call, so each opening reflects the lists as they are
     * at that moment.
     */
    private OptionsPickerView picker;

    /**
     * Set only when the user confirms a picker selection; until then each stays at 0, and the
     * public result sends them as strings.
     */
    private int provinceId, cityId, districtId;

    /**
     * Non-null once a loader has started, so a repeated MSG_LOAD_START starts at most one loader
     * thread per activity instance.
     */
    private Thread loadThread;
    private static final int MSG_LOAD_START = 1;
    private static final int MSG_LOAD_DONE = 2;
    /**
     * Written only on the main thread when MSG_LOAD_DONE is handled, and read by the position
     * click to decide between opening the picker and showing a wait toast.
     */
    private boolean dataLoaded = false;
    /**
     * Row i of provinces, cities and districts all describe the same province: cities.get(i) holds
     * its cities and districts.get(i).get(j) holds the districts of its city j. Picker indices (2,
     * 0, 5) therefore read provinces.get(2), cities.get(2).get(0) and
     * districts.get(2).get(0).get(5).
     */
    private ArrayList<AddressModel.DataBean> provinces = new ArrayList<>();
    private ArrayList<ArrayList<AddressModel.DataBean.ChildrensBeanX>> cities = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<AddressModel.DataBean.ChildrensBeanX.ChildrensBean>>> districts
            = new ArrayList<>();
    /**
     * Created with no Looper argument while the activity is built on the main thread, so its
     * messages are handled there; the loader thread's MSG_LOAD_DONE reaches dataLoaded through
     * this main-thread hop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_START:
                    if (loadThread == null) {
                        loadThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                loadAddressData();
                            }
                        });
                        loadThread.start();
                    }
                    break;
                case MSG_LOAD_DONE:
                    dataLoaded = true;
                    break;
            }
        }
    };

    /**
     * Runs on the loader thread; it fills the three lists and only then posts MSG_LOAD_DONE, so
     * the picker never opens on half-built lists.
     */
    private void loadAddressData() {
        String addressJson = getJson("address.txt");
        JSONArray jsonArray = null;
        try {
            // The asset is a JSON object whose "data" field holds the province array as text;
            // optString yields an empty string when the field is absent.
            String data = new JSONObject(addressJson).optString("data");
            jsonArray = new JSONArray(data);
        } catch (Exception e) {
        }

        // TypeToken keeps the generic list type that erasure would otherwise lose, so Gson builds
        // DataBean elements rather than plain maps.
        Type listType = new TypeToken<ArrayList<AddressModel.DataBean>>() {
        }.getType();
        provinces = new Gson().fromJson(jsonArray.toString(), listType);

        for (int i = 0; i < provinces.size(); i++) {//遍历省份
            // Adds province i's city list as row i, keeping cities aligned index for index with
            // provinces.
            cities.add(provinces.get(i).getChildrens());
            ArrayList<ArrayList<AddressModel.DataBean.ChildrensBeanX.ChildrensBean>> Province_AreaList = new ArrayList<>();//该省的各个城市的地区列表
            for (int j = 0; j < provinces.get(i).getChildrens().size(); j++) {//遍历该省份的所有城市
                // Each city's districts are copied into a new list, one per city, and these are
                // collected per province so that districts lines up with cities.
                ArrayList<AddressModel.DataBean.ChildrensBeanX.ChildrensBean> City_AreaList = new ArrayList<>();
                ArrayList<AddressModel.DataBean.ChildrensBeanX.ChildrensBean> area = provinces.get(i).getChildrens().get(j).getChildrens();
                for (int k = 0; k < area.size(); k++) {//该城市对应地区所有数据
                    City_AreaList.add(area.get(k));
                }
                Province_AreaList.add(City_AreaList);
            }
            districts.add(Province_AreaList);
        }

        // Signals the main thread that all three lists are complete.
        handler.sendEmptyMessage(MSG_LOAD_DONE);
    }

    /**
     * Joins the asset's lines with their line breaks dropped, which leaves JSON unchanged because
     * breaks are only whitespace there; on an IOException it returns whatever was read before the
     * failure, possibly an empty string.
     */
    public String getJson(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName), "GBK"))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 0 selects the public form and is the default; 1 selects the description-only form. It
     * changes only through the show/hide dialog.
     */
    private int showType;

    @Override
    public BasePresenter getBasePresenter() {
        return null;
    }

    @Override
    public void initBasePresenter() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Expects a "company" extra; a non-empty value is shown with the cursor placed after its
        // last character.
        String company = getIntent().getExtras().getString("company");

        setTitleText(getResources().getString(R.string.job_company));
        setRightText(getResources().getString(R.string.sure), getResources().getColor(R.color.colorPrimary));

        tvCompanyName.setText(company);

        if (!"".equals(company)) {
            tvCompanyName.setSelection(company.length());
        }
    }

    private void showAddressPicker() {
        picker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Joins the three names with no separator, so a province "A", city "B" and
                // district "C" show as "ABC".
                String tx = provinces.get(options1).getPickerViewText()
                        + cities.get(options1).get(options2).getPickerViewText()
                        + districts.get(options1).get(options2).get(options3).getPickerViewText();
                tvPosition.setText(tx);

                provinceId = provinces.get(options1).getRegionId();
                cityId = cities.get(options1).get(options2).getRegionId();
                districtId = districts.get(options1).get(options2).get(options3).getRegionId();
                LogUtils.createDefaultLog().logError("地区代码---" + provinceId + "---" + cityId + "---" + districtId);
            }
        })
                .setTitleText("请选择地区")
                .setDividerColor(Color.BLACK)
                .setCancelColor(getResources().getColor(R.color.color_666666))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(getResources().getColor(R.color.color_333333))
                .setContentTextSize(20)
                .build();

        // The three parallel lists let the district wheel follow the chosen city and the city
        // wheel follow the chosen province.
        picker.setPicker(provinces, cities, districts);
        picker.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_company_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Loading is only queued here; the handler starts the thread on a later turn of the main
        // loop, after the views are bound.
        handler.sendEmptyMessage(MSG_LOAD_START);
    }

    @OnClick({R.id.rel_position, R.id.tv_show, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rel_position:
                // A fast double click is ignored so that a second picker or dialog is not stacked
                // on the first.
                if (!ToastUtils.isFastDoubleClick()) {
                    if (dataLoaded) {
                        // The soft keyboard is hidden first so it does not cover the picker.
                        if (isSoftInput()) {
                            hideSoftInput();
                        }
                        showAddressPicker();
                    } else {
                        Toast.makeText(this, "正在获取位置信息,请稍候", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_show:
                if (!ToastUtils.isFastDoubleClick()) {
                    showHideDialog();
                }
                break;
            case R.id.tv_right:
                if (!ToastUtils.isFastDoubleClick()) {
                    //必填时
                    if (showType == 0) {
                        if ("".equals(tvCompanyName.getText().toString().trim())) {
                            showToast("公司名不能为空");
                            return;
                        }
                        if ("".equals(tvPosition.getText().toString().trim())) {
                            showToast("请选择公司位置");
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isPublic", true);
                        bundle.putString("provinceCode", "" + String.valueOf(provinceId));
                        bundle.putString("cityCode", "" + String.valueOf(cityId));
                        bundle.putString("districtCode", String.valueOf(districtId));
                        bundle.putString("companyName", tvCompanyName.getText().toString().trim());
                        bundle.putString("address", tvPositionDetail.getText().toString().trim());
                        // The extras are added to the intent that launched this screen, and that
                        // intent is returned as the result.
                        setResult(RESULT_OK, getIntent().putExtras(bundle));
                    } else { //不公开时
                        // The description-only form checks only the description, which goes back
                        // under the "companyName" key with isPublic false and no region codes.
                        if ("".equals(tvDesc.getText().toString().trim())) {
                            showToast("公司描述不能为空");
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isPublic", false);
                        bundle.putString("companyName", tvDesc.getText().toString().trim());
                        setResult(RESULT_OK, getIntent().putExtras(bundle));
                    }
                    // Reached only after the active form's checks pass; any failed check returns
                    // early with the screen still open.
                    finish();
                }
                break;
        }
    }

    private void showHideDialog() {
        ShowHideDialog.ShowHideListener listener = new ShowHideDialog.ShowHideListener() {
            @Override
            public void getShowOrHide(String text, String type) {
                tvShow.setText(text);
                // The text "是" selects the public form (0, llyShow visible); any other text
                // selects the description form (1, llyHide visible).
                showType = text.equals("是") ? 0 : 1;
                if (showType == 1) {
                    llyHide.setVisibility(View.VISIBLE);
                    llyShow.setVisibility(View.GONE);
                } else {
                    llyShow.setVisibility(View.VISIBLE);
                    llyHide.setVisibility(View.GONE);
                }
            }
        };
        ShowHideDialog dialog = new ShowHideDialog(this, listener, R.style
                .auth_dialog);
        setDialogStyle(dialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued load messages so the handler does not act on them after the activity is
        // gone.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }
}
