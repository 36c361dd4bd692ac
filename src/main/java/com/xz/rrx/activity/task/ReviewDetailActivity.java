/*
 * Shows one review, either a user review or a company review depending on which intent extra is
 * present, and lets the viewer like or unlike it or open its reply list. onCreate picks the mode:
 * a non-empty user_review_id sets isUser, and otherwise org_review_id is used. The review is
 * fetched on every onStart, so returning from the reply screen reloads it. bindData stores the
 * latest ReviewBean, whose like status decides whether a click likes or cancels. After a
 * successful like or cancel, getReview runs again to refresh the counts and the icon.
 */
package com.xz.rrx.activity.task;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.task.bean.ReviewBean;
import com.xz.rrx.activity.task.bean.ReviewDetailRequestBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 评价详情
 */
public class ReviewDetailActivity extends BaseActivity {

    private TextView text_name, text_time, text_company, text_review;
    private RatingBar rating_star;
    private TextView text_like_num, text_reply_num;
    /**
     * False means company mode; the flag picks the endpoint in getReview, like and cancelLike, and
     * the extra key passed to the reply screen.
     */
    private boolean isUser = false;
    private String user_review_id, org_review_id;

    /**
     * Null until the first successful fetch; the like click does nothing while it is null.
     */
    private ReviewBean mReviewBean;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_review_detail;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.reviews));

        text_name = (TextView) get(R.id.text_name);
        text_time = (TextView) get(R.id.text_time);
        text_company = (TextView) get(R.id.text_company);
        text_review = (TextView) get(R.id.text_review);
        text_like_num = (TextView) get(R.id.text_like_num);
        text_reply_num = (TextView) get(R.id.text_reply_num);
        rating_star = (RatingBar) get(R.id.rating_star);

        setOnClickListener(this, R.id.text_like_num, R.id.text_reply_num);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user_review_id = getIntent().getStringExtra("user_review_id");
        org_review_id = getIntent().getStringExtra("org_review_id");
        // If both extras are present, the user review wins.
        if (!TextUtils.isEmpty(user_review_id)) {
            isUser = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Fetching in onStart rather than onCreate means every return to this screen reloads the
        // review.
        getReview();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A click that Utils.isFastClick reports as fast is dropped before either action runs.
        if (Utils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.text_like_num://点赞  取消点赞
                if (mReviewBean == null) {
                    break;
                }
                // A like_status of 0 sends a like and any other value sends a cancel; the status
                // comes from the last fetch and is not changed locally.
                if (mReviewBean.getLike_status() == 0) {//赞
                    if (isUser) {
                        like(user_review_id);
                    } else {
                        like(org_review_id);
                    }
                } else {//取消赞
                    if (isUser) {
                        cancelLike(user_review_id);
                    } else {
                        cancelLike(org_review_id);
                    }
                }
                break;
            case R.id.text_reply_num://回复列表
                if (isUser) {
                    mIntent.putExtra("user_review_id", user_review_id);
                } else {
                    mIntent.putExtra("org_review_id", org_review_id);
                }
                starActivity(ReviewReplyActivity.class);
                break;
        }
    }

    private void getReview() {
        if (isUser) {
            mCall = mTaskApi.getUserReviewDetail(user_review_id);
        } else {
            mCall = mTaskApi.getCompanyReviewDetail(org_review_id);
        }
        mCall.enqueue(new Callback<ReviewDetailRequestBean>() {
            @Override
            public void onResponse(Response<ReviewDetailRequestBean> response, Retrofit retrofit) {
                // On an error result or a nonzero code, the views are left as they are and only
                // the error handler runs.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        //绑定数据
                        bindData(response.body().getData());
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(),
                                response.body().getMessage());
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

    private void bindData(ReviewBean data) {
        if (data != null) {
            mReviewBean = data;
            text_name.setText(Utils.s(data.getSender().getName()));
            // The company suffix is set only when org_name is non-empty; otherwise text_company
            // keeps whatever text it already had.
            if (!TextUtils.isEmpty(data.getSender().getOrg_name()))
                text_company.setText("(" + data.getSender().getOrg_name() + ")");
            text_time.setText(Utils.s(data.getCreated_at()));
            text_review.setText(Utils.s(data.getContent()));
            // The rate arrives as a string and is parsed to a float, so "4.5" shows four and a
            // half stars; an empty rate leaves the bar unchanged.
            if (!TextUtils.isEmpty(data.getRate())) {
                rating_star.setRating(Float.parseFloat(data.getRate()));
            }

            // A zero count shows empty text rather than "0"; a count of 12 shows "12".
            if (data.getLike_count() > 0)
                text_like_num.setText("" + data.getLike_count());
            else
                text_like_num.setText("");

            if (data.getReply_count() > 0)
                text_reply_num.setText("" + data.getReply_count());
            else
                text_reply_num.setText("");

            Drawable drawable;
            if (data.getLike_status() == 0) {
                drawable = getResources().getDrawable(R.mipmap.icon_review_like);
            } else {
                drawable = getResources().getDrawable(R.mipmap.icon_review_like_ed);
            }
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size here, otherwise the icon would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            text_like_num.setCompoundDrawables(drawable, null, null, null);
        }
    }

    //赞
    private void like(String review_id) {
        // The endpoint follows isUser, not the id passed in; both callers pass the id that matches
        // the mode.
        if (!isUser) {
            mCall = mTaskApi.companyLike(review_id);
        } else {
            mCall = mTaskApi.userLike(review_id);
        }
        CallUtils.handleCall(mCall, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
                // The review is fetched again instead of adjusting the count locally, so the shown
                // count and like state come from the server.
                getReview();
            }
        });
    }

    //取消赞
    private void cancelLike(String review_id) {
        if (!isUser) {
            mCall = mTaskApi.companyLikeCancel(review_id);
        } else {
            mCall = mTaskApi.userLikeCancel(review_id);
        }
        CallUtils.handleCall(mCall, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
                getReview();
            }
        });
    }
}
