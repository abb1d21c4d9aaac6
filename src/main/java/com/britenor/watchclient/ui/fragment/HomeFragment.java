/*
 * Builds the home screen of the watch client: a pull-to-refresh grid of feature tiles with an
 * image banner as its header, plus a loading spinner and an empty/network-error state view.
 * Loading is a chain of presenter calls, each started from the callback of the one before: banner,
 * then the user's current device, then that device's support info, then the tile list. The chain
 * stores the device IMEI, support info, model and software version in static fields of
 * MyApplication, and every tile click reads these. A broadcast receiver registered on the host
 * activity refreshes one tile when the unread count changes, or restarts the chain from the
 * support step. Clicks on tiles either open a device activity, start a RongIM video call, or send
 * an action broadcast for something outside this class to handle.
 */
package com.britenor.watchclient.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.britenor.watchclient.R;
import com.britenor.watchclient.adapter.common.MainHomeAdapter;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.EquipmentInfo;
import com.britenor.watchclient.bean.EquipmentSupport;
import com.britenor.watchclient.bean.MainBanner;
import com.britenor.watchclient.bean.MainBean;
import com.britenor.watchclient.presenter.fagment.HomeFragmentPresenter;
import com.britenor.watchclient.service.CheckAppVersionService;
import com.britenor.watchclient.service.RongyunConnectService;
import com.britenor.watchclient.service.RongyunUnreadMessageService;
import com.britenor.watchclient.service.VideoTimeService;
import com.britenor.watchclient.ui.activity.AudioPlayActivity;
import com.britenor.watchclient.ui.activity.equipment.AboutEquipmentActivity;
import com.britenor.watchclient.ui.activity.equipment.AlarmActivity;
import com.britenor.watchclient.ui.activity.equipment.Chat2Activity;
import com.britenor.watchclient.ui.activity.equipment.ClassmuteActivity;
import com.britenor.watchclient.ui.activity.equipment.ContactActivity;
import com.britenor.watchclient.ui.activity.equipment.EquipmentInfoActivity;
import com.britenor.watchclient.ui.activity.equipment.FunctionControlActivity;
import com.britenor.watchclient.ui.activity.equipment.MessageCenterActivity;
import com.britenor.watchclient.ui.activity.equipment.MifiSettingActivity;
import com.britenor.watchclient.ui.activity.equipment.QuickDialActivity;
import com.britenor.watchclient.ui.activity.equipment.RechargeActivity;
import com.britenor.watchclient.ui.activity.equipment.SOSNumSettingActivity;
import com.britenor.watchclient.ui.activity.equipment.SportActivity;
import com.britenor.watchclient.ui.activity.equipment.TimingSwitchActivity;
import com.britenor.watchclient.ui.activity.equipment.UserSettingActivity;
import com.britenor.watchclient.ui.activity.equipment.WifiSettingActivity;
import com.britenor.watchclient.ui.activity.equipment.WorkModeActivity;
import com.britenor.watchclient.ui.activity.location.ElectricFenceListActivity;
import com.britenor.watchclient.ui.fragment.base.BaseMvpFragment2;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.GlideImageUrl;
import com.britenor.watchclient.util.LogUtil;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.util.UiUtils;
import com.britenor.watchclient.util.common.Cons;
import com.britenor.watchclient.view.fragment.IHomeFragmentView;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import crazyjone.loadinglibrary.View.LoadingStateWidget;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The two type parameters tie this fragment to its view interface and presenter. createPresenter
 * supplies the presenter that getPresenter returns, and the presenter answers through the
 * IHomeFragmentView callbacks further down.
 */
public class HomeFragment extends BaseMvpFragment2<IHomeFragmentView, HomeFragmentPresenter> implements IHomeFragmentView {

    /**
     * RecyclerView组件
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * 自定义的标题组件
     */
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    /**
     * LinearLayout组件
     */
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    /**
     * SwipeRefreshLayout组件
     */
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * MKLoader组件
     */
    @BindView(R.id.loading)
    MKLoader loading;
    /**
     * ButterKnife解绑对象
     */
    Unbinder unbinder;
    /**
     * LoadingStateWidget组件
     */
    LoadingStateWidget state;
    /**
     * MainBean的List集合
     */
    private List<MainBean> mainBeanList = new ArrayList<>();
    /**
     *MainHomeAdapter适配器
     */
    private MainHomeAdapter mainHomeAdapter;
    /**
     * MyBroadCastReceiver
     */
    private MyBroadCastReceiver myBroadCastReceiver;
    /**
     * MyApplication对象
     */
    private MyApplication myApplication;
    /**
     * 存放Banner的image集合
     */
    public List<String> images = new ArrayList<>();
    /**
     * 存放Banner的title集合
     */
    public List<String> titles = new ArrayList<>();
    /**
     * Banner对象
     */
    private Banner banner;

    /**
     * The arguments Bundle is empty, and nothing in this class reads it back.
     */
    public static SupportFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The RongIM connection check runs in onCreate, before any view exists, so the connect
        // service can start while the home view and its requests are still being set up.
        super.onCreate(savedInstanceState);

        //进入APP根据状态初始化融云
        if ((RongIM.getInstance().getCurrentConnectionStatus() ==
                RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED || RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) && RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING) {
            // The connect service starts only when the status is disconnected or kicked offline by
            // another client. Any other status, connecting included, leaves the connection alone.
            Intent intent2 = new Intent(getActivity(), RongyunConnectService.class);
            getActivity().startService(intent2);
        }

    }

    /**
     * The order of steps matters here. Views must be bound before use, and both the state widget
     * and the adapter must exist before setListeners runs, because it attaches listeners to each
     * of them.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Every @BindView field is null until this call, so myTitle, llContent, recyclerView and
        // the rest can only be used after it.
        unbinder = ButterKnife.bind(this, view);
        myTitle.setTitle("首页");
        // 对象一直都存在，防止空指针
        if (myApplication == null) {
            // The cast only works if the manifest declares MyApplication as the application class.
            // The instance is kept in a field so it is fetched once and not on every view
            // creation.
            myApplication = (MyApplication) getActivity().getApplication();
        }
        // 尝试显示空页面状态
        state = new LoadingStateWidget();
        // The widget is attached to llContent. The callbacks below then switch it between
        // networkState, emptyState and normalState to match the outcome of each request.
        state.Attach(llContent);
        // 注册广播
        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The receiver handles only these two actions. They are plain strings, so the code that
        // sends them must use exactly the same text.
        intentFilter.addAction("ACTION_RECEIVER_HAS_UNREADMESSAGECOUNT_CHANGE");
        intentFilter.addAction("ACTION_RECEIVER_NEED_RELOAD_EQUIPMENTSUPPORT");
        // The receiver is registered on the hosting activity, so it has to be unregistered there
        // as well, which happens in onDestroyView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent by
            // this app. Older versions use the two-argument overload, which has no such flag.
            getActivity().registerReceiver(myBroadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(myBroadCastReceiver, intentFilter);
        }

        // The recycler's parent is passed so the header gets proper layout params. attachToRoot is
        // false because the adapter, not the parent, takes ownership of the header view.
        View head_view = getActivity().getLayoutInflater().inflate(R.layout.item_mainfragment_banner,
                (ViewGroup) recyclerView.getParent(), false);
        // The banner field is set here and nowhere else. onStart, onStop and both banner callbacks
        // rely on onCreateView having run first.
        banner = (Banner) head_view.findViewById(R.id.banner);
        // 配置下拉刷新颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // 设置为 瀑布流布局
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        // The adapter is created once per view (onDestroyView drops it with its banner header) and
        // keeps a reference to mainBeanList. That list must therefore be changed in place and never
        // reassigned, or the adapter would keep showing the old rows.
        if (mainHomeAdapter == null) {
            // The adapter gets two layouts, one for tile items and one for section-title items,
            // both drawn from the same mainBeanList.
            mainHomeAdapter = new MainHomeAdapter(getActivity(), R.layout.item_home_section_detial,
                    R.layout.item_home_section_title, mainBeanList);
        }
        // With the adapter set before the header is added, the banner header shows above the first
        // tile once data arrives.
        recyclerView.setAdapter(mainHomeAdapter);
        // 设置Banner为headview
        mainHomeAdapter.addHeaderView(head_view);
        // 设置监听
        setListeners();

        // At this point nothing has been requested yet. The first load waits for onLazyInitView.
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The Fragmentation base calls onLazyInitView when the fragment first becomes visible,
        // after onCreateView, so the loader view and presenter are ready. Only the banner is
        // requested here; the later requests are chained from its callbacks.
        super.onLazyInitView(savedInstanceState);
        loading.setVisibility(View.VISIBLE);
        // 开始主页请求
        getPresenter().getBanner(simpleName);
    }

    /**
     * This must run after state and mainHomeAdapter are assigned in onCreateView, or the listener
     * calls below would fail on null.
     */
    private void setListeners() {
        // 设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is posted through UiUtils.runOnUiThread rather than called inline.
                UiUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // weChatPosition is reset to 7 before every full reload, the same value
                        // the retry listener and the support-reload broadcast use. The
                        // unread-count broadcast later refreshes whatever position this field
                        // holds.
                        MyApplication.weChatPosition = 7;
                        getPresenter().getBanner(simpleName);
                    }
                });
            }
        });
        // 重试时候执行代码
        state.setRetryListener(new LoadingStateWidget.RetryListener() {
            @Override
            public void onRetry() {
                // A retry shows the centre loader, whereas pull-to-refresh relies on the swipe
                // spinner. Both restart the chain from the banner.
                MyApplication.weChatPosition = 7;
                loading.setVisibility(View.VISIBLE);
                // 重新主页请求
                getPresenter().getBanner(simpleName);
            }
        });
        // 设置Adapter的条目点击监听
        mainHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 获取当前条目
                MainBean mainBean = mainBeanList.get(position);
                // Section-title rows only toast their header text. Every other row is dispatched
                // by comparing its tile name with the fixed labels below; a name that matches none
                // of them does nothing.
                if (mainBean.isHeader) {
                    ToastUtil.getShortToast(getActivity(), mainBean.header);
                } else if ("打电话".equals(mainBean.t.getName())) {// 打电话
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        // Every device tile except the picture tile first checks
                        // MyApplication.currentImei. An empty IMEI means no device is bound, so
                        // the tile only broadcasts the unbind action and never opens its screen.
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent();
                        // The call, listen, find-device and power-off tiles open no activity here.
                        // They only send an action broadcast, and what happens next is left to
                        // whatever receives it.
                        intent.setAction("ACTION_RECEIVER_CALL");
                        getActivity().sendBroadcast(intent);
                    }
                } else if ("单项聆听".equals(mainBean.t.getName())) {// 单项聆听
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_SILENCE_CALL");
                        getActivity().sendBroadcast(intent);
                    }
                } else if ("消息中心".equals(mainBean.t.getName())) {// 消息中心
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        // ActivityChangeUtil.startActivity is used for every screen this fragment
                        // opens, rather than a direct startActivity call.
                        Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
                        ActivityChangeUtil.startActivity(getActivity(), intent);
                    }
                } else if ("通讯录".equals(mainBean.t.getName())) {// 通讯录
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ContactActivity.class);
                        ActivityChangeUtil.startActivity(getActivity(), intent);
                    }
                } else if ("健康计步".equals(mainBean.t.getName())) {// 健康计步
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), SportActivity.class);
                        ActivityChangeUtil.startActivity(getActivity(), intent);
                    }
                } else if ("微聊".equals(mainBean.t.getName())) {// 微聊
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        // token为空
                        if ("".equals(MyApplication.token)) {
                            // Chat needs two things: a non-empty MyApplication.token, and a RongIM
                            // connection that is neither disconnected nor kicked offline. A failed
                            // check sends its own action, token first and then connection, so both
                            // problems are never reported at once.
                            Intent intent = new Intent();
                            intent.setAction("ACTION_RECEIVER_NO_TOEKN");
                            getActivity().sendBroadcast(intent);
                        } else if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED || RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                            Intent intent = new Intent();
                            intent.setAction("ACTION_RECEIVER_NO_CONNECT");
                            getActivity().sendBroadcast(intent);
                        } else {
                            // This flag is cleared just before Chat2Activity opens from the tile.
                            MyApplication.isClickNotificationToChat = false;
                            Intent intent = new Intent(getActivity(), Chat2Activity.class);
                            ActivityChangeUtil.startActivity(getActivity(), intent);
                        }
                    }
                } else if ("视频通话".equals(mainBean.t.getName())) {// 视频通话
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        // 融云未连接
                        if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED || RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                            Intent intent = new Intent();
                            intent.setAction("ACTION_RECEIVER_NO_CONNECT");
                            getActivity().sendBroadcast(intent);
                        } else {
                            // A call needs a positive MyApplication.allMinute, the call time
                            // VideoTimeService checks. For example, 0 remaining minutes sends the
                            // not-enough-time action instead. The call target is the bound IMEI,
                            // the same id under which the device's RongIM user info is cached in
                            // resultGetCurrentEquipmentByUserSuccess.
                            if (MyApplication.allMinute > 0) {
                                RongCallKit.startSingleCall(getActivity(),
                                        MyApplication.currentImei,
                                        RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction("ACTION_RECEIVER_VIDEOTIME_NOTENOUGH");
                                getActivity().sendBroadcast(intent);
                            }
                        }
                    }
                } else if ("充值".equals(mainBean.t.getName())) { // 充值
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), RechargeActivity.class);
                        ActivityChangeUtil.startActivity(getActivity(), intent);
                    }
                } else if ("找设备".equals(mainBean.t.getName())) {// 找设备
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_FINDWATCH");
                        getActivity().sendBroadcast(intent);
                    }
                } else if ("闹钟".equals(mainBean.t.getName())) {// 闹钟
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), AlarmActivity.class);
                        ActivityChangeUtil.startActivity(getActivity(), intent);
                    }
                } else if ("上课禁用".equals(mainBean.t.getName())) {// 上课禁用
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ClassmuteActivity.class);
                        ActivityChangeUtil.startActivity(getActivity(), intent);
                    }
                } else if ("远程关机".equals(mainBean.t.getName())) {// 远程关机
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_REMOTEPOWEROFF");
                        getActivity().sendBroadcast(intent);
                    }
                } else if ("SOS号码".equals(mainBean.t.getName())) {// SOS号码
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), SOSNumSettingActivity.class);
                        ActivityChangeUtil.startActivity(getActivity(), intent);
                    }
                } else if ("安全区域".equals(mainBean.t.getName())) {// 安全区域
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ElectricFenceListActivity.class);
                        ActivityChangeUtil.startActivity(getActivity(), intent);
                    }
                } else if ("贴心设置".equals(mainBean.t.getName())) {// 贴心设置
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), UserSettingActivity.class);
                        ActivityChangeUtil.startActivity(getActivity(), intent);
                    }
                } else if ("设备信息".equals(mainBean.t.getName())) {// 设备信息
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), EquipmentInfoActivity.class);
                        // Only the device-info screen receives the IMEI as an extra. The other
                        // screens opened here are given no extras.
                        intent.putExtra("imei",MyApplication.currentImei);
                        ActivityChangeUtil.startActivity(getActivity(), intent);
                    }
                } else if ("Wi-Fi设置".equals(mainBean.t.getName())) {// Wi-Fi设置
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), WifiSettingActivity.class);
                        ActivityChangeUtil.startActivity(getActivity(), intent);
                    }
                } else if ("工作模式".equals(mainBean.t.getName())) {// 工作模式
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), WorkModeActivity.class);
                        ActivityChangeUtil.startActivity(getActivity(), intent);
                    }
                } else if ("图片".equals(mainBean.t.getName())) {// 图片
                    // This is the only tile that opens its screen without checking for a bound
                    // device.
                    Intent intent = new Intent(getActivity(), AudioPlayActivity.class);
                    ActivityChangeUtil.startActivity(getActivity(), intent);
                } else if ("功能开关".equals(mainBean.t.getName())) {// 功能开关
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), FunctionControlActivity.class);
                        ActivityChangeUtil.startActivity(getActivity(), intent);
                    }
                } else if ("定时开关机".equals(mainBean.t.getName())) {// 定时开关机
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), TimingSwitchActivity.class);
                        ActivityChangeUtil.startActivity(getActivity(), intent);
                    }
                } else if ("亲情号码".equals(mainBean.t.getName())) {// 亲情号码
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), QuickDialActivity.class);
                        ActivityChangeUtil.startActivity(getActivity(), intent);
                    }
                } else if ("关于设备".equals(mainBean.t.getName())) {// 关于设备
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), AboutEquipmentActivity.class);
                        ActivityChangeUtil.startActivity(getActivity(), intent);
                    }
                } else if ("Mi-Fi设置".equals(mainBean.t.getName())) {// Mi-Fi设置
                    // 未绑定设备
                    if ("".equals(MyApplication.currentImei)) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), MifiSettingActivity.class);
                        ActivityChangeUtil.startActivity(getActivity(), intent);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        // Autoplay follows the visible lifecycle: it starts here and stops in onStop. The banner
        // is always created in onCreateView, so it is non-null by this point.
        super.onStart();
        // 开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        // Stopping autoplay keeps the carousel from cycling while the fragment is not visible.
        super.onStop();
        // 结束轮播
        banner.stopAutoPlay();
    }

    @Override
    public void onDestroyView() {
        // After unbind, every @BindView field is cleared. Any callback arriving later would
        // therefore find null views.
        super.onDestroyView();
        // Releases the ButterKnife view bindings, the adapter holding this view's banner header and
        // the broadcast receiver, whose handlers touch the views.
        unbinder.unbind();
        // onCreateView then builds a new adapter and header the next time the view is created.
        mainHomeAdapter = null;
        // 解绑广播
        if (myBroadCastReceiver != null) {
            // The receiver is unregistered from the same activity it was registered on. It stays
            // registered for as long as the view exists, even while the fragment is stopped.
            getActivity().unregisterReceiver(myBroadCastReceiver);
        }
    }

    @Override
    public void requestLoading() {
        // requestLoading shows the centre loader. Only bannerFail and the two option callbacks
        // hide it, so it stays up for the whole chain.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void bannerSuccess(MainBanner mainBanner) {
        // 请求成功把数据置空再次获取
        images.clear();
        titles.clear();
        for (int i = 0; i < mainBanner.getData().size(); i++) {
            // Each entry is a path relative to the server and is turned into a full URL. For
            // example, a path "x.png" becomes Cons.baseUrl followed by "x.png".
            images.add(Cons.baseUrl + mainBanner.getData().get(i));
        }
        // 首页Banner图
        banner.setImages(images)
                .setBannerStyle(2)
                .setIndicatorGravity(6)
                .setImageLoader(new GlideImageUrl())
                .start();
        // The banner is rebuilt with the new image list on every successful load, including
        // pull-to-refresh.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

            }
        });
        // The chain moves on to the current device. The refresh spinner and loader stay up,
        // because they are only stopped by bannerFail or the option callbacks.
        getPresenter().getCurrentEquipmentByUser(simpleName, MyApplication.loginUserName);
    }

    @Override
    public void bannerFail(String result) {
        // A banner failure ends the chain. No device, support or option request follows, so the
        // tile list keeps whatever it showed before.
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        // 请求失败也把上面的清空
        images.clear();
        titles.clear();
        // 首页Bannner图
        banner.setImages(images)
                .setBannerStyle(2)
                .setIndicatorGravity(6)
                .setImageLoader(new GlideImageUrl())
                .start();
        // A failure message containing the network keyword shows the network-error state. Any
        // other message shows the empty state.
        if (result.contains("网络")) {
            state.networkState();
        } else {
            state.emptyState();
        }
    }

    @Override
    public void resultGetCurrentEquipmentByUserSuccess(EquipmentInfo equipmentInfo) {
        // With no device returned, the in-memory IMEI and the stored nickname, phone and head path
        // are cleared. The support request still runs, now with an empty IMEI.
        if (equipmentInfo == null) {
            MyApplication.currentImei = "";
            SharedPreferencesUtil.putValue(getActivity(), "currentEquipmentNickName", "");
            SharedPreferencesUtil.putValue(getActivity(), "currentEquipmentPhone", "");
            SharedPreferencesUtil.putValue(getActivity(), "equipmentHeadPath", "");
            getPresenter().getEquipmentSupport(simpleName, MyApplication.currentImei);
        } else {
            // When a device is returned but its IMEI is missing or empty, only the in-memory IMEI
            // is cleared. The stored preferences are left as they were.
            if (equipmentInfo.getImei() == null || "".equals(equipmentInfo.getImei())) {
                MyApplication.currentImei = "";
                // 请求设备支持列表
                getPresenter().getEquipmentSupport(simpleName, MyApplication.currentImei);
            } else {
                // The in-memory IMEI and the stored currentIMEI are both set from the same value.
                // isAdmin is stored as true only when the permission string equals "admin"
                // exactly.
                MyApplication.currentImei = equipmentInfo.getImei();
                SharedPreferencesUtil.putValue(getActivity(), "currentIMEI", equipmentInfo.getImei());
                SharedPreferencesUtil.putValue(getActivity(), "currentEquipmentNickName", equipmentInfo.getNickname());
                SharedPreferencesUtil.putValue(getActivity(), "currentEquipmentPhone", equipmentInfo.getPhone());
                SharedPreferencesUtil.putValue(getActivity(), "isAdmin", "admin".equals(equipmentInfo.getPermission()));
                // 保存小头像路径
                String equipmentHeadUrl = equipmentInfo.getHead();
                // A null or empty head path is stored as an empty string, so readers of this key
                // never get null from this method.
                if (equipmentHeadUrl != null && !"".equals(equipmentHeadUrl)) {
                    SharedPreferencesUtil.putValue(getActivity(), "equipmentHeadPath", equipmentHeadUrl);
                } else {
                    SharedPreferencesUtil.putValue(getActivity(), "equipmentHeadPath", "");
                }

                // 刷新融云中设备的用户信息
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(equipmentInfo.getImei(), equipmentInfo.getNickname(),
                        Uri.parse(equipmentHeadUrl != null && !"".equals(equipmentHeadUrl) ? Cons.baseUrl + equipmentHeadUrl : "")));
                // 请求设备支持列表
                getPresenter().getEquipmentSupport(simpleName, MyApplication.currentImei);
            }
        }
    }


    @Override
    public void resultGetCurrentEquipmentByUserFailure(String result) {
        // A failure here skips the support step completely. The chain goes straight to the option
        // list with an empty IMEI.
        MyApplication.currentImei = "";
        // 请求选项列表
        getPresenter().getOptions(simpleName, MyApplication.currentImei);
    }

    @Override
    public void resultEquipmentSupportSuccess(EquipmentSupport equipmentSupport) {
        // On a non-null result, the support object, model and software version are all refreshed
        // together. On null, only the support object is cleared, and the model and software
        // version keep their earlier values.
        if (equipmentSupport != null) {
            MyApplication.equipmentSupport = null;
            MyApplication.equipmentSupport = equipmentSupport;
            // 设置型号和当前软件版本号
            MyApplication.equipmentType = equipmentSupport.getModel();
            MyApplication.softVersion = equipmentSupport.getSw_version();
        } else {
            MyApplication.equipmentSupport = null;
        }

        // 请求选项列表
        getPresenter().getOptions(simpleName, MyApplication.currentImei);
    }

    @Override
    public void resultEquipmentSupportFailure(String result) {
        // The option list is still requested after a support failure, so the tiles load whether or
        // not support info arrived.
        LogUtil.logE(result);
        MyApplication.equipmentSupport = null;
        // 请求选项列表
        getPresenter().getOptions(simpleName, MyApplication.currentImei);
        // Only this one exact failure message also sends the unbind action. Any other message is
        // just logged.
        if ("请先设置当前设备".equals(result)) {
            Intent intent = new Intent("ACTION_RECEIVER_UNBIND_EQUIPMENT");
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void resultOptionSuccess(List<MainBean> mainBeanList) {
        // resultOptionSuccess is the end of the chain. The refresh spinner and loader are stopped
        // here no matter how many tiles came back.
        swipeRefreshLayout.setRefreshing(false);
        // 刷新
        this.mainBeanList.clear();
        // The list is changed in place before notifyDataSetChanged, so the adapter's shared
        // reference sees the new rows.
        this.mainBeanList.addAll(mainBeanList);
        mainHomeAdapter.notifyDataSetChanged();

        loading.setVisibility(View.GONE);

        if (mainBeanList == null || mainBeanList.size() == 0) {
            // An empty result shows the empty state over the content. Any tiles show the normal
            // state.
            state.emptyState();
        } else {
            state.normalState();
        }

        // 开启融云未读消息服务
        Intent intent = new Intent(getActivity(), RongyunUnreadMessageService.class);
        // These three services are started on every successful load, refreshes included. On a
        // service that is already running, startService delivers another start command rather than
        // creating a second instance.
        getActivity().startService(intent);
        // 开启检查通话剩余时长服务service
        Intent intent1 = new Intent(getActivity(), VideoTimeService.class);
        getActivity().startService(intent1);
        // 检查app是否需要更新
        Intent intent2 = new Intent(getActivity(), CheckAppVersionService.class);
        getActivity().startService(intent2);
    }

    @Override
    public void resultOptionFailure(String result) {
        // Both the loader and the refresh spinner stop here, so a failed option request never
        // leaves either one spinning.
        loading.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        if (result.contains("网络")) {
            state.networkState();
        } else {
            state.emptyState();
        }
    }

    @Override
    protected HomeFragmentPresenter createPresenter() {
        // A new presenter is created each time the base class asks for one. It is the object that
        // getPresenter returns in the callbacks above.
        return new HomeFragmentPresenter();
    }

    /**
     * 自定义广播类：MyBroadCastReceiver
     */
    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This receiver only exists while the view exists (it is registered in onCreateView
            // and unregistered in onDestroyView), so the views and adapter it touches are live
            // whenever it runs.
            String action = intent.getAction();
            if ("ACTION_RECEIVER_HAS_UNREADMESSAGECOUNT_CHANGE".equals(action)) {
                // Only the single tile at weChatPosition is redrawn, not the whole list. The value
                // comes from the resets to 7 in the refresh, retry and reload paths.
                mainHomeAdapter.notifyItemChanged(MyApplication.weChatPosition);
            } else if ("ACTION_RECEIVER_NEED_RELOAD_EQUIPMENTSUPPORT".equals(action)) {
                // Reloading support continues into the option list through the same callbacks, and
                // those hide the loader again. Same position reset as pull-to-refresh.
                MyApplication.weChatPosition = 7;
                // The chain restarts at the support step, so the banner and the current device are
                // not requested again.
                loading.setVisibility(View.VISIBLE);
                // 请求设备支持列表
                getPresenter().getEquipmentSupport(simpleName, MyApplication.currentImei);
            }
        }
    }
}
