/*
 * Shows a read-only profile for the user passed in the intent extra "user_info", with education
 * and work experience lists below it. onCreate reads that bean and, when it is present, starts
 * three asynchronous Retrofit requests: the profile keyed by its account_role_id, and the two
 * lists keyed by its account_id. Each response is bound only when ErrorUtil.checkResponse returns
 * false and the body code is 0; other codes go to ErrorUtil.handleError, and network failures
 * close the loading dialog and call ErrorUtil.serviceError. The two lists are owned here and
 * shared with two ExpEduAdapter instances, so appending to them and notifying refreshes the
 * RecyclerViews.
 */
package com.xz.rrx.activity.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.member.adapter.ExpEduAdapter;
import com.xz.rrx.activity.member.bean.ExperienceBean;
import com.xz.rrx.activity.member.bean.ExperienceRequestBean;
import com.xz.rrx.activity.task.bean.ReviewUserRequestBean;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 *  个人编辑页面共用的查看界面，即查看个人信息
 */
public class UserRecordActivity extends BaseActivity{

    /**
     * Bean from the intent extra; its account_role_id selects the profile request and its
     * account_id selects both list requests.
     */
    private UserBean mUserBean;
    private TextView text_name,text_sex,text_birth,text_work_date,text_cur_city,text_account_city,
            text_school_name,text_degree,text_major,text_school_begin,text_school_end;
    private ImageView img_nick;
    private FamiliarRecyclerView mRecyclerEdu,mRecyclerExp;
    private ExpEduAdapter mEducationAdapter,mExperienceAdapter;
    /**
     * Backing list handed to mEducationAdapter by reference, so rows added by bindEducation are
     * the rows the adapter shows.
     */
    private List<ExperienceBean> mEducationBeans = new ArrayList<>();
    /**
     * Backing list handed to mExperienceAdapter by reference and filled by bindExperience.
     */
    private List<ExperienceBean> mExperienceBeans = new ArrayList<>();
    private boolean is_me = false;


    @Override
    protected void initView() {
        textTitle.setText("");
        text_name = (TextView) get(R.id.text_nick_name);
        text_sex = (TextView) get(R.id.text_sex);
        text_birth = (TextView) get(R.id.text_birth);
        text_work_date = (TextView) get(R.id.text_work_date);
        text_cur_city = (TextView) get(R.id.text_cur_city);
        text_account_city = (TextView) get(R.id.text_account_city);
        text_account_city = (TextView) get(R.id.text_account_city);
        img_nick = (ImageView) get(R.id.img_nick);
        mRecyclerEdu = (FamiliarRecyclerView) get(R.id.recycler_education);
        mRecyclerExp = (FamiliarRecyclerView) get(R.id.recycler_experience);
        // initList needs mRecyclerEdu and mRecyclerExp, so it must run after the lookups above.
        initList();

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_user_record;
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
        mUserBean = (UserBean) getIntent().getSerializableExtra("user_info");
        String cur_account = mPreferenceUtils.getStringParam("cur_account_id");
        // isEmpty covers a missing stored id, and equals is called on the stored id, so a null
        // account id in the bean gives false instead of throwing.
        if (!TextUtils.isEmpty(cur_account)&&mUserBean != null&&cur_account.equals(mUserBean.getAccount_id())){
            is_me = true;
        }
        // Without a bean no request is made and the screen stays unfilled.
        if (mUserBean != null) {
            getUserInfo(mUserBean.getAccount_role_id());
            getEducation(mUserBean.getAccount_id());
            getExperience(mUserBean.getAccount_id());
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    /**
     * Both lists reuse ExpEduAdapter: show_type 2 draws school, degree and major rows, show_type 1
     * draws company and job rows, and setDelete(false) hides each row's delete button. A tap puts
     * the bean, is_me false and is_detail true on mIntent and opens the matching detail screen.
     */
    private void initList() {

        mEducationAdapter = new ExpEduAdapter(getActivity(),mEducationBeans);
        mEducationAdapter.setShow_type(2);
        mEducationAdapter.setDelete(false);
        mRecyclerEdu.setAdapter(mEducationAdapter);
        mEducationAdapter.setClick(new AdapterClickListener<ExperienceBean>() {
            @Override
            public void onClick(ExperienceBean education) {
                mIntent.putExtra("experience",education);
                mIntent.putExtra("is_me",false);
                mIntent.putExtra("is_detail",true);
                starActivity(EducationDetailActivity.class);
            }
        });

        mExperienceAdapter = new ExpEduAdapter(getActivity(),mExperienceBeans);
        mExperienceAdapter.setShow_type(1);
        mExperienceAdapter.setDelete(false);
        mRecyclerExp.setAdapter(mExperienceAdapter);
        mExperienceAdapter.setClick(new AdapterClickListener<ExperienceBean>() {
            @Override
            public void onClick(ExperienceBean experience) {
                mIntent.putExtra("experience",experience);
                mIntent.putExtra("is_me",false);
                mIntent.putExtra("is_detail",true);
                starActivity(ExperienceDetailActivity.class);
            }
        });
    }

    private void getUserInfo(String user_id){
        mCall = mUserApi.getUserInfo(user_id);
        mCall.enqueue(new Callback<ReviewUserRequestBean>() {
            @Override
            public void onResponse(Response<ReviewUserRequestBean> response, Retrofit retrofit) {
                // The body is read only when checkResponse returns false; a code of 0 means
                // success, and any other code is passed with its message to handleError.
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
                // On a network failure the loading dialog is closed and the throwable's message is
                // shown through serviceError.
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    /**
     * A null bean leaves every view unchanged.
     */
    private void bindUser(UserBean data) {
        if (data!=null){
            text_name.setText(Utils.s(data.getName()));
            UploadUtils.getInstance().set48Image(getActivity(),data.getAvatar(),img_nick);
            if (!TextUtils.isEmpty(data.getBirthday())){
                // Keeps the first ten characters, e.g. "1990-05-01 00:00:00" becomes "1990-05-01";
                // a non-empty birthday must be at least ten characters long.
                text_birth.setText(Utils.s(data.getBirthday().substring(0,10)));
            }
            // Joins province and city with a hyphen, e.g. A and B give "A-B"; string concatenation
            // writes a null part as the text null.
            text_cur_city.setText(data.getProvince_name()+"-"+data.getCity_name());
            // getGender may be null. "1" shows the male string and any other value, null included,
            // shows the other one.
            if ("1".equals(data.getGender())){
                text_sex.setText(getString(R.string.sex_m));
            }else {
                text_sex.setText(getString(R.string.sex_w));
            }

            if (!TextUtils.isEmpty(data.getWork_date())){
                // Same first-ten-characters cut as the birthday, with the same length
                // precondition.
                text_work_date.setText(data.getWork_date().substring(0,10));
            }

            text_account_city.setText(data.getDomicile_province_name()+"-"+data.getDomicile_city_name());
        }
    }

    private void getEducation(String id){
        mCall = mUserApi.getUserEducation(id);
        mCall.enqueue(new Callback<ExperienceRequestBean>() {
            @Override
            public void onResponse(Response<ExperienceRequestBean> response, Retrofit retrofit) {
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        // A null data object becomes a null list, which bindEducation ignores.
                        bindEducation(response.body().getData() == null ? null : response.body().getData().getList());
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

    private void getExperience(String id){
        mCall = mUserApi.getUserExp(id);
        mCall.enqueue(new Callback<ExperienceRequestBean>() {
            @Override
            public void onResponse(Response<ExperienceRequestBean> response, Retrofit retrofit) {
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        // A null data object becomes a null list, which bindExperience ignores.
                        bindExperience(response.body().getData() == null ? null : response.body().getData().getList());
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
     * Appends rather than replaces, so rows already in the list stay. A null or empty list skips
     * the refresh.
     */
    private void  bindEducation(List<ExperienceBean> data){
        if (data != null && data.size() != 0) {
            mEducationBeans.addAll(data);
            mEducationAdapter.notifyDataSetChanged();
        }
    }

    private void  bindExperience(List<ExperienceBean> data){
        // Only null is filtered here; an empty list still triggers a refresh that changes nothing.
        if (data != null) {
            mExperienceBeans.addAll(data);
            mExperienceAdapter.notifyDataSetChanged();
        }
    }
}
