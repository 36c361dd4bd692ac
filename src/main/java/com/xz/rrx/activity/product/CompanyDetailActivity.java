/*
 * Shows an organisation's profile together with its newest review, and lets the user open the
 * review list, open replies to that review, or like and unlike it. onCreate takes org_id from the
 * intent and starts two independent requests. The detail reply fills the profile through
 * bindCompanyData, and the review reply fills the review block through bindReviewData or hides it
 * when no review comes back. Liking or unliking sends its own request and, on success, reloads the
 * review so the count and icon follow the server state.
 */
package com.xz.rrx.activity.product;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.product.bean.CompanyDetailRequestBean;
import com.xz.rrx.activity.product.bean.CompanyInfoBean;
import com.xz.rrx.activity.task.ReviewListActivity;
import com.xz.rrx.activity.task.ReviewReplyActivity;
import com.xz.rrx.activity.task.bean.ReviewBean;
import com.xz.rrx.activity.task.bean.ReviewRequestBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CompanyDetailActivity extends BaseActivity {

    private String company_id;
    private TextView text_name, text_time, text_company_review, text_company_name, text_review, text_like_num, text_reply_num,
            text_industry, text_profile, text_commission, text_review_count, text_tel, text_address;
    private RatingBar rating_review, rating_company;
    private LinearLayout lin_review;
    private ImageView img_company;
    /**
     * Set only once a detail reply has been bound; until then the review-list click does nothing.
     */
    private CompanyInfoBean mCompanyBean;
    /**
     * The single review on display; null until the review reply arrives, which keeps the like and
     * reply clicks inert.
     */
    private ReviewBean mReviewBean;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.company_detail));

        text_name = (TextView) get(R.id.text_name);
        text_time = (TextView) get(R.id.text_time);
        text_company_review = (TextView) get(R.id.text_company);
        text_company_name = (TextView) get(R.id.text_company_name);
        text_review = (TextView) get(R.id.text_review);
        text_like_num = (TextView) get(R.id.text_like_num);
        text_reply_num = (TextView) get(R.id.text_reply_num);
        rating_review = (RatingBar) get(R.id.rating_star);
        rating_company = (RatingBar) get(R.id.rating_company);
        text_industry = (TextView) get(R.id.text_industry);
        text_profile = (TextView) get(R.id.text_profile);
        text_commission = (TextView) get(R.id.text_commission);
        text_review_count = (TextView) get(R.id.text_review_count);
        text_tel = (TextView) get(R.id.text_tel);
        text_address = (TextView) get(R.id.text_address);
        lin_review = (LinearLayout) get(R.id.lin_review);
        img_company = (ImageView) get(R.id.img_company);

        setOnClickListener(this, R.id.text_like_num, R.id.text_reply_num, R.id.lin_review);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_company_detail;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        company_id = getIntent().getStringExtra("org_id");

        getCompanyDetail(company_id);
        // The review request does not wait for the detail reply; the two may complete in either
        // order.
        getReview();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Clicks are acted on only when Utils.isFastClick returns false.
        if (!Utils.isFastClick()) {
            switch (view.getId()) {

                case R.id.lin_review:
                    if (mCompanyBean == null) break;
                    // The id from the loaded detail, not the intent extra, is passed on to the
                    // review list.
                    mIntent.putExtra("org_id", mCompanyBean.getOrg_id());
                    starActivity(ReviewListActivity.class);
                    break;
                case R.id.text_like_num:
                    if (mReviewBean == null) break;

                    // like_status 0 means the review is not liked yet
                    if (mReviewBean.getLike_status() == 0) {
                        like(mReviewBean.getOrg_review_id());
                    } else {
                        cancelLike(mReviewBean.getOrg_review_id());
                    }

                    break;
                case R.id.text_reply_num:

                    if (mReviewBean == null) break;
                    // The reply screen receives the id of the review currently shown.
                    mIntent.putExtra("org_review_id", mReviewBean.getOrg_review_id());
                    starActivity(ReviewReplyActivity.class);
                    break;
            }
        }
    }

    private void getCompanyDetail(String company_id) {

        // An empty org_id closes the screen without a detail request; getReview in onCreate still
        // runs.
        if (!TextUtils.isEmpty(company_id)) {
            mCall = mTaskApi.getCompanyDetail(company_id);
            mCall.enqueue(new Callback<CompanyDetailRequestBean>() {
                @Override
                public void onResponse(Response<CompanyDetailRequestBean> response, Retrofit retrofit) {
                    if (!ErrorUtil.checkResponse(response)) {
                        if (response.body().getCode() == 0) {
                            bindCompanyData(response.body().getData().getDetail());
                        } else {
                            ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    DialogUtils.closeLoadingDialog();
                    ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
                }
            });
        } else {
            cancelActivity();
        }
    }

    private void getReview() {

        // Only element 0 of the returned list is ever shown.
        mCall = mTaskApi.getCompanyReview(1, 1, company_id);
        mCall.enqueue(new Callback<ReviewRequestBean>() {
            @Override
            public void onResponse(Response<ReviewRequestBean> response, Retrofit retrofit) {
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {

                        // A null or empty list hides the whole review block instead of binding.
                        if (response.body().getData().getList() == null || response.body().getData().getList().size() <= 0) {
                            get(R.id.lin_review_content).setVisibility(View.GONE);
                        } else {
                            bindReviewData(response.body().getData().getList().get(0));
                        }
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    private void bindCompanyData(CompanyInfoBean data) {

        // A null detail closes the screen, as an empty id does.
        if (null == data) {
            cancelActivity();
        } else {
            this.mCompanyBean = data;

            UploadUtils.getInstance().set48Image(getActivity(), data.getLogo(), img_company);
            text_company_name.setText(Utils.s(data.getName()));
            text_profile.setText(Utils.s(data.getDescription()));

            if (!TextUtils.isEmpty(data.getReview_rate()) && !TextUtils.isEmpty(data.getReview_count())) {
                // The stars show an average: review_rate is taken as a total and divided by
                // review_count, e.g. 18 over 4 gives 4.5. Both strings must parse as floats, or
                // parseFloat throws NumberFormatException.
                float rate = Float.parseFloat(data.getReview_rate());
                float count = Float.parseFloat(data.getReview_count());
                // A zero on either side leaves the bar at its default, so a count of 0 is never
                // divided by.
                if (rate != 0 && count != 0) {
                    rating_company.setRating(rate / count);
                }
            }
            text_industry.setText(Utils.s(data.getIndustry_name()));
            text_commission.setText(Utils.s(data.getCommission_info()));
            // The count is wrapped in parentheses, e.g. 12 becomes (12).
            text_review_count.setText("(" + Utils.s(data.getReview_count()) + ")");
            text_tel.setText(Utils.s(data.getTelphone()));
            text_address.setText(Utils.s(data.getAddress()));
        }
    }

    private void bindReviewData(ReviewBean data) {

        if (data != null) {
            this.mReviewBean = data;

            // getSender must not return null here, as its name and org name are read without a
            // check.
            text_name.setText(Utils.s(data.getSender().getName()));

            // With no org name the label keeps whatever text it already had.
            if (!TextUtils.isEmpty(data.getSender().getOrg_name())) {
                text_company_review.setText("(" + data.getSender().getOrg_name() + ")");
            }
            text_time.setText(Utils.s(data.getCreated_at()));
            text_review.setText(Utils.s(data.getContent()));
            // The review's own rate is shown directly, unlike the company average; an empty rate
            // leaves the bar unchanged.
            if (!TextUtils.isEmpty(data.getRate())) {
                rating_review.setRating(Float.parseFloat(data.getRate()));
            }

            // Counts of 0 or less show as blank text rather than 0.
            if (data.getLike_count() > 0) {
                text_like_num.setText("" + data.getLike_count());
            } else {
                text_like_num.setText("");
            }

            if (data.getReply_count() > 0) {
                text_reply_num.setText("" + data.getReply_count());
            } else {
                text_reply_num.setText("");
            }

            Drawable img;
            // like_status 0 picks the plain icon; every other value picks the liked one, matching
            // the branch in onClick.
            if (data.getLike_status() == 0) {
                img = getResources().getDrawable(R.mipmap.icon_review_like);
            } else {
                img = getResources().getDrawable(R.mipmap.icon_review_like_ed);
            }
            // setCompoundDrawables draws with the bounds already on the drawable, so they are set
            // to its minimum size first.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            text_like_num.setCompoundDrawables(img, null, null, null);
        }
    }

    private void like(String company_review_id) {

        // The request replaces mCall; on success the review is fetched again so the like count and
        // icon are redrawn from the reply.
        mCall = mTaskApi.companyLike(company_review_id);
        CallUtils.handleCall(mCall, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
                getReview();
            }
        });
    }

    private void cancelLike(String company_review_id) {

        // Mirrors like with the cancel request; the refresh after success is what flips the icon
        // back.
        mCall = mTaskApi.companyLikeCancel(company_review_id);
        CallUtils.handleCall(mCall, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
                getReview();
            }
        });
    }
}
