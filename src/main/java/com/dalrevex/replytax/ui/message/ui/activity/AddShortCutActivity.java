/*
 * Screen for entering one new shortcut text. Tapping the toolbar's right-hand text sends the edit
 * box's contents through ShortcutPresenter.addShortCut, and the presenter answers through the
 * ShortcutView callbacks, of which only addShortCutResponse does anything here. onViewClicked
 * needs initBasePresenter to have run first, or presenter is still null.
 */
package com.dalrevex.replytax.ui.message.ui.activity;

import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.message.presenter.ShortcutPresenter;
import com.dalrevex.replytax.ui.message.bean.ShortCutListBean;

public class AddShortCutActivity extends BaseActivity implements ShortcutPresenter.ShortcutView {


    @BindView(R.id.edit_add_shortcut)
    EditText editAddShortcut;
    private ShortcutPresenter presenter;

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new ShortcutPresenter(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setToolbarTitle(getString(R.string.shortcut_add));
        // The toolbar's right text doubles as the commit button; its view id tv_right is the one
        // onViewClicked listens on.
        setToolbarRightText(getString(R.string.shortcut_commit), getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_shortcut;
    }

    @OnClick({R.id.tv_right})
    public void onViewClicked() {
        // Nothing here checks the text, so an empty box is sent as an empty string.
        presenter.addShortCut(editAddShortcut.getText().toString());
    }

    @Override
    public void getShortCutListResponse(ShortCutListBean.DataBean shortCutListBean) {

    }

    @Override
    public void addShortCutResponse(BaseBean baseBean) {
        // On failure nothing happens and the screen stays open.
        if (baseBean.isSuccess()) {
            showToast("添加成功");
            // Result code 100 is set only on success, so the opener can tell an added shortcut
            // apart from leaving with back, which yields the platform's cancelled result.
            setResult(100);
            finish();
        }
    }

    @Override
    public void deleteShortcutById(BaseBean baseBean) {

    }

    @Override
    public void updateShortcutSort(BaseBean baseBean) {

    }
}
