/*
 * Wires ConsultOrderActivity's nine annotated fields to views in its layout and attaches a click
 * listener only to the pay button, which calls onViewClicked. unbind nulls every field and
 * detaches that listener, and it may be called once.
 */
package com.dalrevex.replytax.ui.expert.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrevex.replytax.R;

public class ConsultOrderActivity_ViewBinding implements Unbinder {
    private ConsultOrderActivity target;
    /**
     * Holds the only view given a listener, so unbind can remove it once the activity's button
     * field is cleared.
     */
    private View viewBtnGoPay;

    @UiThread
    public ConsultOrderActivity_ViewBinding(ConsultOrderActivity target) {
        // The decor view is used as the lookup root, so the activity's content view must already
        // be inflated.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConsultOrderActivity_ViewBinding(final ConsultOrderActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails at once if the id is missing or the view has another type, so layout
        // changes must keep all nine ids.
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvToolbarLine = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_line, "field 'tvToolbarLine'", TextView.class);
        target.tvSynopsis = Utils.findRequiredViewAsType(source, R.id.tv_synopsis, "field 'tvSynopsis'", TextView.class);
        target.tvConsultPrice = Utils.findRequiredViewAsType(source, R.id.tv_consult_price, "field 'tvConsultPrice'", TextView.class);
        target.llConsultPay = Utils.findRequiredViewAsType(source, R.id.ll_consult_pay, "field 'llConsultPay'", LinearLayout.class);
        // Looked up as a plain View because it is both bound to a field and used as the click
        // source.
        view = Utils.findRequiredView(source, R.id.btn_go_pay, "field 'btnGoPay' and method 'onViewClicked'");
        target.btnGoPay = Utils.castView(view, R.id.btn_go_pay, "field 'btnGoPay'", Button.class);
        viewBtnGoPay = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled; this activity has no double-click check of its own.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        // Bound last, but all lookups finish inside the constructor before any click can be
        // delivered, so the order does not matter.
        target.ivExpert = Utils.findRequiredViewAsType(source, R.id.iv_expert, "field 'ivExpert'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConsultOrderActivity target = this.target;
        // A second call throws IllegalStateException, so unbind must run exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field releases the views so the activity no longer holds them after
        // unbinding.
        target.toolbarTitle = null;
        target.tvRight = null;
        target.toolbar = null;
        target.tvToolbarLine = null;
        target.tvSynopsis = null;
        target.tvConsultPrice = null;
        target.llConsultPay = null;
        target.btnGoPay = null;
        target.ivExpert = null;

        // Removing the listener breaks the anonymous class's reference back to the activity.
        viewBtnGoPay.setOnClickListener(null);
        viewBtnGoPay = null;
    }
}
