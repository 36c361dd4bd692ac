/*
 * Shows one user's personal details, read-only. onCreate takes the "user_role_id" string extra
 * and, when it is non-empty, requests the user through mUserApi. A reply with code 0 passes the
 * UserBean to bindUser, which fills the views, while other codes and network failures go to
 * ErrorUtil. Without the extra the screen keeps its layout defaults.
 */
package com.xz.rrx.activity.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.task.bean.ReviewUserRequestBean;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class PersonInfoActivity extends BaseActivity {

    private ImageView img_nick;
    private TextView text_name;
    private TextView text_phone;
    private TextView text_sex;
    private TextView text_birthday;
    private TextView text_mail;
    private TextView text_work_date;
    private TextView text_cur_local;
    private TextView text_account_local;

    private String account_id;

    @Override
    protected void initView() {
        // The fields found here are the ones bindUser writes, and bindUser does nothing when the
        // reply carries no user.
        textTitle.setText(getString(R.string.person_info));
        img_nick = (ImageView) get(R.id.img_nick);
        text_name = (TextView) get(R.id.text_nick_name);
        text_phone = (TextView) get(R.id.text_phone);
        text_sex = (TextView) get(R.id.text_sex);
        text_birthday = (TextView) get(R.id.text_birth);
        text_work_date = (TextView) get(R.id.text_work_date);
        text_cur_local = (TextView) get(R.id.text_current_local);
        text_account_local = (TextView) get(R.id.text_account_local);
        text_mail = (TextView) get(R.id.text_mail);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_person_info;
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
        // The extra is named user_role_id but is sent as the id to getUserInfo.
        account_id = getIntent().getStringExtra("user_role_id");
        if (!TextUtils.isEmpty(account_id)) getUserInfo(account_id);
    }

    @Override
    public void onClick(View v) {
        // This class adds no click handling of its own.
        super.onClick(v);
    }

    /**
     * 获得用户信息
     *
     * @param user_id
     */
    private void getUserInfo(String user_id) {
        mCall = mUserApi.getUserInfo(user_id);
        mCall.enqueue(new Callback<ReviewUserRequestBean>() {
            @Override
            public void onResponse(Response<ReviewUserRequestBean> response, Retrofit retrofit) {
                // A false result from checkResponse lets the body be read; code 0 binds the data,
                // and other codes are shown through handleError.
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
                // A failure closes any loading dialog and reports the throwable's message.
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }

        });

    }

    /**
     * 绑定个人用户信息
     *
     * @param data
     */
    private void bindUser(UserBean data) {
        if (data != null) {
            text_name.setText(Utils.s(data.getName()));
            text_phone.setText(Utils.s(data.getPhone()));
            UploadUtils.getInstance().set48Image(getActivity(), data.getAvatar(), img_nick);
            // Keeps only the first ten characters, so a value of form yyyy-MM-dd HH:mm:ss shows as
            // yyyy-MM-dd; a non-empty value shorter than ten characters throws
            // StringIndexOutOfBoundsException.
            if (!TextUtils.isEmpty(data.getBirthday()))
                text_birthday.setText(Utils.s(data.getBirthday().substring(0, 10)));
            text_mail.setText(Utils.s(data.getEmail()));
            text_cur_local.setText(data.getCity_id() + "");
            // Only "1" shows sex_m, and every other value, null included, shows sex_w.
            if ("1".equals(data.getGender()))
                text_sex.setText(getString(R.string.sex_m));
            else
                text_sex.setText(getString(R.string.sex_w));
            // Cut to ten characters the same way as the birthday.
            if (!TextUtils.isEmpty(data.getWork_date()))
                text_work_date.setText(data.getWork_date().substring(0, 10));
            // Current location is shown as province-city, so province A and city B show as A-B;
            // this replaces the city id set earlier.
            text_cur_local.setText(Utils.s(data.getProvince_name()) + "-" + Utils.s(data.getCity_name()));
            // The second location uses the same province-city form, built from the domicile
            // fields.
            text_account_local.setText(Utils.s(data.getDomicile_province_name()) + "-" + Utils.s(data.getDomicile_city_name()));

        }
    }
}
