/*
 * Shows server photos by having Glide load each item's image_url straight into iv_photo. Unlike
 * the avatar loading in ChatListAdapter, there is no placeholder and no base-URL prefix, so
 * image_url is used exactly as given.
 */
package com.britenor.watchclient.adapter.equipment;

import android.content.Context;

import com.britenor.watchclient.R;
import com.britenor.watchclient.adapter.base.BaseViewHolder;
import com.britenor.watchclient.adapter.base.SimpleAdapter;
import com.britenor.watchclient.bean.ServerPhoto;
import com.bumptech.glide.Glide;

import java.util.List;

public class ServerPhotoAdapter extends SimpleAdapter<ServerPhoto.DataBean> {
    public ServerPhotoAdapter(Context context, List<ServerPhoto.DataBean> datas) {
        super(context, R.layout.item_server_photo, datas);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ServerPhoto.DataBean item, int position) {
        Glide.with(getContext()).load(item.getImage_url()).into(viewHolder.getImageView(R.id.iv_photo));
    }
}
