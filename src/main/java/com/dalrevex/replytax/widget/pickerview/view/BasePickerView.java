/*
 * Builds a dialog whose content is a vertical column, with a header first and, once a subclass
 * calls findWheels, a row of wheels below it. All of this is set up from the shared PickerOptions
 * in the constructor. Subclasses must call super first and then findWheels, because the wheels are
 * looked up in or added to the column the constructor made. Submit calls returnData, which
 * subclasses implement, before dismissing. show(View) stores the view handed back to listeners.
 */
package com.dalrevex.replytax.widget.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.widget.pickerview.configure.PickerOptions;
import com.dalrevex.replytax.widget.wheelview.view.WheelView;

/**
 * A picker in a dialog: a title bar with cancel and submit (or the caller's own layout), then
 * the wheels. Shown at the bottom of the screen, or centred when built with isDialog(true).
 */
public abstract class BasePickerView {

    protected final PickerOptions options;
    /**
     * Root of the dialog; findWheels and setTitleText search it by id.
     */
    private final LinearLayout content;
    private final Dialog dialog;
    /**
     * Not cleared by show(), so a later plain show() still hands back the view from an earlier
     * show(View).
     */
    private View clickView;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        content = new LinearLayout(options.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        LayoutInflater inflater = LayoutInflater.from(options.context);
        // The built-in title bar is used only when no custom layout was given.
        if (options.layoutRes == 0) {
            View titleBar = inflater.inflate(R.layout.widget_picker_title, content, false);
            titleBar.setBackgroundColor(options.titleBgColor);
            ((TextView) titleBar.findViewById(R.id.tvTitle)).setTextColor(options.titleColor);
            TextView cancel = titleBar.findViewById(R.id.btnCancel);
            cancel.setTextColor(options.cancelColor);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes without calling returnData, so no listener hears of it.
                    dismiss();
                }
            });
            TextView submit = titleBar.findViewById(R.id.btnSubmit);
            submit.setTextColor(options.submitColor);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Must run before dismiss so the listener sees the wheels' values while the
                    // dialog is still up.
                    returnData();
                    dismiss();
                }
            });
            content.addView(titleBar);
        } else {
            View custom = inflater.inflate(options.layoutRes, content, false);
            content.addView(custom);
            if (options.customListener != null) {
                // Runs before the subclass adds its wheels, so only views in the caller's own
                // layout can be found here.
                options.customListener.customLayout(custom);
            }
        }
        // Does nothing when a custom layout has no tvTitle.
        setTitleText(options.titleText);

        dialog = new Dialog(options.context, R.style.custom_dialog2);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        // Without a window the dialog keeps the style's default size and placement.
        if (window != null) {
            if (options.isDialog) {
                // For example, a screen 1080 px wide gives a width of 918.
                int width = (int) (options.context.getResources().getDisplayMetrics().widthPixels * 0.85);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
            } else {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.AnimBottom);
            }
        }
    }

    /**
     * The wheels with these ids: from the caller's layout when it has the first one, else from
     * the picker's own wheel row, added below. A wheel the caller's layout lacks stays unshown.
     */
    protected WheelView[] findWheels(int wheelsLayout, int... ids) {
        // Only the first id decides whether the picker's own row is inflated, so at least one id
        // is required.
        if (content.findViewById(ids[0]) == null) {
            // Attached with true, so the row goes under the header inside the same column.
            LayoutInflater.from(options.context).inflate(wheelsLayout, content, true);
        }
        WheelView[] wheels = new WheelView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            WheelView wheel = content.findViewById(ids[i]);
            wheels[i] = wheel != null ? wheel : new WheelView(options.context);
            // These settings override anything set on wheels in the caller's layout.
            wheels[i].setTextSize(options.textSizeContent);
            wheels[i].setDividerColor(options.dividerColor);
            wheels[i].setTextColorCenter(options.textColorCenter);
            wheels[i].setLineSpacingMultiplier(options.lineSpacingMultiplier);
            wheels[i].setCyclic(options.cyclic);
        }
        return wheels;
    }

    /** Hands the wheels' current choice to the caller's listener. */
    public abstract void returnData();

    public void setTitleText(String text) {
        TextView title = content.findViewById(R.id.tvTitle);
        if (title != null) {
            title.setText(text);
        }
    }

    /** The view the listener gets back with the choice. */
    protected View getClickView() {
        // Null until show(View) is called.
        return clickView;
    }

    public void show() {
        dialog.show();
    }

    public void show(View v) {
        clickView = v;
        show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
