/*
 * Binds the list screen's RecyclerView field from the view tree and clears it again on unbind.
 * Unlike the add-shortcut binding it sets no click listeners, because the list's clicks go through
 * adapter listeners. Unbinding twice throws IllegalStateException.
 */
package com.dalrevex.replytax.ui.message.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrevex.replytax.R;

public class ConsultApplyListActivity_ViewBinding implements Unbinder {
  private ConsultApplyListActivity target;

  @UiThread
  public ConsultApplyListActivity_ViewBinding(ConsultApplyListActivity target) {
    // Uses the window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsultApplyListActivity_ViewBinding(ConsultApplyListActivity target, View source) {
    this.target = target;

    target.myRecyclerview = Utils.findRequiredViewAsType(source, R.id.my_recyclerview, "field 'myRecyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsultApplyListActivity target = this.target;
    // Stops a second unbind from running.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myRecyclerview = null;
  }
}
