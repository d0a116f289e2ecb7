/*
 * Wires ConsultDescriptionActivity's annotated fields to views found in its layout and routes taps
 * on the pay button to onViewClicked. unbind undoes this and may run only once.
 */
package com.dalrevex.replytax.ui.expert.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrevex.replytax.R;

import fj.edittextcount.lib.FJEditTextCount;

public class ConsultDescriptionActivity_ViewBinding implements Unbinder {
    private ConsultDescriptionActivity target;
    /**
     * Kept so unbind can detach the listener after the activity's own field has been nulled.
     */
    private View viewBtnGoPay;

    @UiThread
    public ConsultDescriptionActivity_ViewBinding(ConsultDescriptionActivity target) {
        // The window's decor view is the lookup root, so the activity's content view must already
        // be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConsultDescriptionActivity_ViewBinding(final ConsultDescriptionActivity target, View source) {
        this.target = target;

        View view;
        target.tvPayPrice = Utils.findRequiredViewAsType(source, R.id.tv_pay_price, "field 'tvPayPrice'", TextView.class);
        // The button is looked up once as a plain View because it serves both as a field and as a
        // click source, then cast to Button.
        view = Utils.findRequiredView(source, R.id.btn_go_pay, "field 'btnGoPay' and method 'onViewClicked'");
        target.btnGoPay = Utils.castView(view, R.id.btn_go_pay, "field 'btnGoPay'", Button.class);
        viewBtnGoPay = view;
        // ButterKnife's debouncing listener drops a click that arrives before the previous one has
        // been handled, which adds to the activity's own double-click guard.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.rlOrderPrice = Utils.findRequiredViewAsType(source, R.id.rl_order_price, "field 'rlOrderPrice'", RelativeLayout.class);
        target.editConsultingDescription = Utils.findRequiredViewAsType(source, R.id.edit_consulting_description, "field 'editConsultingDescription'", FJEditTextCount.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConsultDescriptionActivity target = this.target;
        // A second call throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPayPrice = null;
        target.btnGoPay = null;
        target.rlOrderPrice = null;
        target.editConsultingDescription = null;

        // Clearing the listener drops the anonymous class's reference to the activity.
        viewBtnGoPay.setOnClickListener(null);
        viewBtnGoPay = null;
    }
}
