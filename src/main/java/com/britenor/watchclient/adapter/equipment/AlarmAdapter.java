/*
 * Lists alarms with time, label, repeat summary and an enable switch, and reports switch taps to
 * OnCheckListener with the row's current position. The static getCycle, also used by
 * ClassMuteAdapter, turns a seven-character repeat string into a label.
 */
package com.britenor.watchclient.adapter.equipment;

import android.content.Context;
import android.view.View;
import android.widget.Switch;

import com.britenor.watchclient.R;
import com.britenor.watchclient.bean.Alarm;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AlarmAdapter extends BaseQuickAdapter<Alarm.DataBean, BaseViewHolder> {
    private OnCheckListener onCheckListener;

    public AlarmAdapter(Context context, List<Alarm.DataBean> data) {
        super(R.layout.item_alarm, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, Alarm.DataBean item) {
        helper.setText(R.id.tv_time, item.getTime());
        helper.setText(R.id.tv_label, item.getLabel());
        helper.setText(R.id.tv_cycle, getCycle(item.getAl_repeat()));
        Switch swEnable = (Switch) helper.getView(R.id.sw_enable);
        swEnable.setChecked(item.isEnable());
        // A click listener, not a checked-change listener, so the setChecked call during binding
        // never fires the callback. The listener is replaced on each bind and reads the position
        // at tap time.
        swEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckListener != null) {
                    onCheckListener.onItemCheckListener(v, helper.getAdapterPosition());
                }
            }
        });
    }

    /**
     * 周期 "1111100"(周一到周日) 转成 工作日/每天/一、三、日
     */
    public static String getCycle(String cycle) {
        if (cycle == null) {
            return "";
        }
        // Both the Monday-to-Friday pattern and the all-zero pattern return the workday label.
        if ("1111100".equals(cycle) || "0000000".equals(cycle)) {
            return "工作日";
        }
        if ("1111111".equals(cycle)) {
            return "每天";
        }
        String days = "一二三四五六日";
        String label = "";
        // Reads at most seven characters, Monday first, and any character other than '1' counts as
        // off. For example, "1010001" gives "一、三、日", while "000" gives "".
        for (int i = 0; i < cycle.length() && i < 7; i++) {
            if (cycle.charAt(i) == '1') {
                label = label + ("".equals(label) ? "" : "、") + days.charAt(i);
            }
        }
        return label;
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    public interface OnCheckListener {
        void onItemCheckListener(View v, int position);
    }
}
