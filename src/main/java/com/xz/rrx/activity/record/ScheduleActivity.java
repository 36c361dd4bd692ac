/*
 * Shows a month calendar together with the plans and records of the selected day, loaded from
 * mTaskApi in two steps. Each start reloads the selected month, whose response lists the days that
 * have entries; those days get a blue decorator and are kept in cur_days. Selecting a day checks
 * it against cur_days, then either fetches that day's records and plans into the two lists or
 * shows the empty texts without a request. The first month response after each start also fetches
 * the day, so the lists fill without a tap. The two "more" links open a longer list for cur_day.
 */
package com.xz.rrx.activity.record;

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
import com.xz.rrx.activity.plan.MoreListActivity;
import com.xz.rrx.activity.plan.ShowPlanActivity;
import com.xz.rrx.activity.plan.adapter.PlanAdapter;
import com.xz.rrx.activity.plan.bean.PlanBean;
import com.xz.rrx.activity.plan.decorator.EventDecorator;
import com.xz.rrx.activity.record.adapter.RecordAdapter;
import com.xz.rrx.activity.record.bean.RecordBean;
import com.xz.rrx.activity.record.bean.ScheduleRequestBean;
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
 * <p> 日程
 */
public class ScheduleActivity extends BaseActivity implements OnMonthChangedListener, OnDateSelectedListener {


    private FamiliarRecyclerView mRecyclerRecord, mRecyclerPlan;
    private RecordAdapter mRecordAdapter;
    private PlanAdapter mPlanAdapter;
    private MaterialCalendarView mCalendarView;
    /**
     * Backing lists handed to the adapters in initListView; handleDay clears and refills them in
     * place, so the adapters keep seeing the same instances.
     */
    private List<RecordBean> mTaskRecords = new ArrayList<>();
    private List<PlanBean> mTaskPlans = new ArrayList<>();
    private TextView text_empty_plan, text_empty_record;
    private LinearLayout lin_plan_more, lin_record_more;
    private Calendar mCalendar;
    /**
     * Selected day as formatted by Utils.calendarToDay; it is what the "more" links pass on.
     */
    private String cur_day;
    /**
     * Day-of-month strings from the last month response, possibly with empty entries; isRecord
     * tests selections against it.
     */
    private List<String> cur_days = new ArrayList<>();
    /**
     * Set again on every onStart; the next successful month response clears it.
     */
    private boolean isFirst = true;
    /**
     * Last date the user selected; it stays null until the first selection, and once set,
     * initRecord restores it instead of today.
     */
    private CalendarDay calendarDay;
    /**
     * Pending day request; each new day load cancels and replaces it, so only the latest day is in
     * flight.
     */
    private retrofit.Call<ScheduleRequestBean> mDayCall;
    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.schedule));
        mRecyclerPlan= (FamiliarRecyclerView) get(R.id.recycler_day_plan);
        mRecyclerRecord= (FamiliarRecyclerView) get(R.id.recycler_record);
        mCalendarView= (MaterialCalendarView) get(R.id.calendarView);
        text_empty_plan= (TextView) get(R.id.text_empty_plan);
        text_empty_record= (TextView) get(R.id.text_empty_record);
        lin_plan_more= (LinearLayout) get(R.id.lin_plan_more);
        lin_record_more= (LinearLayout) get(R.id.lin_record_more);
        lin_plan_more.setOnClickListener(this);
        lin_record_more.setOnClickListener(this);
        // Captured once here, so before any selection initRecord falls back to the time of
        // creation, not the time of each start.
        mCalendar=Calendar.getInstance();
        initListView();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_schedule;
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
        // Reset before initRecord, so the month load it starts also loads the selected day.
        isFirst=true;
        initRecord();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.lin_plan_more:
                mIntent.putExtra("plan_date",cur_day);
                starActivity(MoreListActivity.class);
                break;
            case R.id.lin_record_more:
                mIntent.putExtra("record_date",cur_day);
                starActivity(MoreListActivity.class);
                break;
        }
    }
    /**
     * 初始化列表
     */
    private void initListView() {
        //初始化日记列表
        mRecordAdapter = new RecordAdapter(mRecyclerRecord);
        mRecordAdapter.setDatas(mTaskRecords);
        mRecyclerRecord.setAdapter(mRecordAdapter);
        mRecordAdapter.setClick(new AdapterClickListener<RecordBean>() {
            @Override
            public void onClick(RecordBean o) {
                mIntent.putExtra("task_id",o.getTask_id());
                starActivity(CreateRecordActivity.class);
            }
        });
        //初始化计划列表
        mPlanAdapter = new PlanAdapter(mRecyclerPlan);
        mPlanAdapter.setDatas(mTaskPlans);
        mRecyclerPlan.setAdapter(mPlanAdapter);
        mPlanAdapter.setClick(new AdapterClickListener<PlanBean>() {
            @Override
            public void onClick(PlanBean o) {
                if(!Utils.isFastClick()){
                    mIntent.putExtra("plan_id",o.getTask_plan_id());
                    starActivity(ShowPlanActivity.class);
                }
            }
        });

    }

    /**
     * 初始化日历
     */
    private void initRecord() {
        mCalendarView.setSelectionColor(getResources().getColor(R.color.blue));
        mCalendarView.setOnDateChangedListener(this);
        mCalendarView.setOnMonthChangedListener(this);
        // With no earlier selection, today's date from mCalendar is selected, its month is loaded
        // and cur_day is set. Otherwise the kept selection is restored and its month reloaded, and
        // cur_day keeps the value from that selection.
        if(calendarDay==null){
            mCalendarView.setSelectedDate(mCalendar.getTime());
            getMonthSchedule(CalendarDay.from(mCalendar));
            mCalendarView.setSelectedDate(mCalendar.getTime());
            cur_day= Utils.calendarToDay(CalendarDay.from(mCalendar));
        }else{
            mCalendarView.setSelectedDate(calendarDay);
            getMonthSchedule(calendarDay);
        }
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // cur_day and calendarDay are updated before the check, so the "more" links and the next
        // onStart follow this date even when it has no entries.
        cur_day=Utils.calendarToDay(date);
        calendarDay=date;
        // Example: with cur_days ["3","17"], tapping the 17th requests that day, while tapping the
        // 5th shows both empty texts and sends no request.
        if(isRecord(date)){
            mRecyclerRecord.setVisibility(View.VISIBLE);
            mRecyclerPlan.setVisibility(View.VISIBLE);
            getDaySchedule(date);
            text_empty_plan.setVisibility(View.GONE);
            text_empty_record.setVisibility(View.GONE);
        }else{
            text_empty_plan.setVisibility(View.VISIBLE);
            text_empty_plan.setText(getString(R.string.no_plan));
            text_empty_record.setVisibility(View.VISIBLE);
            text_empty_record.setText(getString(R.string.no_record));
            mRecyclerRecord.setVisibility(View.GONE);
            mRecyclerPlan.setVisibility(View.GONE);
        }
    }

    /**
     * Matches the day of the month only, against the days of the last loaded month. Empty entries
     * are skipped, and a non-numeric entry throws NumberFormatException.
     */
    private boolean isRecord(CalendarDay date) {
        boolean isRecord=false;
        for(String day:cur_days){
            if(TextUtils.isEmpty(day)){
                continue;
            }
            if(Integer.parseInt(day)==date.getDay()){
                isRecord=true;
                break;
            }
        }
        return isRecord;
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // Moving to another month only reloads its decorated days; the lists keep the content of
        // the previously selected day.
        getMonthSchedule(date);
    }

    /**
     * 记录本月的日程
     */
    private void getMonthSchedule(final CalendarDay date) {
        // mCall holds only month loads; day loads use mDayCall, so neither cancels the other.
        if (mCall != null){
            // Only the newest month request is kept; an older one is canceled when another month
            // loads.
            mCall.cancel();
        }
        LogUtils.d("月 "+Utils.calendarToMonth(date));
        mCall = mTaskApi.getMonthSchedule(Utils.calendarToMonth(date));
        mCall.enqueue(new retrofit.Callback<MonthBean>() {
            @Override
            public void onResponse(Response<MonthBean> response, Retrofit retrofit) {
                if (!ErrorUtil.checkResponse(response)){
                    // A response that passes ErrorUtil.checkResponse still carries its own code.
                    // Only 0 is treated as data; any other code goes to ErrorUtil.handleError with
                    // the server message.
                    if(response.body().getCode()==0){
                        handleMonthDate(response.body().getData().getDays(),date);
                        // Only the first month response after onStart fetches a day, using the
                        // date this month load was started with (today or the kept selection).
                        // Later month changes leave the lists alone.
                        if(isFirst){
                            isFirst=false;
                            getDaySchedule(date);
                        }
                    }else{
                        ErrorUtil.handleError(getActivity(),response.body().getCode(),response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Closes the loading dialog if one is showing and passes the failure message to
                // ErrorUtil.serviceError.
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(),t.getLocalizedMessage());
            }
        });
    }

    private void handleMonthDate(List<String> days, CalendarDay calendarDay) {
        // cur_days is replaced, not merged, so isRecord only ever sees the month just loaded.
        cur_days.clear();
        cur_days.addAll(days);
        final ArrayList<CalendarDay> dates=new ArrayList<>();
        LogUtils.d(days.size()+" 日");
        for(String day:days){
            if(TextUtils.isEmpty(day)){
               continue;
            }
            int nday=Integer.parseInt(day);
            // A local calendar is used so mCalendar, which initRecord selects from, keeps today.
            Calendar calendar=Calendar.getInstance();
            // Example: for a month response with days ["3","","17"], the empty entry is skipped
            // and two dates are decorated, the 3rd and the 17th of that year and month.
            calendar.set(calendarDay.getYear(),calendarDay.getMonth(),nday);
            dates.add(CalendarDay.from(calendar));
        }
        // All decorators are removed first, so the previous month's markers do not remain after
        // switching months.
        mCalendarView.removeDecorators();
        mCalendarView.addDecorator(new EventDecorator(getResources().getColor(R.color.blue), dates));
    }

    /**
     * 记录当天的日程
     */
    private void getDaySchedule(CalendarDay date) {
        LogUtils.d("日 "+Utils.calendarToDay(date));
        if (mDayCall != null){
            mDayCall.cancel();
        }
        mDayCall = mTaskApi.getDaySchedule(Utils.calendarToDay(date));
        mDayCall.enqueue(new retrofit.Callback<ScheduleRequestBean>() {
            @Override
            public void onResponse(Response<ScheduleRequestBean> response, Retrofit retrofit) {
                if (!ErrorUtil.checkResponse(response)){
                    if(response.body().getCode()==0){
                        handleDay(response.body().getData());
                    }else{
                        ErrorUtil.handleError(getActivity(),response.body().getCode(),response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(),t.getLocalizedMessage());
            }
        });
    }

    /**
     * 处理当前的数据
     */
    private void handleDay(ScheduleRequestBean.DataEntity data) {
        // Each list is handled on its own. A null list shows its empty text and leaves its adapter
        // untouched; a present list refreshes its adapter.
        if(data.getTask_action_record().getList()==null){
            text_empty_record.setVisibility(View.VISIBLE);
            text_empty_record.setText(getString(R.string.no_record));
        }else{
            // The "more" link shows only when exactly three items come back; three records show
            // it, while two or four hide it.
            if(data.getTask_action_record().getList().size()==3){
                lin_record_more.setVisibility(View.VISIBLE);
            }else{
                lin_record_more.setVisibility(View.GONE);
            }
            // Cleared and refilled in place because the adapter holds this same list instance.
            mTaskRecords.clear();
            mTaskRecords.addAll(data.getTask_action_record().getList());
            mRecordAdapter.notifyDataSetChanged();
        }
        // The plan list follows the same rules as the record list above, independently of it.
        if(data.getTask_plan().getList()==null){
            text_empty_plan.setVisibility(View.VISIBLE);
            text_empty_plan.setText(getString(R.string.no_plan));
        }else{
            if(data.getTask_plan().getList().size()==3){
                lin_plan_more.setVisibility(View.VISIBLE);
            }else{
                lin_plan_more.setVisibility(View.GONE);
            }
            mTaskPlans.clear();
            mTaskPlans.addAll(data.getTask_plan().getList());
            mPlanAdapter.notifyDataSetChanged();
        }
    }
}
