/*
 * Shows a month calendar that marks the days having plans, and below it the plans of the selected
 * day with a link to the full list. Every onStart re-selects the remembered day (today on the
 * first start) and requests that month's planned days. When that month reply succeeds, it requests
 * the selected day's plans once, gated by isFirst. Selecting a day fetches its plans only if the
 * day is in cur_days from the last month reply; swiping months only redraws the marks. Month and
 * day requests use separate calls, mMonthCall and mCall, so each cancels only its own kind.
 */
package com.xz.rrx.activity.plan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.common.CommonTaskListActivity;
import com.xz.rrx.activity.plan.adapter.PlanAdapter;
import com.xz.rrx.activity.plan.bean.PlanBean;
import com.xz.rrx.activity.plan.bean.PlanDayRequestBean;
import com.xz.rrx.activity.plan.decorator.EventDecorator;
import com.xz.rrx.bean.DayBean;
import com.xz.rrx.bean.MonthBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 任务-计划
 */
public class PlanActivity extends BaseActivity implements OnMonthChangedListener, OnDateSelectedListener {
    private MaterialCalendarView mCalendarView;
    /**
     * Used as scratch. initPlan reads today from it only while calendarDay is null, and
     * handleMonthDate overwrites its date for every marked day.
     */
    private Calendar mCalendar;
    /**
     * Last selected day, kept across onStop and onStart so that returning to the screen restores
     * the selection instead of jumping to today.
     */
    private CalendarDay calendarDay;
    private int viewHeight, pHeight, cHeight;
    private FamiliarRecyclerView mRecyclerPlan;
    private PlanAdapter mPlanAdapter;
    private TextView text_empty;
    private List<PlanBean> mTaskPlans = new ArrayList<>();
    private retrofit.Call<MonthBean> mMonthCall;

    private LinearLayout lin_plan_more;
    /**
     * Day-of-month strings from the last successful month reply; isPlan compares against these.
     */
    private List<String> cur_days = new ArrayList<>();
    /**
     * Selected day formatted by Utils.calendarToDay; sent as plan_date to both the more list and
     * the task list.
     */
    private String cur_day;
    private int count_p = 0;
    private int count_c = 0;
    /**
     * Set on each onStart and cleared by the first successful month reply, so only that reply
     * triggers a day request; later month swipes only redraw the marks.
     */
    private boolean isFirst = true;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.plan));
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.icon_add);
        imgRight.setOnClickListener(this);
        mRecyclerPlan = (FamiliarRecyclerView) get(R.id.recycler_day_plan);
        mCalendarView = (MaterialCalendarView) get(R.id.calendarView);
        text_empty = (TextView) get(R.id.text_empty_plan);
        lin_plan_more = (LinearLayout) get(R.id.lin_plan_more);
        lin_plan_more.setOnClickListener(this);
        mCalendar = Calendar.getInstance();
        initListView();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_plan;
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
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resetting isFirst here makes the day list reload each time the screen returns to the
        // foreground.
        isFirst = true;
        initPlan();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the month request is cancelled here; mCall is not touched.
        if (mMonthCall != null) {
            mMonthCall.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (Utils.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.lin_plan_more:
                mIntent.putExtra("plan_date", cur_day);
                starActivity(MoreListActivity.class);
                break;
            case R.id.img_right:
                mIntent.putExtra("plan_date", cur_day);
                starActivity(CommonTaskListActivity.class);
                break;
        }
    }

    private void initListView() {
        mPlanAdapter = new PlanAdapter(mRecyclerPlan);
        mPlanAdapter.setDatas(mTaskPlans);
        mRecyclerPlan.setAdapter(mPlanAdapter);
        mPlanAdapter.setClick(new AdapterClickListener<PlanBean>() {
            @Override
            public void onClick(PlanBean o) {
                if (Utils.isFastClick()) return;
                // Plans tapped on this screen always open in the editor, whatever the role.
                mIntent.putExtra("plan_id", o.getTask_plan_id());
                starActivity(CreatePlanActivity.class);
            }
        });
    }

    private void initPlan() {
        mCalendarView.setSelectionColor(getResources().getColor(R.color.blue));
        mCalendarView.setOnDateChangedListener(this);
        mCalendarView.setOnMonthChangedListener(this);
        // On the first start, today is selected and remembered, and cur_day is derived from it.
        // Later starts reuse the saved calendarDay, and cur_day keeps the value it already holds.
        if (null == calendarDay) {
            mCalendarView.setSelectedDate(mCalendar.getTime());
            calendarDay = CalendarDay.from(mCalendar);
            getMonthPlan(CalendarDay.from(mCalendar));
            cur_day = Utils.calendarToDay(CalendarDay.from(mCalendar));
        } else {
            mCalendarView.setSelectedDate(calendarDay);
            getMonthPlan(calendarDay);
        }
        LogUtils.d("显示日历" + System.currentTimeMillis());
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        cur_day = Utils.calendarToDay(date);
        calendarDay = date;
        LogUtils.d("点击" + date.toString());
        // When the day is not in cur_days, no request is made and the empty text is shown. If the
        // month reply has not arrived yet, cur_days still holds the previous month's days.
        if (isPlan(date)) {
            mRecyclerPlan.setVisibility(View.VISIBLE);
            getDayPlan(date);
            text_empty.setVisibility(View.GONE);
        } else {
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(getString(R.string.no_plan));
            mRecyclerPlan.setVisibility(View.GONE);
            lin_plan_more.setVisibility(View.GONE);
        }

    }

    /**
     * Only the day of the month is compared, so the result is right only while cur_days belongs to
     * the month of date. For example, with cur_days ["3", "15"], day 15 gives true. Empty strings
     * are skipped.
     */
    private boolean isPlan(CalendarDay date) {
        boolean flag = false;
        for (String day : cur_days) {
            if (TextUtils.isEmpty(day))
                continue;
            if (Integer.parseInt(day) == date.getDay()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 滑动月change
     */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        getMonthPlan(date);
    }

    /**
     * 获取当月有计划的日期
     */
    private void getMonthPlan(CalendarDay date) {
        // Month requests use their own call, so a day request does not cancel a pending month
        // request, and a new month request cancels only the previous month request.
        if (mMonthCall != null) {
            mMonthCall.cancel();
        }
        LogUtils.d("月 " + Utils.calendarToMonth(date));
        mMonthCall = mTaskApi.getMonthPlan(Utils.calendarToMonth(date));
        mMonthCall.enqueue(new retrofit.Callback<MonthBean>() {
            @Override
            public void onResponse(Response<MonthBean> response, Retrofit retrofit) {
                // When checkResponse returns true, neither the marks nor the day list change and
                // isFirst stays true. The next successful month reply, from a swipe or a restart,
                // then triggers the day request for its own date.
                if (ErrorUtil.checkResponse(response)) {
                    return;
                }
                if (response.body().getCode() == 0) {
                    handleMonthDate(response.body().getData().getDays(), date);
                    // The day request is chained after the month response instead of running
                    // alongside it.
                    if (isFirst) {
                        isFirst = false;
                        getDayPlan(date);
                    }
                } else {
                    ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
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
     * 处理日历
     *
     * @param days 返回数据
     * @param date 点击日期
     */
    private void handleMonthDate(List<String> days, CalendarDay date) {
        LogUtils.d("显示月xx" + System.currentTimeMillis());
        // cur_days is replaced as a whole, so it reflects the latest month whose reply succeeded.
        cur_days.clear();
        cur_days.addAll(days);
        ArrayList<CalendarDay> dates = new ArrayList<>();
        LogUtils.d(days.size() + " 日");
        for (String day : days) {
            if (TextUtils.isEmpty(day)) {
                continue;
            }
            // Each non-empty entry becomes a date in the month of date; for example, entry "15"
            // yields day 15 of that month. A non-numeric entry throws NumberFormatException.
            int d = Integer.parseInt(day);
            mCalendar.set(date.getYear(), date.getMonth(), d);
            dates.add(CalendarDay.from(mCalendar));
        }
        // All earlier decorators are removed first, so marks from the previously shown month do
        // not linger.
        mCalendarView.removeDecorators();
        mCalendarView.addDecorator(new EventDecorator(getResources().getColor(R.color.blue), dates));
        LogUtils.d("显示月" + System.currentTimeMillis());
    }

    private void getDayPlan(CalendarDay date) {
        LogUtils.d("日 " + Utils.calendarToDay(date));
        if (mCall != null) {
            mCall.cancel();
        }
        // Unlike the request in MoreListActivity, this day request passes no page number.
        mCall = mTaskApi.getDayPlan(Utils.calendarToDay(date));
        mCall.enqueue(new retrofit.Callback<PlanDayRequestBean>() {
            @Override
            public void onResponse(Response<PlanDayRequestBean> response, Retrofit retrofit) {
                if (ErrorUtil.checkResponse(response)) {
                    return;
                }
                if (response.body().getCode() == 0) {
                    handleDay(response.body().getData().getList());
                } else {
                    ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    private void handleDay(List<PlanBean> data) {
        // An empty or null reply hides both the list and the more link and shows the no-plan text.
        if (data == null || data.size() == 0) {
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(getString(R.string.no_plan));
            mRecyclerPlan.setVisibility(View.GONE);
            lin_plan_more.setVisibility(View.GONE);
            mTaskPlans = new ArrayList<>();
            mPlanAdapter.notifyDataSetChanged();
        } else {
            text_empty.setVisibility(View.GONE);
            mRecyclerPlan.setVisibility(View.VISIBLE);
            // The more link appears only when exactly 3 plans come back; 2 plans and 4 plans both
            // hide it.
            if (data.size() == 3) {
                lin_plan_more.setVisibility(View.VISIBLE);
            } else {
                lin_plan_more.setVisibility(View.GONE);
            }
            LogUtils.d(data.size() + " 日计划");
            mTaskPlans = new ArrayList<>();
            mTaskPlans.addAll(data);
            // mTaskPlans now refers to a new list, so initListView builds a fresh adapter over it
            // and attaches it to the view.
            initListView();
        }
    }

    private List<PlanBean> handlePlanData(List<DayBean> data) {
        count_c = 0;
        count_p = 0;
        List<PlanBean> result = new ArrayList<>();
        for (DayBean bean : data) {
            if (bean.getPlans() == null || bean.getPlans().size() <= 0)
                continue;
            List<PlanBean> plans = bean.getPlans();
            for (int i = 0; i < plans.size(); i++) {
                PlanBean plan = plans.get(i);
                if (i == 0) {
                    count_p++;
                    plan.setName(bean.getName());
                    plan.setTask_no(bean.getTask_no());
                } else {
                    count_c++;
                }
                result.add(plan);
            }
        }
        return result;
    }

}
