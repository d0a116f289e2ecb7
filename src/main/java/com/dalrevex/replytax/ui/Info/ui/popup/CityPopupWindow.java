package com.dalrevex.replytax.ui.Info.ui.popup;

import android.content.Context;
import android.widget.ExpandableListView;

import com.dalrevex.replytax.ui.Info.adapter.CityExpandableAdapter;
import com.dalrevex.replytax.ui.Info.bean.CityModel;

import java.util.ArrayList;

/**
 * Chooses provinces or their cities; CityExpandableAdapter toggles their checked flags.
 */
public class CityPopupWindow extends SelectionPopupWindow {

    private final ArrayList<CityModel.DataBean> provinces;
    private final ArrayList<ArrayList<CityModel.DataBean.ChildrensBean>> cities;
    private OnSureClickListener onSureClickListener;

    public CityPopupWindow(Context context, ArrayList<CityModel.DataBean> provinces,
                           ArrayList<ArrayList<CityModel.DataBean.ChildrensBean>> cities) {
        super(context);
        this.provinces = provinces;
        this.cities = cities;
        ExpandableListView listView = new ExpandableListView(context);
        listView.setGroupIndicator(null);
        listView.setAdapter(new CityExpandableAdapter(context, provinces, cities));
        setList(listView);
    }

    public void setOnSureClickListener(OnSureClickListener listener) {
        onSureClickListener = listener;
    }

    /**
     * Reports the checked provinces and the checked cities, by position.
     */
    @Override
    protected void onSure() {
        ArrayList<Integer> provinceList = new ArrayList<>();
        ArrayList<Integer> cityList = new ArrayList<>();
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).isChecked()) {
                provinceList.add(i);
            }
            for (int j = 0; j < cities.get(i).size(); j++) {
                if (cities.get(i).get(j).isChecked()) {
                    cityList.add(j);
                }
            }
        }
        if (onSureClickListener != null) {
            onSureClickListener.onSureClick(provinceList, cityList);
        } else {
            dismiss();
        }
    }

    public interface OnSureClickListener {
        void onSureClick(ArrayList<Integer> provincePositions, ArrayList<Integer> cityPositions);
    }
}
