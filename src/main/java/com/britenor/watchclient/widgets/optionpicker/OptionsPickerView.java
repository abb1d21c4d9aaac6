/*
 * Shows a picker of up to three side-by-side columns, each filled from one list, and reports the
 * chosen position in each column when the user confirms. A Builder copies title, colours,
 * outside-tap behaviour, cyclic flags and the host view into the view before running init once.
 * The caller then fills the columns with setPicker or setNPicker and may preselect positions with
 * setSelectOptions. onSubmit reads every column that exists and passes the three values to the
 * listener given at construction.
 */
package com.britenor.watchclient.widgets.optionpicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.List;

/**
 * 条件选择器, 最多三列, 每列是一个 List 的条目; 确定时回调三列的选中位置
 */
public class OptionsPickerView extends BasePickerView {
    /**
     * Receives the three selected values from onSubmit; it is set only in the constructor.
     */
    private OnOptionsSelectListener listener;
    /**
     * One wrap-around flag per column. It is read only when setNPicker builds the columns, so
     * setCyclic must come before setPicker to take effect.
     */
    private boolean[] cyclic = new boolean[3];
    /**
     * Index i holds the column built from the i-th list, or null when that list was null.
     */
    private NumberPicker[] pickers = new NumberPicker[3];

    OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Delegates to setNPicker, so both entry points build the columns the same way.
     */
    public void setPicker(List<?> options1, List<?> options2, List<?> options3) {
        setNPicker(options1, options2, options3);
    }

    public void setNPicker(List<?> options1, List<?> options2, List<?> options3) {
        // Clearing the container first makes a second call replace the columns instead of
        // appending three more.
        columns.removeAllViews();
        List<?>[] options = {options1, options2, options3};
        for (int i = 0; i < 3; i++) {
            // A null list leaves its slot null, and onSubmit then reports 0 for that column.
            // Non-null lists are added left to right in argument order.
            pickers[i] = options[i] == null ? null : addColumn(options[i], cyclic[i]);
        }
    }

    /**
     * Values are matched to columns by position: the first value goes to column 0, and so on. Call
     * this only after setNPicker has built a column for every value given.
     */
    public void setSelectOptions(int... options) {
        for (int i = 0; i < options.length; i++) {
            pickers[i].setValue(options[i]);
        }
    }

    @Override
    void onSubmit(View v) {
        // Starts as {0, 0, 0}, so a column that was never built reports 0.
        int[] o = new int[3];
        for (int i = 0; i < 3; i++) {
            if (pickers[i] != null) {
                o[i] = pickers[i].getValue();
            }
        }
        listener.onOptionsSelect(o[0], o[1], o[2], v);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    /**
     * Each setter writes straight into the view under construction and returns the builder for
     * chaining. build runs init once and hands back that same instance, so columns are filled
     * afterwards with setPicker.
     */
    public static class Builder {
        private OptionsPickerView p;

        public Builder(Context context, OnOptionsSelectListener listener) {
            p = new OptionsPickerView(context, listener);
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

        public Builder setBgColor(int color) {
            p.bgColor = color;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            p.outSideCancelable = cancelable;
            return this;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            // Replaces the whole array, so the flags apply only to columns built after this call.
            p.cyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            p.decorView = decorView;
            return this;
        }

        public OptionsPickerView build() {
            p.init();
            return p;
        }
    }
}
