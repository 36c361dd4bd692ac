/*
 * Shows a user's header (name, phone, avatar) above a pull-to-refresh list of either
 * work-experience or education entries, chosen by the show_type extra (1 for experience, 2 for
 * education). Both onStart and the pull-down gesture go through refresh, which clears the list and
 * starts the matching Retrofit call; that call's callback passes the entries to bindData. The
 * viewer counts as the owner when the stored cur_account_id equals the shown user's account id,
 * and only then are the add button shown and the adapter's delete option left on. Tapping an item
 * or the add button opens ExperienceDetailActivity or EducationDetailActivity, depending on
 * show_type.
 */
package com.xz.rrx.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.member.adapter.ExpEduAdapter;
import com.xz.rrx.activity.member.bean.ExperienceBean;
import com.xz.rrx.activity.member.bean.ExperienceRequestBean;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.AdapterItemClickListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

import rx.functions.Action1;

public class ExperienceActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private FamiliarRecyclerView mRecyclerExp;
    private ImageView img_nick;
    private TextView text_name;
    private TextView text_phone;
    private BGARefreshLayout mRefresh;

    private List<ExperienceBean> mExperienceBeans = new ArrayList<>();
    private ExpEduAdapter mExperienceAdapter;
    private int page = 1;
    private int all_page = 0;
    private View mFootView;
    private UserBean mUserBean;
    /**
     * 1 selects work experience and 2 selects education; it is read from the intent in initView
     * and decides the title, the API call and the detail screen.
     */
    private int show_type = 1;


    /**
     * True when the signed-in account owns the shown profile; it is set in onCreate before
     * initListView, so the adapter's delete option and the is_me extra follow it.
     */
    private boolean is_me = false;


    @Override
    protected void initView() {
        mRecyclerExp = (FamiliarRecyclerView) get(R.id.recycler_experience);
        img_nick = (ImageView) get(R.id.img_nick);
        text_name = (TextView) get(R.id.text_nick_name);
        text_phone = (TextView) get(R.id.text_phone);
        mRefresh = (BGARefreshLayout) get(R.id.refresh_layout);
        mFootView = View.inflate(getActivity(), R.layout.view_normal_refresh_footer, null);
        mRefresh.setDelegate(this);
        mRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        show_type = getIntent().getIntExtra("show_type", 1);
        // Any value other than 1 gets the education title, but refresh loads nothing for values
        // other than 1 and 2.
        if (show_type == 1) {
            textTitle.setText(getString(R.string.exp_info));
        } else {
            textTitle.setText(getString(R.string.education_info));
        }

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_experience;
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
        // The intent must carry a UserBean under user_info, because its account id is read below
        // without a null check.
        mUserBean = (UserBean) getIntent().getSerializableExtra("user_info");
        String cur_account = mPreferenceUtils.getStringParam("cur_account_id");
        // With no stored account id the viewer is never treated as the owner, so there is no add
        // button and no delete.
        if(!TextUtils.isEmpty(cur_account)){
            if(cur_account.equals(mUserBean.getAccount_id())){
                is_me = true;
                imgRight.setVisibility(View.VISIBLE);
                imgRight.setImageResource(R.mipmap.icon_add);
                imgRight.setOnClickListener(this);
            }
        }
        initListView();
        setUserInfo(mUserBean);


    }



    @Override
    protected void onStart() {
        super.onStart();
        // Reloading in onStart means that coming back from a detail screen after an add or edit
        // shows the server's current list.
        refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_right:
                // A fresh Intent has no is_detail extra, and the detail screen reads a missing
                // is_detail as false, so it opens in add mode; replacing mIntent also drops any
                // experience or is_me extras left by an earlier item click.
                mIntent = new Intent();
                if (show_type == 1) {
                    starActivity(ExperienceDetailActivity.class);
                } else if (show_type == 2) {
                    starActivity(EducationDetailActivity.class);
                }
                break;
        }
    }

    private void setUserInfo(UserBean data) {
        text_name.setText(Utils.s(data.getName()));
        text_phone.setText(Utils.s(data.getPhone()));
        UploadUtils.getInstance().set48Image(getActivity(), data.getAvatar(), img_nick);

    }

    private void initListView() {
        mExperienceAdapter = new ExpEduAdapter(getActivity(), mExperienceBeans);
        mExperienceAdapter.setShow_type(show_type);
        if (!is_me) {
            mExperienceAdapter.setDelete(false);
        }
        mRecyclerExp.setAdapter(mExperienceAdapter);
        mExperienceAdapter.setClick(new AdapterClickListener<ExperienceBean>() {
            @Override
            public void onClick(ExperienceBean o) {
                //　传递是否是自己的信息，如果是自己的，就可以对信息进行编辑和删除
                mIntent.putExtra("experience", o);
                mIntent.putExtra("is_me", is_me);
                // is_detail true makes the detail screen fill its form from this entry instead of
                // starting empty.
                mIntent.putExtra("is_detail", true);
                if (show_type == 1) {
                    starActivity(ExperienceDetailActivity.class);
                } else if (show_type == 2) {
                    starActivity(EducationDetailActivity.class);

                }
            }
        });

        mExperienceAdapter.setDeleteClick(new AdapterItemClickListener<ExperienceBean>() {
            @Override
            public void onClick(ExperienceBean o, int i) {
                if (show_type == 1) {
                    deleteExp(o.getAccount_experience_id());
                } else if (show_type == 2) {
                    deleteEdu(o.getAccount_education_id());
                }

                // The row is removed locally at once, without waiting for the delete call, so an
                // empty reply only shows a toast and the row stays gone until the next refresh.
                mExperienceBeans.remove(o);
                mExperienceAdapter.notifyItemRemoved(i);
            }
        });


    }

    private void loadExp() {
        // The spinner is ended first in both callbacks, so it stops whatever the outcome.
        mCall = mUserApi.getUserExp(mUserBean.getAccount_id());
        mCall.enqueue(new retrofit.Callback<ExperienceRequestBean>() {
            @Override
            public void onResponse(Response<ExperienceRequestBean> response, Retrofit retrofit) {
                mRefresh.endRefreshing();
                // The body is read only when checkResponse returns false; code 0 binds the list
                // (or null when data is missing), and any other code goes with its message to
                // handleError.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        if (response.body().getData() != null)
                            bindData(response.body().getData().getList());
                        else
                            bindData(null);
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {
                mRefresh.endRefreshing();
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());

            }
        });
    }

    private void loadEdu() {
        // Same flow as loadExp, but against the education endpoint.
        mCall = mUserApi.getUserEducation(mUserBean.getAccount_id());
        mCall.enqueue(new retrofit.Callback<ExperienceRequestBean>() {
            @Override
            public void onResponse(Response<ExperienceRequestBean> response, Retrofit retrofit) {
                mRefresh.endRefreshing();
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        if (response.body().getData() != null)
                            bindData(response.body().getData().getList());
                        else
                            bindData(null);

                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {
                mRefresh.endRefreshing();
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());

            }
        });
    }

    /**
     * This appends rather than replaces, so it relies on refresh having cleared mExperienceBeans
     * first; null data leaves the list empty.
     */
    private void bindData(List<ExperienceBean> data) {
        mRefresh.endRefreshing();
        mRecyclerExp.removeFooterView(mFootView);
        if (data != null) {
            mExperienceBeans.addAll(data);
            mExperienceAdapter.notifyDataSetChanged();

        }

    }

    private void refresh() {
        page = 1;
        // Clearing before the request means the list stays empty until the reply arrives, and
        // stays empty if the request fails.
        mExperienceBeans.clear();
        if (show_type == 1) {
            loadExp();
        } else if (show_type == 2) {
            loadEdu();
        }
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false starts no load-more, so the whole list comes from a single request.
        return false;
    }


    /**
     * Success is not acted on; an empty reply string is the only failure signal and shows the
     * generic error toast.
     */
    public void deleteExp(String id) {
        mUserApi.deleteExp(id).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if(TextUtils.isEmpty(s)){
                    ToastUtils.showShort(getString(R.string.error_message));
                }
            }
        });
    }


    /**
     * Education counterpart of deleteExp, keyed by account_education_id.
     */
    public void deleteEdu(String id) {
        mUserApi.deleteEducation(id).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if(TextUtils.isEmpty(s)){
                    ToastUtils.showShort(getString(R.string.error_message));
                }
            }
        });

    }


}
