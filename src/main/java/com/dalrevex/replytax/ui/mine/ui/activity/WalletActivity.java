/*
 * Shows the wallet balance supplied by WalletPresenter and links to the top-up and
 * transaction-detail screens. initBasePresenter creates the presenter, initData asks it for the
 * wallet, and the presenter answers through success. The top-up screen is opened for a result, so
 * onActivityResult can ask for the wallet again; the details screen is opened plainly.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.mine.model.WalletBean;
import com.dalrevex.replytax.ui.mine.presenter.WalletPresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.PriceUtils;

/**
 * 我的钱包: the balance (fen, shown in yuan), with ways to top up and to the trade history. A
 * successful top-up reloads the balance.
 */
public class WalletActivity extends BaseActivity implements WalletPresenter.WalletView {

    /**
     * Matches the top-up screen's result in onActivityResult; results under any other request code
     * are ignored.
     */
    private static final int REQUEST_RECHARGE = 100;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_balance)
    TextView tvBalance;

    private WalletPresenter presenter;

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new WalletPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    public void initView() {
        initToolbar(getResources().getString(R.string.my_wallet));
    }

    @Override
    public void initData() {
        presenter.getWallet();
    }

    @Override
    public void success(WalletBean walletBean) {
        // The balance is in fen, so 12345 shows as ¥123.45 and 5 shows as ¥0.05.
        tvBalance.setText("¥" + PriceUtils.convertPriceWithTwoPercent(walletBean.getData().getWalletBalance()));
    }

    @OnClick({R.id.tv_recharge, R.id.tv_details})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_recharge:
                // This overload takes a request code and uses startActivityForResult, which is
                // what brings the result back to onActivityResult.
                ActivityUtils.startActivity(this, RechargeActivity.class, REQUEST_RECHARGE);
                break;
            case R.id.tv_details:
                ActivityUtils.startActivity(this, TransactiondetailsActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A top-up that ends with any other result code leaves the balance as it is on screen.
        if (requestCode == REQUEST_RECHARGE && resultCode == RESULT_OK) {
            presenter.getWallet();
        }
    }
}
