/*
 * Fills the two view fields of an ExpertAbilityAdapter.ViewHolder from one inflated row and
 * empties them again; ButterKnife.bind in the holder's constructor creates it, and that
 * constructor must run before unbind.
 */
package com.dalrevex.replytax.ui.expert.adapter;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrevex.replytax.R;
import com.willy.ratingbar.ScaleRatingBar;

public class ExpertAbilityAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExpertAbilityAdapter.ViewHolder target;

  @UiThread
  public ExpertAbilityAdapter$ViewHolder_ViewBinding(ExpertAbilityAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row has no view with this id or the view is not of the named type; the quoted
    // field name goes into the error text.
    target.tvAbility = Utils.findRequiredViewAsType(source, R.id.tv_ability, "field 'tvAbility'", TextView.class);
    target.scaleRatingBar = Utils.findRequiredViewAsType(source, R.id.scale_rating_bar, "field 'scaleRatingBar'", ScaleRatingBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpertAbilityAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAbility = null;
    target.scaleRatingBar = null;
  }
}
