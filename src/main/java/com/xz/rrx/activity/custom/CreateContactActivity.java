/*
 * Form for creating a new customer contact or editing an existing one; a "custom_contact" extra
 * selects edit mode and pre-fills the fields. Tapping a text row opens an editor through toNum or
 * toEdit with a request code (86 name, 84 phone, 83 mail, 82 address), and onActivityResult copies
 * the returned "content" into both the field and its label. Birthday is set from a year-month-day
 * picker instead. Save runs checkData, sends the fields as a string map, and on code 0 returns the
 * contact to the caller with result code 62, persists it through save or update, and finishes.
 */
package com.xz.rrx.activity.custom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.custom.bean.ContactRequestBean;
import com.xz.rrx.activity.custom.bean.CustomContactBean;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.utils.CheckUtils;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CreateContactActivity extends BaseActivity {

    private TextView
            text_name,
            text_birthday,
            text_phone,
            text_mail,
            text_home_address;
    /**
     * Comes from the "custom_id" extra and is sent as customer_id only when creating, and only if
     * it is non-empty.
     */
    private String custom_id;
    private String name;
    private String phone;
    private String mail;
    private String home_address;
    private String birthday;
    /**
     * Null means create mode and non-null means edit mode; the save button branches on this value.
     */
    private CustomContactBean mContact;
    private TimePickerView pvTime;

    @Override
    protected void initView() {
        mContact = (CustomContactBean) getIntent().getSerializableExtra("custom_contact");

        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.save));
        textActionRight.setOnClickListener(this);

        setOnClickListener(this,
                R.id.lin_name,
                R.id.lin_birthday,
                R.id.lin_phone,
                R.id.lin_mail,
                R.id.lin_home_address);

        text_name = get(R.id.text_name);
        text_birthday = get(R.id.text_birthday);
        text_phone = get(R.id.text_phone);
        text_mail = get(R.id.text_mail);
        text_home_address = get(R.id.text_home_address);
        initTimePV();

        if (mContact == null) {
            textTitle.setText(getString(R.string.create_custom_contact));
        } else {
            textTitle.setText(getString(R.string.update_custom_contact));
            // Pre-fills the backing fields as well as the labels, so an untouched field keeps its
            // stored value when the update is sent.
            initUpdate(mContact);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_create_custom_constact;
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
        custom_id = getIntent().getStringExtra("custom_id");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks for which Utils.isFastClick returns true are dropped entirely, and that includes
        // the save action.
        if (!Utils.isFastClick()) {
            switch (v.getId()) {
                case R.id.lin_name:
                    // Each request code passed here must match a case in onActivityResult, or the
                    // edited text would never be stored.
                    toNum(Utils.s(getString(R.string.name)), name, 86, 64);
                    break;
                case R.id.lin_birthday:
                    pvTime.show();
                    break;
                case R.id.lin_phone:
                    toNum(Utils.s(getString(R.string.phone)), phone, 84, 11);
                    break;
                case R.id.lin_mail:
                    toNum(Utils.s(getString(R.string.mail)), mail, 83, 64);
                    break;
                case R.id.lin_home_address:
                    // The address row goes through toEdit, which takes no fourth argument, unlike
                    // the other rows that use toNum.
                    toEdit(Utils.s(getString(R.string.home_address)), home_address, 82);
                    break;
                case R.id.text_action_right:
                    if (mContact != null) {
                        updateContact();
                    } else {
                        createContact();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, such as when the editor is left without returning data, leaves the field
        // and its label unchanged.
        if (data != null) {
            String content = data.getStringExtra("content");
            switch (requestCode) {
                case 86:
                    name = content;
                    text_name.setText(name);
                    break;
                case 82:
                    home_address = content;
                    text_home_address.setText(home_address);
                    break;
                case 83:
                    mail = content;
                    text_mail.setText(mail);
                    break;
                case 84:
                    phone = content;
                    text_phone.setText(phone);
                    break;
            }
        }
    }

    private void initTimePV() {
        Calendar calendar = Calendar.getInstance();
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        // Selectable years run from 100 years ago through last year, so if the current year is Y
        // the picker spans Y-100 to Y-1 and the current year cannot be chosen.
        pvTime.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR) - 1);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The backing field holds the string from Utils.getTime, and that same string is
                // both displayed and sent as "birthday".
                birthday = Utils.getTime(date);
                text_birthday.setText(birthday);

            }
        });
    }


    /**
     * Returns true when the input is invalid, so callers proceed on false. Only the first failing
     * rule shows a toast, checked in this order: name present, phone present, phone format, then
     * mail format, which is checked only when a mail is entered. Birthday and address are
     * optional.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(getString(R.string.name_null));
            return true;
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(getString(R.string.phone_null));
            return true;
        } else if (!CheckUtils.checkCellPhone(phone)) {
            ToastUtils.showShort(getString(R.string.phone_error));
            return true;
        } else if (!TextUtils.isEmpty(mail) && !CheckUtils.checkMail(mail)) {
            ToastUtils.showShort(getString(R.string.mail_error));
            return true;
        }
        return false;
    }

    private void createContact() {
        if (!checkData()) {
            DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
            Map<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(custom_id)) {
                map.put("customer_id", custom_id);
            }
            map.put("name", name);
            map.put("birthday", birthday);
            map.put("phone", phone);
            map.put("email", mail);
            map.put("address", home_address);
            mCall = mTaskApi.createCustomContact(map);
            // The loading dialog opened above is closed first in both onResponse and onFailure, so
            // it is dismissed on every outcome.
            mCall.enqueue(new Callback<ContactRequestBean>() {
                @Override
                public void onResponse(Response<ContactRequestBean> response, Retrofit retrofit) {
                    DialogUtils.closeLoadingDialog();
                    // The body is read only when ErrorUtil.checkResponse returns false; otherwise
                    // any error handling is left to that helper.
                    if (!ErrorUtil.checkResponse(response)) {
                        if (response.body().getCode() == 0) {
                            // The result is set before finishing, so the caller receives the
                            // contact as the server returned it, including any server-assigned
                            // fields. The bean is also saved locally.
                            contactResult(response.body().getData());
                            response.body().getData().save();
                            ToastUtils.showShort(getString(R.string.create_success));
                            cancelActivity();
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
    }

    private void initUpdate(CustomContactBean date) {
        name = date.getName();
        phone = date.getPhone();
        birthday = date.getBirthday();
        mail = date.getEmail();
        home_address = date.getAddress();
        text_name.setText(Utils.s(name));
        text_phone.setText(Utils.s(phone));
        if (!TextUtils.isEmpty(birthday)) {
            // Only the first ten characters are displayed, which assumes a value of at least that
            // length, for example a yyyy-MM-dd HH:mm:ss string shown as its yyyy-MM-dd part. The
            // full string stays in birthday and is sent back unchanged if the user does not pick a
            // new date.
            text_birthday.setText(Utils.s(birthday).substring(0, 10));
        }
        text_mail.setText(Utils.s(mail));
        text_home_address.setText(Utils.s(home_address));
    }

    private void updateContact() {
        if (!checkData()) {
            DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
            Map<String, String> map = new HashMap<>();
            // Updates are keyed by the existing contact's customer_contacts_id; customer_id is not
            // sent in this path.
            map.put("customer_contacts_id", mContact.getCustomer_contacts_id());
            map.put("name", name);
            map.put("birthday", birthday);
            map.put("phone", phone);
            map.put("email", mail);
            map.put("address", home_address);
            mCall = mTaskApi.updateCustomContact(map);
            mCall.enqueue(new Callback<ResultBean>() {
                @Override
                public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                    DialogUtils.closeLoadingDialog();
                    if (!ErrorUtil.checkResponse(response)) {
                        if (response.body().getCode() == 0) {

                            // The local bean is changed only after the server reports code 0, so a
                            // failed or rejected update leaves mContact as it was.
                            mContact.setName(name);
                            mContact.setBirthday(birthday);
                            mContact.setPhone(phone);
                            mContact.setEmail(mail);
                            mContact.setAddress(home_address);
                            mContact.update();

                            // The edited bean is returned under the same "custom_contact" key that
                            // this screen reads for edit mode, so a caller can pass it straight
                            // back in to edit again.
                            contactResult(mContact);
                            ToastUtils.showShort(getString(R.string.update_success));
                            cancelActivity();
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
    }

    private void contactResult(CustomContactBean data) {
        Intent intent = new Intent();
        intent.putExtra("custom_contact", data);
        // Result code 62 is what the caller must check for; setResult alone does not close the
        // screen, and cancelActivity does that afterwards.
        setResult(62, intent);
    }
}
