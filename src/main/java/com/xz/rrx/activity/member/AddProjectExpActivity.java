/*
 * Edits one project experience entry (title, description, begin and end year-month) and saves it
 * in one of three ways. onCreate reads the intent extras: a ProjectExpBean under "projectexp" to
 * prefill the form, an "experience_id" string and an "is_first" flag. The fields title, content,
 * begin_date and end_date are shared state, filled by setProject, the text watcher and the date
 * picker, then validated by checkData before any save. On save, is_first hands the entry back to
 * the caller without calling mUserApi; otherwise a prefilled bean leads to an update and a
 * non-empty experience id leads to an add.
 */
package com.xz.rrx.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.member.bean.ProjectExpBean;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * 创建项目经验
 */

public class AddProjectExpActivity extends BaseActivity{

    private EditText edit_content, edit_title;
    private TextView text_begin, text_end, text_count;
    /**
     * Limit shown in the counter; the watcher only reports against it, turning the counter red
     * when the text length equals it.
     */
    private int MAX_COUNT = 1500;
    private String content, title;
    private TimePickerView pvDate;
    /**
     * exp_id is sent as account_experience_id when adding; when it is empty the add path is never
     * taken.
     */
    private String begin_date, end_date, exp_id;
    /**
     * begin and end are fixed tags; choose_date holds the tag of the row that last opened the
     * shared picker, so onTimeSelect knows which date to write.
     */
    private int begin = 1, end = 2, choose_date = 1;
    private ProjectExpBean mProject;
    /**
     * When true, save returns the entry through setResult instead of calling mUserApi.
     */
    private boolean isFirst = false;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.project_exp));
        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.save));
        textActionRight.setOnClickListener(this);
        edit_content = (EditText) get(R.id.edit_content);
        edit_title = (EditText) get(R.id.edit_title);
        text_begin = (TextView) get(R.id.text_begin_date);
        text_end = (TextView) get(R.id.text_end_date);
        text_count = (TextView) get(R.id.text_count);
        edit_content.addTextChangedListener(watcher);
        // Both date rows go to onClick, which records begin or end in choose_date before showing
        // the picker.
        setOnClickListener(AddProjectExpActivity.this, R.id.lin_begin, R.id.lin_end);
        initTimePV();

    }


    @Override
    protected int getLayoutView() {
        return R.layout.activity_add_project_exp;
    }

    @Override
    protected BaseActivity getActivity() {
        return AddProjectExpActivity.this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProject = (ProjectExpBean) getIntent().getSerializableExtra("projectexp");
        exp_id = getIntent().getStringExtra("experience_id");
        isFirst = getIntent().getBooleanExtra("is_first", false);
        // setProject writes into the views, so it relies on them having been looked up by this
        // point; without a bean the form starts empty and save can only add or return a new entry.
        if (mProject != null) {
            setProject(mProject);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are ignored whenever Utils.isFastClick() returns true.
        if (!Utils.isFastClick()) {
            switch (v.getId()) {
                case R.id.lin_begin:
                    Utils.hideInput(getActivity());
                    choose_date = begin;
                    pvDate.show();
                    break;
                case R.id.lin_end:
                    Utils.hideInput(getActivity());
                    choose_date = end;
                    pvDate.show();
                    break;
                case R.id.text_action_right:
                    // is_first is checked first, so it wins even when a bean was passed in; with
                    // no bean and an empty exp_id, save does nothing.
                    if (isFirst) {
                        addProjectFirs();
                    } else {
                        if (mProject != null) {
                            updateProject();
                        } else if (!TextUtils.isEmpty(exp_id)) {
                            addProject();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    private void setProject(ProjectExpBean data) {
        edit_title.setText(data.getTitle());
        edit_content.setText(data.getDescription());
        text_end.setText(data.getDate_end());
        text_begin.setText(data.getDate_begin());
        title = data.getTitle();
        content = data.getDescription();
        begin_date = data.getDate_begin();
        end_date = data.getDate_end();
    }

    /**
     * Besides setProject, this watcher is the only writer of content, and checkData does not
     * reread the field. With MAX_COUNT 1500, 1499 characters show "1499/1500" in text_color_67 and
     * 1500 show "1500/1500" in red; empty text resets content to "" and shows "0/1500" without
     * touching the color.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                content = "";
                text_count.setText("0/" + MAX_COUNT);
            } else {
                content = s.toString();
                if (s.length() == MAX_COUNT) {
                    text_count.setText(MAX_COUNT + "/" + MAX_COUNT);
                    text_count.setTextColor(getResources().getColor(R.color.text_color_red));
                } else {
                    text_count.setText(s.length() + "/" + MAX_COUNT);
                    text_count.setTextColor(getResources().getColor(R.color.text_color_67));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void initTimePV() {
        Calendar calendar = Calendar.getInstance();
        pvDate = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
        // Selectable years run from 50 years before the current year up to the current year; the
        // wheel starts at today and does not wrap.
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
                    text_begin.setText(begin_date);
                } else {
                    end_date = Utils.getYearMonth(date);
                    text_end.setText(end_date);
                }
            }
        });
    }

    // Returns true when a required field is missing
    private boolean checkData() {
        // The title is reread and trimmed here, so a title of only spaces counts as missing; the
        // first missing field in the order title, begin, end, description shows its toast and ends
        // the check.
        title = edit_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShort(getString(R.string.input_title));
            return true;
        }

        if (TextUtils.isEmpty(begin_date)) {
            ToastUtils.showShort(getString(R.string.input_begin_date));
            return true;
        }

        if (TextUtils.isEmpty(end_date)) {
            ToastUtils.showShort(getString(R.string.input_end_date));
            return true;
        }

        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(getString(R.string.input_project_message));
            return true;
        }
        return false;
    }


    private void addProject() {
        if (!checkData()) {

            // Same fields as an update except the id: adds carry the experience id, updates the
            // project's own id.
            Map<String, String> params = new HashMap<>();
            params.put("account_experience_id", exp_id);
            params.put("date_begin", begin_date);
            params.put("date_end", end_date);
            params.put("title", title);
            params.put("description", content);

            mUserApi.addProjectExp(params).subscribe(new Action1<String>() {
                @Override
                public void call(String newsBean) {
                    // A null or empty reply is treated as failure and keeps the form open; any
                    // other reply closes it.
                    if (TextUtils.isEmpty(newsBean)) {
                        ToastUtils.showShort(getString(R.string.error_message));
                    } else {
                        cancelActivity();
                    }
                }
            });
        }
    }

    private void updateProject() {
        if (!checkData()) {
            Map<String, String> params = new HashMap<>();
            params.put("project_experience_id", mProject.getProject_experience_id());
            params.put("date_begin", begin_date);
            params.put("date_end", end_date);
            params.put("title", title);
            params.put("description", content);

            mUserApi.updateProjectExp(params).subscribe(new Action1<String>() {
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


    private void addProjectFirs() {
        if (!checkData()) {
            // A fresh bean with no project id; the caller gets it under the same "projectexp" key
            // onCreate reads, with result code 66.
            mProject = new ProjectExpBean();
            mProject.setDate_begin(begin_date);
            mProject.setDate_end(end_date);
            mProject.setTitle(title);
            mProject.setDescription(content);

            Intent intent = new Intent();
            intent.putExtra("projectexp", mProject);
            setResult(66, intent);
            cancelActivity();
        }
    }
}
