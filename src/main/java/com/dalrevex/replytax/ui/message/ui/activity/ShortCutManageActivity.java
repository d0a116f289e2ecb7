/*
 * Lists the user's shortcut replies and lets them be deleted, reordered by drag and added.
 * ShortcutPresenter makes the requests and answers through the ShortcutView methods here. The
 * first page loads from initData and loads again after an add page returns result 100. The right
 * toolbar text toggles edit mode on the adapter: entering it enables long-press dragging and hides
 * the add row, and leaving it sends the new id order to the server once any item has moved.
 */
package com.dalrevex.replytax.ui.message.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.DensityUtils;
import com.dalrevex.replytax.ui.message.presenter.ShortcutPresenter;
import com.dalrevex.replytax.ui.message.adapter.ShortCutManageAdapter;
import com.dalrevex.replytax.ui.message.bean.ShortCutListBean;
import com.dalrevex.replytax.widget.SpaceItemDecoration;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.Collections;

public class ShortCutManageActivity extends BaseActivity implements ShortcutPresenter.ShortcutView {

    private static final int REQUEST_CODE = 10;
    private ShortcutPresenter shortCutPresenter;
    private ShortCutManageAdapter shortCutAdapter;
    @BindView(R.id.swipeMenuRecyclerView)
    SwipeMenuRecyclerView myRecyclerview;
    @BindView(R.id.ll_add_shortcut)
    LinearLayout llAddShortcut;

    /**
     * Sends the delete request for the row's id, then removes the row at once without waiting for
     * the reply. The id must be read before remove, since after it that position holds the next
     * item.
     */
    BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (view.getId() == R.id.iv_shortcut_del) {
                //删除接口
                shortCutPresenter.deleteShortcutById(shortCutAdapter.getItem(position).getId());
                shortCutAdapter.remove(position);
            }
        }
    };

    @Override
    public BasePresenter getBasePresenter() {
        return shortCutPresenter;
    }

    @Override
    public void initBasePresenter() {
        shortCutPresenter = new ShortcutPresenter(this);
    }

    @Override
    public void initData() {
        // Starts with no data; the first page reply fills it through setNewData.
        shortCutAdapter = new ShortCutManageAdapter(null);
        shortCutAdapter.setOnItemChildClickListener(onItemChildClickListener);
        myRecyclerview.setAdapter(shortCutAdapter);
        // Page 1; later pages come through the load-more path in getShortCutListResponse.
        shortCutPresenter.getShortCutList(1);
    }

    @Override
    public void initView() {
        setToolbarTitle(getString(R.string.shortcut_my));
        setRightText(getString(R.string.shortcut_manage), getResources().getColor(R.color.colorPrimary));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myRecyclerview.setLayoutManager(layoutManager);
        myRecyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(this, 1)));
        myRecyclerview.setHasFixedSize(true);
        myRecyclerview.setItemAnimator(new DefaultItemAnimator());
        // Dragging stays off until edit mode calls setLongPressDragEnabled(true).
        myRecyclerview.setOnItemMoveListener(onItemMoveListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_short_cut_manage;
    }

    /**
     * Set by any drag move and checked when edit mode is left, to decide whether the order is
     * sent.
     */
    private boolean hasOrderChanged = false;
    OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Each step of a drag swaps neighbours in the adapter's backing list. Example:
            // dragging a from 0 to 2 in [a,b,c] swaps 0 and 1, then 1 and 2, giving [b,c,a].
            // Returning true accepts the move.
            int fromPosition = srcHolder.getAdapterPosition();
            int toPosition = targetHolder.getAdapterPosition();
            // 更新数据源。
            Collections.swap(shortCutAdapter.getData(), fromPosition, toPosition);
            // 更新UI。
            shortCutAdapter.notifyItemMoved(fromPosition, toPosition);
            hasOrderChanged = true;
            return true;// 交换数据
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            // 此方法是在滑动删除时会被调用，本例中用不上。
        }
    };

    @OnClick({R.id.ll_add_shortcut, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_add_shortcut:
                ActivityUtils.startActivity(this, AddShortCutActivity.class, REQUEST_CODE);
                break;
            case R.id.tv_right:
                shortCutAdapter.setEditFlag(!shortCutAdapter.isEditFlag());
                myRecyclerview.setLongPressDragEnabled(shortCutAdapter.isEditFlag());
                if (shortCutAdapter.isEditFlag()) {
                    changeRightText(getString(R.string.finish));
                    llAddShortcut.setVisibility(View.GONE);
                } else {
                    changeRightText(getString(R.string.shortcut_manage));
                    llAddShortcut.setVisibility(View.VISIBLE);
                    //调用接口更新排序
                    if (hasOrderChanged) {
                        // The ids are gathered in display order, e.g. rows with ids 7, 3 and 9
                        // give [7,3,9].
                        int[] ids = new int[shortCutAdapter.getItemCount()];
                        for (int i = 0; i < shortCutAdapter.getItemCount(); i++) {
                            ids[i] = shortCutAdapter.getItem(i).getId();
                        }
                        shortCutPresenter.updateShortcutSort(ids);
                    }
                }
                break;
        }
    }

    @Override
    public void addShortCutResponse(BaseBean baseBean) {

    }

    @Override
    public void getShortCutListResponse(ShortCutListBean.DataBean dataBean) {
        // The first page replaces the list and later pages append; load-more stays on only while
        // the server reports a next page.
        if (dataBean.isFirstPage())
            shortCutAdapter.setNewData(dataBean.getRecords());
        else {
            shortCutAdapter.addData(dataBean.getRecords());
            shortCutAdapter.loadMoreComplete();
        }
        shortCutAdapter.setEnableLoadMore(dataBean.isHasNextPage());
    }

    @Override
    public void deleteShortcutById(BaseBean baseBean) {
        if (baseBean.isSuccess()) {
            showToast("删除成功");
        }
    }

    @Override
    public void updateShortcutSort(BaseBean baseBean) {
        if (baseBean.isSuccess()) {
            showToast("更新成功");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果添加了快捷回复
        if (requestCode == REQUEST_CODE && resultCode==100) {
            shortCutPresenter.getShortCutList(1);
        }
    }
}
