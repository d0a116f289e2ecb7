/*
 * Shows a paged list of search results for keyword filters passed in by Intent, and lets the user
 * narrow them with five popup filters: article category, tax category, effect, level and region.
 * initView reads the extras into string fields, loads region data from an asset file and sets up
 * the list, whose auto-refresh sends the first page request through TaxListPresenter. Each popup
 * changes selection flags on the beans it is given, and its dismiss listener turns those flags
 * into JSON arrays or a code held in fields. buildSearchParams then packs every field into a fresh
 * page-1 request, and getListsuccess rebuilds the adapter data from the response. getTaxSuccess
 * supplies the tax category and level choices, and clearing the last keyword filter returns to
 * MainActivity.
 */
package com.dalrevex.replytax.ui.Info.ui.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.Info.presenter.TaxListPresenter;
import com.dalrevex.replytax.ui.Info.adapter.RecoAdapter;
import com.dalrevex.replytax.ui.Info.adapter.SelectedTagAdapter;
import com.dalrevex.replytax.ui.Info.bean.AvalibleBean;
import com.dalrevex.replytax.ui.Info.bean.CategoryInfoBean;
import com.dalrevex.replytax.ui.Info.bean.CityModel;
import com.dalrevex.replytax.ui.Info.bean.InfoBean;
import com.dalrevex.replytax.ui.Info.bean.InfoEntity;
import com.dalrevex.replytax.ui.Info.bean.TaxesLevelBean;
import com.dalrevex.replytax.ui.Info.ui.popup.CategoryPopupWindow;
import com.dalrevex.replytax.ui.Info.ui.popup.CityPopupWindow;
import com.dalrevex.replytax.ui.Info.ui.popup.EffectPopupWindow;
import com.dalrevex.replytax.ui.Info.ui.popup.SpinerPopupWindow;
import com.dalrevex.replytax.ui.Info.ui.popup.TaxPopupWindow;
import com.dalrevex.replytax.ui.MainActivity;
import com.dalrevex.replytax.util.DensityUtils;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.RegexUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.widget.HorizontalListView;
import com.dalrevex.replytax.widget.SpaceItemDecoration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Implements TaxListView so the presenter can deliver tax options, result pages and errors back
 * into this screen.
 */
public class SearchResultActivity extends BaseActivity implements TaxListPresenter.TaxListView {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rel_searchBar)
    RelativeLayout relSearchBar;
    @BindView(R.id.rel_nodata)
    RelativeLayout relNodata;
    @BindView(R.id.hoListview)
    HorizontalListView hoListview;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.lly_searchbar)
    LinearLayout llySearchbar;
    @BindView(R.id.lly_excute)
    LinearLayout llyExcute;
    @BindView(R.id.lly_contain)
    LinearLayout llyContain;
    @BindView(R.id.lly_region)
    LinearLayout llyRegion;
    @BindView(R.id.tv_region)
    TextView tvRegion;
    @BindView(R.id.tv_hierarchy)
    TextView tvHierarchy;
    @BindView(R.id.lly_hierarchy)
    LinearLayout llyHierarchy;
    @BindView(R.id.lly_number)
    LinearLayout llyNumber;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_excute)
    TextView tvExcute;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_effect)
    TextView tvEffect;
    @BindView(R.id.lly_effect)
    LinearLayout llyEffect;
    @BindView(R.id.tv_tax)
    TextView tvTax;
    @BindView(R.id.lly_tax_category)
    LinearLayout llyTaxCategory;
    @BindView(R.id.tv_article)
    TextView tvArticle;
    @BindView(R.id.lly_article_category)
    LinearLayout llyArticleCategory;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.lly_selection)
    LinearLayout llySelection;
    @BindView(R.id.refreshLayout)
    EasyRefreshLayout refreshLayout;
    @BindView(R.id.my_recyclerview)
    RecyclerView myRecyclerview;
    @BindView(R.id.tv_keyword)
    TextView tvKeyword;
    /**
     * Each popup field is non-null only while its popup is open, and the tab click handler uses
     * that to choose between dismissing and opening.
     */
    private SpinerPopupWindow hierarchyPopup;
    private TaxPopupWindow taxPopup;
    private TaxListPresenter infoPresenter;
    private CityPopupWindow regionPopup;
    private CategoryPopupWindow articlePopup;
    private EffectPopupWindow effectPopup;
    private RecoAdapter recoAdapter;
    private SelectedTagAdapter selectedTagAdapter;

    /**
     * Paging data from the latest list response; it stays null until the first response, so
     * load-more does nothing before then.
     */
    private InfoBean.DataBean pageData;
    /**
     * Three effect options built from effect_array; the effect popup toggles their selected flags,
     * and its dismiss listener reads them back.
     */
    private ArrayList<AvalibleBean> availableList = new ArrayList<>();
    private ArrayList<InfoBean.DataBean.RecordsBean> pageRecords = new ArrayList<>();
    /**
     * Both option lists are replaced whole in getTaxSuccess, so a popup opened before that
     * response gets an empty list.
     */
    private ArrayList<TaxesLevelBean.DataBean.CategoryTaxesListVoListBean> taxCategoryList = new ArrayList<>();
    private ArrayList<TaxesLevelBean.DataBean.LevelListVoListBean> levelList = new ArrayList<>();
    private ArrayList<CategoryInfoBean.DataBean> categoryList;

    /**
     * Started only from the MSG_LOAD_CITY branch of the handler, and at most once because of the
     * null check there.
     */
    private Thread loadThread;
    /**
     * Set only by the MSG_DATA_READY message; until then the region tab shows a toast instead of a
     * popup.
     */
    private boolean regionDataReady = false;

    /**
     * Keyword filters sent as they are; an empty string means no filter, and a missing extra
     * leaves the field null.
     */
    private String include = "";
    private String exclude = "";
    private String writNo = "";
    private String year = "";
    private String writOrder = "";
    /**
     * Each array is replaced with a new one by its popup's dismiss listener, so a request always
     * carries the latest full selection.
     */
    private JSONArray categoryIds = new JSONArray();
    private JSONArray levelCodes = new JSONArray();
    private JSONArray taxCategoryIds = new JSONArray();
    private JSONArray districtCodes = new JSONArray();
    private JSONArray cityCodes = new JSONArray();
    /**
     * -1 means no effect filter; otherwise it is a selected effect position plus one, and only
     * positive values are sent.
     */
    private int availability = -1;
    private String[] effectNames;
    private static final int MSG_LOAD_CITY = 1;
    private static final int MSG_DATA_READY = 2;
    /**
     * Keywords passed by the caller; when present they are joined into include.
     */
    private ArrayList<String> containKeys = new ArrayList<>();
    /**
     * All records received since the last first page: a first page replaces it, and later pages
     * are appended to it.
     */
    private ArrayList<InfoBean.DataBean.RecordsBean> records = new ArrayList<>();
    /**
     * Adapter data, rebuilt from records on every successful response.
     */
    private ArrayList<InfoEntity> infoEntities = new ArrayList<InfoEntity>();
    private ArrayList<CityModel.DataBean> cityList = new ArrayList<>();
    /**
     * Parallel to cityList: entry i holds the children of cityList entry i.
     */
    private ArrayList<ArrayList<CityModel.DataBean.ChildrensBean>> childrenLists = new ArrayList<>();
    /**
     * The selection lists below only drive updateFilterColors, where a non-empty list highlights
     * its tab.
     */
    private ArrayList<Integer> selectedArticlePositions = new ArrayList<>();
    private ArrayList<Integer> selectedTaxPositions = new ArrayList<>();
    private ArrayList<Integer> selectedLevelPositions = new ArrayList<>();
    private ArrayList<Integer> selectedRegionChildIds = new ArrayList<>();
    private ArrayList<Integer> selectedRegionIds = new ArrayList<>();
    private ArrayList<Integer> selectedEffectPositions = new ArrayList<>();

    @Override
    public BasePresenter getBasePresenter() {
        // Returns the presenter made in initBasePresenter, so it is null if called before that.
        return infoPresenter;
    }

    @Override
    public void initBasePresenter() {
        infoPresenter = new TaxListPresenter(this);
    }

    @Override
    public void initData() {
        // Asks for tax categories and levels; the result arrives in getTaxSuccess and fills the
        // tax and level popup lists.
        infoPresenter.getTaxList();
    }


    /**
     * Builds the request body from the current field values; every request calls it anew, so the
     * latest filter state is always sent.
     */
    private JSONObject buildSearchParams() {
        JSONObject object = new JSONObject();
        object.put("include", include);
        object.put("exclude", exclude);
        object.put("year", year);
        object.put("writNo", writNo);
        object.put("writOrder", writOrder);
        object.put("categoryIdList", categoryIds);
        object.put("categoryTaxesIdList", taxCategoryIds);
        // The availability key is left out entirely when no effect is chosen; for example, after
        // picking the second option availability is 2 and is sent, while -1 is not.
        if (availability > 0) {
            object.put("availability", availability);
        }
        object.put("levelCodeList", levelCodes);
        object.put("districtCode", districtCodes);
        object.put("cityCode", cityCodes);
        object.put("isSearch", true);
        LogUtils.createDefaultLog().logError("object---" + object.toString());
        return object;
    }

    @Override
    public void initView() {
        LogUtils.createDefaultLog().logError("initView");
        applyStatusBarPadding(relSearchBar);
        categoryList = SpUtils.getDataList();
        effectNames = context.getResources().getStringArray(R.array.effect_array);
        // Missing extras make these fields null; the checks below and exitIfNoFilters treat null
        // the same as empty.
        include = getIntent().getStringExtra("include");
        containKeys = getIntent().getStringArrayListExtra("containKey");
        exclude = getIntent().getStringExtra("exclude");
        writNo = getIntent().getStringExtra("writNo");
        year = getIntent().getStringExtra("year");
        writOrder = getIntent().getStringExtra("writOrder");
        // A passed keyword list overrides the include extra, and the joined text shows in the
        // title row only when it is not empty.
        if (containKeys != null) {
            include = RegexUtils.stringlistToString(containKeys);
            if (!include.equals("")) {
                llyContain.setVisibility(View.VISIBLE);
                tvTitle.setText(include);
            }

        }
        if (exclude != null) {
            if (!exclude.equals("")) {
                llyExcute.setVisibility(View.VISIBLE);
                tvExcute.setText(exclude);
            }
        }

        if (writNo != null) {
            if (!writNo.equals("")) {
                llyNumber.setVisibility(View.VISIBLE);
                tvNumber.setText(writNo);
            }
        }
        // Region data loads synchronously here; buildAvailableList needs effectNames from above,
        // and initRecyclerView starts the first request through its auto-refresh.
        loadCityData();
        buildAvailableList();
        initRecyclerView();
    }

    private void initHorizontalList() {
        // The tag adapter shares the containKeys list, so removing a keyword here also removes its
        // tag once notified.
        selectedTagAdapter = new SelectedTagAdapter(this, containKeys);
        hoListview.setAdapter(selectedTagAdapter);
        hoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // remove by value deletes the first equal string, so with duplicate keywords the
                // earliest copy goes rather than the tapped one.
                containKeys.remove(containKeys.get(position));
                selectedTagAdapter.notifyDataSetChanged();
                // With no keywords left the screen returns to MainActivity; otherwise include is
                // rebuilt from the remaining keywords and page 1 is requested again.
                if (containKeys.size() == 0) {
                    Intent intent = new Intent(SearchResultActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    include = RegexUtils.listToString(containKeys);
                    infoPresenter.selectListByPage(1, buildSearchParams());
                }

            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager lin = new LinearLayoutManager(this);
        myRecyclerview.setLayoutManager(lin);
        myRecyclerview.setHasFixedSize(true);
        myRecyclerview.setFadingEdgeLength(0);
        myRecyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(this, 1), true));
        myRecyclerview.setFocusable(false);
        // Starts with no data; every response supplies the list through setNewData.
        recoAdapter = new RecoAdapter(null);
        myRecyclerview.setAdapter(recoAdapter);
        refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // Loads more only when the last response reports a next page, and asks for the
                // page number the server gave.
                if (pageData != null && pageData.isHasNextPage()) {
                    infoPresenter.selectListByPage(pageData.getNextPage(), buildSearchParams());
                }
            }

            @Override
            public void onRefreshing() {
                loadFirstPage();
            }
        });
        // After a 300 ms delay this fires onRefreshing, which makes the first page request for the
        // screen.
        refreshLayout.autoRefresh(300);

    }

    private void loadFirstPage() {
        infoPresenter.selectListByPage(1, buildSearchParams());
    }

    /**
     * Replaces availableList with three unselected beans named from the first three effect_array
     * entries, so the array must hold at least three strings.
     */
    private ArrayList<AvalibleBean> buildAvailableList() {
        availableList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            AvalibleBean avalibleBean = new AvalibleBean();
            avalibleBean.setName(effectNames[i]);
            avalibleBean.setSelected(false);
            availableList.add(avalibleBean);
        }
        return availableList;
    }


    /**
     * Reads city.txt, takes its data field as a JSON array, converts it with Gson into CityModel
     * beans, collects each province's children, then reports readiness through the handler.
     */
    private void loadCityData() {
        String cityJson = getJson("city.txt");
        JSONArray jsonArray = null;
        // A parse error is caught here, leaving jsonArray as null.
        try {
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(cityJson);
            String data = json.getString("data");
            jsonArray = com.alibaba.fastjson.JSONArray.parseArray(data);
        } catch (Exception e) {

        }
        // The TypeToken keeps the generic element type for Gson; the fastjson array is turned back
        // into text for it.
        java.lang.reflect.Type listType = new TypeToken<ArrayList<CityModel.DataBean>>() {
        }.getType();
        cityList = new Gson().fromJson(jsonArray.toString(), listType);

        for (int i = 0; i < cityList.size(); i++) {
            childrenLists.add(cityList.get(i).getChildrens());
        }

        // Readiness goes through the handler so regionDataReady is set from the handler's message
        // loop.
        handler.sendEmptyMessage(MSG_DATA_READY);
    }

    // Reads a GBK-encoded asset file into a single string, line breaks dropped
    public String getJson(String fileName) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        try {
            // On IOException the trace is printed and whatever was read so far is returned, which
            // is an empty string if the file cannot be opened.
            BufferedReader bf = new BufferedReader(new InputStreamReader(am.open(fileName), "GBK"));
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * The three keyword rows clear their own filter and query again, the back arrow closes the
     * screen, and the five filter tabs toggle their popups.
     */
    @OnClick({R.id.iv_back, R.id.lly_excute, R.id.lly_number,
            R.id.lly_article_category, R.id.lly_tax_category, R.id.lly_effect,
            R.id.lly_hierarchy, R.id.lly_region, R.id.lly_contain
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lly_contain:
                // The field is cleared before exitIfNoFilters so that check sees the new value; if
                // it finishes the activity, the lines after it still run.
                include = "";
                exitIfNoFilters();
                llyContain.setVisibility(View.GONE);
                infoPresenter.selectListByPage(1, buildSearchParams());
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.lly_excute:
                exclude = "";
                exitIfNoFilters();
                llyExcute.setVisibility(View.GONE);
                infoPresenter.selectListByPage(1, buildSearchParams());
                break;
            case R.id.lly_number:
                writNo = "";
                exitIfNoFilters();
                llyNumber.setVisibility(View.GONE);
                infoPresenter.selectListByPage(1, buildSearchParams());
                break;
            case R.id.lly_article_category:
                // Fast repeated taps are ignored so a single gesture cannot open and close a popup
                // at once.
                if (!ToastUtils.isFastDoubleClick()) {
                    // A second tap on an open tab dismisses its popup, which runs its dismiss
                    // listener and sends a new query.
                    if (articlePopup != null) {
                        articlePopup.dismiss();
                        articlePopup = null;
                    } else {
                        showArticlePopup(categoryList);

                    }
                }

                break;
            case R.id.lly_tax_category:
                if (!ToastUtils.isFastDoubleClick()) {
                    if (taxPopup != null) {
                        taxPopup.dismiss();
                        taxPopup = null;
                    } else {
                        showTaxPopup(taxCategoryList);
                    }
                }
                break;
            case R.id.lly_effect:
                if (!ToastUtils.isFastDoubleClick()) {
                    if (effectPopup != null) {
                        effectPopup.dismiss();
                        effectPopup = null;
                    } else {
                        showEffectPopup();
                    }
                }
                break;
            case R.id.lly_hierarchy:
                if (!ToastUtils.isFastDoubleClick()) {
                    if (hierarchyPopup != null) {
                        hierarchyPopup.dismiss();
                        hierarchyPopup = null;
                    } else {
                        showHierarchyPopup(levelList);
                    }
                }

                break;
            case R.id.lly_region:
                if (!ToastUtils.isFastDoubleClick()) {
                    if (regionPopup != null) {
                        regionPopup.dismiss();
                        regionPopup = null;
                    } else if (regionDataReady) {
                        showRegionPopup();
                    } else {
                        showToast("正在获取地区列表,请稍候");
                    }
                }

                break;
        }
    }

    // Returns to the main screen once no keyword filter is left
    private void exitIfNoFilters() {
        // A field left null by a missing extra counts as empty.
        if (TextUtils.isEmpty(include) && TextUtils.isEmpty(exclude) && TextUtils.isEmpty(writNo)) {
            Intent intent = new Intent(SearchResultActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Highlights the region tab while open and hands the popup the shared cityList and
     * childrenLists beans, whose checked flags the dismiss listener reads back.
     */
    private void showRegionPopup() {
        tvRegion.setTextColor(getResources().getColor(R.color.colorPrimary));
        setArrowDrawable(R.drawable.arrow_red, tvRegion);
        regionPopup = new CityPopupWindow(this, cityList, childrenLists);
        regionPopup.showPopupWindow(llySelection);
        regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The list is emptied at once and refilled when the page-1 response arrives.
                records.clear();
                infoEntities.clear();
                selectedRegionIds.clear();
                selectedRegionChildIds.clear();
                recoAdapter.notifyDataSetChanged();
                districtCodes = new JSONArray();
                cityCodes = new JSONArray();
                // For example, with one province and two of its children checked, districtCodes
                // holds the province's regionId and cityCodes holds the two child regionIds.
                for (int i = 0; i < cityList.size(); i++) {
                    if (cityList.get(i).isChecked()) {
                        selectedRegionIds.add(cityList.get(i).getRegionId());
                        districtCodes.add(cityList.get(i).getRegionId());
                    }
                }
                for (int i = 0; i < childrenLists.size(); i++) {
                    ArrayList<CityModel.DataBean.ChildrensBean> childrenList = childrenLists.get(i);
                    for (int j = 0; j < childrenList.size(); j++) {
                        if (childrenList.get(j).isChecked()) {
                            selectedRegionChildIds.add(childrenList.get(j).getRegionId());
                            cityCodes.add(childrenList.get(j).getRegionId());
                        }
                    }
                }
                infoPresenter.selectListByPage(1, buildSearchParams());
                updateFilterColors();
            }
        });
        // Confirming only dismisses, and the dismiss listener then sends the query; clearing the
        // field lets the next tab tap open a new popup.
        regionPopup.setOnSureClickListener(new CityPopupWindow.OnSureClickListener() {
            @Override
            public void onSureClick(ArrayList<Integer> provincePositions, ArrayList<Integer> cityPositions) {
                regionPopup.dismiss();
                regionPopup = null;
            }
        });
    }

    /**
     * Highlights the effect tab and opens a popup over availableList; the selection is read from
     * the beans' flags on dismiss.
     */
    private void showEffectPopup() {
        tvEffect.setTextColor(getResources().getColor(R.color.colorPrimary));
        setArrowDrawable(R.drawable.arrow_red, tvEffect);
        effectPopup = new EffectPopupWindow(this, availableList);
        effectPopup.showPopupWindow(llySelection);
        effectPopup.setOnSureClickListener(new EffectPopupWindow.OnSureClickListener() {
            @Override
            public void onSureClick(int position) {
                effectPopup.dismiss();
                effectPopup = null;
            }
        });

        effectPopup.setOnResetClickListener(new EffectPopupWindow.OnResetClickListener() {
            @Override
            public void onResetClick() {
                // Reset only clears the code; the dismiss listener recomputes it from the beans'
                // flags anyway.
                availability = -1;
            }
        });

        effectPopup.setOnItemClickListener(new EffectPopupWindow.OnItemClickListener() {
            @Override
            public void onItemCLick(int position) {

            }
        });
        effectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectedEffectPositions.clear();
                records.clear();
                infoEntities.clear();
                recoAdapter.notifyDataSetChanged();
                // When several options are selected the last one wins: positions 0 and 2 give
                // availability 3, position 1 alone gives 2, and none gives -1.
                for (int i = 0; i < availableList.size(); i++) {
                    if (availableList.get(i).isSelected()) {
                        selectedEffectPositions.add(i);
                        availability = i + 1;
                    }
                }
                if (selectedEffectPositions.size() == 0) {
                    availability = -1;
                }
                infoPresenter.selectListByPage(1, buildSearchParams());
                updateFilterColors();
            }
        });
    }

    /**
     * Highlights the level tab and opens a popup over the level list captured at call time.
     */
    private void showHierarchyPopup(final ArrayList<TaxesLevelBean.DataBean.LevelListVoListBean> itemBeanList) {
        tvHierarchy.setTextColor(getResources().getColor(R.color.colorPrimary));
        setArrowDrawable(R.drawable.arrow_red, tvHierarchy);
        hierarchyPopup = new SpinerPopupWindow(this, itemBeanList);
        hierarchyPopup.showPopupWindow(llySelection);
        hierarchyPopup.setOnSureClickListener(new SpinerPopupWindow.SureClickListener() {
            @Override
            public void onSureClick(ArrayList<Integer> positionList) {
                hierarchyPopup.dismiss();
                hierarchyPopup = null;
            }
        });
        hierarchyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectedLevelPositions.clear();
                records.clear();
                infoEntities.clear();
                recoAdapter.notifyDataSetChanged();
                // levelCodes receives the list positions of selected levels, so selecting the
                // first and third entries gives [0, 2].
                levelCodes = new JSONArray();
                // Reads the list captured when the popup opened, even if getTaxSuccess has since
                // replaced levelList.
                for (int i = 0; i < itemBeanList.size(); i++) {
                    if (itemBeanList.get(i).isSelected()) {
                        selectedLevelPositions.add(i);
                        levelCodes.add(i);
                    }
                }
                infoPresenter.selectListByPage(1, buildSearchParams());
                updateFilterColors();
            }
        });
    }

    /**
     * Highlights the tax tab and opens a popup over the tax category list captured at call time.
     */
    private void showTaxPopup(final ArrayList<TaxesLevelBean.DataBean.CategoryTaxesListVoListBean> itemBeanList) {
        tvTax.setTextColor(getResources().getColor(R.color.colorPrimary));
        setArrowDrawable(R.drawable.arrow_red, tvTax);
        taxPopup = new TaxPopupWindow(this, itemBeanList);
        taxPopup.showPopupWindow(llySelection);
        taxPopup.setOnSureClickListener(new TaxPopupWindow.SureClickListener() {
            @Override
            public void onSureClick(ArrayList<Integer> positionList) {
                taxPopup.dismiss();
                taxPopup = null;
            }
        });
        taxPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectedTaxPositions.clear();
                records.clear();
                infoEntities.clear();
                recoAdapter.notifyDataSetChanged();
                // taxCategoryIds receives the ids of the selected beans, in list order.
                taxCategoryIds = new JSONArray();
                for (int i = 0; i < itemBeanList.size(); i++) {
                    if (itemBeanList.get(i).isSelected()) {
                        taxCategoryIds.add(itemBeanList.get(i).getId());
                        selectedTaxPositions.add(i);
                    }
                }
                infoPresenter.selectListByPage(1, buildSearchParams());
                updateFilterColors();
            }
        });
    }

    /**
     * Highlights the article tab and opens a popup over the stored category list.
     */
    private void showArticlePopup(final ArrayList<CategoryInfoBean.DataBean> categoryBean) {
        tvArticle.setTextColor(getResources().getColor(R.color.colorPrimary));
        setArrowDrawable(R.drawable.arrow_red, tvArticle);
        articlePopup = new CategoryPopupWindow(this, categoryBean);
        articlePopup.showPopupWindow(llySelection);
        articlePopup.setOnSureClickListener(new CategoryPopupWindow.OnSureClickListener() {
            @Override
            public void onSureClick(ArrayList<Integer> position) {
                articlePopup.dismiss();
                articlePopup = null;
            }
        });
        articlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectedArticlePositions.clear();
                records.clear();
                infoEntities.clear();
                recoAdapter.notifyDataSetChanged();
                // categoryIds receives the ids of the selected category beans, in list order.
                categoryIds = new JSONArray();
                for (int i = 0; i < categoryBean.size(); i++) {
                    if (categoryBean.get(i).isSelected()) {
                        categoryIds.add(categoryBean.get(i).getId());
                        selectedArticlePositions.add(i);
                    }
                }
                infoPresenter.selectListByPage(1, buildSearchParams());
                updateFilterColors();
            }
        });
    }

    // Highlights each filter tab that currently has a selection
    private void updateFilterColors() {
        if (selectedEffectPositions.size() > 0) {
            tvEffect.setTextColor(getResources().getColor(R.color.colorPrimary));
            setArrowDrawable(R.drawable.arrow_red, tvEffect);
        } else {
            tvEffect.setTextColor(getResources().getColor(R.color.color_666666));
            setArrowDrawable(R.drawable.arrow_black, tvEffect);
        }

        if (selectedArticlePositions.size() > 0) {
            setArrowDrawable(R.drawable.arrow_red, tvArticle);
            tvArticle.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            setArrowDrawable(R.drawable.arrow_black, tvArticle);
            tvArticle.setTextColor(getResources().getColor(R.color.color_666666));
        }
        if (selectedTaxPositions.size() > 0) {
            setArrowDrawable(R.drawable.arrow_red, tvTax);
            tvTax.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            setArrowDrawable(R.drawable.arrow_black, tvTax);
            tvTax.setTextColor(getResources().getColor(R.color.color_666666));
        }
        if (selectedLevelPositions.size() > 0) {
            setArrowDrawable(R.drawable.arrow_red, tvHierarchy);
            tvHierarchy.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            setArrowDrawable(R.drawable.arrow_black, tvHierarchy);
            tvHierarchy.setTextColor(getResources().getColor(R.color.color_666666));
        }
        if (selectedRegionIds.size() > 0 || selectedRegionChildIds.size() > 0) {
            setArrowDrawable(R.drawable.arrow_red, tvRegion);
            tvRegion.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            setArrowDrawable(R.drawable.arrow_black, tvRegion);
            tvRegion.setTextColor(getResources().getColor(R.color.color_666666));
        }

    }


    /**
     * setCompoundDrawables draws nothing useful without bounds, so the drawable gets its own
     * minimum size before being placed on the right of the text.
     */
    private void setArrowDrawable(int imageid, TextView tv) {
        Drawable drawable = getResources().getDrawable(imageid);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void getTaxSuccess(TaxesLevelBean taxlevelBean) {
        // Clearing first also empties the old list object that an already open popup may still
        // hold; the fields then point at the response's lists.
        taxCategoryList.clear();
        taxCategoryList = taxlevelBean.getData().getCategoryTaxesListVoList();
        levelList.clear();
        levelList = taxlevelBean.getData().getLevelListVoList();

    }


    // MSG_LOAD_CITY loads the region list on a worker thread; MSG_DATA_READY marks it as available
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_CITY:
                    if (loadThread == null) {
                        loadThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                loadCityData();
                            }
                        });
                        loadThread.start();
                    }
                    break;
                case MSG_DATA_READY:
                    regionDataReady = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Formats the search_amount string with the count and colors the number in the primary color.
     */
    private void showTotalCount(int size) {
        String total = getResources().getString(R.string.search_amount, "" + size);
        SpannableStringBuilder builder = new SpannableStringBuilder(total);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
        // Colors the number between the fixed 4-char prefix and 3-char suffix
        builder.setSpan(blueSpan, 4, total.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNum.setText(builder);
    }

    @Override
    public void getListsuccess(InfoBean infoBean) {
        // Both spinners are stopped because this one callback serves refresh and load-more alike.
        refreshLayout.refreshComplete();
        refreshLayout.loadMoreComplete();
        showTotalCount(infoBean.getData().getTotal());
        pageData = infoBean.getData();
        // A total of zero shows the no-data view and an empty list.
        if (pageData.getTotal() == 0) {
            infoEntities.clear();
            relNodata.setVisibility(View.VISIBLE);
            recoAdapter.setNewData(infoEntities);
        } else {
            relNodata.setVisibility(View.GONE);
            infoEntities.clear();
            // For a first page records is replaced; for later pages the new records are appended
            // and the whole entity list is rebuilt, so two pages of 10 give 20 records and 20
            // entities.
            if (pageData.isFirstPage()) {
                records = pageData.getRecords();
                for (int i = 0; i < records.size(); i++) {
                    InfoBean.DataBean.RecordsBean recordsBean = records.get(i);
                    InfoEntity infoEntity = new InfoEntity();
                    infoEntity.setRecordsBean(recordsBean);
                    // Records whose type equals TYPE_ACTIVITY use the activity layout, and every
                    // other type falls back to the article layout.
                    if (recordsBean.getType() == RecoAdapter.TYPE_ACTIVITY) {
                        infoEntity.setType(RecoAdapter.TYPE_ACTIVITY);
                    } else {
                        infoEntity.setType(RecoAdapter.TYPE_ARTICLE);
                    }
                    infoEntities.add(infoEntity);
                }
                recoAdapter.setNewData(infoEntities);
            } else {
                pageRecords = pageData.getRecords();
                records.addAll(pageRecords);
                for (int i = 0; i < records.size(); i++) {
                    InfoBean.DataBean.RecordsBean recordsBean = records.get(i);
                    InfoEntity infoEntity = new InfoEntity();
                    infoEntity.setRecordsBean(recordsBean);
                    if (recordsBean.getType() == RecoAdapter.TYPE_ACTIVITY) {
                        infoEntity.setType(RecoAdapter.TYPE_ACTIVITY);
                    } else {
                        infoEntity.setType(RecoAdapter.TYPE_ARTICLE);
                    }
                    infoEntities.add(infoEntity);
                }
                LogUtils.createDefaultLog().logError("infoEntityList---" + infoEntities.size());
                recoAdapter.setNewData(infoEntities);
            }
            if (pageData.isHasNextPage()) {
                refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
            } else {
                refreshLayout.setLoadMoreModel(LoadModel.NONE);
            }
        }

    }

    @Override
    public void getListError() {
        refreshLayout.refreshComplete();
        refreshLayout.loadMoreComplete();
    }
}
