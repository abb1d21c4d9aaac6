package com.britenor.watchclient.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.britenor.watchclient.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框, 日期格式 yyyy-MM-dd, 日期为空或格式不对时显示今天
 */
public class MyDatePickDialog extends Dialog {
    private TextView tvTitle;
    private DatePicker datePicker;

    public MyDatePickDialog(Context context, String date) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_pick);
        tvTitle = findViewById(R.id.tvDialogTitle);
        datePicker = findViewById(R.id.datePicker);
        findViewById(R.id.tvDialogCancel).setOnClickListener(v -> dismiss());
        setCurrentDate(date);
    }

    public void setTopTitle(String title) {
        tvTitle.setText(title);
    }

    public void setCurrentDate(String date) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
        }
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public void setOnSubmitListener(final OnSubmitListener listener) {
        findViewById(R.id.tvDialogConfirm).setOnClickListener(v -> listener.confirmCLick(String.format(Locale.US,
                "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth())));
    }

    public interface OnSubmitListener {
        void confirmCLick(String str);
    }
}
