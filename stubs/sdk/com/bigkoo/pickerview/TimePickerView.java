// Stand-in for Android-PickerView 2.x's TimePickerView: a dialog of NumberPickers for the date or time.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH, HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final int[] fields;
    private final Calendar time = Calendar.getInstance();
    private int startYear = 1900, endYear = 2100;
    private boolean cyclic, cancelable;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        fields = type == Type.HOURS_MINS ? new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE}
                : type == Type.YEAR_MONTH ? new int[]{Calendar.YEAR, Calendar.MONTH}
                : new int[]{Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH};
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setTime(Date date) {
        time.setTime(date);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        final Calendar c = (Calendar) time.clone();
        final NumberPicker[] pickers = new NumberPicker[fields.length];
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < fields.length; i++) {
            final int field = fields[i];
            NumberPicker p = new NumberPicker(context);
            p.setMinValue(field == Calendar.YEAR ? startYear : field == Calendar.MONTH || field == Calendar.DAY_OF_MONTH ? 1 : 0);
            p.setMaxValue(field == Calendar.YEAR ? endYear : field == Calendar.MONTH ? 12
                    : field == Calendar.DAY_OF_MONTH ? c.getActualMaximum(field) : c.getMaximum(field));
            p.setWrapSelectorWheel(cyclic);
            p.setValue(field == Calendar.MONTH ? c.get(field) + 1 : c.get(field));
            p.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    set(c, field, newVal, pickers);
                }
            });
            pickers[i] = p;
            row.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // The pickers clamp a start time outside the range; the calendar follows them.
        for (int i = 0; i < fields.length; i++) {
            set(c, fields[i], pickers[i].getValue(), pickers);
        }
        new AlertDialog.Builder(context)
                .setView(row)
                .setCancelable(cancelable)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        time.setTimeInMillis(c.getTimeInMillis());
                        if (listener != null) listener.onTimeSelect(time.getTime());
                    }
                })
                .show();
    }

    /** Sets one picked value; the day is kept within the month, and the day picker follows the month's length. */
    private void set(Calendar c, int field, int value, NumberPicker[] pickers) {
        int day = field == Calendar.DAY_OF_MONTH ? value : c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(field, field == Calendar.MONTH ? value - 1 : value);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (fields.length == 3 && fields[2] == Calendar.DAY_OF_MONTH && pickers[2] != null) {
            pickers[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            pickers[2].setValue(c.get(Calendar.DAY_OF_MONTH));
        }
    }
}
