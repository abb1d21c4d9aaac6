/*
 * Home grid on the BaseSectionQuickAdapter library class. Header rows show the section title from
 * MainBean.header, and item rows show the icon and name of the item wrapped in MainBean.t.
 */
package com.britenor.watchclient.adapter.common;

import android.content.Context;
import android.view.View;

import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.MainBean;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 首页功能网格: 分组标题 + 功能项, 微聊显示未读数
 */
public class MainHomeAdapter extends BaseSectionQuickAdapter<MainBean, BaseViewHolder> {

    public MainHomeAdapter(Context context, int layoutResId, int sectionHeadResId, List<MainBean> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MainBean item) {
        helper.setText(R.id.tv_section, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBean item) {
        helper.setImageResource(R.id.iv_icon, item.t.getImgRes());
        helper.setText(R.id.tv_name, item.t.getName());
        // The count is the global MyApplication.unReadMessageCount, not a per-item value. Its text
        // is set on every item, but only the entry named "微聊" shows it, only when it is above
        // zero, and 100 or more shows as "99+".
        int count = MyApplication.unReadMessageCount;
        helper.setText(R.id.tv_unread, count > 99 ? "99+" : count + "");
        View tvUnread = helper.getView(R.id.tv_unread);
        tvUnread.setVisibility("微聊".equals(item.t.getName()) && count > 0 ? View.VISIBLE : View.GONE);
    }
}
