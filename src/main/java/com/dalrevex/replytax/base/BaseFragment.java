/*
 * Base of every tab, like BaseActivity but spread over the fragment lifecycle. onCreateView()
 * inflates, binds and attaches the presenter, onDestroyView() unbinds the views, and onDestroy()
 * detaches the presenter and clears the RxBus subscriptions. Loading is handed to the host
 * activity's dialog, and status-bar padding to BaseActivity.
 */
package com.dalrevex.replytax.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.hyphenate.easeui.rxbus.RxBus;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.components.support.RxFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Every tab: lays out getResourceId(), binds its views, attaches its presenter, then initView()
 * and initData().
 */
public abstract class BaseFragment extends RxFragment implements BaseView {

    private Unbinder unbinder;

    public abstract BasePresenter getBasePresenter();

    public abstract void initBasePresenter();

    public abstract int getResourceId();

    public abstract void initData();

    public abstract void initView();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getResourceId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // Runs on every view creation, so a rebuilt view gets initBasePresenter(), onAttach(),
        // initView() and initData() again, while onDetach() comes once, in onDestroy().
        initBasePresenter();
        if (getBasePresenter() != null) {
            getBasePresenter().onAttach();
        }
        initView();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null only when onCreateView() never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        if (getBasePresenter() != null) {
            getBasePresenter().onDetach();
        }
        RxBus.getInstance().unRegister(this);
        super.onDestroy();
    }

    public Activity getContextActivity() {
        return getActivity();
    }

    protected void initToolbar(Toolbar toolbar) {
        initTopView(toolbar);
    }

    /**
     * Pads the tab's top bar by the status bar's height when the screen draws under it.
     */
    protected void initTopView(View topView) {
        BaseActivity.applyStatusBarPadding(getActivity(), topView);
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return this;
    }

    @Override
    public void showToast(String msg) {
        // A detached fragment has no activity, so the toast is dropped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLoading() {
        // Uses the host's single loading dialog; with no host, or a host that is not a BaseView,
        // nothing is shown.
        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).showLoading();
        }
    }

    @Override
    public void closeLoading() {
        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).closeLoading();
        }
    }
}
