/*
 * Butter Knife binding for MessageNoticeActivity. It finds each bound view by id inside a source
 * view and assigns it to the activity's fields. It also attaches a debounced click listener on
 * tv_disturb that calls onViewClicked. unbind clears the fields and the listener, and a second
 * unbind throws.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.dalrevex.replytax.R;

public class MessageNoticeActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the activity's fields; set to null by unbind, which is how a repeated
   * unbind is detected.
   */
  private MessageNoticeActivity target;

  /**
   * Held separately so unbind can remove the click listener after the activity's field has been
   * cleared.
   */
  private View tvDisturbView;

  @UiThread
  public MessageNoticeActivity_ViewBinding(MessageNoticeActivity target) {
    // Uses the window's decor view as the source, so the whole activity view tree is searched for
    // the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageNoticeActivity_ViewBinding(final MessageNoticeActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is missing or the view has another
    // type, and the quoted text names the field in that error.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivNotice = Utils.findRequiredViewAsType(source, R.id.iv_notice, "field 'ivNotice'", SwitchButton.class);
    target.ivRing = Utils.findRequiredViewAsType(source, R.id.iv_ring, "field 'ivRing'", SwitchButton.class);
    target.ivShock = Utils.findRequiredViewAsType(source, R.id.iv_shock, "field 'ivShock'", SwitchButton.class);
    target.llyNoNotice = Utils.findRequiredViewAsType(source, R.id.lly_no_notice, "field 'llyNoNotice'", LinearLayout.class);
    // The view is looked up once and serves both as the tvDisturb field and as the click target.
    View view = Utils.findRequiredView(source, R.id.tv_disturb, "field 'tvDisturb' and method 'onViewClicked'");
    target.tvDisturb = Utils.castView(view, R.id.tv_disturb, "field 'tvDisturb'", TextView.class);
    tvDisturbView = view;
    // DebouncingOnClickListener is Butter Knife's listener that drops rapid repeat clicks, so a
    // double tap opens DisturbActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageNoticeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.ivNotice = null;
    target.ivRing = null;
    target.ivShock = null;
    target.llyNoNotice = null;
    target.tvDisturb = null;

    // The listener must be removed before the reference is dropped; otherwise the view would still
    // call into the activity.
    tvDisturbView.setOnClickListener(null);
    tvDisturbView = null;
  }
}
