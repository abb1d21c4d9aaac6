/*
 * Shows the watch's dialing and WeChat switches as a list, lets the user flip them locally, and
 * sends the whole list to the server on save. The presenter loads the settings on create, on
 * pull-to-refresh and on state-widget retry, and a successful load rebuilds both rows and empties
 * changeMap. Each tap flips a row and stores that row's pre-tap value in changeMap. A successful
 * save empties the map; a failed save that is not an offline error writes the stored values back
 * onto the rows.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britenor.watchclient.R;
import com.britenor.watchclient.adapter.equipment.ClassMuteAdapter;
import com.britenor.watchclient.adapter.equipment.FunctionControlAdapter;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.FunctionControl;
import com.britenor.watchclient.bean.FunctionControlNet;
import com.britenor.watchclient.presenter.equipment.FunctionControlPresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.view.equipment.IFunctionControlView;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

import crazyjone.loadinglibrary.View.LoadingStateWidget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

//功能开关
public class FunctionControlActivity extends BaseMvpActivity<IFunctionControlView,
        FunctionControlPresenter>
        implements IFunctionControlView {

    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.loading)
    MKLoader loading;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    private FunctionControlAdapter functionControlAdapter;
    /**
     * The rows shown by the adapter, which is built on this list; on save the whole list, with its
     * current values, is sent to the presenter.
     */
    private List<FunctionControl> list = new ArrayList<>();
    LoadingStateWidget state;
    /**
     * 点击的列表位置
     */
    private int changePosition = -1;
    /**
     * 点击保存后请求接口失败恢复数据
     */
    private TreeMap<Integer, Boolean> changeMap = new TreeMap<Integer, Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_control);
        ButterKnife.bind(this);

        myTitle.setTitle("功能开关");
        myTitle.setLeftImageVisible();

        state = new LoadingStateWidget();
        // Attaches the state widget to the content layout; the normalState, networkState and
        // emptyState calls below switch what it shows, and its retry listener reloads.
        state.Attach(llContent);

        //adapter
        functionControlAdapter = new FunctionControlAdapter(this, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(functionControlAdapter);

        //监听
        setListeners();

        //获取功能开关接口
        loading.setVisibility(View.VISIBLE);
        // Both select callbacks hide this spinner again.
        getPresenter().selectFunctionControlInfo(simpleName, MyApplication.currentImei);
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
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh keeps any unsaved toggles until the load succeeds, because only the
                // success callback clears the list and changeMap.
                getPresenter().selectFunctionControlInfo(simpleName, MyApplication.currentImei);
            }
        });

        state.setRetryListener(new LoadingStateWidget.RetryListener() {
            @Override
            public void onRetry() {
                getPresenter().selectFunctionControlInfo(simpleName, MyApplication.currentImei);
            }
        });

        //adapter子项回调
        functionControlAdapter.setOnCheckListener(new ClassMuteAdapter.OnCheckListener() {
            @Override
            public void onItemCheckListener(View v, int position) {
                // Taps are ignored while the list scrolls or lays out, because RecyclerView throws
                // if notifyItemChanged is called during a layout pass.
                if (recyclerview.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        && !recyclerview.isComputingLayout()) {
                    changePosition = position;
                    // Read before the flip, so changeMap stores the original value and not the
                    // toggled one.
                    boolean isOpen = list.get(position).isIsopen();
                    // Keyed by row position, this holds the value the row had before its first
                    // tap since the last load or save. A failed save puts each stored row back to it.
                    if (!changeMap.containsKey(changePosition)) {
                        changeMap.put(changePosition, isOpen);
                    }
                    list.get(position).setIsopen(!isOpen);
                    // The adapter's data gets the same flipped value, and only this row is
                    // redrawn.
                    functionControlAdapter.getDatas().get(position)
                            .setIsopen(!isOpen ? true : false);
                    functionControlAdapter.notifyItemChanged(position);
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends every row, not only the changed ones; changeMap is left as it is until one
                // of the change callbacks runs.
                getPresenter().changeFunctionControl(simpleName, MyApplication.currentImei,
                        list);
            }
        });
    }

    //View层回调
    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    //获取功能开关接口回调
    @Override
    public void selectFunctionControlInfoSuccess(FunctionControlNet functionControl) {
        // The spinner and refresh indicator stop even for a null body; then the save button shows
        // but the old rows and state stay.
        loading.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        btnSave.setVisibility(View.VISIBLE);
        if (functionControl != null) {
            list.clear();
            // Old positions no longer match the rebuilt rows, so a stale entry could push an old
            // value onto fresh data after a failed save.
            changeMap.clear();
            // Row 0 is dialing and row 1 is WeChat; changeMap keys and adapter positions rely on
            // this order.
            list.add(new FunctionControl(functionControl.getImei(), functionControl.isIs_show_dial(),
                    "拨号功能", R.drawable.functioncotrol_dial));
            list.add(new FunctionControl(functionControl.getImei(), functionControl.isIs_show_wechat(),
                    "微信", R.drawable.functioncotrol_wechat));

            functionControlAdapter.notifyDataSetChanged();
            state.normalState();
        }
    }

    @Override
    public void selectFunctionControlInfoFail(String result) {
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        ToastUtil.getShortToast(this, "" + result);
        // After a failed load the save button stays hidden until a later load succeeds.
        btnSave.setVisibility(View.GONE);

        // A message containing "网络" shows the network state, for example a network timeout text;
        // any other message shows the empty state.
        if (result.contains("网络")) {
            state.networkState();
        } else {
            state.emptyState();
        }
    }

    //修改功能开关接口回调
    @Override
    public void changeFunctionControlInfoSuccess(String result) {
        loading.setVisibility(View.GONE);
        // Cleared so that the next failed save reverts only taps made after this save.
        changeMap.clear();
        ToastUtil.getShortToast(this, "" + result);
    }

    @Override
    public void changeFunctionControlInfoFail(String result) {
        loading.setVisibility(View.GONE);
        // When the device is offline, the toast is shown and the toggled values stay on screen.
        // Every other failure silently reverts each row tapped since the last load or save.
        if (result.contains("设备不在线")) {
            ToastUtil.getShortToast(this, result);
        } else {
            // Example: WeChat loads as false and is tapped twice; the map holds {1=false} from the
            // first tap, so the revert sets false again and nothing visibly changes. The map is
            // not cleared afterwards, and its entries keep the values from the last load or save.
            if (changeMap.size() > 0) {
                Iterator<Map.Entry<Integer, Boolean>> iterator = changeMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Boolean> entry = iterator.next();
                    int key = entry.getKey();
                    boolean value = entry.getValue();
                    FunctionControl functionControl = list.get(key);
                    functionControl.setIsopen(value);
                    list.set(key, functionControl);
                    functionControlAdapter.notifyItemChanged(key);
                }
            }
        }
    }

    @Override
    protected FunctionControlPresenter createPresenter() {
        return new FunctionControlPresenter();
    }
}
