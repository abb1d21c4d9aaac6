/*
 * Shows a date-and-time picker with year, month, day, hour, minute and second columns, and returns
 * the chosen moment as a Date when the user confirms. init builds all six columns from the fixed
 * MIN..MAX ranges, hides those switched off by the type flags, and starts them on the current
 * time. A column's value is always its offset from MIN, so setDate subtracts MIN and onSubmit adds
 * it back. The Builder must set type, labels and cyclic before build, because init reads them only
 * once.
 */
package com.britenor.watchclient.widgets.optionpicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间选择器, 年月日时分秒六列, setType 决定显示哪几列; 确定时回调选中的时间
 */
public class TimePickerView extends BasePickerView {
    /**
     * These are the Calendar fields for the six columns in display order; MIN, MAX, type, labels
     * and pickers all use the same index.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 0, 1, 0, 0, 0};
    /**
     * Months run 0 to 11 as in Calendar. Every day column lists 1 to 31 whatever the month, and
     * onSubmit clamps the day to the chosen month's length.
     */
    private static final int[] MAX = {2100, 11, 31, 23, 59, 59};
    private OnTimeSelectListener listener;
    /**
     * Controls visibility per column in FIELDS order. A hidden column is still built, and its
     * value still goes into the result.
     */
    private boolean[] type = {true, true, true, true, true, true};
    private String[] labels = {"", "", "", "", "", ""};
    /**
     * A single flag used for all six columns.
     */
    private boolean cyclic;
    private NumberPicker[] pickers = new NumberPicker[6];

    TimePickerView(Context context, OnTimeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    void init() {
        // The base init runs before any column is added.
        super.init();
        for (int i = 0; i < 6; i++) {
            List<String> items = new ArrayList<>();
            for (int v = MIN[i]; v <= MAX[i]; v++) {
                // Each item is the shown value followed by its label. Month entries add 1 to the
                // Calendar value, so 0 shows as 1 and 11 as 12; year gives 201 items, from 1900 to
                // 2100.
                items.add((i == 1 ? v + 1 : v) + labels[i]);
            }
            pickers[i] = addColumn(items, cyclic);
            pickers[i].setVisibility(type[i] ? View.VISIBLE : View.GONE);
        }
        // Starts every column, hidden ones included, on the current time.
        setDate(Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        for (int i = 0; i < 6; i++) {
            // The column value is the field minus its minimum. For example, year 2024 becomes 124,
            // month index 5 (June) stays 5, and day 1 becomes 0.
            pickers[i].setValue(date.get(FIELDS[i]) - MIN[i]);
        }
    }

    @Override
    void onSubmit(View v) {
        Calendar c = Calendar.getInstance();
        // Calendar.getInstance carries the current time; clearing it keeps current milliseconds
        // and other fields out of the result.
        c.clear();
        for (int i = 0; i < 6; i++) {
            // Day is skipped here because its valid range depends on the year and month, which
            // must be set first.
            if (i != 2) {
                c.set(FIELDS[i], MIN[i] + pickers[i].getValue());
            }
        }
        // For example, February 2023 with day index 30 gives min(31, 28) = 28. Without the clamp,
        // day 31 would roll the date forward into March.
        c.set(Calendar.DAY_OF_MONTH, Math.min(1 + pickers[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        listener.onTimeSelect(c.getTime(), v);
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private TimePickerView p;

        public Builder(Context context, OnTimeSelectListener listener) {
            p = new TimePickerView(context, listener);
        }

        /**
         * Expects six flags in FIELDS order. They are read in init, so this must come before
         * build.
         */
        public Builder setType(boolean[] type) {
            p.type = type;
            return this;
        }

        public Builder setTitleText(String text) {
            p.title = text;
            return this;
        }

        public Builder setTitleColor(int color) {
            p.titleColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            p.titleBgColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            p.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            p.cancelColor = color;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            p.outSideCancelable = cancelable;
            return this;
        }

        /**
         * Sets wrap-around for all six columns at once; it must come before build.
         */
        public Builder isCyclic(boolean cyclic) {
            p.cyclic = cyclic;
            return this;
        }

        /**
         * The six labels are appended to every item when init builds the columns, so they must be
         * set before build.
         */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            p.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        // 标签总是跟在每个条目后面
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        // 总是添加到 decorView 中显示
        public Builder isDialog(boolean isDialog) {
            return this;
        }

        // 选择器外面的背景色
        public Builder setBackgroundId(int color) {
            p.outSideColor = color;
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            p.decorView = decorView;
            return this;
        }

        public TimePickerView build() {
            p.init();
            return p;
        }
    }
}
