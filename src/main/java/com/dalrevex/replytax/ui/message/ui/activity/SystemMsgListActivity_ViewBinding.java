/*
 * Binds the activity's RecyclerView field by finding R.id.my_recyclerview in the window's decor
 * view, or in a given root view, and clears it again on unbind. The one-argument constructor
 * delegates to the two-argument one. unbind works once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.dalrevex.replytax.ui.message.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrevex.replytax.R;

public class SystemMsgListActivity_ViewBinding implements Unbinder {
    private SystemMsgListActivity target;

    @UiThread
    public SystemMsgListActivity_ViewBinding(SystemMsgListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SystemMsgListActivity_ViewBinding(SystemMsgListActivity target, View source) {
        this.target = target;

        target.myRecyclerview = Utils.findRequiredViewAsType(source, R.id.my_recyclerview, "field 'myRecyclerview'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SystemMsgListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myRecyclerview = null;
    }
}
