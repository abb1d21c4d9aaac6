/*
 * Shows the watch's work mode as one of three rows (normal, saving, trace) and lets the user pick
 * and save another through WorkModePresenter. onCreate attaches a LoadingStateWidget over
 * llContent and loads the mode for MyApplication.currentImei; pull-to-refresh and retry repeat
 * that load. Row taps go through setCheck, which moves the single visible check mark and records
 * currentMode. The title's save text, enabled only after a non-null load, sends currentMode. A
 * loaded mode also passes through setCheck, so the marks and currentMode start from the device's
 * value.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.Equipment;
import com.britenor.watchclient.bean.WorkMode;
import com.britenor.watchclient.presenter.equipment.WorkModePresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.view.equipment.IWorkModeView;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

import crazyjone.loadinglibrary.View.LoadingStateWidget;
import crazyjone.loadinglibrary.View.StatuWidgetSetting;

public class WorkModeActivity extends BaseMvpActivity<IWorkModeView,WorkModePresenter>implements IWorkModeView{
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.loading)
    MKLoader loading;
    @BindView(R.id.iv_trace_right)
    ImageView ivTraceRight;
    @BindView(R.id.iv_normal_right)
    ImageView ivNormalRight;
    @BindView(R.id.iv_saving_right)
    ImageView ivSavingRight;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    LoadingStateWidget state;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    /**
     * Set only from a loaded mode of 0, 1 or 2; user taps never change it.
     */
    private int realMode;//真实的模式
    /**
     * Mode code sent on save: 0 normal, 1 saving, 2 trace, as assigned in onViewClicked.
     */
    private int currentMode;//当前选中的模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_mode);
        ButterKnife.bind(this);
        myTitle.setTitle("工作模式");
        myTitle.setLeftImageVisible();
        myTitle.setRightTextView("保存");
        myTitle.setRightTextViewVisible();
        // Stays disabled until a non-null WorkMode arrives, so no save can go out before the
        // screen shows a mode.
        myTitle.getRightTextView().setEnabled(false);
        state =new LoadingStateWidget();
        StatuWidgetSetting statuWidgetSetting=new StatuWidgetSetting();
        state.setSetting(statuWidgetSetting);
        state.Attach(llContent);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        setListeners();
        loading.setVisibility(View.VISIBLE);
        getPresenter().selectWorkMode(simpleName, MyApplication.currentImei);
    }

    private void setListeners() {
        myTitle.setOnTitleListener(new MyTitle.OnTitleListener() {
            @Override
            public void onLeftImageListener() {
                WorkModeActivity.this.finish();
            }

            @Override
            public void onRightImageListener() {

            }

            @Override
            public void onRightTextListener() {
              save();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPresenter().selectWorkMode(simpleName, MyApplication.currentImei);
            }
        });
        state.setRetryListener(new LoadingStateWidget.RetryListener() {
            @Override
            public void onRetry() {
                // Retry shows the spinner itself, then repeats the initial query.
                loading.setVisibility(View.VISIBLE);
                getPresenter().selectWorkMode(simpleName, MyApplication.currentImei);
            }
        });
    }

    private void save() {
        // A tap while the text is disabled, before a successful load or after an empty or failed
        // one, sends nothing.
        boolean isEnable = myTitle.getRightTextView().isEnabled();
        if (isEnable) {
            getPresenter().saveWorkMode(simpleName, MyApplication.currentImei, currentMode);
        }
    }

    @OnClick({R.id.rl_normal, R.id.rl_saving, R.id.rl_trace})
    public void onViewClicked(View view) {
        // Starts at 0, and each bound id sets its own code. Example: tapping rl_trace gives 2,
        // setCheck(2) shows only ivTraceRight, and a later save sends mode 2.
        int position=0;
        switch (view.getId()) {
            case R.id.rl_normal:
                position=0;
                break;
            case R.id.rl_saving:
                position=1;
                break;
            case R.id.rl_trace:
                position=2;
                break;
        }
        setCheck(position);
    }
    /**
     * For 0, 1 or 2 exactly one check mark is visible; any other code changes no mark but is still
     * stored in currentMode. INVISIBLE rather than GONE keeps each row's layout space while the
     * mark moves.
     */
    private void setCheck(int postion){
        if (postion==0){
            ivNormalRight.setVisibility(View.VISIBLE);
            ivSavingRight.setVisibility(View.INVISIBLE);
            ivTraceRight.setVisibility(View.INVISIBLE);
        }else if (postion==1){
            ivNormalRight.setVisibility(View.INVISIBLE);
            ivSavingRight.setVisibility(View.VISIBLE);
            ivTraceRight.setVisibility(View.INVISIBLE);
        }else if (postion==2){
            ivNormalRight.setVisibility(View.INVISIBLE);
            ivSavingRight.setVisibility(View.INVISIBLE);
            ivTraceRight.setVisibility(View.VISIBLE);
        }
        currentMode=postion;
    }

    @Override
    public void requestLoading() {
       loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultSelectWorkModeSuccess(WorkMode workModeBean) {
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        if (workModeBean!=null){
            myTitle.getRightTextView().setEnabled(true);
            state.normalState();
            // Only 0, 1 and 2 are mapped. Any other value leaves the marks, currentMode and
            // realMode as they were, while save is still enabled above.
            if (workModeBean.getWorkmode()==0){
                setCheck(0);
                realMode=0;
            }else if (workModeBean.getWorkmode()==1){
                setCheck(1);
                realMode=1;
            }else if (workModeBean.getWorkmode()==2){
                setCheck(2);
                realMode=2;
            }
        }else {
            state.emptyState();
            myTitle.getRightTextView().setEnabled(false);
        }
    }

    @Override
    public void resultSelectWorkModeFail(String result) {
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        // Failure also hides llContent itself, on top of the state widget's network or empty view.
        llContent.setVisibility(View.GONE);
        myTitle.getRightTextView().setEnabled(false);
        // A message containing the word for network picks the network-error state; any other text
        // shows the empty state.
        if (result.contains("网络")){
            state.networkState();
        }else {
        state.emptyState();}
    }

    @Override
    public void resultSaveWorkModeSuccess(Equipment equipment) {
        // Only the spinner is cleared; the check mark already shows the saved mode.
        loading.setVisibility(View.GONE);
        SnackbarUtils.Short(myTitle, "修改工作模式成功")
                .backColor(getResources().getColor(R.color.colorPrimary))
                .setAction("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    @Override
    public void resultSaveWorkModeFailure(String result) {
        loading.setVisibility(View.GONE);
        SnackbarUtils.Long(myTitle,result)
                .backColor(getResources().getColor(R.color.colorPrimary))
                .setAction("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry sends currentMode as it stands at the moment of the tap, so a
                        // selection changed after the failure is what goes out.
                        getPresenter().saveWorkMode(simpleName, MyApplication.currentImei, currentMode);
                    }
                }).show();
    }

    @Override
    protected WorkModePresenter createPresenter() {
        return new WorkModePresenter();
    }
}
