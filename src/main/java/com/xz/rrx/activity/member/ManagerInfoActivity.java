/*
 * Shows a manager's profile and the manager's company, and routes taps to reviews, the company's
 * products and a chat. onCreate reads the serialized UserBean extra "manager" and the "org_id"
 * string. The user fields are shown at once from the extra, while the company is fetched through
 * mTaskApi and bound when the reply arrives. bindData stores the fetched CompanyInfoBean in
 * mCompany, which the company and chat taps read, so taps made before the reply see it as null.
 * The chat opens with the company's manager, not the manager passed in the intent.
 */
package com.xz.rrx.activity.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.product.FindProductActivity;
import com.xz.rrx.activity.product.bean.CompanyDetailRequestBean;
import com.xz.rrx.activity.product.bean.CompanyInfoBean;
import com.xz.rrx.activity.task.ReviewListActivity;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.Utils;

import io.rong.imkit.RongIM;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ManagerInfoActivity extends BaseActivity {

    private TextView text_name;
    private TextView text_company;
    private TextView text_company_detail;
    private TextView text_company_name;
    private TextView text_phone;
    private ImageView img_company;
    private ImageView img_nick;

    private UserBean mManager;
    private String company_id;
    private CompanyInfoBean mCompany;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.company_detail));
        text_name = (TextView) get(R.id.text_nick_name);
        text_company = (TextView) get(R.id.text_company);
        text_company_detail = (TextView) get(R.id.text_company_de);
        text_company_name = (TextView) get(R.id.text_company_name);
        text_phone = (TextView) get(R.id.text_phone);
        img_company = (ImageView) get(R.id.img_company);
        img_nick = (ImageView) get(R.id.img_nick);

        // Only these three views get click handling here, and onClick dispatches on their ids.
        setOnClickListener(this, R.id.text_message, R.id.lin_review, R.id.lin_company);

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_manager_info;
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
        mManager = (UserBean) getIntent().getSerializableExtra("manager");
        company_id = getIntent().getStringExtra("org_id");
        // Either extra may be missing, and each part of the screen is filled only when its own
        // extra is present.
        if (mManager != null) {
            setUserInfo(mManager);
        }

        if (!TextUtils.isEmpty(company_id)) {
            getCompanyInfo(company_id);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lin_review:
                // The review list gets the raw org_id extra, which is null if the intent had none.
                mIntent.putExtra("org_id", company_id);
                starActivity(ReviewListActivity.class);
                break;
            case R.id.lin_company:
                // mCompany stays null until getCompanyInfo succeeds, so an early tap passes a null
                // company.
                mIntent.putExtra("company", mCompany);
                starActivity(FindProductActivity.class);
                break;
            case R.id.text_message:
                // Chat starts only once the company and its manager are loaded and RongIM has an
                // instance; otherwise the tap does nothing.
                if (RongIM.getInstance() != null && mCompany != null && mCompany.getManager() != null) {
                    RongIM.getInstance().startPrivateChat(getActivity(), mCompany.getManager().getAccount_id(), mCompany.getManager().getName());
                }
                break;
        }


    }

    private void setUserInfo(UserBean data) {
        if (!TextUtils.isEmpty(data.getAvatar()))
            UploadUtils.getInstance().set48Image(getActivity(), data.getAvatar(), img_nick);
        text_name.setText(Utils.s(data.getName()));
        // The organisation name is wrapped in parentheses, so an org name X shows as (X).
        text_company.setText("(" + Utils.s(data.getOrg_name()) + ")");
        text_phone.setText(Utils.s(data.getPhone()));
    }


    /**
     * 获得公司详情
     */
    private void getCompanyInfo(String id) {
        mCall = mTaskApi.getCompanyDetail(id);
        mCall.enqueue(new Callback<CompanyDetailRequestBean>() {
            @Override
            public void onResponse(Response<CompanyDetailRequestBean> response, Retrofit retrofit) {
                // A false result from checkResponse lets the body be read; code 0 binds the
                // detail, and any other code goes to handleError with the server message.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        bindData(response.body().getData().getDetail());
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A network failure closes any loading dialog and reports the throwable's message.
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }

        });
    }

    private void bindData(CompanyInfoBean data) {
        // Kept for the company and chat taps in onClick.
        mCompany = data;
        UploadUtils.getInstance().set72Image(getActivity(), data.getLogo(), img_company);
        text_company_name.setText(Utils.s(data.getName()));
        text_company_detail.setText(Utils.s(data.getDescription()));
    }


}
