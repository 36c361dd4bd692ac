// Stand-in for Android-PickerView 2.x's OptionsPickerView: a dialog of one or two linked NumberPickers.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private ArrayList<T> options1 = new ArrayList<>();
    private ArrayList<ArrayList<T>> options2;
    private int select1, select2;
    private boolean cyclic;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<T> options1) {
        this.options1 = options1;
        this.options2 = null;
    }

    /** The second wheel lists the sub-items of the first wheel's item (this tree always links them). */
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, boolean linkage) {
        this.options1 = options1;
        this.options2 = options2;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setSelectOptions(int option1) {
        select1 = option1;
    }

    public void setSelectOptions(int option1, int option2) {
        select1 = option1;
        select2 = option2;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker first = wheel(options1, select1);
        row.addView(first, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        final NumberPicker second = options2 == null ? null : wheel(sub(first.getValue()), select2);
        if (second != null) {
            row.addView(second, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fill(second, sub(newVal), 0);
                }
            });
        }
        new AlertDialog.Builder(context)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        select1 = first.getValue();
                        select2 = second == null ? 0 : second.getValue();
                        if (listener != null) listener.onOptionsSelect(select1, select2, 0);
                    }
                })
                .show();
    }

    private List<T> sub(int option1) {
        return option1 < options2.size() ? options2.get(option1) : new ArrayList<T>();
    }

    private NumberPicker wheel(List<T> items, int selected) {
        NumberPicker p = new NumberPicker(context);
        fill(p, items, selected);
        p.setWrapSelectorWheel(cyclic);
        return p;
    }

    /** Items are shown by toString(); an empty list shows one blank row. */
    private static <T> void fill(NumberPicker p, List<T> items, int selected) {
        String[] labels = new String[Math.max(1, items.size())];
        labels[0] = "";
        for (int i = 0; i < items.size(); i++) labels[i] = String.valueOf(items.get(i));
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(labels.length - 1);
        p.setDisplayedValues(labels);
        p.setValue(Math.min(selected, labels.length - 1));
    }
}
