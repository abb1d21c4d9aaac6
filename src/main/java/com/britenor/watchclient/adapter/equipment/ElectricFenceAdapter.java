/*
 * Lists geofences with name, address, a zone-and-radius line and an enable switch. Switch taps are
 * reported to OnCheckListener with the current adapter position.
 */
package com.britenor.watchclient.adapter.equipment;

import android.content.Context;
import android.view.View;
import android.widget.Switch;

import com.britenor.watchclient.R;
import com.britenor.watchclient.adapter.base.BaseViewHolder;
import com.britenor.watchclient.adapter.base.SimpleAdapter;
import com.britenor.watchclient.bean.ElectricFence;

import java.util.List;

public class ElectricFenceAdapter extends SimpleAdapter<ElectricFence.DataBean> {
    private OnCheckListener onCheckListener;

    public ElectricFenceAdapter(Context context, List<ElectricFence.DataBean> datas) {
        super(context, R.layout.item_electric_fence, datas);
    }

    @Override
    protected void convert(final BaseViewHolder viewHolder, ElectricFence.DataBean item, int position) {
        viewHolder.getTextView(R.id.tv_name).setText(item.getName());
        viewHolder.getTextView(R.id.tv_address).setText(item.getAddress());
        // Kind 2 is labelled a danger zone (危险区域); every other kind is labelled a safe zone. For
        // example, kind 2 with radius 500 gives "危险区域  半径500米".
        viewHolder.getTextView(R.id.tv_radius).setText((item.getKind() == 2 ? "危险区域" : "安全区域") + "  半径" + item.getRadius() + "米");
        Switch swEnable = viewHolder.getView(R.id.sw_enable);
        swEnable.setChecked(item.isEnable());
        // A click listener, so binding with setChecked never reports. The callback reads
        // viewHolder's position at tap time, not the position from the bind.
        swEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckListener != null) {
                    onCheckListener.onItemCheckListener(v, viewHolder.getAdapterPosition());
                }
            }
        });
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    public interface OnCheckListener {
        void onItemCheckListener(View view, int position);
    }
}
