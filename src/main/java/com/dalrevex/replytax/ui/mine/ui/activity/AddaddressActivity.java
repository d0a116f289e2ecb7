/*
 * Collects a recipient's name, phone, detailed address and province, city and district, then
 * returns them to the caller. initData sends MSG_LOAD_ADDRESS to the handler, which starts one
 * background thread. That thread parses a bundled asset into three index-aligned lists and reports
 * back with MSG_ADDRESS_LOADED; until then, tapping the region row only shows a wait message. A
 * choice in the three-level picker fills tvPosition and the three region codes, and submitAddress
 * checks the fields and returns them as result extras. Extras passed in prefill the form and the
 * codes.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.ui.mine.model.AddressModel;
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

public class AddaddressActivity extends BaseActivity {

    private static final int MSG_LOAD_ADDRESS = 0x0001;
    private static final int MSG_ADDRESS_LOADED = 0x0002;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.edt_address)
    EditText edtAddress;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.rel_position)
    RelativeLayout relPosition;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    /**
     * Set once, on the first MSG_LOAD_ADDRESS; once it is non-null, no second loader can start.
     */
    private Thread loadThread;
    private OptionsPickerView pickerView;
    /**
     * Set in handleMessage once the loader has filled the lists; the region picker opens only
     * while this is true.
     */
    private boolean addressLoaded = false;

    /**
     * These stay empty unless a region is chosen in the picker or prefilled from extras with the
     * position.
     */
    private String provinceCode = "";
    private String cityCode = "";
    private String districtCode = "";

    @Override
    public BasePresenter getBasePresenter() {
        return null;
    }

    @Override
    public void initBasePresenter() {

    }

    @Override
    public void initData() {
        handler.sendEmptyMessage(MSG_LOAD_ADDRESS);
    }

    @Override
    public void initView() {
        setTitleText("收件人信息");
        Bundle bundle = getIntent().getExtras();
        // When extras exist, name, phone, address and position are each compared with equals, so
        // all four keys are expected; an empty value leaves that view unchanged.
        if (bundle != null) {
            String name = bundle.getString("name");
            String phone = bundle.getString("phone");
            String address = bundle.getString("address");
            String position = bundle.getString("position");
            if (!name.equals(""))
                edtName.setText(name);
            if (!phone.equals(""))
                edtPhone.setText(phone);
            if (!address.equals(""))
                edtAddress.setText(address);
            if (!position.equals(""))
                tvPosition.setText(position);
            // A missing code key falls back to an empty string, which matches the field defaults.
            provinceCode = bundle.getString("provinceCode", "");
            cityCode = bundle.getString("cityCode", "");
            districtCode = bundle.getString("districtCode", "");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_addaddress;
    }


    /**
     * Three parallel lists: cities.get(i) holds the cities of provinces.get(i), and
     * districts.get(i).get(c) holds the districts of that province's city c, so one index triple
     * from the picker addresses all three.
     */
    private ArrayList<AddressModel.DataBean> provinces = new ArrayList<>();
    private ArrayList<ArrayList<AddressModel.DataBean.ChildrensBeanX>> cities = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<AddressModel.DataBean.ChildrensBeanX.ChildrensBean>>> districts = new ArrayList<>();


    private void loadAddressData() {

        JSONArray jsonArray = null;
        // The asset is read as GBK text; the data member of its top-level object holds the
        // province array as a string, which is parsed a second time.
        String addressJson = getJson("address.txt");
        JSONObject json = null;
        try {
            json = new JSONObject(addressJson);
            String data = json.optString("data");

            jsonArray = new JSONArray(data);
        } catch (Exception e) {
        }

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<AddressModel.DataBean>>() {

        }.getType();
        // Gson maps each array element to a province whose children are cities, whose children in
        // turn are districts; the result replaces the empty provinces list.
        provinces = gson.fromJson(jsonArray.toString(), type);

        // Example: a province with two cities, the first of which has three districts, adds its
        // two-city list to cities and adds to districts a list of two lists, the first holding
        // three districts.
        for (int i = 0; i < provinces.size(); i++) {//遍历省份
            cities.add(provinces.get(i).getChildrens());//遍历市区
            ArrayList<ArrayList<AddressModel.DataBean.ChildrensBeanX.ChildrensBean>> Province_AreaList = new ArrayList<>();

            for (int c = 0; c < provinces.get(i).getChildrens().size(); c++) {//遍历区
                // Each city's districts are copied one by one into a new list, while the city list
                // itself is added as getChildrens returns it.
                ArrayList<AddressModel.DataBean.ChildrensBeanX.ChildrensBean> City_AreaList = new ArrayList<>();
                ArrayList<AddressModel.DataBean.ChildrensBeanX.ChildrensBean> area = provinces.get(i).getChildrens().get(c).getChildrens();
                for (int j = 0; j < area.size(); j++) {
                    City_AreaList.add(area.get(j));
                }
                Province_AreaList.add(City_AreaList);
            }
            districts.add(Province_AreaList);
        }
        // This runs on the loader thread; the message hands control back to the handler before the
        // picker uses the lists.
        handler.sendEmptyMessage(MSG_ADDRESS_LOADED);
    }

    /**
     * Lines are joined with no separator, which JSON tolerates. On an IOException the stack trace
     * is printed and whatever text was read so far, possibly none, is returned.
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
     * Created with no Looper argument, so it runs messages on the thread that built the activity;
     * MSG_ADDRESS_LOADED, sent from the loader thread, is handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_ADDRESS:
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
                case MSG_ADDRESS_LOADED://地址解析成功
                    addressLoaded = true;
                    break;
                default:
                    break;
            }
        }
    };

    @OnClick({R.id.rel_position, R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rel_position:
                // Fast repeat taps are ignored. The keyboard is closed first if it is open, and
                // the picker shows only once the lists are loaded.
                if (!ToastUtils.isFastDoubleClick()) {
                    if (isSoftInput()) {
                        hideSoftInput();
                    }
                    if (addressLoaded) {
                        showAddressPicker();
                    } else {
                        showToast("正在获取位置信息,请稍候");
                    }
                }
                break;
            case R.id.btn_commit:
                submitAddress();
                break;
            default:
                break;
        }
    }

    private void submitAddress() {
        String name = edtName.getText().toString().trim();
        String phone = edtPhone.getText().toString().trim();
        String address = edtAddress.getText().toString().trim();
        String position = tvPosition.getText().toString().trim();
        // Checks run in this order, and only the first empty field is reported: name, phone,
        // region, then detailed address.
        if (name.equals("")) {
            showToast("姓名不能为空");
        } else if (phone.equals("")) {
            showToast("号码不能为空");
        } else if (position.equals("")) {
            showToast("请选择地址");
        } else if (address.equals("")) {
            showToast("详细地址不能为空");
        } else {
            // The extras are added to the intent that started this activity and sent back as its
            // RESULT_OK data; the codes may be empty if no region was picked and none came in.
            Bundle intent = new Bundle();
            intent.putString("name", name);
            intent.putString("phone", phone);
            intent.putString("address", address);
            intent.putString("position", position);
            intent.putString("provinceCode",provinceCode);
            intent.putString("cityCode",cityCode);
            intent.putString("districtCode",districtCode);
            setResult(Activity.RESULT_OK, getIntent().putExtras(intent));
            finish();
        }
    }

    private void showAddressPicker() {

        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = provinces.get(options1).getPickerViewText()
                        + cities.get(options1).get(options2).getPickerViewText()
                        + districts.get(options1).get(options2).get(options3).getPickerViewText();
                // The label is the three picker texts joined with no separator.
                tvPosition.setText(tx);
                // Region ids become strings by concatenation with an empty string; for example,
                // indices (1, 0, 2) take the ids of provinces[1], its city 0 and that city's
                // district 2.
                provinceCode = provinces.get(options1).getRegionId()+"";
                cityCode = cities.get(options1).get(options2).getRegionId()+"";
                districtCode = districts.get(options1).get(options2).get(options3).getRegionId()+"";
                LogUtils.createDefaultLog().logError("地区代码---"+provinceCode+"---"+cityCode+"---"+districtCode);
            }
        })
                .setTitleText("请选择地区")
                .setDividerColor(Color.BLACK)
                .setCancelColor(getResources().getColor(R.color.color_666666))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(getResources().getColor(R.color.color_333333))
                .setContentTextSize(20)
                .build();


        //三级联动效果
        pickerView.setPicker(provinces, cities, districts);
        pickerView.show();
    }

}
