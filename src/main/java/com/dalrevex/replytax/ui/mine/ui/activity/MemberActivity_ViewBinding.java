/*
 * Connects MemberActivity's annotated fields and click handler to the views in its layout. The
 * constructor looks up each id under the given root, which is the window's decor view by default.
 * It casts each view to the field's type, stores it on the activity, and wires btn_vip to
 * onViewClicked through a debouncing listener. unbind reverses all of this: it clears every field
 * and the click listener, and a second call throws.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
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

public class MemberActivity_ViewBinding implements Unbinder {
  private MemberActivity target;

  /**
   * Kept separately so unbind can detach the click listener after the activity's btnVip field has
   * been cleared.
   */
  private View vipButtonView;

  @UiThread
  public MemberActivity_ViewBinding(MemberActivity target) {
    // Uses the whole window as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberActivity_ViewBinding(final MemberActivity target, View source) {
    this.target = target;

    // A required lookup throws, naming the field in its message, when the id is missing or the
    // view is not of the expected type.
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'ivUser'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvMember = Utils.findRequiredViewAsType(source, R.id.tv_member, "field 'tvMember'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_vip, "field 'btnVip' and method 'onViewClicked'");
    target.btnVip = Utils.castView(view, R.id.btn_vip, "field 'btnVip'", Button.class);
    vipButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession before passing the
    // view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolbarLine = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_line, "field 'tvToolbarLine'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.llyPrice = Utils.findRequiredViewAsType(source, R.id.lly_price, "field 'llyPrice'", LinearLayout.class);
    target.ivVipTag = Utils.findRequiredViewAsType(source, R.id.iv_vip_tag, "field 'ivVipTag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberActivity target = this.target;
    // target also serves as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUser = null;
    target.tvName = null;
    target.tvMember = null;
    target.btnVip = null;
    target.toolbarTitle = null;
    target.toolbar = null;
    target.tvToolbarLine = null;
    target.recyclerview = null;
    target.llyPrice = null;
    target.ivVipTag = null;

    // Removes the listener so the button no longer holds a reference back to the activity.
    vipButtonView.setOnClickListener(null);
    vipButtonView = null;
  }
}
