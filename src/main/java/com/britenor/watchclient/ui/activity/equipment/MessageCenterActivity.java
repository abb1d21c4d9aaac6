/*
 * Lists the current device's messages of one kind and tracks which ones are read. onCreate asks
 * the presenter for the read-state list and for messages of kind 1. The results fill readIds and
 * list, and the adapter draws each row from those two. Switching the radio group refetches for the
 * new kind, and a tap marks the message read and may open MapActivity. A confirmed long-press
 * deletes the message, with deletePosition carrying the row from the dialog to the success
 * callback.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.R;
import com.britenor.watchclient.adapter.base.BaseAdapter;
import com.britenor.watchclient.adapter.base.BaseViewHolder;
import com.britenor.watchclient.adapter.base.SimpleAdapter;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.MessageCenterDetial;
import com.britenor.watchclient.bean.MessageCenterDetialSummary;
import com.britenor.watchclient.bean.MessageReadStateBean;
import com.britenor.watchclient.presenter.equipment.MessageCenterPresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.ui.activity.location.MapActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.view.equipment.IMessageCenterView;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 当前设备的消息：按kind(1 SOS求救, 2 安全区域, 3 低电量)分类，点击标为已读并在地图上打开有位置的消息，长按删除
 */
public class MessageCenterActivity extends BaseMvpActivity<IMessageCenterView, MessageCenterPresenter> implements IMessageCenterView {
    /**
     * Indexed by kind, which is always 1, 2 or 3, so entry 0 is never read.
     */
    private static final String[] KIND_NAMES = {"", "SOS求救", "安全区域", "低电量"};
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.rg_kind)
    RadioGroup rgKind;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.loading)
    MKLoader loading;
    private List<MessageCenterDetial.DataBean> list = new ArrayList<>();
    /**
     * IDs known to be read, taken from getNoRead results and from taps. It is never cleared, so it
     * persists across kind switches.
     */
    private Set<Integer> readIds = new HashSet<>();
    private SimpleAdapter<MessageCenterDetial.DataBean> adapter;
    /**
     * Current category; it starts at 1 and only the radio group changes it.
     */
    private int kind = 1;
    private int deletePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        ButterKnife.bind(this);
        myTitle.setTitle("消息中心");
        myTitle.setLeftImageVisible();
        myTitle.setOnTitleListener(new MyTitle.OnTitleListener() {
            @Override
            public void onLeftImageListener() {
                finish();
            }

            @Override
            public void onRightImageListener() {
            }

            @Override
            public void onRightTextListener() {
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SimpleAdapter<MessageCenterDetial.DataBean>(this, R.layout.item_message_center, list) {
            @Override
            protected void convert(BaseViewHolder viewHolder, final MessageCenterDetial.DataBean item, final int position) {
                // Every row gets the name of the selected kind, not a kind stored in the item. A
                // summary starting with { is parsed for its address. Example: kind 2 with address
                // X gives 安全区域, then X on the next line.
                String text = KIND_NAMES[kind];
                if (item.getSummary() != null && item.getSummary().startsWith("{")) {
                    text += "\n" + JSON.parseObject(item.getSummary(), MessageCenterDetialSummary.class).getAddress();
                }
                viewHolder.getTextView(R.id.tv_content).setText(text);
                // The unread marker shows for any ID not in readIds. Rows drawn before getNoRead
                // returns may show it until that reply redraws the list.
                viewHolder.getView(R.id.tv_unread).setVisibility(readIds.contains(item.getId()) ? View.GONE : View.VISIBLE);
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Uses the position captured when this row was bound.
                        showDeleteDialog(position);
                        return true;
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MessageCenterDetial.DataBean item = list.get(position);
                // Set.add returns false for a known ID, so the read request goes out only once per
                // message. Only that row is redrawn to drop its marker.
                if (readIds.add(item.getId())) {
                    MessageReadStateBean readStateBean = new MessageReadStateBean();
                    readStateBean.setId(item.getId());
                    readStateBean.setRead(true);
                    getPresenter().setRead(Collections.singletonList(readStateBean));
                    adapter.notifyItemChanged(position);
                }
                // Only content mentioning latitude opens the map, with the whole item passed as
                // the clickMessageBean extra.
                if (item.getContent() != null && item.getContent().contains("latitude")) {
                    Intent intent = new Intent(MessageCenterActivity.this, MapActivity.class);
                    intent.putExtra("clickMessageBean", item);
                    ActivityChangeUtil.startActivity(MessageCenterActivity.this, intent);
                }
            }
        });
        rgKind.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked ID other than rb_fence or rb_battery maps to 1. Example: rb_battery
                // gives 3 and fetches that list.
                kind = checkedId == R.id.rb_fence ? 2 : checkedId == R.id.rb_battery ? 3 : 1;
                getPresenter().getMessage(simpleName, MyApplication.currentImei, kind);
            }
        });
        // Both requests start together. The order of their replies does not matter, because rows
        // read readIds each time they are drawn.
        getPresenter().getNoRead();
        getPresenter().getMessage(simpleName, MyApplication.currentImei, kind);
    }

    private void showDeleteDialog(final int position) {
        new AlertDialog.Builder(this)
                .setMessage("确定删除该消息?")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before the request so that resultDeleteMessageSuccess knows which
                        // row to remove.
                        deletePosition = position;
                        getPresenter().deleteMessage(simpleName, list.get(position).getId());
                    }
                }).show();
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        // Called after every list change so the empty view tracks whether the list has rows.
        tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultGetMessageSuccess(MessageCenterDetial result) {
        loading.setVisibility(View.GONE);
        // Cleared first so switching kinds replaces the rows rather than appending to them; null
        // data leaves the list empty.
        list.clear();
        if (result.getData() != null) {
            list.addAll(result.getData());
        }
        // Reset here because a failed fetch writes its error into the same view.
        tvEmpty.setText("暂无消息");
        refresh();
    }

    @Override
    public void resultGetMessageFail(String result) {
        loading.setVisibility(View.GONE);
        list.clear();
        tvEmpty.setText(result);
        refresh();
    }

    @Override
    public void resultDeleteMessageSuccess(String result) {
        loading.setVisibility(View.GONE);
        // Removes the row recorded in showDeleteDialog; refresh then redraws the whole list.
        list.remove(deletePosition);
        refresh();
        SnackbarUtils.Short(myTitle, result).backColor(getResources().getColor(R.color.colorPrimary)).show();
    }

    @Override
    public void resultDeleteMessageFail(String result) {
        loading.setVisibility(View.GONE);
        SnackbarUtils.Long(myTitle, result).backColor(getResources().getColor(R.color.colorPrimary)).show();
    }

    @Override
    public void resultGetNoReadSuccess(List<MessageReadStateBean> result) {
        for (MessageReadStateBean bean : result) {
            // Only entries marked read are added; all other messages keep their unread marker.
            if (bean.isRead()) {
                readIds.add(bean.getId());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected MessageCenterPresenter createPresenter() {
        return new MessageCenterPresenter();
    }
}
