/*
 * Edits one work-experience entry in one of three modes set by intent extras: add (no is_detail),
 * edit (is_detail with is_me) and read-only (is_detail without is_me), where every click after the
 * base handling is ignored. Field values are kept in string members, filled from the passed
 * ExperienceBean or from pickers: a year-month TimePickerView for the dates, and child screens for
 * company, job, industry and projects. onActivityResult matches the replies from those child
 * screens by resultCode. The save action checks the form with checkData, then sends addExp or
 * updateExp and calls cancelActivity on a non-empty reply. The project list is shown through a new
 * read-only ProjectExpAdapter each time initProjectList runs.
 */
package com.xz.rrx.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.member.adapter.ProjectExpAdapter;
import com.xz.rrx.activity.member.bean.ExperienceBean;
import com.xz.rrx.activity.member.bean.ProjectExpBean;
import com.xz.rrx.activity.product.bean.IndustryAllBean;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class ExperienceDetailActivity extends BaseActivity {

    private TextView text_begin_date;
    private TextView text_end_date;
    private TextView text_industry;
    private TextView text_company_name;
    private TextView text_job_name;
    private FamiliarRecyclerView mRecyclerProject;



    private TimePickerView pvDate;


    private boolean isDetail = false;
    private boolean is_me = false;

    private String company_name;
    private String industry;
    private String industry_id;
    private String begin_date;
    private String end_date;
    private String job;
    private String project_exp;
    /**
     * Markers for which date the picker writes: choose_date is set to begin (1) or end (2) just
     * before pvDate is shown.
     */
    private int begin = 1;
    private int end = 2;
    private int choose_date = 1;

    private ExperienceBean mExperienceBean;


    // 项目经历
    private List<ProjectExpBean> mProjectBeans = new ArrayList<>();
    private ProjectExpAdapter mProjectAdapter;
    /**
     * True only in add mode; then the project screen is opened for a result, so its projects come
     * back into this form.
     */
    private boolean isAdd = false;


    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.exp_info));
        text_company_name = (TextView) get(R.id.text_company_name);
        text_begin_date = (TextView) get(R.id.text_begin_date);
        text_end_date = (TextView) get(R.id.text_end_date);
        text_industry = (TextView) get(R.id.text_industry);
        text_job_name = (TextView) get(R.id.text_job);
        mRecyclerProject = (FamiliarRecyclerView) get(R.id.recycler_project_exp);

        // text_action_right is not registered here; setEdit attaches it, so read-only mode has no
        // save action.
        setOnClickListener(this,
                R.id.line_company_name,
                R.id.lin_begin,
                R.id.lin_end,
                R.id.lin_industry,
                R.id.lin_job,
                R.id.lin_exp);

        initTimePV();
        initProjectList();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_exp_detail;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExperienceBean = (ExperienceBean) getIntent().getSerializableExtra("experience");
        isDetail = getIntent().getBooleanExtra("is_detail", false);

        is_me = getIntent().getBooleanExtra("is_me", false);


        if (isDetail) {
            if (mExperienceBean != null) {
                setExperience(mExperienceBean);
            }
            if (is_me) {
                setEdit();
            }
        } else {
            // Without is_detail the screen holds a new entry: it is editable, needs no bean, and
            // saves through addExp.
            isAdd = true;
            setEdit();
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilding on every onStart shows any mProjectBeans list that was replaced while another
        // screen was in front, for example through onEvent.
        initProjectList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Rapid repeat clicks are dropped before any other check.
        if (Utils.isFastClick()) {
            return;
        }
        // When viewing someone else's entry, nothing opens and nothing saves.
        if (!is_me && isDetail) {
            return;
        }
        switch (v.getId()) {
            case R.id.lin_begin:
                choose_date = begin;
                pvDate.show();
                break;

            case R.id.lin_end:
                choose_date = end;
                pvDate.show();
                break;

            case R.id.line_company_name:
                // The 86 here matches case 86 in onActivityResult, which stores the returned
                // content as company_name; the 67 below does the same for the job.
                toNum(getString(R.string.company_name), company_name,
                        86, 50);
                break;

            case R.id.lin_industry:
                Intent intent = new Intent(getActivity(), ChooseIndustryActivity.class);
                // The reply comes back under resultCode 65, carrying an IndustryAllBean under
                // industry.
                startActivityForResult(intent, 65);
                break;
            case R.id.lin_job:
                toNum(getString(R.string.job_name), job,
                        67, 50);
                break;
            case R.id.lin_exp:
                // In add mode ProjectExpActivity returns the updated ExperienceBean with
                // resultCode 66; otherwise it is started through starActivity with the bean on
                // mIntent, and no result is handled here.
                if (isAdd) {
                    Intent intent2 = new Intent(getActivity(), ProjectExpActivity.class);
                    intent2.putExtra("experience", mExperienceBean);
                    intent2.putExtra("is_first", isAdd);
                    startActivityForResult(intent2, 66);
                } else {
                    mIntent.putExtra("experience", mExperienceBean);
                    starActivity(ProjectExpActivity.class);
                }

                break;
            case R.id.text_action_right:
                if (isDetail) {
                   updateExp();
                } else {
                    addExp();
                }
                break;


        }

    }

    /**
     * Shows the save action and the six edit indicators; it runs in add mode and for the owner's
     * own entry.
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
        get(R.id.img_6).setVisibility(View.VISIBLE);
    }


    private void setExperience(ExperienceBean date) {
        if (date != null) {

            company_name = date.getOrg_name();
            begin_date = date.getDate_begin();
            end_date = date.getDate_end();
            industry_id = date.getIndustry_id();
            industry = date.getIndustry_name();
            job = date.getJob();
            // This can be null; initProjectList passes it to the adapter unchanged.
            mProjectBeans = date.getProjects();

            text_company_name.setText(Utils.s(date.getOrg_name()));
            text_begin_date.setText(Utils.s(date.getDate_begin()));
            text_end_date.setText(Utils.s(date.getDate_end()));
            text_industry.setText(Utils.s(date.getIndustry_name()));
            text_job_name.setText(Utils.s(date.getJob()));

            initProjectList();


        }
    }


    private void initTimePV() {
        Calendar calendar = Calendar.getInstance();
        pvDate = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
        // For a current year Y the wheel offers Y-50 through Y, and it opens at today.
        pvDate.setRange(calendar.get(Calendar.YEAR) - 50, calendar.get(Calendar.YEAR));
        pvDate.setTime(new Date());
        pvDate.setCyclic(false);
        pvDate.setCancelable(true);
        pvDate.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Any choose_date other than begin writes the end date.
                if (choose_date == begin) {
                    begin_date = Utils.getYearMonth(date);
                    text_begin_date.setText(begin_date);
                } else {
                    end_date = Utils.getYearMonth(date);
                    text_end_date.setText(end_date);
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch keys on resultCode, not requestCode, so each child screen has to return its
        // own code (65 industry, 66 projects, 86 company name, 67 job); content is used only by 86
        // and 67.
        if (data != null) {
            String content = data.getStringExtra("content");
            switch (resultCode) {
                case 65:
                    IndustryAllBean bean = (IndustryAllBean) data.getSerializableExtra("industry");
                    industry = bean.getName();
                    industry_id = bean.getIndustry_id();
                    text_industry.setText(industry);
                    break;
                case 66:
                    // The returned bean replaces mExperienceBean entirely; the list is rebuilt
                    // only when the bean and its projects are non-null, and otherwise the
                    // previously shown projects stay on screen.
                    mExperienceBean = (ExperienceBean) data.getSerializableExtra("experience");
                    LogUtils.e((mExperienceBean != null) + "kong");
                    if (mExperienceBean != null) {
                        mProjectBeans = mExperienceBean.getProjects();
                        LogUtils.e(mExperienceBean.getProjects() + "");
                        if (mProjectBeans != null) {

                            initProjectList();

                        }
                    }
                    break;
                case 86:
                    company_name = content;
                    text_company_name.setText(company_name);
                    break;
                case 67:
                    job = content;
                    text_job_name.setText(job);
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Returns true when the form is incomplete, so callers go ahead on false; only the first
     * missing field is reported in a toast, checked in the order company, begin date, end date,
     * job, industry id.
     */
    private boolean checkData() {
        boolean result = false;
        String e = getString(R.string.editing);


        if (TextUtils.isEmpty(company_name)) {
            ToastUtils.showShort(e + getString(R.string.company_name));
            result = true;
        } else if (TextUtils.isEmpty(begin_date)) {
            ToastUtils.showShort(e + getString(R.string.school_begin));
            result = true;
        } else if (TextUtils.isEmpty(end_date)) {
            ToastUtils.showShort(e + getString(R.string.school_end));
            result = true;
        } else if (TextUtils.isEmpty(job)) {
            ToastUtils.showShort(e + getString(R.string.job_name));
            result = true;
        } else if (TextUtils.isEmpty(industry_id)) {
            ToastUtils.showShort(e + getString(R.string.industry) + industry_id);
            result = true;
        }

        return result;
    }


    /**
     * 添加工作经历
     */
    private void addExp() {
        if (!checkData()) {
            Map<String, String> params = new HashMap<>();
            params.put("org_name", company_name);
            params.put("date_begin", begin_date);
            params.put("date_end", end_date);
            params.put("job", job);
            params.put("industry_id", industry_id);
            // Projects are sent only when there is at least one, as the Gson JSON array that
            // projectJson builds.
            if (mProjectBeans != null && mProjectBeans.size() > 0) {
                params.put("project_experience", projectJson());
            }


            mUserApi.addExp(params).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    // An empty reply string counts as failure; any other reply leads to
                    // cancelActivity.
                    if (TextUtils.isEmpty(s)) {
                        ToastUtils.showShort(getString(R.string.error_message));
                    } else {
                        cancelActivity();
                    }
                }
            });

        }
    }

    /**
     * 编辑工作经历
     */
    private void updateExp() {
        if (!checkData()) {
            Map<String, String> params = new HashMap<>();
            // This needs mExperienceBean, which edit mode gets from the experience extra; an
            // update sends no projects.
            params.put("account_experience_id", mExperienceBean.getAccount_experience_id());
            params.put("org_name", company_name);
            params.put("date_begin", begin_date);
            params.put("date_end", end_date);
            params.put("job", job);
            params.put("industry_id", industry_id);

            mUserApi.updateExp(params).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    if (TextUtils.isEmpty(s)) {
                        ToastUtils.showShort(getString(R.string.error_message));
                    } else {
                        cancelActivity();
                    }
                }
            });

        }
    }

    // 项目经历
    private void initProjectList() {
        // A new adapter is built on each call because mProjectBeans is swapped by reference, never
        // edited in place, in this class; setIs_edit(false) keeps the rows read-only.
        mProjectAdapter = new ProjectExpAdapter(mRecyclerProject);
        mProjectAdapter.setIs_edit(false);
        mProjectAdapter.setDatas(mProjectBeans);
        mRecyclerProject.setAdapter(mProjectAdapter);

    }

    private void getProjectExp() {
        // Loads the projects for the current entry's id; a null reply keeps the current list.
        mUserApi.getProjectExp(mExperienceBean.getAccount_experience_id()).subscribe(new Action1<List<ProjectExpBean>>() {
            @Override
            public void call(List<ProjectExpBean> projectExpBeen) {
                if (projectExpBeen == null) {
                    LogUtils.e("空的");
                } else {
                    mProjectBeans = projectExpBeen;
                    initProjectList();
                }
            }
        });

    }

    /**
     * Only swaps the list reference; the adapter shows the new list after the next
     * initProjectList, such as the one in onStart.
     */
    public void onEvent(ExperienceBean data) {
        this.mProjectBeans = data.getProjects();
    }


    /**
     * Serializes the whole project list with Gson's default field mapping.
     */
    private String projectJson() {
        Gson gson = new Gson();
        String data = gson.toJson(mProjectBeans);
        LogUtils.d("1:" + data);
        return data;
    }


}
