/*
 * Base of every screen. onCreate() builds the view, binds it, creates and attaches the presenter
 * and then runs the screen's initView() and initData(). onDestroy() closes the loading dialog,
 * detaches the presenter and clears the screen's RxBus subscriptions. The activity itself is the
 * LifecycleProvider that requests bind to. The other helpers share one lazily created loading
 * dialog and find toolbar views by id, doing nothing when a layout lacks them.
 */
package com.dalrevex.replytax.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrevex.replytax.R;
import com.hyphenate.easeui.rxbus.RxBus;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import butterknife.ButterKnife;

/**
 * Every screen: lays out getLayoutId(), binds its views, attaches its presenter, then
 * initView() and initData(). The toolbar helpers work on the ids of layout/toolbar.xml.
 */
public abstract class BaseActivity extends RxAppCompatActivity implements BaseView {

    protected Context context;
    protected Context mContext;
    private Dialog loadingDialog;

    public abstract BasePresenter getBasePresenter();

    public abstract int getLayoutId();

    public abstract void initBasePresenter();

    public abstract void initData();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after setContentView, so binding has to follow it.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        context = this;
        mContext = this;
        // The presenter is created and attached before initView() and initData(), which may
        // already start requests.
        initBasePresenter();
        if (getBasePresenter() != null) {
            getBasePresenter().onAttach();
        }
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so no loading dialog stays open past the screen.
        closeLoading();
        if (getBasePresenter() != null) {
            getBasePresenter().onDetach();
        }
        // Clears the RxBus subscriptions kept under this activity.
        RxBus.getInstance().unRegister(this);
        super.onDestroy();
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return this;
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        // Created once and then reused; it is not cancelable, so only closeLoading() removes it.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, com.yanzhenjie.loading.R.style.loadingDialog);
            loadingDialog.setContentView(com.yanzhenjie.loading.R.layout.loading_wait_dialog);
            loadingDialog.setCancelable(false);
        }
        // Repeat calls do not stack dialogs, and nothing is shown on a screen that is already
        // finishing.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public Activity getContextActivity() {
        return this;
    }

    /**
     * Title in the toolbar, with a back arrow that closes the screen.
     */
    protected void setToolbarTitle(String title) {
        setTitleText(title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // If the layout has no toolbar, only the title is set.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void initToolbar(String title) {
        setToolbarTitle(title);
    }

    protected void setTitleText(String title) {
        TextView titleView = findViewById(R.id.toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Shows the toolbar's right-hand text; the screen binds its click itself.
     */
    protected void setRightText(String text) {
        TextView right = findViewById(R.id.tv_right);
        if (right != null) {
            right.setVisibility(View.VISIBLE);
            right.setText(text);
        }
    }

    /**
     * Looks the view up again after setRightText(); a layout without tv_right makes both steps do
     * nothing.
     */
    protected void setRightText(String text, int color) {
        setRightText(text);
        TextView right = findViewById(R.id.tv_right);
        if (right != null) {
            right.setTextColor(color);
        }
    }

    protected void setToolbarRightText(String text, int color) {
        setRightText(text, color);
    }

    /**
     * Only changes the text; it does not make a hidden tv_right visible.
     */
    protected void changeRightText(String text) {
        TextView right = findViewById(R.id.tv_right);
        if (right != null) {
            right.setText(text);
        }
    }

    /**
     * Pads a view by the status bar's height when the screen draws under a see-through status bar.
     */
    protected void applyStatusBarPadding(View view) {
        applyStatusBarPadding(this, view);
    }

    static void applyStatusBarPadding(Activity activity, View view) {
        // Only windows with FLAG_TRANSLUCENT_STATUS draw under the status bar, so other windows
        // are left alone.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing status_bar_height resource gives 0, which leaves the padding unchanged.
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        // Adds to the current top padding, so each call pads again: 8px with a 72px status bar
        // becomes 80px, and a second call makes it 152px.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }

    protected boolean isSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // True only when a view has focus and the input method is active for that view.
        return imm != null && getCurrentFocus() != null && imm.isActive(getCurrentFocus());
    }

    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm != null) {
            // With nothing focused, the decor view's window token is used so the keyboard still
            // closes.
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Shows a dialog along the bottom of the screen, full width, sliding in.
     */
    protected void setDialogStyle(Dialog dialog) {
        // The window settings follow show(); if getWindow() returns null, the dialog is shown
        // unstyled.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AnimBottom);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
