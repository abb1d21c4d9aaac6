/*
 * Requests a verification code for a username and checks the user's entry against it before
 * opening the reset screen. The presenter answers through resultCodeSuccess or resultCodeFailure;
 * on success the code is kept in veriCode and TimerService is started, whose broadcasts reach
 * MyBroadCastReceiver, which disables the get-code button and shows a countdown until the end
 * action restores it. The type extra picks find or change mode, and change mode fills and locks
 * the username. The receiver lives from onCreate to onDestroy, while onStop resets the countdown
 * and stops the timer.
 */
package com.britenor.watchclient.ui.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.presenter.user.FindPwdPresenter;
import com.britenor.watchclient.service.TimerService;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.view.user.IFindPwdView;
import com.tuyenmonkey.mkloader.MKLoader;

public class FindPwdActivity extends BaseMvpActivity<IFindPwdView, FindPwdPresenter> implements IFindPwdView {

    /**
     * Static, so within the process the last code received outlives this screen instance; it is
     * the value the typed code is compared with.
     */
    private static String veriCode = "";
    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.btn_getCode)
    Button btnGetCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.loading)
    MKLoader loading;
    @BindView(R.id.tv_goLogin)
    TextView tvGoLogin;
    @BindView(R.id.tv_type)
    TextView tvType;
    private Intent intent_timer;
    private MyBroadCastReceiver myBroadCastReceiver;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        ButterKnife.bind(this);
        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_RECEIVER_TIME_RUNNING");
        intentFilter.addAction("ACTION_RECEIVER_TIME_END");

        // On API 33 and up the receiver is registered with RECEIVER_NOT_EXPORTED so only
        // broadcasts from inside the app reach it; older versions lack that overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadCastReceiver, intentFilter);
        }
        type = getIntent().getStringExtra("type");
        // Any other type value, including null, leaves the default title and an editable username.
        if("findPwd".equals(type)){
            tvType.setText("找回密码");
        }else if("changePwd".equals(type)){
            tvType.setText("修改密码");
            // Change mode takes the logged-in user's name and blocks focus and cursor so the field
            // can't be edited.
            etUsername.setText(MyApplication.loginUserName);
            etUsername.setCursorVisible(false);
            etUsername.setFocusable(false);
            etUsername.setFocusableInTouchMode(false);
        }
    }

    @OnClick({R.id.btn_getCode, R.id.btn_findPwd, R.id.tv_goLogin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_getCode:
                getCode();
                break;
            case R.id.btn_findPwd:
                // Blank input, after trimming, is rejected before any comparison.
                if("".equals(etCode.getText().toString().trim())){
                    SnackbarUtils.Long(btnGetCode, "验证码不能为空")
                            .backColor(getResources().getColor(R.color.colorPrimary))
                            .show();
                }else {
                    // Compared with the code from the last successful request; if none was
                    // requested, veriCode is still its initial value and a non-blank entry lands
                    // in the mismatch branch.
                    if(veriCode.equals(etCode.getText().toString().trim())){
                        Intent intent = new Intent(this,ResetPwdActivity.class);
                        // Both the username and the typed code are handed to ResetPwdActivity as
                        // extras.
                        intent.putExtra("loginUserName",etUsername.getText().toString().trim());
                        intent.putExtra("veriCode",etCode.getText().toString().trim());
                        ActivityChangeUtil.startActivity(this,intent);
                    }else {
                        SnackbarUtils.Long(btnGetCode, "验证码不正确")
                                .backColor(getResources().getColor(R.color.colorPrimary))
                                .show();
                    }
                }
                break;
            case R.id.tv_goLogin:
                finish();
                break;
        }
    }

    private void getCode() {
      // The trimmed username goes to the presenter, which replies through resultCodeSuccess or
      // resultCodeFailure.
      getPresenter().getCode(simpleName,etUsername.getText().toString().trim());
    }

    @Override
    public void requestLoading() {

    }

    @Override
    public void resultCodeSuccess(String codeStr) {
        // The code is stored and the timer started together, so the countdown begins only once a
        // code exists.
        this.veriCode = codeStr;
        intent_timer = new Intent(FindPwdActivity.this, TimerService.class);
        startService(intent_timer);
        SnackbarUtils.Short(btnGetCode, "验证码已发送")
                .backColor(getResources().getColor(R.color.colorPrimary))
                .setAction("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).
                show();
    }

    @Override
    public void resultCodeFailure(String result) {
        // Restores the button in case the countdown had disabled it; the retry action re-sends by
        // clicking it programmatically.
        btnGetCode.setEnabled(true);
        btnGetCode.setText("获取验证码");
        SnackbarUtils.Long(btnGetCode, result)
                .backColor(getResources().getColor(R.color.colorPrimary))
                .setAction("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnGetCode.performClick();
                    }
                }).
                show();
    }
    @Override
    protected FindPwdPresenter createPresenter() {
        return new FindPwdPresenter();
    }

    @Override
    protected void onStop() {
        // Resets the shared countdown to 60 * 1000 ms, a full minute, for the next timer, and
        // restores the button here instead of waiting for an end broadcast.
        MyApplication.codeTime = 60 * 1000;
        if (intent_timer != null) {
            this.stopService(intent_timer);
        }
        btnGetCode.setEnabled(true);
        btnGetCode.setText("获取验证码");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(myBroadCastReceiver);
        super.onDestroy();
    }

    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each running tick carries the remaining seconds in the time extra, so "42" shows
            // "42S后重新发送"; the button stays disabled until the end action arrives.
            if ("ACTION_RECEIVER_TIME_RUNNING".equals(action)) {
                if (btnGetCode.isEnabled()) {
                    btnGetCode.setEnabled(false);
                }
                btnGetCode.setText(intent.getStringExtra("time") + "S后重新发送");
            } else if ("ACTION_RECEIVER_TIME_END".equals(action)) {
                btnGetCode.setEnabled(true);
                btnGetCode.setText("获取验证码");
            }
        }
    }

}
