/*
 * Shows a month calendar of task run records and the record list for one chosen day. Each onStart
 * selects today on the first visit, or the remembered day later, and requests that month's record
 * days; the response fills cur_days and marks those days with a blue decorator. Once per start it
 * also loads the selected day's list. Picking a date checks cur_days to either load that day or
 * show the empty text, and paging to another month refetches its days. Month and day requests
 * share the base class's single mCall, so starting one cancels any request still pending.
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
import com.xz.rrx.activity.common.CommonTaskListActivity;
import com.xz.rrx.activity.plan.MoreListActivity;
import com.xz.rrx.activity.plan.decorator.EventDecorator;
import com.xz.rrx.activity.record.adapter.RecordAdapter;
import com.xz.rrx.activity.record.bean.RecordBean;
import com.xz.rrx.activity.record.bean.RecordDayRequestBean;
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

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

//任务运行记录
public class RecordActivity extends BaseActivity implements OnMonthChangedListener, OnDateSelectedListener {
    private FamiliarRecyclerView mRecyclerRecord;
    private MaterialCalendarView mCalendarView;
    private Calendar mCalendar;
    private RecordAdapter mRecordAdapter;
    private List<RecordBean> mTaskRecords = new ArrayList<>();
    /**
     * Day-of-month strings for the month last fetched, replaced as a whole by handleMonthDate;
     * isRecord matches the selected day against them.
     */
    private List<String> cur_days = new ArrayList<>();
    /**
     * Set to true on each onStart and cleared by the first month response, so only that response
     * also loads the day list; month changes after it do not.
     */
    private boolean isFirst = true;
    /**
     * Selected day as formatted by Utils.calendarToDay, sent to the next screen as "record_date".
     */
    private String cur_day;
    /**
     * Last selected date; it outlives onStop, so returning to the screen restores it instead of
     * jumping back to today.
     */
    private CalendarDay calendarDay;
    private TextView text_empty;
    private LinearLayout lin_record_more;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.record_activity));
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.icon_add);
        imgRight.setOnClickListener(this);
        mRecyclerRecord = get(R.id.recycler_record);
        mCalendarView = get(R.id.calendarView);
        text_empty = get(R.id.text_empty_record);
        lin_record_more = get(R.id.lin_record_more);
        lin_record_more.setOnClickListener(this);
        mCalendar = Calendar.getInstance();
        initListView();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_record;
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
        // Must come before initRecord so that the month request it starts also loads the selected
        // day's records.
        isFirst = true;

        initRecord();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lin_record_more:
                // mIntent belongs to the base class and is not reset here, so extras put on it by
                // earlier taps go along too.
                mIntent.putExtra("record_date", cur_day);
                starActivity(MoreListActivity.class);
                break;
            case R.id.img_right:
                mIntent.putExtra("record_date", cur_day);
                starActivity(CommonTaskListActivity.class);
                break;
        }
    }

    private void initListView() {
        // Runs again from handleDay, each time building a new adapter over the same mTaskRecords
        // list and attaching the click listener again.
        mRecordAdapter = new RecordAdapter(mRecyclerRecord);
        mRecordAdapter.setDatas(mTaskRecords);
        mRecyclerRecord.setAdapter(mRecordAdapter);
        mRecordAdapter.setClick(new AdapterClickListener<RecordBean>() {
            @Override
            public void onClick(RecordBean o) {
                mIntent.putExtra("task_id", o.getTask_id());
                mIntent.putExtra("record_date", cur_day);
                starActivity(CreateRecordActivity.class);
            }
        });
    }

    private void initRecord() {
        mCalendarView.setSelectionColor(getResources().getColor(R.color.blue));
        mCalendarView.setOnDateChangedListener(this);
        mCalendarView.setOnMonthChangedListener(this);
        // On the first start, calendarDay is null, so today from mCalendar is selected, remembered
        // and formatted into cur_day. Later starts reselect the remembered day, whose cur_day
        // onDateSelected already set.
        if (calendarDay==null) {
            mCalendarView.setSelectedDate(mCalendar.getTime());
            calendarDay = CalendarDay.from(mCalendar);
            getMonthRecord(CalendarDay.from(mCalendar));
            mCalendarView.setSelectedDate(mCalendar.getTime());
            cur_day = Utils.calendarToDay(CalendarDay.from(mCalendar));
        } else {
            mCalendarView.setSelectedDate(calendarDay);
            getMonthRecord(calendarDay);
        }
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        cur_day = Utils.calendarToDay(date);
        calendarDay = date;
        // Only the day number is compared, against the days of the month last fetched. For
        // example, picking the 12th with cur_days holding "3" and "12" loads that day's list; with
        // only "3" the empty text is shown without a request.
        if (isRecord(date)) {
            mRecyclerRecord.setVisibility(View.VISIBLE);
            getDayRecord(date);
            text_empty.setVisibility(View.GONE);
        } else {
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(getString(R.string.no_record));
            mRecyclerRecord.setVisibility(View.GONE);
        }
    }

    /**
     * The scan stops at the first empty string, so entries after it are never checked. Each other
     * entry must parse as an integer, or parseInt throws NumberFormatException.
     */
    private boolean isRecord(CalendarDay date) {
        boolean result = false;
        for (String c_day : cur_days) {
            if (TextUtils.isEmpty(c_day)) {
                break;
            } else {
                if (Integer.parseInt(c_day) == date.getDay()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, final CalendarDay date) {
        getMonthRecord(date);
    }

    /**
     * Cancels whatever call is pending, including a day request, before fetching the month
     * Utils.calendarToMonth derives from date.
     */
    private void getMonthRecord(final CalendarDay date) {
        if (mCall != null) {
            mCall.cancel();
        }
        LogUtils.d("月 " + Utils.calendarToMonth(date));
        mCall = mTaskApi.getMonthRecord(Utils.calendarToMonth(date));
        mCall.enqueue(new Callback<MonthBean>() {
            @Override
            public void onResponse(Response<MonthBean> response, Retrofit retrofit) {
                if (!ErrorUtil.checkResponse(response)) {
                    // Only code 0 counts as success. Any other code, with the server's message,
                    // goes to ErrorUtil.handleError, and a null data block just skips the marking.
                    if (response.body().getCode() == 0) {
                        if (response.body().getData() != null) {
                            handleMonthDate(response.body().getData().getDays(), date);
                        }
                        if (isFirst) {
                            isFirst=false;
                            // The date passed in is the selected day on start, so this loads its
                            // list after the month days are in.
                            getDayRecord(date);
                        }
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Closes any loading dialog still shown, then reports the failure message.
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    /**
     * Keeps every returned string in cur_days, empty ones included, but builds a marker only for
     * the non-empty ones. To do so it moves the shared mCalendar to each day of date's year and
     * month, leaving it on the last one.
     */
    private void handleMonthDate(List<String> days, CalendarDay date) {
        cur_days.clear();
        cur_days.addAll(days);
        List<CalendarDay> dates = new ArrayList<>();
        LogUtils.d(days.size() + " 日");
        for (String str : days) {
            if (!TextUtils.isEmpty(str)) {
                int day = Integer.parseInt(str);
                mCalendar.set(date.getYear(), date.getMonth(), day);
                dates.add(CalendarDay.from(mCalendar));
            }
        }
        // Earlier markers are cleared first so only the current month's days stay highlighted.
        mCalendarView.removeDecorators();
        mCalendarView.addDecorator(new EventDecorator(getResources().getColor(R.color.blue), dates));
    }

    private void getDayRecord(final CalendarDay day) {
        LogUtils.d("日 " + Utils.calendarToDay(day));
        if (mCall != null) {
            mCall.cancel();
        }
        mCall = mTaskApi.getDayRecord(Utils.calendarToDay(day));
        mCall.enqueue(new Callback<RecordDayRequestBean>() {
            @Override
            public void onResponse(Response<RecordDayRequestBean> response, Retrofit retrofit) {
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        if (response.body().getData() != null) {
                            handleDay(response.body().getData().getList());
                        } else {
                            // A null data block still clears the list and shows the empty state.
                            handleDay(null);
                        }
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
     * An empty or null list clears the records, hides the list and the "more" row, and shows the
     * no-record text. Otherwise the list is replaced and shown again.
     */
    private void handleDay(List<RecordBean> data) {
        if (data == null || data.size() == 0) {
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(getString(R.string.no_record));
            mTaskRecords.clear();
            mRecordAdapter.notifyDataSetChanged();
            mRecyclerRecord.setVisibility(View.GONE);
            lin_record_more.setVisibility(View.GONE);
        } else {
            text_empty.setVisibility(View.GONE);
            mRecyclerRecord.setVisibility(View.VISIBLE);
            // The "more" row appears only when exactly 3 records arrive: with 3 it is visible,
            // with 2 or 4 it is hidden.
            if (data.size() == 3) {
                lin_record_more.setVisibility(View.VISIBLE);
            } else {
                lin_record_more.setVisibility(View.GONE);
            }
            mTaskRecords.clear();
            mTaskRecords.addAll(data);
            initListView();
            mRecordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Flattens per-task groups into one list. Each group's name and task_no are copied onto its
     * first record only, and groups with null or empty record lists add nothing.
     */
    private List<RecordBean> handleRecordData(List<DayBean> data) {
        List<RecordBean> result = new ArrayList<>();
        for (DayBean b : data) {
            if (b.getRecords() != null && b.getRecords().size() > 0) {
                List<RecordBean> records = b.getRecords();
                for (int j = 0; j < records.size(); j++) {
                    RecordBean bean = records.get(j);
                    if (j == 0) {
                        bean.setName(b.getName());
                        bean.setTask_no(b.getTask_no());
                    }
                    result.add(bean);
                }
            }
        }
        return result;
    }
}
