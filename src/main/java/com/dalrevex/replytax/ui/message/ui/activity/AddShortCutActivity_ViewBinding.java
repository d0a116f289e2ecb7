/*
 * Wires the add-shortcut screen's views to its fields by hand. The constructor looks up the edit
 * box and the toolbar's right text in the given view tree and routes clicks on the latter to
 * onViewClicked. unbind drops those references again, and a second unbind throws.
 */
package com.dalrevex.replytax.ui.message.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrevex.replytax.R;

public class AddShortCutActivity_ViewBinding implements Unbinder {
  private AddShortCutActivity target;

  private View rightView;

  @UiThread
  public AddShortCutActivity_ViewBinding(AddShortCutActivity target) {
    // The one-argument form searches the activity's whole window decor view, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddShortCutActivity_ViewBinding(final AddShortCutActivity target, View source) {
    this.target = target;

    View view;
    target.editAddShortcut = Utils.findRequiredViewAsType(source, R.id.edit_add_shortcut, "field 'editAddShortcut'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onViewClicked'");
    rightView = view;
    // Debouncing keeps a quick double tap from calling onViewClicked twice in a row.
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
    AddShortCutActivity target = this.target;
    // Clearing target first makes any later unbind fail here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editAddShortcut = null;

    // Removing the listener releases the anonymous class's hold on the activity.
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
