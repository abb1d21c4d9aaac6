/*
 * Binds chat session rows with a name, an avatar and an unread badge. The avatar uses a per-type
 * default drawable, either set directly or given to Glide as the option. The badge count comes
 * from the shared MyApplication.unReadMap, keyed by the row's targetId.
 */
package com.britenor.watchclient.adapter.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenor.watchclient.R;
import com.britenor.watchclient.adapter.base.BaseViewHolder;
import com.britenor.watchclient.adapter.base.SimpleAdapter;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.ChatListBean;
import com.britenor.watchclient.util.common.Cons;
import com.britenor.watchclient.util.glideOption.MyOption;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 微聊会话列表: 群聊(type 1)和设备单聊(type 2), 显示未读数
 */
public class ChatListAdapter extends SimpleAdapter<ChatListBean> {
    public ChatListAdapter(Context context, List<ChatListBean> datas) {
        super(context, R.layout.item_chat_list, datas);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ChatListBean item, int position) {
        viewHolder.getTextView(R.id.tv_name).setText(item.getName());
        ImageView ivHead = viewHolder.getImageView(R.id.iv_head);
        // Type 1 gets the group icon; every other type, including unexpected values, gets the
        // watch icon.
        int defaultHead = item.getType() == 1 ? R.drawable.main_talk : R.drawable.equipment_list_watch;
        String head = item.getHeadUrl();
        if (head == null || head.equals("")) {
            ivHead.setImageResource(defaultHead);
        } else {
            // 设备头像保存的是相对路径
            Glide.with(getContext())
                    .load(head.startsWith("http") ? head : Cons.baseUrl + head)
                    .apply(MyOption.getOption(defaultHead))
                    .into(ivHead);
        }
        Integer count = MyApplication.unReadMap.get(item.getTargetId());
        TextView tvUnread = viewHolder.getTextView(R.id.tv_unread);
        // Both branches set visibility because holders are recycled. A missing or non-positive
        // count hides the badge; 5 shows "5" and 150 shows "99+".
        if (count != null && count > 0) {
            tvUnread.setText(count > 99 ? "99+" : count + "");
            tvUnread.setVisibility(View.VISIBLE);
        } else {
            tvUnread.setVisibility(View.GONE);
        }
    }
}
