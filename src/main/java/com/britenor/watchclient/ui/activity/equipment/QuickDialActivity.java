/*
 * Loads the current device's three quick-dial numbers into edit fields and saves them back through
 * the presenter. A load happens on create, on pull-to-refresh and on state-widget retry; each load
 * callback stops the spinner and refresh indicator and switches the state widget. Saving runs
 * through save(), which both the save button and the retry action on the failed-save snackbar
 * call, so a retry sends the fields' current text. A snackbar reports each save result, and
 * another appears after a load that leaves all three fields empty.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.Quickdial;
import com.britenor.watchclient.presenter.equipment.QuickDialPresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.KeybordUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.view.equipment.IQuickDialView;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

import crazyjone.loadinglibrary.View.LoadingStateWidget;
import crazyjone.loadinglibrary.View.StatuWidgetSetting;

public class QuickDialActivity extends BaseMvpActivity<IQuickDialView,
        QuickDialPresenter>
        implements IQuickDialView {

    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.loading)
    MKLoader loading;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.et_phone1)
    EditText etPhone1;
    @BindView(R.id.et_phone2)
    EditText etPhone2;
    @BindView(R.id.et_phone3)
    EditText etPhone3;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.iv_top)
    ImageView ivTop;

    LoadingStateWidget state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_dial);
        ButterKnife.bind(this);

        myTitle.setTitle("快捷拨号");
        myTitle.setLeftImageVisible();
        myTitle.getRightTextView().setEnabled(false);

        state = new LoadingStateWidget();
        StatuWidgetSetting statuWidgetSetting = new StatuWidgetSetting();
        // The settings object is given to the widget before Attach.
        state.setSetting(statuWidgetSetting);
        state.Attach(llContent);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        //监听
        setListeners();

        //获取快捷拨号接口
        loading.setVisibility(View.VISIBLE);
        // Both load callbacks hide this spinner again.
        getPresenter().getQuickDial(simpleName, MyApplication.currentImei);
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
                getPresenter().getQuickDial(simpleName, MyApplication.currentImei);
            }
        });

        state.setRetryListener(new LoadingStateWidget.RetryListener() {
            @Override
            public void onRetry() {
                getPresenter().getQuickDial(simpleName, MyApplication.currentImei);
            }
        });
    }

    @OnClick({R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save://这个save逻辑在安放方法外可以让重试那个按钮也有用
                save();
                break;
        }
    }

    private void save() {
        // Hides the keyboard only when it is showing, before sending.
        if (KeybordUtil.isSoftInputShow(this)) {
            KeybordUtil.hideSoftInput(this);
        }
        // The trimmed text is sent without any checks here, so an empty field goes out as an empty
        // string.
        getPresenter().settingQuickDial(simpleName, MyApplication.currentImei, etPhone1.getText().toString().trim(),
                etPhone2.getText().toString().trim(), etPhone3.getText().toString().trim());
    }

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    //获取快捷拨号接口回调
    @Override
    public void resultGetQuickDialSuccess(Quickdial quickdial) {
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        if (quickdial != null) {
            etPhone1.setText(quickdial.getData().getPhone1());
            etPhone2.setText(quickdial.getData().getPhone2());
            etPhone3.setText(quickdial.getData().getPhone3());

            state.normalState();
            // Puts the cursor at the end of the first field's trimmed text; for "12345" the
            // position is 5.
            etPhone1.setSelection(etPhone1.getText().toString().trim().length());
        } else {
            // With a null body the fields keep their previous text and the empty state shows.
            state.emptyState();
        }

        // This looks at the fields and not the response, so it also fires after a null body when
        // the fields were already empty.
        if ("".equals(etPhone1.getText().toString()) && "".equals(etPhone2.getText().toString())
                && "".equals(etPhone3.getText().toString())) {
            SnackbarUtils.Short(myTitle, "暂未设置快捷号码")
                    .backColor(getResources().getColor(R.color.colorPrimary)).show();
        }
    }

    @Override
    public void resultGetQuickDialFail(String result) {
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);

        // A message containing "网络" shows the network state and its retry; any other text shows
        // the empty state. The fields keep what they held.
        if (result.contains("网络")) {
            state.networkState();
        } else {
            state.emptyState();
        }
    }

    //设置快捷拨号接口回调
    @Override
    public void resultSettingQuickDialSuccess(String result) {
        loading.setVisibility(View.GONE);
        // The "取消" action has an empty handler.
        SnackbarUtils.Short(myTitle, result).backColor(getResources().getColor(R.color.colorPrimary))
                .setAction("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    @Override
    public void resultSettingQuickDialFail(String result) {
        loading.setVisibility(View.GONE);
        // A long snackbar whose "重试" action calls save() again, which reads the fields as they are
        // when tapped.
        SnackbarUtils.Long(myTitle, result).backColor(getResources().getColor(R.color.colorPrimary))
                .setAction("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        save();
                    }
                }).show();
    }

    @Override
    protected QuickDialPresenter createPresenter() {
        return new QuickDialPresenter();
    }
}
