/*
 * Drives up to three WheelViews from nested lists, where options2Items.get(i) lists the children
 * of first-wheel item i and options3Items.get(i).get(j) those of second-wheel item j. When a wheel
 * comes to rest, its listener refills every wheel after it and resets them to their first item.
 * setPicker must be called before showing; it fills all three wheels and selects the first item of
 * each. Submit reports the three indices through the options' listener.
 */
package com.dalrevex.replytax.widget.pickerview.view;

import android.view.View;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.widget.pickerview.adapter.WheelAdapter;
import com.dalrevex.replytax.widget.pickerview.configure.PickerOptions;
import com.dalrevex.replytax.widget.wheelview.view.WheelView;

import java.util.List;

/**
 * Up to three linked wheels: the second lists the children of the first wheel's item, the third
 * those of the second's, and each refills when the wheel before it comes to rest.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;
    /**
     * Null when only one wheel is used; wheel two is then hidden and reported as 0.
     */
    private List<? extends List<?>> options2Items;
    private List<? extends List<? extends List<?>>> options3Items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        WheelView[] wheels = findWheels(R.layout.widget_picker_options, R.id.options1, R.id.options2, R.id.options3);
        wheel1 = wheels[0];
        wheel2 = wheels[1];
        wheel3 = wheels[2];
        wheel1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A new first choice resets the second and third wheels to item 0.
                fillSecond(index, 0, 0);
            }
        });
        wheel2.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Reads wheel1 live, since the third list depends on both earlier choices.
                fillThird(wheel1.getCurrentItem(), index, 0);
            }
        });
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wheel1.setAdapter(new WheelAdapter<>(options1Items));
        // A null list hides its wheel but leaves its old adapter in place.
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        setSelectOptions(0, 0, 0);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    private void setSelectOptions(int option1, int option2, int option3) {
        wheel1.setCurrentItem(option1);
        // Passes the wheel's settled index, not option1, because setCurrentItem clamps or wraps
        // it. For example, 10 on five items gives 4, or 0 on a cyclic wheel.
        fillSecond(wheel1.getCurrentItem(), option2, option3);
    }

    private void fillSecond(int option1, int option2, int option3) {
        // If the first choice has no child list, wheel two keeps its previous items.
        if (options2Items != null && option1 < options2Items.size()) {
            wheel2.setAdapter(new WheelAdapter<>(options2Items.get(option1)));
            wheel2.setCurrentItem(option2);
        }
        // Uses wheel two's actual index for the same reason as wheel one.
        fillThird(option1, wheel2.getCurrentItem(), option3);
    }

    private void fillThird(int option1, int option2, int option3) {
        // Both indices are checked against the nested sizes so a short list leaves wheel three
        // unchanged rather than failing.
        if (options3Items != null && option1 < options3Items.size()
                && option2 < options3Items.get(option1).size()) {
            wheel3.setAdapter(new WheelAdapter<>(options3Items.get(option1).get(option2)));
            wheel3.setCurrentItem(option3);
        }
    }

    @Override
    public void returnData() {
        if (options.optionsSelectListener != null) {
            // The indices come from the wheels at submit time; hidden levels report 0.
            options.optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(),
                    options2Items == null ? 0 : wheel2.getCurrentItem(),
                    options3Items == null ? 0 : wheel3.getCurrentItem(), getClickView());
        }
    }
}
