/*
 * Shows or edits one education record: school, begin and end year-month, major and degree. The
 * "is_detail" flag selects between showing an existing ExperienceBean and creating a new one; an
 * existing record becomes editable only when "is_me" is also true, and a new one is always
 * editable. School, major and degree are collected through toNum and come back in
 * onActivityResult, dates come from a shared year-month picker, and all five values live in fields
 * that checkData validates before the save button sends an update or an add.
 */
package com.xz.rrx.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.member.bean.ExperienceBean;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * 教育经历
 */

public class EducationDetailActivity extends BaseActivity{

    private TextView text_school, text_star, text_end, text_major, text_degree;
    /**
     * These hold the bean's values unchanged while the TextViews get them passed through Utils.s,
     * so saves send these fields, not the displayed text.
     */
    private String school_name, begin_date, end_date, major, degree;
    /**
     * begin and end are fixed tags; choose_date records which date row opened the shared picker.
     */
    private int begin = 1, end = 2, choose_date = 1;
    private TimePickerView pvDate;
    /**
     * isDetail with is_me false is the read-only case: the save button is never shown and this
     * class's onClick handles none of the rows.
     */
    private boolean isDetail = false, is_me = false;
    private ExperienceBean mEdu;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.education_info));

        text_school = (TextView) get(R.id.text_school_name);
        text_star = (TextView) get(R.id.text_begin_date);
        text_end = (TextView) get(R.id.text_end_date);

        text_major = (TextView) get(R.id.text_major);
        text_degree = (TextView) get(R.id.text_degree);

        setOnClickListener(EducationDetailActivity.this, R.id.lin_school_name,
                R.id.lin_begin, R.id.lin_end, R.id.lin_degree, R.id.lin_major);

        initTimePV();

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_education_info;
    }

    @Override
    protected BaseActivity getActivity() {
        return EducationDetailActivity.this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEdu = (ExperienceBean) getIntent().getSerializableExtra("experience");
        is_me = getIntent().getBooleanExtra("is_me", false);
        isDetail = getIntent().getBooleanExtra("is_detail", false);
        // Detail mode binds the record first; a new entry skips binding, so every field starts
        // null and checkData blocks saving until all five are set.
        if (isDetail) {
            bindUser(mEdu);
            if (is_me) {
                setEdit();
            }
        } else {
            setEdit();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!Utils.isFastClick()) {
            // Editing is allowed for the owner of a detail record or for any new entry.
            if (is_me || !isDetail) {
                switch (v.getId()) {
                    case R.id.lin_begin:
                        choose_date = begin;
                        pvDate.show();
                        break;
                    case R.id.lin_end:
                        choose_date = end;
                        pvDate.show();
                        break;
                    case R.id.lin_school_name:
                        // The codes 86, 69 and 68 passed here are the result codes
                        // onActivityResult matches to decide which field the returned text fills.
                        toNum(getString(R.string.school), school_name, 86, 50);
                        break;
                    case R.id.lin_major:
                        toNum(getString(R.string.major), major, 69, 20);
                        break;
                    case R.id.lin_degree:
                        toNum(getString(R.string.degree), degree, 68, 20);
                        break;
                    case R.id.text_action_right:
                        // Update needs mEdu for its education id, so it is only chosen in detail
                        // mode, where the bean was passed in.
                        if (isDetail) {
                            updateEdu();
                        } else {
                            addEdu();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Makes the save button visible and routes it to onClick, then shows img_1 to img_5.
     */
    private void setEdit() {
        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.save));
        textActionRight.setOnClickListener(this);

        get(R.id.img_1).setVisibility(View.VISIBLE);
        get(R.id.img_2).setVisibility(View.VISIBLE);
        get(R.id.img_3).setVisibility(View.VISIBLE);
        get(R.id.img_4).setVisibility(View.VISIBLE);
        get(R.id.img_5).setVisibility(View.VISIBLE);
    }

    private void bindUser(ExperienceBean data) {
        // A null bean leaves every field and view untouched.
        if (data != null) {
            school_name = data.getSchool_name();
            major = data.getMajor();
            degree = data.getDegree();
            begin_date = data.getDate_begin();
            end_date = data.getDate_end();
            text_school.setText(Utils.s(data.getSchool_name()));
            text_star.setText(Utils.s(data.getDate_begin()));
            text_end.setText(Utils.s(data.getDate_end()));
            text_major.setText(Utils.s(data.getMajor()));
            text_degree.setText(Utils.s(data.getDegree()));
        }
    }

    private void initTimePV() {
        Calendar calendar = Calendar.getInstance();
        pvDate = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
        // Years from 50 before the current year up to the current year; the wheel starts at today
        // and does not wrap.
        pvDate.setRange(calendar.get(Calendar.YEAR) - 50, calendar.get(Calendar.YEAR));
        pvDate.setTime(new Date());
        pvDate.setCyclic(false);
        pvDate.setCancelable(true);
        pvDate.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Any tag other than begin writes the end date.
                if (choose_date == begin) {
                    begin_date = Utils.getYearMonth(date);
                    text_star.setText(begin_date);
                } else {
                    end_date = Utils.getYearMonth(date);
                    text_end.setText(end_date);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode; a missing "content" extra stores null, which
        // checkData then reports as missing, and other codes are ignored.
        if (data != null) {
            String content = data.getStringExtra("content");
            switch (resultCode) {
                case 86:
                    school_name = content;
                    text_school.setText(school_name);
                    break;
                case 69:
                    major = content;
                    text_major.setText(major);
                    break;
                case 68:
                    degree = content;
                    text_degree.setText(degree);
                    break;
                default:
                    break;
            }

        }
    }

    // Returns true when a required field is missing
    private boolean checkData() {
        // Each toast is the editing prefix plus the field's label; checks run school, begin, end,
        // major, degree and stop at the first empty one.
        String e = getString(R.string.editing);
        if (TextUtils.isEmpty(school_name)) {
            ToastUtils.showShort(e + getString(R.string.school));
            return true;
        }

        if (TextUtils.isEmpty(begin_date)) {
            ToastUtils.showShort(e + getString(R.string.school_begin));
            return true;
        }

        if (TextUtils.isEmpty(end_date)) {
            ToastUtils.showShort(e + getString(R.string.school_end));
            return true;
        }

        if (TextUtils.isEmpty(major)) {
            ToastUtils.showShort(e + getString(R.string.major));
            return true;
        }

        if (TextUtils.isEmpty(degree)) {
            ToastUtils.showShort(e + getString(R.string.degree));
            return true;
        }

        return false;
    }

    private void updateEdu() {
        if (!checkData()) {
            Map<String, String> params = new HashMap<>();
            // Only the update carries the record's account_education_id; the add below sends the
            // same five fields without it.
            params.put("account_education_id", mEdu.getAccount_education_id());
            params.put("school_name", school_name);
            params.put("date_begin", begin_date);
            params.put("date_end", end_date);
            params.put("major", major);
            params.put("degree", degree);

            mUserApi.updateEducation(params).subscribe(new Action1<String>() {
                @Override
                public void call(String newsBean) {
                    // A null or empty reply shows the error toast and keeps the form open;
                    // anything else closes it.
                    if (TextUtils.isEmpty(newsBean)) {
                        ToastUtils.showShort(getString(R.string.error_message));
                    } else {
                        cancelActivity();
                    }
                }
            });
        }
    }

    private void addEdu() {
        if (!checkData()) {
            Map<String, String> params = new HashMap<>();
            params.put("school_name", school_name);
            params.put("date_begin", begin_date);
            params.put("date_end", end_date);
            params.put("major", major);
            params.put("degree", degree);

            mUserApi.addEducation(params).subscribe(new Action1<String>() {
                @Override
                public void call(String newsBean) {
                    if (TextUtils.isEmpty(newsBean)) {
                        ToastUtils.showShort(getString(R.string.error_message));
                    } else {
                        cancelActivity();
                    }
                }
            });
        }
    }
}
