/*
 * Fills the seven view fields of an ExpertListAdapter.ViewHolder from one inflated expert row, and
 * empties them on unbind. ButterKnife.bind in the holder's constructor constructs it, so the
 * fields are set before the adapter's bindItem reads them.
 */
package com.dalrevex.replytax.ui.expert.adapter;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.widget.MyLabelsView;
import com.willy.ratingbar.ScaleRatingBar;

public class ExpertListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExpertListAdapter.ViewHolder target;

  @UiThread
  public ExpertListAdapter$ViewHolder_ViewBinding(ExpertListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view is not of the given
    // class, so the layout must keep all seven ids.
    target.ivExpertHead = Utils.findRequiredViewAsType(source, R.id.iv_expert_head, "field 'ivExpertHead'", ImageView.class);
    target.tvExpertName = Utils.findRequiredViewAsType(source, R.id.tv_expert_name, "field 'tvExpertName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.labelsView = Utils.findRequiredViewAsType(source, R.id.labels_view, "field 'labelsView'", MyLabelsView.class);
    target.tvConsulting = Utils.findRequiredViewAsType(source, R.id.tv_consulting, "field 'tvConsulting'", TextView.class);
    target.scaleRatingBar = Utils.findRequiredViewAsType(source, R.id.scale_rating_bar, "field 'scaleRatingBar'", ScaleRatingBar.class);
    target.tvStarsNum = Utils.findRequiredViewAsType(source, R.id.tv_stars_num, "field 'tvStarsNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpertListAdapter.ViewHolder target = this.target;
    // Clearing target first means a second unbind finds null and throws, rather than clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivExpertHead = null;
    target.tvExpertName = null;
    target.tvStatus = null;
    target.labelsView = null;
    target.tvConsulting = null;
    target.scaleRatingBar = null;
    target.tvStarsNum = null;
  }
}
