/*
 * Lists video call packages as minutes, price and a check box, and highlights the checked row. Row
 * clicks arrive through BaseAdapter's item click and are passed by position to
 * MyCheckBoxClickLisrener. Nothing here changes isChcek, so the highlight moves only after the
 * flags are updated and the list is rebound.
 */
package com.britenor.watchclient.adapter.equipment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import com.britenor.watchclient.R;
import com.britenor.watchclient.adapter.base.BaseViewHolder;
import com.britenor.watchclient.adapter.base.SimpleAdapter;
import com.britenor.watchclient.bean.RechargeTypeBean;

import java.util.List;

/**
 * 视频通话套餐列表, 选中的套餐高亮
 */
public class RechargeTypeAdapter extends SimpleAdapter<RechargeTypeBean.DataBean> {
    private MyCheckBoxClickLisrener myCheckBoxClickLisrener;

    public RechargeTypeAdapter(Context context, List<RechargeTypeBean.DataBean> datas) {
        super(context, R.layout.item_recharge_type, datas);
        // Registered in the constructor so forwarding works for every row. A later
        // setOnItemClickListener call would replace it and cut off MyCheckBoxClickLisrener.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (myCheckBoxClickLisrener != null) {
                    myCheckBoxClickLisrener.OnCheckedChangeListener(position);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, RechargeTypeBean.DataBean item, int position) {
        // For example, 30 minutes at 9 shows "30分钟" and "9元".
        viewHolder.getTextView(R.id.tv_minutes).setText(item.getMinutes() + "分钟");
        viewHolder.getTextView(R.id.tv_price).setText(item.getPrice() + "元");
        CheckBox cbCheck = viewHolder.getView(R.id.cb_check);
        cbCheck.setChecked(item.isChcek());
        // The background is set in both states because rows are recycled; a reused row would
        // otherwise keep the checked colour.
        viewHolder.itemView.setBackgroundColor(item.isChcek() ? 0xFFE3F2FD : Color.WHITE);
    }

    public void setOnMyCheckBoxChanageListener(MyCheckBoxClickLisrener myCheckBoxClickLisrener) {
        this.myCheckBoxClickLisrener = myCheckBoxClickLisrener;
    }

    public interface MyCheckBoxClickLisrener {
        void OnCheckedChangeListener(int checkPositon);
    }
}
