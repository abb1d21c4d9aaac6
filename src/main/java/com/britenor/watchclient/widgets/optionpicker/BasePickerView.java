package com.britenor.watchclient.widgets.optionpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;
import com.britenor.watchclient.R;

import java.util.List;

/**
 * 选择器的公共部分: 标题栏(取消, 标题, 确定)和若干滚轮列, 显示时添加到 decorView 中
 */
class BasePickerView {
    Context context;
    ViewGroup decorView;
    String title = "";
    int titleColor = Color.BLACK, titleBgColor = Color.WHITE, submitColor = Color.BLACK, cancelColor = Color.BLACK;
    int bgColor = Color.WHITE, outSideColor = 0x60000000;
    boolean outSideCancelable = true;
    View root;
    LinearLayout columns;
    private OnDismissListener onDismissListener;

    BasePickerView(Context context) {
        this.context = context;
    }

    void init() {
        root = LayoutInflater.from(context).inflate(R.layout.widget_picker, decorView, false);
        root.setBackgroundColor(outSideColor);
        if (outSideCancelable) {
            root.setOnClickListener(v -> dismiss());
        }
        root.findViewById(R.id.pickerBar).setBackgroundColor(titleBgColor);
        columns = root.findViewById(R.id.pickerColumns);
        columns.setBackgroundColor(bgColor);
        TextView tv = root.findViewById(R.id.pickerTitle);
        tv.setText(title);
        tv.setTextColor(titleColor);
        tv = root.findViewById(R.id.pickerCancel);
        tv.setTextColor(cancelColor);
        tv.setOnClickListener(v -> dismiss());
        tv = root.findViewById(R.id.pickerSubmit);
        tv.setTextColor(submitColor);
        tv.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
    }

    void onSubmit(View v) {
    }

    NumberPicker addColumn(List<?> items, boolean cyclic) {
        NumberPicker picker = new NumberPicker(context);
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(values);
        picker.setMaxValue(values.length - 1);
        picker.setWrapSelectorWheel(cyclic);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void show() {
        if (!isShowing()) {
            decorView.addView(root);
        }
    }

    public boolean isShowing() {
        return root.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) root.getParent()).removeView(root);
            if (onDismissListener != null) {
                onDismissListener.onDismiss(this);
            }
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }
}
