/*
 * Lists class-time mute periods with title, start-end range, repeat summary from
 * AlarmAdapter.getCycle and an enable switch. Switch taps go to OnCheckListener with the position
 * read at tap time; FunctionControlAdapter also takes this listener interface.
 */
package com.britenor.watchclient.adapter.equipment;

import android.content.Context;
import android.view.View;
import android.widget.Switch;

import com.britenor.watchclient.R;
import com.britenor.watchclient.bean.ClassMute;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClassMuteAdapter extends BaseQuickAdapter<ClassMute.DataBean, BaseViewHolder> {
    private OnCheckListener onCheckListener;

    public ClassMuteAdapter(Context context, List<ClassMute.DataBean> data) {
        super(R.layout.item_class_mute, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, ClassMute.DataBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        // The two times are joined with a dash as given, so "08:00" and "11:30" show
        // "08:00-11:30".
        helper.setText(R.id.tv_time, item.getStart_time() + "-" + item.getEnd_time());
        helper.setText(R.id.tv_cycle, AlarmAdapter.getCycle(item.getAl_repeat()));
        Switch swEnable = (Switch) helper.getView(R.id.sw_enable);
        swEnable.setChecked(item.isEnable());
        // A click listener keeps the setChecked call during binding from firing the callback. The
        // adapter never changes item.enable itself.
        swEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckListener != null) {
                    onCheckListener.onItemCheckListener(v, helper.getAdapterPosition());
                }
            }
        });
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    public interface OnCheckListener {
        void onItemCheckListener(View v, int position);
    }
}
