/*
 * Binds an InfoFragment's view fields to views found under a source view, and sends clicks on the
 * search row to the fragment; unbind() undoes this. The constructor does every lookup at once.
 * Utils fails on any required view that is absent or of the wrong type. It also keeps the clicked
 * view so the listener can be removed later. A binding can be cleared once: a second unbind()
 * throws.
 */
package com.dalrevex.replytax.ui.Info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.widget.DragRelativeLayout;

public class InfoFragment_ViewBinding implements Unbinder {
  private InfoFragment target;

  // view carrying the click listener, kept so unbind() can detach it
  private View relSearchView;

  @UiThread
  public InfoFragment_ViewBinding(final InfoFragment target, View source) {
    this.target = target;

    View view;
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    // The description names both the field and the click method, so a missing view reports both of
    // its uses.
    view = Utils.findRequiredView(source, R.id.rel_search, "field 'relSearch' and method 'onViewClicked'");
    target.relSearch = Utils.castView(view, R.id.rel_search, "field 'relSearch'", RelativeLayout.class);
    relSearchView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llyToolbar = Utils.findRequiredViewAsType(source, R.id.lly_toolbar, "field 'llyToolbar'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.dragRelativeLayout = Utils.findRequiredViewAsType(source, R.id.DragRelative, "field 'dragRelativeLayout'", DragRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoFragment target = this.target;
    // Because target is nulled on the first call, a second unbind() fails here instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.relSearch = null;
    target.llyToolbar = null;
    target.tabLayout = null;
    target.dragRelativeLayout = null;

    // Detaching the listener lets go of the anonymous class, which holds a reference to the
    // fragment.
    relSearchView.setOnClickListener(null);
    relSearchView = null;
  }
}
