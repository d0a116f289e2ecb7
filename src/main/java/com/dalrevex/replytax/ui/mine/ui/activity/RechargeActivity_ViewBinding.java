/*
 * Wires RechargeActivity to its layout. The constructor looks up each bound view by id and stores
 * it in the activity's field. It attaches click listeners to the recharge button and the two
 * payment rows, and each one calls onViewClicked with the tapped view so the activity can switch
 * on its id. unbind reverses this: it clears the fields and listeners, and any later call throws.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.widget.SelectionEndEditText;

public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  /**
   * Kept apart from the activity fields so unbind can still detach listeners after those fields
   * are set to null.
   */
  private View rechargeView;

  private View llyAlipayView;

  private View llyWechatView;

  @UiThread
  public RechargeActivity_ViewBinding(RechargeActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    target.recylerview = Utils.findRequiredViewAsType(source, R.id.recylerview, "field 'recylerview'", RecyclerView.class);
    target.ivAlipay = Utils.findRequiredViewAsType(source, R.id.iv_alipay, "field 'ivAlipay'", ImageView.class);
    target.ivWechatpay = Utils.findRequiredViewAsType(source, R.id.iv_wechatpay, "field 'ivWechatpay'", ImageView.class);
    View view;
    // findRequiredView throws when the id is missing, and castView throws when the view has
    // another type, so the layout and the field types must agree.
    view = Utils.findRequiredView(source, R.id.tv_recharge, "field 'tvRecharge' and method 'onViewClicked'");
    target.tvRecharge = Utils.castView(view, R.id.tv_recharge, "field 'tvRecharge'", TextView.class);
    rechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view on, so one handler serves all three clickable views.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lly_alipay, "field 'llyAlipay' and method 'onViewClicked'");
    target.llyAlipay = Utils.castView(view, R.id.lly_alipay, "field 'llyAlipay'", LinearLayout.class);
    llyAlipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lly_wechat, "field 'llyWechat' and method 'onViewClicked'");
    target.llyWechat = Utils.castView(view, R.id.lly_wechat, "field 'llyWechat'", LinearLayout.class);
    llyWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are only assigned to fields and get no listener.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edtPrice = Utils.findRequiredViewAsType(source, R.id.edt_price, "field 'edtPrice'", SelectionEndEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeActivity target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recylerview = null;
    target.ivAlipay = null;
    target.ivWechatpay = null;
    target.tvRecharge = null;
    target.llyAlipay = null;
    target.llyWechat = null;
    target.toolbarTitle = null;
    target.toolbar = null;
    target.edtPrice = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // classes.
    rechargeView.setOnClickListener(null);
    rechargeView = null;
    llyAlipayView.setOnClickListener(null);
    llyAlipayView = null;
    llyWechatView.setOnClickListener(null);
    llyWechatView = null;
  }
}
