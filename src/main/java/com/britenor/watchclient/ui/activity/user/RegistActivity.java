/*
 * Registers an account after checking a verification code on the device. getCode sends the
 * username to the presenter; resultCodeSuccess stores the returned code in the static veriCode and
 * starts TimerService, whose running and end broadcasts drive the countdown on the get-code button
 * through MyBroadCastReceiver. goRegist compares the typed code with veriCode and only on a match
 * sends username, both passwords and nickname to the presenter, which answers through
 * requestLoading, resultSuccess or resultFailure. onStop resets the shared countdown and stops the
 * timer, and the receiver is unregistered in onDestroy.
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
import com.britenor.watchclient.presenter.user.RegistPresenter;
import com.britenor.watchclient.service.TimerService;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.view.user.IRegistView;
import com.tuyenmonkey.mkloader.MKLoader;

public class RegistActivity extends BaseMvpActivity<IRegistView, RegistPresenter> implements IRegistView {
    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_repeat_password)
    EditText etRepeatPassword;
    @BindView(R.id.btn_regist)
    Button btnRegist;
    @BindView(R.id.tv_hasUser)
    TextView tvHasUser;
    @BindView(R.id.btn_getCode)
    Button btnGetCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_nickName)
    EditText etNickName;
    @BindView(R.id.loading)
    MKLoader loading;
    Intent intent_timer;
    private MyBroadCastReceiver myBroadCastReceiver;
    /**
     * Static, so within the process the last received code outlives this screen instance and is
     * what goRegist compares with.
     */
    private static String veriCode = "";
    private static String smsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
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
    }
    @OnClick({R.id.btn_getCode, R.id.btn_regist, R.id.tv_hasUser})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_getCode:
                getCode();
                break;
            case R.id.btn_regist:
                goRegist();
                break;
            case R.id.tv_hasUser:
                finish();
                break;
        }
    }

    private void goRegist() {
        // Blank input, after trimming, is rejected before any comparison.
        if("".equals(etCode.getText().toString().trim())){
            SnackbarUtils.Long(btnGetCode, "验证码不能为空")
                    .backColor(getResources().getColor(R.color.colorPrimary))
                    .show();
        }else {
            // Only a code equal to the last one received lets the request through; both password
            // fields go to the presenter as typed, trimmed, and are not compared here.
            if(veriCode.equals(etCode.getText().toString().trim())){
                getPresenter().regist(simpleName,etUsername.getText().toString().trim(),etPassword.getText().toString().trim(),etRepeatPassword.getText().toString().trim(),etNickName.getText().toString().trim());
            }else {
                SnackbarUtils.Long(btnGetCode, "验证码不正确")
                       .backColor(getResources().getColor(R.color.colorPrimary))
                       .show();
            }
        }

    }

    private void getCode() {
        // The trimmed username goes to the presenter, which replies through resultCodeSuccess or
        // resultCodeFailure.
        getPresenter().getCode(simpleName,etUsername.getText().toString().trim());
    }
    @Override
    protected RegistPresenter createPresenter() {
        return new RegistPresenter();
    }


    @Override
    public void requestLoading() {
        // The nickname is written to preferences when the request starts, before its outcome is
        // known, then the loader is shown.
        SharedPreferencesUtil.putValue(this,"nickName",etNickName.getText().toString().trim());
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultSuccess(String result) {
        loading.setVisibility(View.GONE);
        // Shows the server's message and closes the screen, returning to whatever opened it.
        ToastUtil.getShortToast(this,"" + result);
        finish();
    }

    @Override
    public void resultFailure(String result) {
        loading.setVisibility(View.GONE);
        SnackbarUtils.Long(loading, result)
                .backColor(getResources().getColor(R.color.colorPrimary))
                .setAction("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         // Retry clicks the register button again, so the code check in goRegist
                         // runs once more before a new request.
                         btnRegist.performClick();
                    }
                }).
                show();
    }

    @Override
    public void resultCodeSuccess(String codeStr) {
        // The code is stored and the timer started together, so the countdown begins only once a
        // code exists.
        this.veriCode = codeStr;
        intent_timer = new Intent(this, TimerService.class);
        this.startService(intent_timer);
        // Anchored on the window's decor view instead of a field, unlike the code-entry messages,
        // which anchor on btnGetCode.
        SnackbarUtils.Short(getWindow().getDecorView(), "验证码已发送")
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
        SnackbarUtils.Long(getWindow().getDecorView(), result)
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
    protected void onStop() {
        // Resets the shared countdown to 60*1000 ms, a full minute, for the next timer, and
        // restores the button here instead of waiting for an end broadcast.
        MyApplication.codeTime = 60*1000;
        if(intent_timer != null){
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
            if("ACTION_RECEIVER_TIME_RUNNING".equals(action)){
                if(btnGetCode.isEnabled()){
                    btnGetCode.setEnabled(false);
                }
                btnGetCode.setText(intent.getStringExtra("time")+"S后重新发送");
            }else if("ACTION_RECEIVER_TIME_END".equals(action)){
                btnGetCode.setEnabled(true);
                btnGetCode.setText("获取验证码");
            }
        }
    }
}
