/*
 * Membership screen that shows the user's avatar, name, level tag and expiry, plus a grid of
 * purchasable price options. The presenter is asked for level info on every onResume, so the data
 * is reloaded each time the screen comes back to the foreground. success fills the views and the
 * grid, and getUserInfoFail hides the price area. Tapping a grid cell only records its index. The
 * VIP button reads the price and id at that index from the last loaded data and starts PayActivity
 * with order type 4.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import any.com.loadbitmap.ImageLoader;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.ui.mine.presenter.LevelPresenter;
import com.dalrevex.replytax.ui.mine.model.MemberBean;
import com.dalrevex.replytax.ui.mine.ui.adapter.MemberAdapter;

public class MemberActivity extends BaseActivity implements LevelPresenter.LevelView {


    @BindView(R.id.iv_user)
    ImageView ivUser;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_member)
    TextView tvMember;
    @BindView(R.id.btn_vip)
    Button btnVip;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_toolbar_line)
    TextView tvToolbarLine;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    private LevelPresenter presenter;
    private MemberAdapter adapter;
    /**
     * Last loaded membership data; the VIP button reads its price list, so success must have set
     * this before the button is used.
     */
    private MemberBean.DataBean memberData;
    private int payPrice=0;
    private int payId;
    /**
     * Index into memberData's price list; it points at the first option until the user taps a
     * cell.
     */
    private int selectedIndex=0;
    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter=new LevelPresenter(this);
    }

    @Override
    public void initData() {

        initStatusBar();//设置状态栏的颜色

    }
    /**
     * 设置状态栏的颜色
     */
    private void initStatusBar() {
        // The status bar colour and visibility are changed only on API 23 and above; older devices
        // keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            //设置状态栏颜色
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_242424));
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置系统状态栏处于可见状态
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads level data on each resume, so the shown level and expiry are fetched again
        // whenever the user returns here, including from PayActivity.
        presenter.getLevelInfo();
    }
    @Override
    public void initView() {
        // The toolbar is styled by hand here (dark background, white title and back arrow, divider
        // hidden) instead of through initToolbar.
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_242424));
        tvToolbarLine.setVisibility(View.GONE);
        toolbarTitle.setText(R.string.member);
        toolbarTitle.setTextColor(Color.WHITE);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_left_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerview.setHasFixedSize(true);
        // Lays out the price options four to a row.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new MemberAdapter(null);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new MemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LogUtils.createDefaultLog().logError("posi---"+position);
                selectedIndex=position;
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_member;
    }


    @OnClick(R.id.btn_vip)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_vip:
                // isFastDoubleClick filters out taps that come too close together, so one press
                // starts a single PayActivity.
                if (!ToastUtils.isFastDoubleClick()) {
                    // Example: with three prices loaded and the second cell tapped, selectedIndex
                    // is 1, so that option's actual price and id are sent.
                    payPrice = memberData.getPrices().get(selectedIndex).getActualPrice();
                    payId=memberData.getPrices().get(selectedIndex).getId();
                    Intent intent = new Intent(MemberActivity.this,PayActivity.class);
                    intent.putExtra("payPrice", payPrice);
                    intent.putExtra("payId",payId);
                    // orderType is the fixed value 4 for every purchase started from this screen.
                    intent.putExtra("orderType",4);
                    startActivity(intent);
                }

                break;
        }
    }

    @Override
    public void success(MemberBean memberBean) {
        this.memberData = memberBean.getData();
        // The price area is made visible on success and hidden again by getUserInfoFail.
        llyPrice.setVisibility(View.VISIBLE);
        if (memberData.getAvatar().equals("")){
            ImageLoader.loadCircleImage(R.drawable.default_login, ivUser);
        } else {
            ImageLoader.loadCircleImage(memberData.getAvatar(), ivUser);
        }
        tvName.setText(memberData.getMemberName());
        // Level is an int here: 0, 1 and 2 choose the non-member, VIP and SVIP tags, and other
        // values leave the previous image.
        if (memberData.getMemberLevel() == 0) {
            ivVipTag.setImageResource(R.drawable.tag_nonmember);
        } else if (memberData.getMemberLevel() == 1) {
            ivVipTag.setImageResource(R.drawable.tag_vip);
        } else if (memberData.getMemberLevel() == 2) {
            ivVipTag.setImageResource(R.drawable.tag_svip);
        }
        // An empty deadline is shown as the non-member text; otherwise the date is followed by the
        // member_date string.
        if (memberData.getLevelDeadlineDate().equals("")){
            tvMember.setText(getResources().getString(R.string.non_member));
        }else {
            tvMember.setText(memberData.getLevelDeadlineDate()+getResources().getString(R.string.member_date));
        }
        // Replaces the grid's data with the fresh price list; selectedIndex is not reset, so it
        // keeps the same position in the new list.
        adapter.setNewData(memberBean.getData().getPrices());
    }

    @Override
    public void getUserInfoFail() {
        llyPrice.setVisibility(View.GONE);
    }


    /**
     * These bound fields are assigned by id through the binder, so their place at the end of the
     * class does not matter.
     */
    @BindView(R.id.lly_price)
    LinearLayout llyPrice;
    @BindView(R.id.iv_vip_tag)
    ImageView ivVipTag;

}
