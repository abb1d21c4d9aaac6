/*
 * Fetches the current device's step data through the presenter, both on open and on each
 * pull-to-refresh, and shows it in three text views. Both the success and failure callbacks hide
 * the loader and stop the refresh spinner, so either outcome ends a refresh. The device is read
 * from MyApplication.currentImei at each request, so the next refresh uses whichever device is
 * current by then.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.SportBean;
import com.britenor.watchclient.presenter.equipment.SportPresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.view.equipment.ISportView;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

/**
 * 计步：当前设备当天的步数、目标、距离和消耗，下拉刷新
 */
public class SportActivity extends BaseMvpActivity<ISportView, SportPresenter> implements ISportView {
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_steps)
    TextView tvSteps;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.loading)
    MKLoader loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport);
        ButterKnife.bind(this);
        myTitle.setTitle("计步");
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
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh makes the same request as the first load in onCreate.
                getPresenter().getSoprtInfo(simpleName, MyApplication.currentImei);
            }
        });
        getPresenter().getSoprtInfo(simpleName, MyApplication.currentImei);
    }

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultGetSportSuccess(SportBean result) {
        loading.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        SportBean.DataBean data = result.getData();
        // A response without data leaves the previous values on screen, so a refresh never blanks
        // them.
        if (data != null) {
            // Appending an empty string produces a String, so setText treats the value as text and
            // not as a resource id.
            tvSteps.setText(data.getSteps() + "");
            // Example: target 8000, distance 3.2 and calorie 150 give "目标8000步  3.2公里  150千卡".
            tvDetail.setText("目标" + data.getTarget() + "步  " + data.getDistance() + "公里  " + data.getCalorie() + "千卡");
            tvTime.setText(data.getDate());
        }
    }

    @Override
    public void resultGetSportFail(String result) {
        loading.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        // On failure the earlier values stay visible under the long snackbar.
        SnackbarUtils.Long(myTitle, result).backColor(getResources().getColor(R.color.colorPrimary)).show();
    }

    @Override
    protected SportPresenter createPresenter() {
        return new SportPresenter();
    }
}
