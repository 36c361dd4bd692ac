/*
 * Shows the reviews written about one company or one user, chosen by the "org_id" or
 * "user_role_id" intent extra, above a header card with that party's name, picture and star
 * rating. The header and the review list load through separate asynchronous calls. The list is
 * paged: a pull-to-refresh or a like toggle reloads from page 1, and scrolling to the end appends
 * the next page. A sequence number drops list responses from requests that a newer one has
 * replaced. Tapping reply passes the review's id to ReviewReplyActivity.
 */
package com.xz.rrx.activity.task;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.product.bean.CompanyInfoBean;
import com.xz.rrx.activity.task.adapter.ReviewAdapter;
import com.xz.rrx.activity.task.bean.ReviewBean;
import com.xz.rrx.activity.task.bean.ReviewCompanyRequestBean;
import com.xz.rrx.activity.task.bean.ReviewRequestBean;
import com.xz.rrx.activity.task.bean.ReviewUserRequestBean;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Acts as the refresh layout's delegate, so pull-down and load-more gestures arrive through the
 * two onBGARefreshLayout callbacks below.
 */
public class ReviewListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private int cur_role;
    private FamiliarRecyclerView mRecyclerReview;

    private ImageView img_company, img_nick;
    private LinearLayout lin_company, lin_user;
    private TextView text_company, text_user, text_phone;
    private RatingBar rating_star_company, rating_star_user;

    /**
     * Single list shared with the adapter through setDatas, so it is changed in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    private List<ReviewBean> mReviewBeans = new ArrayList<>();
    private BGARefreshLayout mRefresh;
    private ReviewAdapter mReviewAdapter;
    /**
     * Footer row shown under the list only while a load-more request is running.
     */
    private View mFootView;
    private int page = 1;
    /**
     * Page count from the last successful list response; it stays 0 until then, so load-more is
     * refused before the first page arrives.
     */
    private int all_page = 0;
    private String company_id, user_id;
    /**
     * Raised once per list request; a callback whose captured value no longer matches belongs to
     * an older request.
     */
    private int mRequestSeq;

    @Override
    protected void initView() {
        mRecyclerReview = (FamiliarRecyclerView) get(R.id.recycler_review);
        img_company = (ImageView) get(R.id.img_company);
        img_nick = (ImageView) get(R.id.img_nick);
        lin_company = (LinearLayout) get(R.id.lin_company);
        lin_user = (LinearLayout) get(R.id.lin_user);
        text_company = (TextView) get(R.id.text_company_name);
        text_user = (TextView) get(R.id.text_nick_name);
        text_phone = (TextView) get(R.id.text_phone);
        rating_star_company = (RatingBar) get(R.id.rating_star);
        rating_star_user = (RatingBar) get(R.id.rating_star_user);

        mRefresh = (BGARefreshLayout) get(R.id.refresh_layout);
        mFootView = View.inflate(getActivity(), R.layout.view_normal_refresh_footer, null);
        mRefresh.setDelegate(this);
        mRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));

        initListView();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_review;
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
        cur_role = mPreferenceUtils.getIntParam("cur_role");
        company_id = getIntent().getStringExtra("org_id");
        user_id = getIntent().getStringExtra("user_role_id");

        // A company id takes precedence for the title, matching loadReview, which also checks
        // company_id first.
        if (!TextUtils.isEmpty(company_id)) {
            textTitle.setText(getString(R.string.review_company));
        } else {
            textTitle.setText(getString(R.string.review_employ));
        }

        if (!TextUtils.isEmpty(company_id)) {
            getCompanyInfo(company_id);
        }

        if (!TextUtils.isEmpty(user_id)) {
            getUserInfo(user_id);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every start shows like and reply changes made on other screens when the
        // user returns here.
        refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    private void initListView() {
        mReviewAdapter = new ReviewAdapter(mRecyclerReview);
        mReviewAdapter.setDatas(mReviewBeans);
        mRecyclerReview.setAdapter(mReviewAdapter);

        mReviewAdapter.setLikeClick(new AdapterClickListener<ReviewBean>() {
            @Override
            public void onClick(ReviewBean o) {
                // A like status of 0 sends a like and any other value cancels one; the review id
                // comes from the account or the org field, depending on whether a user id was
                // passed in.
                if (o.getLike_status() == 0) {
                    if (!TextUtils.isEmpty(user_id)) {
                        like(o.getAccount_review_id());
                    } else {
                        like(o.getOrg_review_id());
                    }
                } else {
                    if (!TextUtils.isEmpty(user_id)) {
                        cancelLike(o.getAccount_review_id());
                    } else {
                        cancelLike(o.getOrg_review_id());
                    }
                }
            }
        });

        mReviewAdapter.setReplyClick(new AdapterClickListener<ReviewBean>() {
            @Override
            public void onClick(ReviewBean o) {
                // Only one of the two extras is set, and its name tells ReviewReplyActivity
                // whether the thread belongs to a company review or a user review.
                if (!TextUtils.isEmpty(company_id)) {
                    mIntent.putExtra("org_review_id", o.getOrg_review_id());
                } else {
                    mIntent.putExtra("user_review_id", o.getAccount_review_id());
                }
                starActivity(ReviewReplyActivity.class);
            }
        });
    }


    private void loadReview() {
        // With neither id present the method returns early and sends no request.
        if (!TextUtils.isEmpty(company_id)) {
            mCall = mTaskApi.getCompanyReview(page, company_id);
        } else if (!TextUtils.isEmpty(user_id)) {
            mCall = mTaskApi.getUserReview(page, user_id);
        } else {
            return;
        }


        // Example: a pull-to-refresh (seq 3) that starts while page 2 (seq 2) is still loading
        // makes the page-2 response fail the check below, so it cannot append to the fresh list.
        final int request = ++mRequestSeq;
        mCall.enqueue(new Callback<ReviewRequestBean>() {
            @Override
            public void onResponse(Response<ReviewRequestBean> response, Retrofit retrofit) {
                if (request != mRequestSeq) {
                    return;
                }
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        bindData(response.body().getData().getList());
                        // Stored after binding, so the next load-more check compares against the
                        // latest page count.
                        all_page = response.body().getData().getPg().getPage_count();
                    } else {
                        failLoad();
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                } else {
                    failLoad();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                // The loading dialog is closed and the error is reported even for stale requests;
                // only the list rollback is skipped.
                if (request == mRequestSeq) {
                    failLoad();
                }
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    private void failLoad() {
        // Undoes the increment made by load-more. Example: on page 1, loading more sets page 2; if
        // that fails, page returns to 1 and the next scroll asks for page 2 again.
        if (page > 1) {
            page--;
        }
        bindData(null);
    }

    private void bindData(List<ReviewBean> data) {
        // Both indicators are ended because the caller may have come from either gesture, and the
        // footer added by load-more is removed. A null list means failure, and the rows already
        // shown are kept.
        mRefresh.endLoadingMore();
        mRefresh.endRefreshing();
        mRecyclerReview.removeFooterView(mFootView);
        if (data != null) {
            mReviewBeans.addAll(data);
            mReviewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs a result call and reloads the list from page 1 when CallUtils reports success.
     */
    private void handleCall(Call<ResultBean> call) {
        CallUtils.handleCall(call, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
                refresh();
            }
        });
    }

    private void refresh() {
        // Clearing before the request is needed because bindData only appends; without it page 1
        // would be added after the old rows.
        page = 1;
        mReviewBeans.clear();
        mReviewAdapter.notifyDataSetChanged();
        loadReview();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Example: with all_page = 3 and page = 2, page becomes 3 and is fetched; on the next
        // scroll 3 > 3 is false, so false tells the layout there is nothing more.
        if (all_page > page) {
            mRecyclerReview.addFooterView(mFootView);
            page++;
            loadReview();
            return true;
        }
        return false;
    }

    /**
     * Header data only: success fills the company card, and failures are reported without touching
     * list or paging state.
     */
    private void getCompanyInfo(String company_id) {
        mCall = mTaskApi.getReviewCompany(company_id);
        mCall.enqueue(new Callback<ReviewCompanyRequestBean>() {
            @Override
            public void onResponse(Response<ReviewCompanyRequestBean> response, Retrofit retrofit) {
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        bindCompany(response.body().getData());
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

    /**
     * Same flow as getCompanyInfo, but for the user header card.
     */
    private void getUserInfo(String user_id) {
        mCall = mTaskApi.getReviewUser(user_id);
        mCall.enqueue(new Callback<ReviewUserRequestBean>() {
            @Override
            public void onResponse(Response<ReviewUserRequestBean> response, Retrofit retrofit) {
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        bindUser(response.body().getData());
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

    private void bindCompany(CompanyInfoBean data) {
        // Showing one card and hiding the other means the last header response decides which card
        // is visible.
        lin_company.setVisibility(View.VISIBLE);
        lin_user.setVisibility(View.GONE);
        if (data != null) {
            text_company.setText(Utils.s(data.getName()));
            UploadUtils.getInstance().set48Image(getActivity(), data.getLogo(), img_company);
            // An empty value or "0" leaves the bar at its current rating; otherwise, for example,
            // "4.5" sets 4.5 stars.
            if (!TextUtils.isEmpty(data.getReview_value()) && !data.getReview_value().equals("0"))
                rating_star_company.setRating(Float.parseFloat(data.getReview_value()));
        }
    }

    private void bindUser(UserBean data) {
        lin_company.setVisibility(View.GONE);
        lin_user.setVisibility(View.VISIBLE);
        if (data != null) {
            text_user.setText(Utils.s(data.getName()));
            text_phone.setText(Utils.s(data.getPhone()));
            UploadUtils.getInstance().set48Image(getActivity(), data.getAvatar(), img_nick);
            if (!TextUtils.isEmpty(data.getReview_value()) && !data.getReview_value().equals("0"))
                rating_star_user.setRating(Float.parseFloat(data.getReview_value()));
        }
    }

    /**
     * The endpoint is chosen by company_id. Success reloads from page 1, so the like status and
     * counts shown come back from the server.
     */
    private void like(String review_id) {
        if (!TextUtils.isEmpty(company_id)) {
            mCall = mTaskApi.companyLike(review_id);
        } else {
            mCall = mTaskApi.userLike(review_id);
        }

        CallUtils.handleCall(mCall, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
                refresh();
            }
        });

    }

    /**
     * Mirrors like with the cancel endpoints, and also reloads from page 1 on success.
     */
    private void cancelLike(String review_id) {
        if (!TextUtils.isEmpty(company_id)) {
            mCall = mTaskApi.companyLikeCancel(review_id);
        } else {
            mCall = mTaskApi.userLikeCancel(review_id);
        }

        CallUtils.handleCall(mCall, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
                refresh();
            }
        });
    }
}
