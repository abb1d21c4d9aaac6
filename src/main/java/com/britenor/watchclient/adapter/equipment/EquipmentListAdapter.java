/*
 * Binds each device entry to an item_equipmentlist row; SimpleAdapter calls convert once per row
 * with that row's item. Rows show nickname, admin mark and phone, flag the device matching the
 * app-wide current IMEI, and load the head image from the server or a bundled default.
 */
package com.britenor.watchclient.adapter.equipment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.britenor.watchclient.R;
import com.britenor.watchclient.adapter.base.BaseViewHolder;
import com.britenor.watchclient.adapter.base.SimpleAdapter;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.EquipmentDetial;
import com.britenor.watchclient.util.common.Cons;
import com.britenor.watchclient.util.glideOption.MyOption;

import java.util.List;

public class EquipmentListAdapter extends SimpleAdapter<EquipmentDetial.DataBean> {
    public EquipmentListAdapter(Context context, List<EquipmentDetial.DataBean> datas) {
        super(context, R.layout.item_equipmentlist, datas);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, EquipmentDetial.DataBean item, int position) {
        TextView tv_nickName = viewHolder.getTextView(R.id.tv_nickname);
        TextView tv_phone = viewHolder.getTextView(R.id.tv_phone);
        ImageView iv_right = viewHolder.getImageView(R.id.iv_list_right);
        ImageView iv_left = viewHolder.getImageView(R.id.iv_left);

        tv_nickName.setText(item.getNickname());///nickname
        // Constant-first equals tolerates a null permission; only the exact value admin appends
        // the suffix.
        if ("admin".equals(item.getPermission())) {
            tv_nickName.append(" " + "(管理员)");
        }
        tv_phone.setText(item.getPhone());//phone

        // Calling equals on currentImei requires it to be non-null; an item with a null IMEI gets
        // INVISIBLE.
        if (MyApplication.currentImei.equals(item.getImei())) {
            iv_right.setVisibility(View.VISIBLE);
        }else {
            iv_right.setVisibility(View.INVISIBLE);
        }
        ////head
        String headPpath = item.getHead();
        // A null or empty head path uses the default drawable without any network request.
        if (headPpath == null || headPpath.equals("")){
            iv_left.setImageResource(R.drawable.equipment_list_watch);
        } else {
            // The relative head path is appended to Cons.baseUrl, and the same default drawable
            // goes to MyOption.getOption.
            Glide.with(getContext())
                    .load(Cons.baseUrl + headPpath)
                    .apply(MyOption.getOption(R.drawable.equipment_list_watch))
                    .into(iv_left);
        }
    }
}
