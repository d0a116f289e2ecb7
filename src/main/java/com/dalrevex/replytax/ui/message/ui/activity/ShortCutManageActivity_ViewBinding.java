/*
 * Binds ShortCutManageActivity's views by id and routes clicks on the add row and the right
 * toolbar text to its onViewClicked, through debouncing listeners. unbind clears those fields and
 * listeners and may run only once; a second call throws IllegalStateException.
 */
package com.dalrevex.replytax.ui.message.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrevex.replytax.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class ShortCutManageActivity_ViewBinding implements Unbinder {
  private ShortCutManageActivity target;

  private View addShortcutView;

  private View rightTextView;

  @UiThread
  public ShortCutManageActivity_ViewBinding(ShortCutManageActivity target) {
    // Uses the window's decor view as the root for finding the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShortCutManageActivity_ViewBinding(final ShortCutManageActivity target, View source) {
    this.target = target;

    View view;
    // A missing view fails here, and the quoted field name goes into the error message.
    target.myRecyclerview = Utils.findRequiredViewAsType(source, R.id.swipeMenuRecyclerView, "field 'myRecyclerview'", SwipeMenuRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_add_shortcut, "field 'llAddShortcut' and method 'onViewClicked'");
    target.llAddShortcut = Utils.castView(view, R.id.ll_add_shortcut, "field 'llAddShortcut'", LinearLayout.class);
    addShortcutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_right gets only a click listener and no field, so it is kept in rightTextView for unbind
    // to clear.
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onViewClicked'");
    rightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShortCutManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeat call fail at the check above.
    this.target = null;

    target.myRecyclerview = null;
    target.llAddShortcut = null;

    addShortcutView.setOnClickListener(null);
    addShortcutView = null;
    rightTextView.setOnClickListener(null);
    rightTextView = null;
  }
}
