/*
 * Lists recharge plans for the current device, lets the user pick one, and starts a WeChat payment
 * for it. onCreate wires the adapter over the shared `list` and registers the WeChat API, then
 * getType asks the presenter for plans. resultGetTypeSuccess refills `list` and checks entry 0.
 * The adapter's checkbox callback updates `position`, which the pay button and the retry action
 * both read to take the price and minutes passed to payMoney. A successful payMoney reply carries
 * a sign, prepay id, nonce and timestamp, which toWXPay packs into a PayReq and sends from a
 * background thread.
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
import com.britenor.watchclient.adapter.equipment.RechargeTypeAdapter;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.RechargeTypeBean;
import com.britenor.watchclient.bean.WXBean;
import com.britenor.watchclient.presenter.equipment.RechargeTypePresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.view.equipment.IRechargeTypeView;
import com.britenor.watchclient.widgets.MyTitle;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tuyenmonkey.mkloader.MKLoader;

import crazyjone.loadinglibrary.View.LoadingStateWidget;
import crazyjone.loadinglibrary.View.StatuWidgetSetting;

import java.util.ArrayList;
import java.util.List;

public class RechargeTypeActivity extends BaseMvpActivity<IRechargeTypeView,RechargeTypePresenter> implements IRechargeTypeView {

    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.loading)
    MKLoader loading;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    /**
     * The adapter holds this same instance, so it is cleared and refilled in place and the adapter
     * sees new plans after a notify, without being rebuilt.
     */
    List<RechargeTypeBean.DataBean> list = new ArrayList<>();
    RechargeTypeAdapter rechargeTypeAdapter;
    private IWXAPI iwxapi;
    LoadingStateWidget state;
    /**
     * Index into list of the selected plan. It starts at 0 to match the first plan, which is
     * checked when plans load.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_type);
        ButterKnife.bind(this);
        myTitle.setTitle("选择套餐");
        myTitle.setLeftImageVisible();
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        state=new LoadingStateWidget();
        StatuWidgetSetting statuWidgetSetting=new StatuWidgetSetting();
        state.setSetting(statuWidgetSetting);
        // The widget attaches to llContent so the empty and network states can take over the
        // content area.
        state.Attach(llContent);
        rechargeTypeAdapter=new RechargeTypeAdapter(this,list);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(rechargeTypeAdapter);
        iwxapi = WXAPIFactory.createWXAPI(this, null); //初始化微信api
        // The id registered here is also set as appId on each PayReq in toWXPay.
        iwxapi.registerApp("YOUR_WX_APP_ID"); //注册appid
        setListeners();
        // Plans are requested only here. Pull-to-refresh does not call getType again.
        getType();
    }

    private void getType() {
        // Both getType result callbacks stop this spinner.
        swipeRefreshLayout.setRefreshing(true);
        getPresenter().getType(simpleName);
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

        // The loop finds the first checked entry, unchecks it, then flips the tapped entry and
        // stops. Example: entry 0 is checked and entry 2 is tapped, so entry 0 becomes false,
        // entry 2 becomes true, and position becomes 2. Tapping the checked entry 0 sets it to
        // false, then flips it back to true, so one plan stays checked.
        rechargeTypeAdapter.setOnMyCheckBoxChanageListener(new RechargeTypeAdapter.MyCheckBoxClickLisrener() {
            @Override
            public void OnCheckedChangeListener(int checkPositon) {
                position = checkPositon;
                for(int i=0;i<list.size();i++){
                    if(list.get(i).isChcek()){//之前被选中的
                        list.get(i).setChcek(false);
                        list.get(checkPositon).setChcek(!list.get(checkPositon).isChcek());
                        break;
                    }
                }
                // RecyclerView rejects dataset notifications while it is computing layout. This
                // guard skips the redraw then, but the checked flags in list are already updated
                // and show on the next bind.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        && !recyclerView.isComputingLayout()) {
                    rechargeTypeAdapter.notifyDataSetChanged();
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only stops the spinner; the plan list is not reloaded.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Price and minutes are read from the currently selected plan and sent as strings. The
        // loader stays visible until one of the pay callbacks hides it. With no plans loaded there
        // is nothing to pay for.
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.size() == 0) {
                    return;
                }
                String money = list.get(position).getPrice()+"";
                String minutes = list.get(position).getMinutes()+"";
                loading.setVisibility(View.VISIBLE);
                // currentImei and loginUserName are static application values, read at the moment
                // of the click.
                getPresenter().payMoney(simpleName,money,MyApplication.currentImei,MyApplication.loginUserName,minutes);
            }
        });
    }

    /**
     * Only the sign, prepay id, nonce and timestamp come from the server reply. The partner id and
     * the "Sign=WXPay" package value are fixed. Each call starts a new thread that builds and
     * sends the request.
     */
    private void toWXPay(final String sign, final String prepay_id, final String nonce_str, final String timeStamp) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayReq request = new PayReq();
                request.appId = "YOUR_WX_APP_ID";
                request.partnerId = "YOUR_WX_PARTNER_ID";
                request.prepayId= prepay_id;
                request.packageValue = "Sign=WXPay";
                request.nonceStr= nonce_str;
                request.timeStamp= timeStamp;
                request.sign=sign;
                // A false result is the only failure this class reports. No payment outcome is
                // handled here after the request is handed off.
                boolean result = iwxapi.sendReq(request);
                if(!result){
                    SnackbarUtils.Short(myTitle,"请检查是否安装微信").backColor(getResources().getColor(R.color.colorPrimary)).setAction("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SnackbarUtils.dismiss();
                        }
                    }).show();
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected RechargeTypePresenter createPresenter() {
        return new RechargeTypePresenter();
    }

    /**
     * Left empty because the pay button shows its own loader before calling the presenter, and
     * getType uses the swipe spinner.
     */
    @Override
    public void requestLoading() {

    }

    @Override
    public void resultGetTypeSuccess(RechargeTypeBean rechargeTypeBean) {
        swipeRefreshLayout.setRefreshing(false);
        // Old plans are replaced only when the reply has at least one entry. Otherwise the
        // previous entries stay in list and the empty state is shown.
        if(null!=rechargeTypeBean&&null!=rechargeTypeBean.getData()&&rechargeTypeBean.getData().size()>0){
            list.clear();
            list.addAll(rechargeTypeBean.getData());
            // Checking the first plan matches position's starting value of 0.
            list.get(0).setChcek(true);
            rechargeTypeAdapter.notifyDataSetChanged();
        }else{
            state.emptyState();
        }
    }

    @Override
    public void resultGetTypeFail(String result) {
        swipeRefreshLayout.setRefreshing(false);
        // Only a message that contains this timeout text shows the network state. Any other
        // failure message shows the empty state.
        if(result.contains("网络连接超时")){
            state.networkState();
        }else{
            state.emptyState();
        }
    }

    @Override
    public void resultPayMoneySuccess(WXBean wxBean) {
        loading.setVisibility(View.GONE);
        // toWXPay needs all four values from the data object. A null reply or null data gives a
        // long failure snackbar instead.
        if(wxBean!=null&&null!=wxBean.getData()){
            toWXPay(wxBean.getData().getSign(),wxBean.getData().getPrepayid(),wxBean.getData().getNoncestr(),wxBean.getData().getTimestamp());
        }else{
            SnackbarUtils.Long(myTitle,"支付失败").backColor(getResources().getColor(R.color.colorPrimary)).show();
        }
    }

    @Override
    public void resultPayMoneyFail(String result) {
        loading.setVisibility(View.GONE);
        // Retry rereads position when it is tapped, so a plan chosen after the failure is the one
        // that gets paid for.
        SnackbarUtils.Long(myTitle,result).backColor(getResources().getColor(R.color.colorPrimary)).setAction("重试", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String money = list.get(position).getPrice()+"";
                String minutes = list.get(position).getMinutes()+"";
                loading.setVisibility(View.VISIBLE);
                getPresenter().payMoney(simpleName,money,MyApplication.currentImei,MyApplication.loginUserName,minutes);
            }
        }).show();
    }
}
