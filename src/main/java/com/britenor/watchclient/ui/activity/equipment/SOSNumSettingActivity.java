/*
 * Loads up to three SOS phone numbers for the current device into three text fields and saves
 * edits back. getSOSPhone runs on create, on pull-to-refresh and on the state widget's retry. Its
 * success copies the returned entries into `list` and fills the fields in order. save writes the
 * trimmed field text into the first three entries of that same list and sends it through
 * settingSOSPhone, so each entry keeps any other data the load returned. Saving is refused until a
 * load has put at least one entry in the list.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.SOSPhone;
import com.britenor.watchclient.presenter.equipment.SOSPhonePresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.view.equipment.ISOSPhoneView;
import com.britenor.watchclient.widgets.LastInputEditText;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

import crazyjone.loadinglibrary.View.LoadingStateWidget;
import crazyjone.loadinglibrary.View.StatuWidgetSetting;

import java.util.ArrayList;
import java.util.List;

public class SOSNumSettingActivity extends BaseMvpActivity<ISOSPhoneView,SOSPhonePresenter> implements ISOSPhoneView {


    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.et_sosPhone1)
    LastInputEditText etSosPhone1;
    @BindView(R.id.et_sosPhone2)
    LastInputEditText etSosPhone2;
    @BindView(R.id.et_sosPhone3)
    LastInputEditText etSosPhone3;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.loading)
    MKLoader loading;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    LoadingStateWidget state;
    /**
     * Holds the entries from the last successful load, and save edits and sends this same list.
     */
    private List<SOSPhone.DataBean> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sosnum_setting);
        ButterKnife.bind(this);
        myTitle.setTitle("SOS号码");
        myTitle.setLeftImageVisible();
        state = new LoadingStateWidget();
        StatuWidgetSetting statuWidgetSetting = new StatuWidgetSetting();
        state.setSetting(statuWidgetSetting);
        state.Attach(llContent);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        setListeners();
        // Only the first load shows the MKLoader. Refresh relies on the swipe spinner instead.
        loading.setVisibility(View.VISIBLE);
        getPresenter().getSOSPhone(simpleName, MyApplication.currentImei);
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

        // Pull-to-refresh reloads here. The spinner is cleared in
        // both get callbacks.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPresenter().getSOSPhone(simpleName, MyApplication.currentImei);
            }
        });

        // Retry from the widget's error or empty view sends the same request.
        state.setRetryListener(new LoadingStateWidget.RetryListener() {
            @Override
            public void onRetry() {
                getPresenter().getSOSPhone(simpleName, MyApplication.currentImei);
            }
        });
    }

    @OnClick(R.id.btn_save)
    public void onViewClicked(View view) {
        // btn_save is the only id bound to this handler.
        switch (view.getId()) {
            case R.id.btn_save:
                save();
                break;
        }
    }

    private void save() {
        // An empty list means no load has returned entries yet, so the save is skipped and a short
        // snackbar is shown.
        if (list.size() == 0) {
            SnackbarUtils.Short(myTitle, "暂时不能保存").backColor(getResources().getColor(R.color.colorPrimary)).setAction("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }).show();
        } else {
            // Fields 1 to 3 map to list entries 0 to 2, added when the watch holds fewer. Text is
            // trimmed before it is stored.
            while (list.size() < 3) {
                list.add(new SOSPhone.DataBean());
            }
            list.get(0).setPhone(etSosPhone1.getText().toString().trim());
            list.get(1).setPhone(etSosPhone2.getText().toString().trim());
            list.get(2).setPhone(etSosPhone3.getText().toString().trim());
            // The reply arrives in resultSettingSOSPhoneSuccess or resultSettingSOSPhoneFail.
            getPresenter().settingSOSPhone(simpleName, MyApplication.currentImei, list);
        }
    }

    @Override
    protected SOSPhonePresenter createPresenter() {
        return new SOSPhonePresenter();
    }

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultGetSOSPhoneSuccess(SOSPhone sosPhone) {
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        // A null reply shows the empty state. Otherwise the returned entries replace list and fill
        // the fields.
        if (null != sosPhone) {
            list.clear();
            list.addAll(sosPhone.getData());
            // Only indices 0 to 2 reach the fields. Example: with four entries, fields 1 to 3 get
            // entries 0 to 2, and entry 3 stays in list and is sent back unchanged on save.
            for (int i = 0; i < sosPhone.getData().size(); i++) {
                if (i == 0) {
                    etSosPhone1.setText(sosPhone.getData().get(i).getPhone());
                    // Moves the cursor to the end of the loaded number.
                    etSosPhone1.setSelection(sosPhone.getData().get(i).getPhone().length());
                } else if (i == 1) {
                    etSosPhone2.setText(sosPhone.getData().get(i).getPhone());
                    etSosPhone2.setSelection(sosPhone.getData().get(i).getPhone().length());
                } else if (i == 2) {
                    etSosPhone3.setText(sosPhone.getData().get(i).getPhone());
                    etSosPhone3.setSelection(sosPhone.getData().get(i).getPhone().length());
                }
            }
            state.normalState();
        } else {
            state.emptyState();
        }

        // The check reads the fields, not the reply. Fields with no returned entry keep their
        // earlier text, so a reply with one entry leaves fields 2 and 3 as they were.
        if ("".equals(etSosPhone1.getText().toString()) && "".equals(etSosPhone2.getText().toString()) && "".equals(etSosPhone3.getText().toString())) {
            SnackbarUtils.Short(myTitle, "暂未设置SOS号码").backColor(getResources().getColor(R.color.colorPrimary)).show();
        }
    }

    @Override
    public void resultGetSOSPhoneFail(String result) {
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        // Any failure message containing this text shows the network state. Every other failure
        // shows the empty state.
        if (result.contains("网络")) {
            state.networkState();
        } else {
            state.emptyState();
        }
    }

    @Override
    public void resultSettingSOSPhoneSuccess(String result) {
        loading.setVisibility(View.GONE);
        SnackbarUtils.Short(myTitle, result).backColor(getResources().getColor(R.color.colorPrimary)).setAction("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }

    @Override
    public void resultSettingSOSPhoneFail(String result) {
        loading.setVisibility(View.GONE);
        SnackbarUtils.Long(myTitle, result).backColor(getResources().getColor(R.color.colorPrimary)).setAction("重试", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry runs save again, which rereads the fields as they are when the action is
                // tapped.
                save();
            }
        }).show();
    }
}
