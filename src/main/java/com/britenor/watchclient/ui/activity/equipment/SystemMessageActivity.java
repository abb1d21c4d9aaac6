/*
 * Lists pending bind requests for the current device and lets the user accept or reject each one.
 * getMessage fills the shared list through resultGetMessageSuccess. Each row's buttons store their
 * position in dealPosition and call the presenter, and resultDealSuccess removes that row. refresh
 * keeps the empty-text view in step with the list after every change.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britenor.watchclient.R;
import com.britenor.watchclient.adapter.base.BaseViewHolder;
import com.britenor.watchclient.adapter.base.SimpleAdapter;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.MessageCenterDetial;
import com.britenor.watchclient.presenter.equipment.SystemMessagePresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.view.equipment.ISystemMessageView;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息：当前设备(管理员)收到的绑定申请(kind=10)，content为{"imei","common_user","relation"}，可同意或拒绝
 */
public class SystemMessageActivity extends BaseMvpActivity<ISystemMessageView, SystemMessagePresenter> implements ISystemMessageView {
    /**
     * The message kind requested from the server; only this kind is loaded.
     */
    private static final int KIND_BIND_REQUEST = 10;
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.loading)
    MKLoader loading;
    private List<MessageCenterDetial.DataBean> list = new ArrayList<>();
    private SimpleAdapter<MessageCenterDetial.DataBean> adapter;
    /**
     * Row of the request last acted on; a row button writes it before the presenter call, and it
     * is read when the deal succeeds.
     */
    private int dealPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        ButterKnife.bind(this);
        myTitle.setTitle("系统消息");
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
        adapter = new SimpleAdapter<MessageCenterDetial.DataBean>(this, R.layout.item_system_message, list) {
            @Override
            protected void convert(BaseViewHolder viewHolder, MessageCenterDetial.DataBean item, final int position) {
                // The content string is parsed each time the row is bound; a key missing from it
                // reads as null and shows as "null" in the text.
                final JSONObject content = JSON.parseObject(item.getContent());
                final String commonUser = content.getString("common_user");
                viewHolder.getTextView(R.id.tv_content).setText(commonUser + "申请绑定设备" + content.getString("imei")
                        + ",关系:" + content.getString("relation"));
                viewHolder.getView(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each bind sets a new listener with this bind's final position, so the
                        // listener matches the row currently shown.
                        dealPosition = position;
                        // Agreeing sends the device, the logged-in user, the applicant and the
                        // requested relation; disagreeing sends only the two user names.
                        getPresenter().dealAgree(simpleName, content.getString("imei"), MyApplication.loginUserName,
                                commonUser, content.getString("relation"));
                    }
                });
                viewHolder.getView(R.id.btn_disagree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dealPosition = position;
                        getPresenter().dealDisAgree(simpleName, MyApplication.loginUserName, commonUser);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        // Loaded once on create; this screen has no pull-to-refresh.
        getPresenter().getMessage(simpleName, MyApplication.currentImei, KIND_BIND_REQUEST);
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        // The empty text appears only when the list is empty; it holds either the layout default
        // or the failure message set in resultGetMessageFail.
        tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultGetMessageSuccess(MessageCenterDetial result) {
        loading.setVisibility(View.GONE);
        // The list is cleared even when data is null, so a success with no data shows the empty
        // view.
        list.clear();
        if (result.getData() != null) {
            list.addAll(result.getData());
        }
        refresh();
    }

    @Override
    public void resultGetMessageFail(String result) {
        loading.setVisibility(View.GONE);
        // The failure message replaces the empty text; refresh shows it only when the list is
        // empty, so rows already loaded stay on screen.
        tvEmpty.setText(result);
        refresh();
    }

    @Override
    public void resultDealSuccess(String result) {
        loading.setVisibility(View.GONE);
        // The row is removed locally without a reload; e.g. with three requests and dealPosition
        // 1, the middle one goes and the other two shift up.
        list.remove(dealPosition);
        refresh();
        ToastUtil.getShortToast(this, result);
    }

    @Override
    public void resultDealFail(String result) {
        loading.setVisibility(View.GONE);
        SnackbarUtils.Long(myTitle, result).backColor(getResources().getColor(R.color.colorPrimary)).show();
    }

    @Override
    protected SystemMessagePresenter createPresenter() {
        return new SystemMessagePresenter();
    }
}
