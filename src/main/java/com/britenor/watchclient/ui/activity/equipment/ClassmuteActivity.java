/*
 * Shows the watch's class-time disable entries as a list of switches and saves the whole list
 * through ClassMutePresenter. Loading starts in onCreate and is repeated by pull-to-refresh and by
 * the state widget's retry; each calls selectClassMute with the current IMEI, and the presenter
 * answers through the IClassMuteView callbacks. The rows in list are read by the adapter, passed
 * to the detail screen and replaced by the broadcast receiver. changePositions records switch taps
 * so that a failed save can undo them and its retry can apply them again. Save is enabled only
 * after a load returns at least one row.
 */
package com.britenor.watchclient.ui.activity.equipment;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.britenor.watchclient.R;
import com.britenor.watchclient.adapter.equipment.ClassMuteAdapter;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.ClassMute;
import com.britenor.watchclient.presenter.equipment.ClassMutePresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.view.equipment.IClassMuteView;
import com.britenor.watchclient.widgets.DividerItemDecoration;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

import crazyjone.loadinglibrary.View.LoadingStateWidget;
import crazyjone.loadinglibrary.View.StatuWidgetSetting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassmuteActivity extends BaseMvpActivity<IClassMuteView, ClassMutePresenter> implements IClassMuteView {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.loading)
    MKLoader loading;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    /**
     * Rows from the last load or broadcast. The adapter is built on this list, it is sent whole to
     * the detail screen, and it is what saveClassMute uploads.
     */
    private List<ClassMute.DataBean> list = new ArrayList<>();
    private ClassMuteAdapter classMuteAdapter;
    ClassMute.DataBean resultDataBean;
    LoadingStateWidget state;
    /**
     * Stays -1 until a row is clicked, then holds that row's index.
     */
    private int intentPosition = -1;
    /**
     * Switch taps since the list was loaded or a save failed; a failed save undoes them, its retry redoes them.
     */
    private List<Integer> changePositions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classmute);
        ButterKnife.bind(this);
        myTitle.setTitle("上课禁用");
        myTitle.setLeftImageVisible();
        myTitle.setLeftImage(R.drawable.left);
        myTitle.setRightTextView("保存");
        myTitle.setRightTextViewVisible();
        // Save starts disabled and is enabled only by a non-empty load result, so a tap before
        // data arrives sends nothing.
        myTitle.getRightTextView().setEnabled(false);
        //初始状态控制
        state = new LoadingStateWidget();
        StatuWidgetSetting statuWidgetSetting = new StatuWidgetSetting();
        state.setSetting(statuWidgetSetting);
        // From here on the widget switches llContent between its normal, empty and network-error
        // views.
        state.Attach(llContent);

        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        classMuteAdapter = new ClassMuteAdapter(this, list);

        // Registered here and unregistered in onDestroy, so the list can be replaced at any time
        // while the activity exists.
        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_RECEIVER_CLASSMUTE_UPDATE");
        // On API 33 and above the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadCastReceiver, intentFilter);
        }

        setListeners();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerview.setAdapter(classMuteAdapter);

        loading.setVisibility(View.VISIBLE);
        // The spinner shown just before is hidden by whichever result callback runs.
        getPresenter().selectClassMute(simpleName, MyApplication.currentImei);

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

            //保存
            @Override
            public void onRightTextListener() {
                boolean isEnable = myTitle.getRightTextView().isEnabled();
                // Uploads every row, not only the changed ones.
                if (isEnable) {
                    getPresenter().saveClassMute(simpleName, MyApplication.currentImei, list);
                }
            }
        });
        classMuteAdapter.setOnCheckListener(new ClassMuteAdapter.OnCheckListener() {
            @Override
            public void onItemCheckListener(View view, int position) {
                // Taps are dropped while the list scrolls or is computing layout, because
                // RecyclerView rejects notifyItemChanged during layout.
                if (recyclerview.getScrollState() == recyclerview.SCROLL_STATE_IDLE && !recyclerview.isComputingLayout()) {
                    // One entry per tap, so a row tapped twice appears twice. Each undo flips the
                    // row again, so the entries still cancel out. Example: taps on 3, 3 and 5
                    // leave row 3 as it was and row 5 flipped, and undoing [3, 3, 5] flips row 3
                    // twice and row 5 once, which restores both.
                    changePositions.add(position);
                    boolean b = list.get(position).isEnable();
                    list.get(position).setEnable(!b);
                    // Writes !b, the value just put into list. The result is the same whether or
                    // not the adapter's data holds the same row objects.
                    classMuteAdapter.getData().get(position).setEnable(b?false:true);
                    classMuteAdapter.notifyItemChanged(position);
                }
            }
        });
        classMuteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intentPosition = position;
                Intent intent = new Intent(ClassmuteActivity.this, ClassMuteDetialActivity.class);
                Bundle bundle = new Bundle();
                // The cast works because list is an ArrayList. The detail screen gets every row
                // plus the tapped index under the key "intentPositon".
                intent.putExtra("list", (Serializable) list);
                intent.putExtra("intentPositon", position);
                intent.putExtras(bundle);
                ActivityChangeUtil.startActivity(ClassmuteActivity.this, intent);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPresenter().selectClassMute(simpleName, MyApplication.currentImei);
            }
        });
        state.setRetryListener(new LoadingStateWidget.RetryListener() {
            @Override
            public void onRetry() {
                getPresenter().selectClassMute(simpleName, MyApplication.currentImei);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected ClassMutePresenter createPresenter() {
        return new ClassMutePresenter();
    }


    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * A non-empty result replaces the rows and clears changePositions, so earlier taps are never
     * undone against new data. A null or empty result keeps the old rows but shows the empty view
     * and disables save.
     */
    @Override
    public void resultSelectClassMuteSuccess(ClassMute classMute) {
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        if (classMute.getData() != null && classMute.getData().size() > 0) {
            list.clear();
            changePositions.clear();
            list.addAll(classMute.getData());
            if (classMuteAdapter != null) {
                classMuteAdapter.notifyDataSetChanged();
            }
            state.normalState();
            myTitle.getRightTextView().setEnabled(true);
        } else {
            state.emptyState();
            myTitle.getRightTextView().setEnabled(false);
        }
    }

    @Override
    public void resultSelectClassMuteFail(String result) {
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        myTitle.getRightTextView().setEnabled(false);
        // Only a message containing "网络" selects the network-error view. Any other failure shows
        // the empty view, and the current rows stay in list.
        if (result.contains("网络")) {
            state.networkState();
        } else {
            state.emptyState();
        }
    }

    /**
     * Finishes right after the toast, so changePositions is not cleared here.
     */
    @Override
    public void resultOpenOrCloseSuccess(String result) {
        classMuteAdapter.notifyDataSetChanged();
        loading.setVisibility(View.GONE);
        ToastUtil.getShortToast(this, result);
        finish();
    }

    @Override
    public void resultOpenOrCloseFail(String result) {
        // Revert every toggled item
        final List<Integer> reverted = new ArrayList<>(changePositions);
        // The taps are copied before clearing. Taps made after the failure then start a fresh
        // record, and the retry adds the copied ones back on top.
        changePositions.clear();
        for (int position : reverted) {
            list.get(position).setEnable(!list.get(position).isEnable());
        }
        classMuteAdapter.notifyDataSetChanged();
        SnackbarUtils.Long(myTitle.getRightTextView(), result)
                .backColor(getResources().getColor(R.color.colorPrimary))
                .setAction("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry flips the same rows back to the user's choice before saving
                        // again. Example: row 2 was tapped from on to off, the failure set it back
                        // to on, and the retry sets it to off and re-records it so that a second
                        // failure can undo it again.
                        for (int position : reverted) {
                            list.get(position).setEnable(!list.get(position).isEnable());
                        }
                        changePositions.addAll(reverted);
                        getPresenter().saveClassMute(simpleName, MyApplication.currentImei, list);
                    }
                })
                .show();
        loading.setVisibility(View.GONE);
    }

    private MyBroadCastReceiver myBroadCastReceiver;

    /**
     * On the update action, the "result_update_list" extra replaces every row and pending taps are
     * dropped. An empty list switches to the empty view. A non-empty one leaves the state view and
     * the save button as they were.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String acyion = intent.getAction();
            if ("ACTION_RECEIVER_CLASSMUTE_UPDATE".equals(acyion)) {
                List<ClassMute.DataBean> updateList = (ArrayList<ClassMute.DataBean>) intent.getSerializableExtra("result_update_list");
                list.clear();
                changePositions.clear();
                list.addAll(updateList);
            }
            // Runs for any delivered intent, although only the update action is registered.
            classMuteAdapter.notifyDataSetChanged();
            if (list.size() == 0) {
                state.emptyState();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base class tears down, pairing with the registration in onCreate.
        unregisterReceiver(myBroadCastReceiver);
        super.onDestroy();
    }
}
