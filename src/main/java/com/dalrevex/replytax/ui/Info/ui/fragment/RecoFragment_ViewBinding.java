/*
 * Assigns RecoFragment's RecyclerView and EasyRefreshLayout fields from the inflated view at
 * construction and clears them in unbind. Utils.findRequiredViewAsType fails if either id is
 * absent or holds a view of another type.
 */
package com.dalrevex.replytax.ui.Info.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ajguan.library.EasyRefreshLayout;
import com.dalrevex.replytax.R;

public class RecoFragment_ViewBinding implements Unbinder {
  private RecoFragment target;

  @UiThread
  public RecoFragment_ViewBinding(RecoFragment target, View source) {
    this.target = target;

    target.myRecyclerview = Utils.findRequiredViewAsType(source, R.id.my_recyclerview, "field 'myRecyclerview'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", EasyRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecoFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myRecyclerview = null;
    target.refreshLayout = null;
  }
}
