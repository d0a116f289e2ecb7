/*
 * Shows the details of one consultation. initView reads the consultation id from the launching
 * intent's "memberConsualId" extra, and initData asks the presenter for that record.
 * queryExpertDetail uses consultId, which is 0 until initView sets it, so initView has to run
 * before initData. success fills the views from the response, or shows the response message as a
 * toast when it reports failure.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import any.com.loadbitmap.ImageLoader;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.PriceUtils;
import com.dalrevex.replytax.ui.mine.presenter.ExpertDetailPresenter;
import com.dalrevex.replytax.ui.mine.model.ExpertAdviceDetailBean;

public class ExpertAdviceDatailActivity extends BaseActivity implements ExpertDetailPresenter.ExpertDetailView {

    @BindView(R.id.iv_erpert)
    ImageView ivErpert;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_detail)
    ImageView ivDetail;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.lly_price)
    LinearLayout llyPrice;
    @BindView(R.id.tv_freeTime)
    TextView tvFreeTime;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.rel_expert)
    RelativeLayout relExpert;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Holds 0 until initView copies the intent extra; the detail request sends whatever value is
     * here at call time.
     */
    private int consultId = 0;
    private ExpertDetailPresenter presenter;
    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new ExpertDetailPresenter(this);
    }

    @Override
    public void initData() {
        presenter.queryExpertDetail(consultId);

    }

    @Override
    public void initView() {
        initToolbar(getResources().getString(R.string.consult_detail));
        // Reads the id the caller stored under "memberConsualId"; getInt gives 0 if that key is
        // absent.
        consultId = getIntent().getExtras().getInt("memberConsualId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_expert_advice_datail;
    }


    @Override
    public void success(ExpertAdviceDetailBean data) {
        if (data.isSuccess() == true) {

            ExpertAdviceDetailBean.DataBean bean = data.getData();
            tvName.setText(bean.getMemberName());
            // Member level arrives as a string: "0", "1" and "2" pick the non-member, VIP and SVIP
            // tag images, and any other value leaves the image as it was.
            if (bean.getMemberLevel().equals("0")) {
                ivDetail.setImageResource(R.drawable.tag_nonmember);
            } else if (bean.getMemberLevel().equals("1")) {
                ivDetail.setImageResource(R.drawable.tag_vip);
            } else if (bean.getMemberLevel().equals("2")) {
                ivDetail.setImageResource(R.drawable.tag_svip);
            }

            // Type 0 is shown as free with the price row hidden. Type 1 is shown as paid, with the
            // order amount formatted by PriceUtils and prefixed with ¥. Any other type changes
            // neither view.
            if (bean.getConsultType()==0){
                llyPrice.setVisibility(View.GONE);
                tvType.setText("免费咨询");
            } else if (bean.getConsultType()==1){
                tvType.setText("付费咨询");
                llyPrice.setVisibility(View.VISIBLE);
                tvPrice.setText("¥"+ PriceUtils.convertPriceWithTwoPercent(bean.getOrderAmount()));
            }
            tvFreeTime.setText("申请时间: "+bean.getCreateTime());
            tvContent.setText(bean.getConsultContent());

            // An empty avatar string falls back to the bundled default image; otherwise the avatar
            // value is loaded as a circular image.
            if (bean.getAvatar().equals("")) {
                ImageLoader.loadCircleImage(R.drawable.default_login, ivErpert);
            } else {
                ImageLoader.loadCircleImage(bean.getAvatar(), ivErpert);
            }
        } else {
            showToast(data.getMessage());
        }

    }
}
