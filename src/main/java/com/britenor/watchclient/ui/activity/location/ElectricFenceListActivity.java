/*
 * Shows the current watch's safe areas (at most five) and lets the user switch each one on or off,
 * open one for editing, add one, delete one and save the list. The presenter fetches and saves the
 * data, and reports back through the IElectricFenceView result methods. Those methods refill the
 * one shared list that the adapter draws from. Changes are made to the list in place, and the
 * whole list goes to the server on Save or delete. Each pending change keeps one index and one
 * copy of the old row so that a failed request can restore it. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, replaces the list's contents when an add or change
 * broadcast arrives.
 */
package com.britenor.watchclient.ui.activity.location;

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
import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.R;
import com.britenor.watchclient.adapter.equipment.ElectricFenceAdapter;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.ElectricFence;
import com.britenor.watchclient.presenter.equipment.ElectricFencePresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.view.equipment.IElectricFenceView;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//安全区域列表
public class ElectricFenceListActivity extends BaseMvpActivity<IElectricFenceView, ElectricFencePresenter> implements IElectricFenceView, SwipeItemClickListener {

    /**
     * The adapter holds this same object, so the code only clears and refills it and never
     * reassigns it; otherwise the adapter would go on drawing the old list.
     */
    private List<ElectricFence.DataBean> list = new ArrayList<>();
    /**
     * Index of the row removed by the last confirmed delete. Together with deletOldeBean it lets
     * resultDeleteElectricFenceFail put the row back where it was; -1 until a delete happens.
     */
    private int deletePosition = -1;
    private int intentPosition = -1;
    /**
     * Index of the row whose switch was flipped since the last load, broadcast or successful save.
     * -1 means nothing is pending, so a failed save restores nothing.
     */
    private int updatePosition = -1;
    private ElectricFence.DataBean deletOldeBean;
    private ElectricFence.DataBean updatDadataBean;
    /**
     * Copy of the row at updatePosition as it was before its first flip since updatePosition last
     * changed. It is the value written back when a save fails.
     */
    private ElectricFence.DataBean updatOldDadataBean;
    private ElectricFenceListActivity.MyBroadCastReceiver myBroadCastReceiver;
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.recyclerview)
    SwipeMenuRecyclerView recyclerview;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.ll_addFence)
    LinearLayout llAddFence;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    /**
     * Attached over llContent in onCreate. It switches between the normal, empty and network-error
     * views, and its retry listener reloads the list.
     */
    LoadingStateWidget state;
    private ElectricFenceAdapter electricFenceAdapter;
    @BindView(R.id.loading)
    MKLoader loading;


    /**
     * The order of steps matters. Views are bound before use, and the adapter is built on the list
     * before setListeners, which registers on electricFenceAdapter. The first load is sent last,
     * once every callback target exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_fence_list);

        ButterKnife.bind(this);
        myTitle.setTitle("安全区域列表");
        myTitle.setLeftImageVisible();
        myTitle.setRightTextViewVisible();
        myTitle.setRightTextView("保存");
        // Save stays disabled until a load succeeds, because onRightTextListener only sends while
        // the button is enabled.
        myTitle.getRightTextView().setEnabled(false);
        state = new LoadingStateWidget();
        StatuWidgetSetting statuWidgetSetting = new StatuWidgetSetting();
        state.setSetting(statuWidgetSetting);
        state.Attach(llContent);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_RECEIVER_ELECTRIC_ADD");
        intentFilter.addAction("ACTION_RECEIVER_ELECTRIC_CHANGE");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadCastReceiver, intentFilter);
        }

        // 添加条目点击监听。
        recyclerview.setSwipeItemClickListener(this);

        // 设置监听器。
        recyclerview.setSwipeMenuCreator(mSwipeMenuCreator);
        recyclerview.setSwipeMenuItemClickListener(mMenuItemClickListener);
        recyclerview.setOnItemMoveListener(mItemMoveListener);
        recyclerview.setLongPressDragEnabled(false); // 关闭长按拖拽。
        recyclerview.setItemViewSwipeEnabled(false); // 关闭滑动删除。
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        electricFenceAdapter = new ElectricFenceAdapter(this, list);
        recyclerview.setAdapter(electricFenceAdapter);

        setListeners();
        // The loader is shown before the first request, and each result callback hides it.
        loading.setVisibility(View.VISIBLE);
        getPresenter().getElectricFence(simpleName, MyApplication.currentImei);

    }

    private void setListeners() {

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
                // Save sends the entire current list, including any switches flipped since the
                // load; nothing is sent per row.
                boolean isEnable = myTitle.getRightTextView().isEnabled();
                if (isEnable) {
                    getPresenter().updateElectricFence(simpleName, MyApplication.currentImei, list);
                }
            }

        });

        electricFenceAdapter.setOnCheckListener(new ElectricFenceAdapter.OnCheckListener() {
            @Override
            public void onItemCheckListener(View view, int position) {

                // Taps are ignored while the list scrolls or computes its layout, because
                // RecyclerView throws if notifyItemChanged is called during layout computation.
                if (recyclerview.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerview.isComputingLayout()) {
                        // A second tap on the same row keeps the copy from before the first one.
                        if (updatePosition != position) {
                            updatePosition = position;
                            // Serialising to a JSON string and parsing it back gives a separate
                            // object, so the setEnable call below does not change the saved copy.
                            updatOldDadataBean = JSON.parseObject(JSON.toJSONString(list.get(position)), ElectricFence.DataBean.class);
                        }
                        // The flip happens only on the local row and is not sent until Save is
                        // pressed.
                        boolean anEnable = list.get(position).isEnable();
                        list.get(position).setEnable(!anEnable);
                        electricFenceAdapter.notifyItemChanged(position);
                    }
                }

            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh and the state widget's retry both reload the list; the result
                // callbacks stop the refresh spinner.
                getPresenter().getElectricFence(simpleName, MyApplication.currentImei);
            }
        });

        state.setRetryListener(new LoadingStateWidget.RetryListener() {
            @Override
            public void onRetry() {
                getPresenter().getElectricFence(simpleName, MyApplication.currentImei);
            }
        });
    }

    /**
     * Opens the editor in update mode with the full list and the tapped index. The cast to
     * Serializable holds because list is always an ArrayList.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        intentPosition = position;
        Intent intent = new Intent(this, ElectricFenceUpdateActivity.class);
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("type", "update");
        intent.putExtra("intentPosition", position);
        ActivityChangeUtil.startActivity(this, intent);
    }

    /**
     * Replaces the list's contents with the list carried in the broadcast extra, either
     * result_add_list or result_update_list. It then redraws the rows and picks the empty or
     * normal state from the new size.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // The old indexes no longer point at the same rows once the contents are replaced, so
            // the pending flip is dropped.
            updatePosition = -1;
            if ("ACTION_RECEIVER_ELECTRIC_ADD".equals(action)) {
                List<ElectricFence.DataBean> addList = (ArrayList<ElectricFence.DataBean>) intent.getSerializableExtra("result_add_list");
                list.clear();
                list.addAll(addList);
            } else if ("ACTION_RECEIVER_ELECTRIC_CHANGE".equals(action)) {
                List<ElectricFence.DataBean> updateList = (ArrayList<ElectricFence.DataBean>) intent.getSerializableExtra("result_update_list");
                list.clear();
                list.addAll(updateList);
            }
            electricFenceAdapter.notifyDataSetChanged();
            // If the action matches neither branch, the list is left unchanged but is still
            // redrawn and its state re-evaluated.
            if (list.size() == 0)
                state.emptyState();
            else
                state.normalState();
        }
    }

    @OnClick({R.id.ll_addFence})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_addFence:
                // Adding is capped at five: with four areas the editor opens in add mode, and with
                // five a snackbar is shown instead.
                if (list.size() < 5) {
                    Intent intent = new Intent(this, ElectricFenceUpdateActivity.class);
                    intent.putExtra("list", (Serializable) list);
                    intent.putExtra("type", "add");
                    ActivityChangeUtil.startActivity(this, intent);
                } else {
                    SnackbarUtils.Short(myTitle, "最多只能添加5个安全区域").backColor(getResources().getColor(R.color.colorPrimary)).show();
                }
                break;
        }

    }

    /**
     * 创建侧滑菜单：右侧一个删除按钮。
     */
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Each row gets a single delete button on its right, 70dp wide and as tall as the row.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem deleteItem = new SwipeMenuItem(ElectricFenceListActivity.this)
                    .setBackground(R.color.colorPrimaryDarkTrans)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            rightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧侧菜单。
        }
    };

    /**
     * Closes the menu and asks for confirmation. Only on Confirm is the row removed locally and
     * the remaining list sent to the server.
     */
    SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            // Declared final so the dialog callback below can read it after this method has
            // returned.
            final int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            new MaterialStyledDialog.Builder(ElectricFenceListActivity.this)
                    .setTitle("删除")
                    .setStyle(Style.HEADER_WITH_TITLE)
                    .setDescription("您是否要删除?")
                    .setNegativeText("取消")
                    .setPositiveText("确定")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The index and the removed row are kept before removal so that a
                            // failure can put the row back. For example, deleting row 1 of [A, B,
                            // C] sends [A, C], and on failure B goes back in at index 1.
                            deletePosition = adapterPosition;
                            deletOldeBean = list.get(deletePosition);
                            list.remove(deletePosition);
                            // The adapter is refreshed only when the success callback runs.
                            getPresenter().deleteElectricFence(simpleName, MyApplication.currentImei, list);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        }
                    })
                    .show();

        }
    };

    OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
        // Swaps the two entries in the backing list and tells the adapter the row moved. Returning
        // true accepts the move.
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            int fromPosition = srcHolder.getAdapterPosition();
            int toPosition = targetHolder.getAdapterPosition();
            Collections.swap(list, fromPosition, toPosition);
            electricFenceAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            int adapterPosition = srcHolder.getAdapterPosition();

        }
    };

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Null or empty data clears the list and shows the empty state. Save is enabled in both
     * branches, so an emptied list can still be saved.
     */
    @Override
    public void resultGetElectricFenceSuccess(ElectricFence electricFence) {
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);
        // Freshly loaded rows have no pending flip to restore.
        updatePosition = -1;
        if (electricFence.getData() != null && electricFence.getData().size() > 0) {
            list.clear();
            list.addAll(electricFence.getData());
            electricFenceAdapter.notifyDataSetChanged();
            state.normalState();
            myTitle.getRightTextView().setEnabled(true);
        } else {
            list.clear();
            electricFenceAdapter.notifyDataSetChanged();
            state.emptyState();
            myTitle.getRightTextView().setEnabled(true);
        }
    }

    /**
     * Save is disabled after a failed load. A message containing 网络 shows the network-error view
     * with retry, and any other message shows the empty view.
     */
    @Override
    public void resultGetElectricFenceFail(String result) {
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        myTitle.getRightTextView().setEnabled(false);
        if (result.contains("网络")) {
            state.networkState();
        } else {
            state.emptyState();
        }

    }

    /**
     * The row was already removed when the user confirmed, so this only redraws the list and shows
     * the empty state if the list is now empty.
     */
    @Override
    public void resultDeleteElectricFenceSuccess(String result) {
        loading.setVisibility(View.GONE);
        updatePosition = -1;
        electricFenceAdapter.notifyDataSetChanged();
        if (list.size() == 0) {
            state.emptyState();
        }
    }

    @Override
    public void resultDeleteElectricFenceFail(String result) {
        loading.setVisibility(View.GONE);
        //加回来
        list.add(deletePosition,deletOldeBean);
        SnackbarUtils.Long(myTitle, "删除失败").backColor(getResources().getColor(R.color.colorPrimary)).setAction("重试", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list.remove(deletePosition);
                getPresenter().deleteElectricFence(simpleName, MyApplication.currentImei, list);
            }
        }).show();
    }

    /**
     * Clearing updatePosition means a later failed save cannot roll back a row that was already
     * saved. The server's message is shown as is.
     */
    @Override
    public void resultElectricFenceChangeSuccess(String result) {
        loading.setVisibility(View.GONE);
        updatePosition = -1;
        SnackbarUtils.Long(myTitle, result).backColor(getResources().getColor(R.color.colorPrimary)).show();
    }

    @Override
    public void resultElectricFenceChangeFail(String result) {
        loading.setVisibility(View.GONE);
        // Only the one recorded row is restored; with no pending flip the list is left as it is.
        if (updatePosition != -1) {
            list.set(updatePosition,updatOldDadataBean);
            electricFenceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected ElectricFencePresenter createPresenter() {
        // Returns a new presenter on each call.
        return new ElectricFencePresenter();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Each instance of this screen registers its own
        // receiver, so each must unregister it before it is destroyed.
        unregisterReceiver(myBroadCastReceiver);
        super.onDestroy();
    }
}
