/*
 * Shows the user's bound devices in a swipe-menu list sorted by nickname, and lets the user
 * refresh it, open a device's details, add one through the scan screen, or delete one from a
 * right-swipe menu. Every load goes through the presenter, and its success and failure callbacks
 * here fill mDateList, hide the loading indicators and switch the state widget. When no current
 * device is recorded, the first active device becomes current in MyApplication and
 * SharedPreferences. A delete keeps its row index in deletePotion for the result callbacks.
 * Deleting the current device runs a second query that picks a new current device and restarts
 * services. A broadcast receiver copies edited device fields into the list and re-sorts it.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.britenor.watchclient.R;
import com.britenor.watchclient.adapter.equipment.EquipmentListAdapter;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.EquipmentDetial;
import com.britenor.watchclient.bean.EquipmentInfo;
import com.britenor.watchclient.presenter.equipment.EquipmentListPresenter;
import com.britenor.watchclient.service.RongyunUnreadMessageService;
import com.britenor.watchclient.service.VideoTimeService;
import com.britenor.watchclient.ui.activity.MainActivity;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.Cn2SpellUtil;
import com.britenor.watchclient.util.LogUtil;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.view.equipment.IEquipmentListView;
import com.britenor.watchclient.widgets.DividerItemDecoration;
import com.britenor.watchclient.widgets.MyTitle;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.tuyenmonkey.mkloader.MKLoader;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import crazyjone.loadinglibrary.View.LoadingStateWidget;
import crazyjone.loadinglibrary.View.StatuWidgetSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as both the presenter's view and the list's item click handler; mDateList is the list
 * handed to the adapter, and each change to it here is followed by a notify call on mMenuAdapter.
 */
public class EquipmentListActivity extends BaseMvpActivity<IEquipmentListView, EquipmentListPresenter> implements IEquipmentListView, SwipeItemClickListener {

    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.ll_equipment_add)
    LinearLayout llEquipmentAdd;

    /**
     * Not bound by ButterKnife but looked up in onCreate, so it is null until that findViewById
     * call has run.
     */
    SwipeMenuRecyclerView mRecyclerview;
    /**
     * Created in onCreate and attached to llContent; it switches between normal, empty and
     * network-error displays, and its retry listener reloads the list.
     */
    LoadingStateWidget state;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.loading)
    MKLoader loading;

    /**
     * Cleared and refilled but never reassigned, so the adapter built in onCreate keeps working on
     * this same instance.
     */
    private List<EquipmentDetial.DataBean> mDateList = new ArrayList<>();
    private EquipmentListAdapter mMenuAdapter;

    private MyBroadCastReceiver myBroadCastReceiver;
    private EquipmentInfo equipmentInfo;
    /**
     * Row last opened from the list; the edit receiver overwrites it with the row it finds by
     * imei, because sorting can move rows after the tap.
     */
    private int intentPosition;

    /**
     * Row index of the pending delete, set only when the user confirms the dialog and -1 before
     * that; both delete result callbacks index mDateList with it, so the list must keep the same
     * order between the request and its result.
     */
    private int deletePotion = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_list);
        ButterKnife.bind(this);
        mRecyclerview = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
        myTitle.setTitle("设备列表");
        myTitle.setLeftImageVisible();
        myTitle.setRightImage(R.drawable.location_footmark);
        // The state widget wraps llContent, so attaching it must come after ButterKnife.bind has
        // filled llContent.
        state = new LoadingStateWidget();
        StatuWidgetSetting loadingWidgetSetting = new StatuWidgetSetting();
        state.setSetting(loadingWidgetSetting);
        state.Attach(llContent);
        ///////////////////////////////初始化
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Only the edit and current-change actions reach the receiver; on Android 13 and newer it
        // is registered as not exported, so broadcasts from other apps are not delivered, and
        // onDestroy unregisters it.
        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_RECEIVER_EQUIPMENTINFO_EDIT");
        filter.addAction("ACTION_RECEIVER_EQUIPMENT_CURRENT_CHANGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadCastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadCastReceiver, filter);
        }

        // Taps go to onItemClick below, the right-side delete menu comes from mSwipeMenuCreator,
        // and its clicks go to mMenuItemClickListener; with drag and swipe-to-dismiss turned off,
        // the list order is normally set only by the comparator.
        mRecyclerview.setSwipeItemClickListener(this);
        mRecyclerview.setSwipeMenuCreator(mSwipeMenuCreator);
        mRecyclerview.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerview.setOnItemMoveListener(mItemMoveListener);
        mRecyclerview.setLongPressDragEnabled(false);// 长按拖拽，默认关闭。
        mRecyclerview.setItemViewSwipeEnabled(false);// 侧滑删除，默认关闭。
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mMenuAdapter = new EquipmentListAdapter(EquipmentListActivity.this, mDateList);
        mRecyclerview.setAdapter(mMenuAdapter);
        // On any full data change, puts mMenuAdapter back on the RecyclerView if it has lost its
        // adapter; this relies on setAdapter having run just above.
        mMenuAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (mRecyclerview != null) {
                    if (mRecyclerview.getAdapter() == null) {
                        mRecyclerview.setAdapter(mMenuAdapter);
                    }
                }
            }
        });
        setTitleListeners();
        ///////////////////////////////获取数据
        loading.setVisibility(View.VISIBLE);
        getPresenter().getBindingEquipmentList(simpleName, MyApplication.loginUserName);
    }

    /**
     * Wires the title's back arrow to finish(), and both pull-to-refresh and the state widget's
     * retry to the same list query onCreate makes; the right image and right text handlers do
     * nothing.
     */
    private void setTitleListeners() {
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

        swipeRefreshLayout.setOnRefreshListener(() -> {
            getPresenter().getBindingEquipmentList(simpleName, MyApplication.loginUserName);
        });
        state.setRetryListener(new LoadingStateWidget.RetryListener() {
            @Override
            public void onRetry() {
                getPresenter().getBindingEquipmentList(simpleName, MyApplication.loginUserName);
            }
        });
    }

    /**
     * The add row opens MyScanActivity through ActivityChangeUtil.
     */
    @OnClick({R.id.ll_equipment_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_equipment_add:
                Intent intent = new Intent(EquipmentListActivity.this, MyScanActivity.class);
                ActivityChangeUtil.startActivity(EquipmentListActivity.this, intent);
                break;
        }
    }

    /**
     * Any new intent delivered to this already running activity reloads the device list, so it
     * shows changes made on other screens.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getPresenter().getBindingEquipmentList(simpleName, MyApplication.loginUserName);
    }

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }


    /**
     * Ends both progress indicators, then replaces mDateList with the server data, sorted by the
     * comparator. When currentImei is empty, the first active row in sorted order becomes current:
     * its nickname, phone and admin flag go to preferences, and isAdmin is true only for the exact
     * permission "admin". For example, sorted rows [A inactive, B active, C active] make B
     * current. The early return is safe because the loop already notified the adapter.
     */
    @Override
    public void resultSelectEquipmentListSuccess(EquipmentDetial equipmentDetial) {
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        mRecyclerview.setVisibility(View.VISIBLE);
        if (equipmentDetial.getData() != null && equipmentDetial.getData().size() > 0) {
            state.normalState();
            mDateList.clear();
            mDateList.addAll(equipmentDetial.getData());
            Collections.sort(mDateList, comparator);
            // Selection runs only when currentImei is empty, so an existing choice is kept even if
            // that device is no longer active or no longer in the list.
            if (MyApplication.currentImei.equals("")) {
                for (int i = 0; i < mDateList.size(); i++) {
                    if (mDateList.get(i).isIsactive()) {
                        MyApplication.currentImei = mDateList.get(i).getImei();
                        SharedPreferencesUtil.putValue(EquipmentListActivity.this, "currentEquipmentNickName", mDateList.get(i).getNickname());
                        SharedPreferencesUtil.putValue(EquipmentListActivity.this, "currentEquipmentPhone", mDateList.get(i).getPhone());
                        SharedPreferencesUtil.putValue(EquipmentListActivity.this, "isAdmin", "admin".equals(mDateList.get(i).getPermission()));
                        MyApplication.isAdmin = "admin".equals(mDateList.get(i).getPermission()) ? true : false;
                        mMenuAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
            mMenuAdapter.notifyDataSetChanged();
        } else {
            mDateList.clear();
            mMenuAdapter.notifyDataSetChanged();
            if (mDateList.size() == 0) {
                state.emptyState();
            }
        }
    }

    /**
     * Error text containing 网络 shows the network-error state; any other failure shows the empty
     * state, and the rows already in mDateList are left as they were.
     */
    @Override
    public void resultSelectEquipmentListFail(String errorText) {
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        if (errorText.contains("网络")) {
            state.networkState();
        } else {
            state.emptyState();
        }
    }

    /**
     * If the list is now empty, the saved phone, nickname and head path and currentImei are
     * cleared, isAdmin is reset, and an unread-count change broadcast is sent. Otherwise, deleting
     * the current device blanks currentImei and calls getBindingEquipmentList2 to choose a new
     * one. The loader stays visible until that query's callback hides it. Deleting any other
     * device only hides the loader and refreshes the list.
     */
    @Override
    public void resultDeleteEquipmentSuccess(String successText) {
        // Read before remove(), because after removal deletePotion points at the next row or past
        // the end of the list.
        String deleteImei = mDateList.get(deletePotion).getImei();
        ToastUtil.getShortToast(EquipmentListActivity.this, successText);
        mDateList.remove(deletePotion);
        //清空当前保存的手表的手机号
        if (mDateList.size() == 0) {
            SharedPreferencesUtil.putValue(EquipmentListActivity.this, "currentEquipmentPhone", "");
            SharedPreferencesUtil.putValue(EquipmentListActivity.this, "currentEquipmentNickName", "");
            SharedPreferencesUtil.putValue(EquipmentListActivity.this, "equipmentHeadPath", "");
            MyApplication.currentImei = "";
            MyApplication.isAdmin = false;
            Intent intent = new Intent("ACTION_RECEIVER_HAS_UNREADMESSAGECOUNT_CHANGE");
            sendBroadcast(intent);
            if (mDateList.size() == 0) {
                state.emptyState();
            }
            loading.setVisibility(View.GONE);
            mMenuAdapter.notifyDataSetChanged();
        } else {
            //当前手表被删除时，重新查询列表以确定当前手表
            if (deleteImei.equals(MyApplication.currentImei)) {
                MyApplication.currentImei = "";
                getPresenter().getBindingEquipmentList2(simpleName, MyApplication.loginUserName);

            } else {
                loading.setVisibility(View.GONE);
                mMenuAdapter.notifyDataSetChanged();
            }

        }

    }


    /**
     * Hides the loader and shows a long snackbar whose retry repeats the delete for the same
     * deletePotion row, which is still in mDateList because only a successful delete removes it.
     */
    @Override
    public void resultDeleteEquipmentFail(String errorText) {
        loading.setVisibility(View.GONE);
        SnackbarUtils.Long(myTitle, errorText).backColor(getResources().getColor(R.color.colorPrimary)).setAction("重试", v -> {
            getPresenter().deleteCurrentEquipment(simpleName, mDateList.get(deletePotion).getImei(), MyApplication.loginUserName);
        }).show();
    }

    /**
     * Picks a new current device from the fresh server data without changing mDateList: the first
     * active entry sets currentImei, the saved nickname and phone, and isAdmin. If no entry is
     * active, currentImei stays blank. In every case it then sets canAcc, broadcasts that device
     * support must reload, clears unReadMap and starts RongyunUnreadMessageService and
     * VideoTimeService, so these steps run even when no device became current.
     */
    @Override
    public void resultSelectEquipmentList2Success(EquipmentDetial equipmentDetial) {
        loading.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        if (equipmentDetial.getData() != null && equipmentDetial.getData().size() > 0) {
            for (int i = 0; i < equipmentDetial.getData().size(); i++) {
                if (equipmentDetial.getData().get(i).isIsactive()) {
                    MyApplication.currentImei = equipmentDetial.getData().get(i).getImei();
                    SharedPreferencesUtil.putValue(EquipmentListActivity.this, "currentEquipmentNickName", equipmentDetial.getData().get(i).getNickname());
                    SharedPreferencesUtil.putValue(EquipmentListActivity.this, "currentEquipmentPhone", equipmentDetial.getData().get(i).getPhone());
                    SharedPreferencesUtil.putValue(EquipmentListActivity.this, "isAdmin", "admin".equals(equipmentDetial.getData().get(i).getPermission()));
                    MyApplication.isAdmin = "admin".equals(equipmentDetial.getData().get(i).getPermission()) ? true : false;
                    mMenuAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        MyApplication.canAcc = true;
        Intent intent = new Intent();
        intent.setAction("ACTION_RECEIVER_NEED_RELOAD_EQUIPMENTSUPPORT");
        sendBroadcast(intent);
        MyApplication.unReadMap.clear();
        Intent service = new Intent(EquipmentListActivity.this, RongyunUnreadMessageService.class);
        startService(service);
        startService(new Intent(this, VideoTimeService.class));
    }

    /**
     * Leaves currentImei blank and offers a snackbar retry of the same second query; the deleted
     * row was already removed from mDateList before this query was sent.
     */
    @Override
    public void resultSelectEquipmentList2Fail(String errorText) {
        loading.setVisibility(View.GONE);
        LogUtil.logE("查询失败");
        mMenuAdapter.notifyDataSetChanged();
        SnackbarUtils.Long(myTitle, errorText).backColor(getResources().getColor(R.color.colorPrimary)).setAction("重试", v -> {
            getPresenter().getBindingEquipmentList2(simpleName, MyApplication.loginUserName);
        }).show();
    }

    @Override
    protected EquipmentListPresenter createPresenter() {
        return new EquipmentListPresenter();
    }

    /**
     * Every row, whatever its view type, gets exactly one right-side delete item, with its width
     * taken from R.dimen.dp_70 and its height matching the row.
     */
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            {
                SwipeMenuItem deleteItem = new SwipeMenuItem(EquipmentListActivity.this)
                        .setBackground(R.color.colorPrimaryDarkTrans)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(height);
                swipeRightMenu.addMenuItem(deleteItem);
            }
        }
    };
    /**
     * Menu点击监听。
     */
    SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();// 左侧还是右侧菜单。
            final int adapterPosition = menuBridge.getAdapterPosition();// RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition();// 菜单在RecyclerView的Item中的Position。
            String permission = mDateList.get(adapterPosition).getPermission();
            // The permission value only chooses the dialog wording. Devices with permission
            // "admin" get a warning that unbinding will initialize the device; a null, empty or
            // any other permission gets the plain question. All three branches run the same
            // delete.
            if (permission == null || permission.equals("")) {
                new MaterialStyledDialog.Builder(EquipmentListActivity.this)
                        .setTitle("删除")
                        .setStyle(Style.HEADER_WITH_TITLE)
                        .setDescription("你是否要删除设备\"" + mDateList.get(adapterPosition).getNickname() + "\"")
                        .setNegativeText("取消")
                        .setPositiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // deletePotion is set only here, on confirmation, so cancelling
                                // leaves any earlier value in place; adapterPosition is the row's
                                // position at the moment of the menu click.
                                deletePotion = adapterPosition;
                                getPresenter().deleteCurrentEquipment(simpleName, mDateList.get(adapterPosition).getImei(), MyApplication.loginUserName);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        })
                        .show();
            } else if ("admin".equals(permission)) {
                new MaterialStyledDialog.Builder(EquipmentListActivity.this)
                        .setTitle("删除")
                        .setStyle(Style.HEADER_WITH_TITLE)
                        .setDescription("您是该设备的管理员，解除绑定将会将设备初始化，您确认删除设备\"" + mDateList.get(adapterPosition).getNickname() + "\"吗?")
                        .setNegativeText("取消")
                        .setPositiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                deletePotion = adapterPosition;
                                getPresenter().deleteCurrentEquipment(simpleName, mDateList.get(adapterPosition).getImei(), MyApplication.loginUserName);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        })
                        .show();
            } else {
                new MaterialStyledDialog.Builder(EquipmentListActivity.this)
                        .setTitle("删除")
                        .setStyle(Style.HEADER_WITH_TITLE)
                        .setDescription("你是否要删除设备\"" + mDateList.get(adapterPosition).getNickname() + "\"")
                        .setNegativeText("取消")
                        .setPositiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                deletePotion = adapterPosition;
                                getPresenter().deleteCurrentEquipment(simpleName, mDateList.get(adapterPosition).getImei(), MyApplication.loginUserName);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        })
                        .show();
            }
        }
    };
    /**
     * RecyclerView的Item拖拽移动监听。
     */
    OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // 源数据position。
            int fromPosition = srcHolder.getAdapterPosition();
            // 目标数据position。
            int toPosition = targetHolder.getAdapterPosition();

            // 更新数据。
            Collections.swap(mDateList, fromPosition, toPosition);
            // 更新Adapter。
            mMenuAdapter.notifyItemMoved(fromPosition, toPosition);

            return true;// 返回true表示处理了并可以换位置，返回false表示你没有处理并不能换位置。
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            int position = srcHolder.getAdapterPosition();
            // 更新数据。
            mDateList.remove(position);
            // 更新Adapter。
            mMenuAdapter.notifyItemRemoved(position);
        }
    };
    /**
     * Orders devices by nickname. A name whose Cn2SpellUtil.getFirstChar result is "#" goes after
     * every name without it. Within each group, rows are ordered by getPinYin of the nickname,
     * ignoring case. For example, pinyin "wang" and "Li" sort as Li then wang, and a "#" name
     * sorts after both.
     */
    Comparator comparator = new Comparator<EquipmentDetial.DataBean>() {
        @Override
        public int compare(EquipmentDetial.DataBean name1, EquipmentDetial.DataBean name2) {
            if (Cn2SpellUtil.getFirstChar(name1.getNickname()).equals("#") && !Cn2SpellUtil.getFirstChar(name2.getNickname()).equals("#")) {
                return 1;
            } else if (!Cn2SpellUtil.getFirstChar(name1.getNickname()).equals("#") && Cn2SpellUtil.getFirstChar(name2.getNickname()).equals("#")) {
                return -1;
            }
            return Cn2SpellUtil.getPinYin(name1.getNickname()).compareToIgnoreCase(Cn2SpellUtil.getPinYin(name2.getNickname()));
        }
    };

    /**
     * Records the tapped position and opens EquipmentInfoActivity with that row's imei; the edit
     * receiver later finds the row again by imei instead of relying on this position.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        intentPosition = position;
        Intent intent = new Intent(EquipmentListActivity.this, EquipmentInfoActivity.class);
        intent.putExtra("imei", mDateList.get((position)).getImei());
        ActivityChangeUtil.startActivity(EquipmentListActivity.this, intent);
    }

    /**
     * Pairs with the registerReceiver call in onCreate, and runs before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(myBroadCastReceiver);
        super.onDestroy();
    }

    /**
     * After finishing, looks up MainActivity through MyApplication; only when none is found does
     * it clear SKIP_WELCOME and start MainActivity, so closing this screen leads back to the main
     * screen.
     */
    @Override
    public void finish() {
        super.finish();
        Activity mainActivity = MyApplication.getActivity(MainActivity.class);
        if (mainActivity == null) {
            MyApplication.SKIP_WELCOME = false;
            Intent intent = new Intent(EquipmentListActivity.this, MainActivity.class);
            ActivityChangeUtil.startActivity(EquipmentListActivity.this, intent);
        }

    }

    /**
     * For an edit broadcast, reads the serialized EquipmentInfo and maps gender text 男 to "1" and
     * 女 to "2". It then finds the row with the same imei, taking the last match if several share
     * it, and copies phone, birthday, nickname, gender, height, weight and head into that row.
     * Every received action, including the current-change action that does nothing else, then
     * re-sorts the list, refreshes the adapter and chooses the empty or normal state.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_RECEIVER_EQUIPMENTINFO_EDIT".equals(action)) {
                equipmentInfo = (EquipmentInfo) intent.getSerializableExtra("edit_equipmentInfo");
                String gender = equipmentInfo.getGender();
                if ("男".equals(gender)) {
                    equipmentInfo.setGender("1");
                } else if ("女".equals(gender)) {
                    equipmentInfo.setGender("2");
                }
                //按imei找到被修改的设备, 列表排序后位置会变
                intentPosition = -1;
                for (int i = 0; i < mDateList.size(); i++) {
                    if (mDateList.get(i).getImei().equals(equipmentInfo.getImei())) {
                        intentPosition = i;
                    }
                }
                if (equipmentInfo != null && intentPosition != -1) {
                    mDateList.get(intentPosition).setPhone(equipmentInfo.getPhone());
                    mDateList.get(intentPosition).setBirthday(equipmentInfo.getBirthday());
                    mDateList.get(intentPosition).setNickname(equipmentInfo.getNickname());
                    mDateList.get(intentPosition).setGender(equipmentInfo.getGender());
                    mDateList.get(intentPosition).setHeight(equipmentInfo.getHeight());
                    mDateList.get(intentPosition).setWeight(equipmentInfo.getWeight());
                    mDateList.get(intentPosition).setHead(equipmentInfo.getHead());
                }
            } else if ("ACTION_RECEIVER_EQUIPMENT_CURRENT_CHANGE".equals(action)) {

            }
            // Re-sorting is needed because an edit can change the nickname, and the nickname sets
            // the row order.
            Collections.sort(mDateList, comparator);
            mMenuAdapter.notifyDataSetChanged();
            if (mDateList.size() == 0) {
                state.emptyState();
            } else {
                state.normalState();
            }
        }
    }
}
