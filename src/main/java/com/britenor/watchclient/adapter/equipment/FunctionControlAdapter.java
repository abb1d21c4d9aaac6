/*
 * Shows each device function as an icon, a name and an on/off switch. Switch taps go to a listener
 * of type ClassMuteAdapter.OnCheckListener, so one handler shape serves both adapters. getDatas
 * returns the same list the rows are bound from, so edits to it appear after a notify call.
 */
package com.britenor.watchclient.adapter.equipment;

import android.content.Context;
import android.view.View;
import android.widget.Switch;

import com.britenor.watchclient.R;
import com.britenor.watchclient.adapter.base.BaseViewHolder;
import com.britenor.watchclient.adapter.base.SimpleAdapter;
import com.britenor.watchclient.bean.FunctionControl;

import java.util.List;

public class FunctionControlAdapter extends SimpleAdapter<FunctionControl> {
    private ClassMuteAdapter.OnCheckListener onCheckListener;

    public FunctionControlAdapter(Context context, List<FunctionControl> datas) {
        super(context, R.layout.item_function_control, datas);
    }

    @Override
    protected void convert(final BaseViewHolder viewHolder, FunctionControl item, int position) {
        viewHolder.getImageView(R.id.iv_icon).setImageResource(item.getImgRes());
        viewHolder.getTextView(R.id.tv_name).setText(item.getName());
        Switch swEnable = viewHolder.getView(R.id.sw_enable);
        // The switch shows item.isIsopen(); tapping it does not change that flag here.
        swEnable.setChecked(item.isIsopen());
        swEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckListener != null) {
                    onCheckListener.onItemCheckListener(v, viewHolder.getAdapterPosition());
                }
            }
        });
    }

    public List<FunctionControl> getDatas() {
        return datas;
    }

    public void setOnCheckListener(ClassMuteAdapter.OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }
}
