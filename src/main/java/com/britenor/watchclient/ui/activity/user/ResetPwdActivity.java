/*
 * Collects a new password twice, sends it with the user name and verification code from the
 * extras, and on success updates stored credentials and closes the reset flow. The presenter
 * reports back through the result methods. pwd is kept in a field because the success callback
 * needs the value that was sent. Whether the login screen opens depends on the stored isLogin
 * flag.
 */
package com.britenor.watchclient.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.presenter.user.ResetPwdPresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.view.user.IResetPwdView;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

/**
 * 设置新密码：由FindPwdActivity带着loginUserName和veriCode打开（找回密码，或个人信息里的修改密码）
 */
public class ResetPwdActivity extends BaseMvpActivity<IResetPwdView, ResetPwdPresenter> implements IResetPwdView {
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_rePassword)
    EditText etRePassword;
    @BindView(R.id.loading)
    MKLoader loading;
    /**
     * Name and code are read from the extras once; pwd is overwritten on each reset tap.
     */
    private String loginUserName, veriCode, pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        ButterKnife.bind(this);
        loginUserName = getIntent().getStringExtra("loginUserName");
        veriCode = getIntent().getStringExtra("veriCode");
        myTitle.setTitle("重置密码");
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
    }

    @OnClick(R.id.btn_reset)
    public void onViewClicked(View view) {
        pwd = etPassword.getText().toString().trim();
        // Both entries are trimmed before comparing, so spaces at either end never cause a
        // mismatch; two empty fields are equal and go on to the presenter.
        if (!pwd.equals(etRePassword.getText().toString().trim())) {
            SnackbarUtils.Short(myTitle, "两次密码不一致")
                    .backColor(getResources().getColor(R.color.colorPrimary)).show();
            return;
        }
        getPresenter().resetPwd(simpleName, loginUserName, pwd, veriCode);
    }

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultResetPwdSuccess(String result) {
        loading.setVisibility(View.GONE);
        ToastUtil.getShortToast(this, "修改密码成功");
        // The saved password is updated only when the reset account is the one logged in, so the
        // stored value matches the new password.
        if (MyApplication.loginUserName.equals(loginUserName)) {
            SharedPreferencesUtil.putValue(this, "pwd", pwd);
        }
        // A logged-in user changing the password goes back to the profile; a forgotten one logs in again.
        if (!SharedPreferencesUtil.getValue(this, "isLogin", false)) {
            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TOP removes any screens above an existing LoginActivity in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityChangeUtil.startActivity(this, intent);
        }
        // FindPwdActivity opened this screen; finishing it too means back does not return to the
        // code step.
        if (MyApplication.getActivity(FindPwdActivity.class) != null) {
            MyApplication.getActivity(FindPwdActivity.class).finish();
        }
        finish();
    }

    @Override
    public void resultResetPwdFail(String result) {
        loading.setVisibility(View.GONE);
        SnackbarUtils.Long(myTitle, result)
                .backColor(getResources().getColor(R.color.colorPrimary)).show();
    }

    @Override
    protected ResetPwdPresenter createPresenter() {
        return new ResetPwdPresenter();
    }
}
