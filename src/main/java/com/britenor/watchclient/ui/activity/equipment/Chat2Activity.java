package com.britenor.watchclient.ui.activity.equipment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britenor.watchclient.BuildConfig;
import com.britenor.watchclient.R;
import com.britenor.watchclient.adapter.base.BaseAdapter;
import com.britenor.watchclient.adapter.common.ChatListAdapter;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.ChatListBean;
import com.britenor.watchclient.bean.EquipmentDetial;
import com.britenor.watchclient.bean.UnRead;
import com.britenor.watchclient.bean.WechatGroupInfo;
import com.britenor.watchclient.presenter.equipment.ChatPresenter;
import com.britenor.watchclient.service.RongyunConnectService;
import com.britenor.watchclient.ui.activity.MainActivity;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.BadgeUtil;
import com.britenor.watchclient.util.LogUtil;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.common.Cons;
import com.britenor.watchclient.util.db.UnReadUtil;
import com.britenor.watchclient.view.equipment.IChatView;
import com.britenor.watchclient.widgets.DividerItemDecoration;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

import crazyjone.loadinglibrary.View.LoadingStateWidget;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class Chat2Activity extends BaseMvpActivity<IChatView, ChatPresenter> implements IChatView {
    @BindView(R.id.loading)
    MKLoader loading;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private ChatListAdapter chatListAdapter;
    private List<ChatListBean> list = new ArrayList<>();
    LoadingStateWidget state;
    String currentEquipmentNickName = "";
    private int clickPosition = -1;
    private String mTargetId = "";
    private MyBroadcatsReceiver myBroadcatsReceiver;
    private String from = "";
    private UnReadUtil unReadUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat2);
        ButterKnife.bind(this);
        myTitle.setTitle("微聊");
        myTitle.setLeftImageVisible();
        currentEquipmentNickName = SharedPreferencesUtil.getValue(this, "currentEquipmentNickName", "");
        state = new LoadingStateWidget();
        state.Attach(llContent);
        myBroadcatsReceiver = new MyBroadcatsReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_RECEIVER_REFRESH_RONGMESSAGE_LIST");
        filter.addAction("ACTION_RECEIVER_GET_GROUPLIST");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadcatsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadcatsReceiver, filter);
        }

        if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED ||
                RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            if (RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING) {
                Intent intent2 = new Intent(Chat2Activity.this, RongyunConnectService.class);
                startService(intent2);
            }
        }
        from = getIntent().getStringExtra("unReadMessageUtil");
        if ("notification".equals(from)) {
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                if (BuildConfig.ENVIRONMENT.equals("konka")) {
                    BadgeUtil.setBadgeCountXiaomi(Chat2Activity.this, 0, R.drawable.app_icon_konka, "", "");
                } else {
                    BadgeUtil.setBadgeCountXiaomi(Chat2Activity.this, 0, R.drawable.app_icon, "", "");
                }
            } else {
                BadgeUtil.resetBadgeCount(Chat2Activity.this, 0);
            }
        }
        chatListAdapter = new ChatListAdapter(this, list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(chatListAdapter);
        setListeners();
        getData();
    }


    private void getData() {
        if (unReadUtil == null) {
            unReadUtil = new UnReadUtil(this);
        }
        List<UnRead> unReadList = unReadUtil.queryAllUnRead();
        MyApplication.unReadMap.clear();
        if (unReadList != null) {
            for (int i = 0; i < unReadList.size(); i++) {
                MyApplication.unReadMap.put(unReadList.get(i).getTargetId(), unReadList.get(i).getCount());
            }
        }
        String currentImei = SharedPreferencesUtil.getValue(Chat2Activity.this, "currentIMEI", "");
        if (MyApplication.currentImei == null || MyApplication.currentImei.equals("")) {
            MyApplication.currentImei = currentImei;
        }
        getPresenter().selectGroup(simpleName, MyApplication.currentImei);
    }

    private void setListeners() {
        myTitle.setOnTitleListener(new MyTitle.OnTitleListener() {
            @Override
            public void onLeftImageListener() {
                Chat2Activity.this.finish();
            }

            @Override
            public void onRightImageListener() {

            }

            @Override
            public void onRightTextListener() {

            }
        });
        chatListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mTargetId = list.get(position).getTargetId();
                clickPosition = position;
                if (MyApplication.unReadMap.containsKey(list.get(position).getTargetId())) {
                    MyApplication.unReadMap.put(list.get(position).getTargetId(), 0);
                }
                int type = list.get(position).getType();
                if (type == 1) {
                    //群聊
                    MyApplication.groupName = list.get(position).getName();
                    RongIM.getInstance().startGroupChat(Chat2Activity.this, list.get(position).getTargetId(), list.get(position).getName());
                } else if (type == 2) {
                    //点对点聊天
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(Chat2Activity.this, list.get(position).getTargetId(), list.get(position).getName());
                    }
                }
                chatListAdapter.notifyItemChanged(clickPosition);
                if (MyApplication.isClickNotificationToChat) {
                    MyApplication.isClickNotificationToChat = false;
                    Chat2Activity.this.finish();
                }
            }
        });
        state.setRetryListener(new LoadingStateWidget.RetryListener() {
            @Override
            public void onRetry() {
                getData();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultSelectGroupSuccess(WechatGroupInfo wechatGroupInfo) {
        loading.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        list.clear();

        if (wechatGroupInfo.getData().size() == 0) {
            //未进行分组(只有当前设备)
            if (!"".equals(currentEquipmentNickName) && !"".equals(MyApplication.currentImei)) {
                String headUrl = SharedPreferencesUtil.getValue(this, "equipmentHeadPath", "");
                ChatListBean bean = new ChatListBean(MyApplication.currentImei, headUrl, currentEquipmentNickName, 2);
                list.add(bean);
                MyApplication.groupId = "";
                state.normalState();
                chatListAdapter.notifyDataSetChanged();
            } else {
                state.emptyState();
            }
        } else {
            //有分组数据
            for (int i = 0; i < wechatGroupInfo.getData().size(); i++) {
                WechatGroupInfo.DataBean bean = wechatGroupInfo.getData().get(i);
                MyApplication.groupId = wechatGroupInfo.getData().get(0).getGroupid();
                ChatListBean bean2 = new ChatListBean(bean.getGroupid(), "", bean.getGroupname(), 1);
                list.add(bean2);
            }
            //当前设备
            String headUrl = SharedPreferencesUtil.getValue(this, "equipmentHeadPath", "");
            ChatListBean bean2 = new ChatListBean(MyApplication.currentImei,headUrl, currentEquipmentNickName, 2);
            list.add(bean2);
            state.normalState();
            chatListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void resultSelectGroupFail(String result) {
        loading.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        if (result.contains("网络")) {
            state.networkState();
        } else {
            state.emptyState();
        }
    }

    @Override
    public void resultSelectBindEquipmentSuccess(EquipmentDetial equipmentDetial) {
        loading.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        list.clear();
        if (equipmentDetial == null || equipmentDetial.getData() == null || equipmentDetial.getData().size() <= 0) {
            state.emptyState();
        } else {
            //有绑定的设备
            for (int i = 0; i < equipmentDetial.getData().size(); i++) {
                EquipmentDetial.DataBean equipmentDataBean = equipmentDetial.getData().get(i);
                String headUrl = "";
                if (equipmentDataBean.getHead() != null) {
                    headUrl = Cons.baseUrl + equipmentDataBean.getHead();
                }
                ChatListBean bean = new ChatListBean(equipmentDataBean.getImei(), headUrl, equipmentDataBean.getNickname(),2);
                list.add(bean);
            }
            state.normalState();
            chatListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void resultSelectBindEquipmentFail(String result) {
        loading.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        if (result.contains("网络")) {
            state.networkState();
        } else {
            state.emptyState();
        }
    }

    @Override
    protected ChatPresenter createPresenter() {
        return new ChatPresenter();
    }

    class MyBroadcatsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_RECEIVER_REFRESH_RONGMESSAGE_LIST".equals(action)) {
                chatListAdapter.notifyDataSetChanged();
            } else if ("ACTION_RECEIVER_GET_GROUPLIST".equals(action)) {
            }
        }
    }


    @Override
    protected void onDestroy() {
        if (unReadUtil == null) {
            unReadUtil = new UnReadUtil(this);
        }
        unReadUtil.deleteAll();
        MyApplication.unReadMap.clear();
        MyApplication.unReadMessageCount = 0;
        if (myBroadcatsReceiver != null)
            unregisterReceiver(myBroadcatsReceiver);
        Activity mainActivity = MyApplication.getActivity(MainActivity.class);
        if (mainActivity != null) {
            LogUtil.logE("返回");
        } else {
            if (!MyApplication.isOrtherCLient) {
                MyApplication.SKIP_WELCOME = false;
                Intent intent = new Intent(this, MainActivity.class);
                ActivityChangeUtil.startActivity(this, intent);
            }
        }
        Intent intent = new Intent();
        intent.setAction("ACTION_RECEIVER_HAS_UNREADMESSAGECOUNT_CHANGE");
        sendBroadcast(intent);
        super.onDestroy();
    }
}
