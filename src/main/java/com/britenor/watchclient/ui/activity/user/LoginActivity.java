/*
 * Signs a user in and sets up per-account state. login() sends the username and password to the
 * presenter, which calls back requestLoading, resultSuccess or resultFailure. On success the
 * password and account info are stored in shared preferences; when the account differs from the
 * stored one, the token and current IMEI are cleared and the push alias is marked for rebinding.
 * The alias is then bound if needed, RongyunConnectService is started, MainActivity opens and this
 * screen finishes. A shared isOrtherCLient flag shows a notice on entry and is cleared on destroy.
 */
package com.britenor.watchclient.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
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
import com.britenor.watchclient.bean.User;
import com.britenor.watchclient.presenter.user.LoginPresenter;
import com.britenor.watchclient.service.RongyunConnectService;
import com.britenor.watchclient.ui.activity.MainActivity;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.util.TagAliasOperatorHelper;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.view.user.ILoginView;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseMvpActivity<ILoginView, LoginPresenter> implements ILoginView {


    @BindView(R.id.bt_login)
    Button btLogin;
    @BindView(R.id.tv_findPwd)
    TextView tvFindPwd;
    @BindView(R.id.tv_newUser)
    TextView tvNewUser;
    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.loading)
    MKLoader loading;
    /**
     * Holds the password from the last attempt so resultSuccess can store the one that succeeded.
     */
    private String pwd = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // When the shared flag is set, a notice that the account signed in on another device is
        // shown with a dismiss action; onDestroy clears the flag.
        if(MyApplication.isOrtherCLient){
            SnackbarUtils.Long(loading,"账号在其他设备登录")
                    .backColor(getResources().getColor(R.color.colorPrimary))
                    .setAction("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SnackbarUtils.dismiss();
                        }
                    }).show();
        }
    }

    @OnClick({R.id.bt_login, R.id.tv_newUser, R.id.tv_findPwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                login();
                break;
            case R.id.tv_newUser:
                Intent intent_regist = new Intent(this, RegistActivity.class);
                ActivityChangeUtil.startActivity(this, intent_regist);
                break;
            case R.id.tv_findPwd:
                Intent intent_findPwd = new Intent(this,FindPwdActivity.class);
                // The type extra findPwd selects the find-password title in FindPwdActivity.
                intent_findPwd.putExtra("type","findPwd");
                ActivityChangeUtil.startActivity(this,intent_findPwd);
                break;
        }
    }
    private void login() {
        pwd = etPassword.getText().toString().trim();
        // Only the username is lowercased, and it isn't trimmed; the password is trimmed but keeps
        // its case, so "Alice " is sent as "alice ".
        getPresenter().login(simpleName,etUsername.getText().toString().toLowerCase(),etPassword.getText().toString().trim());
    }
    @Override
    protected void onResume() {
        List<Activity> clistActivity = new ArrayList<>();
        clistActivity.clear();
        clistActivity.addAll(MyApplication.activityList);
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // Clears the notice flag so the next visit to this screen doesn't show it again.
        MyApplication.isOrtherCLient = false;
        super.onDestroy();
    }

    @Override
    public void requestLoading() {
        // The loader stays visible until either result callback hides it.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultSuccess(User user) {
        loading.setVisibility(View.GONE);
        // The password from the attempt is saved before the account comparison below.
        SharedPreferencesUtil.putValue(this,"pwd",pwd);
        //获取原来的用户账号名称
        String oldUserName = SharedPreferencesUtil.getValue(this, "loginUserName", "");
        //对比账号是否一样
        if(!oldUserName.equals(user.getUsername())){
            //账号不一样
            //新账号需重新绑定极光别名
            SharedPreferencesUtil.putValue(this, "isSetAlias", false);
            // In the different-account branch, isSetAlias was just set false so the alias is
            // rebound below, and the stored and in-memory token and the current IMEI are cleared.
            SharedPreferencesUtil.putValue(this, "loginUserName", user.getUsername());
            SharedPreferencesUtil.putValue(this, "nickName", user.getNickname());
            SharedPreferencesUtil.putValue(this,"isLogin",true);
            SharedPreferencesUtil.putValue(this,"mToken","");
            MyApplication.token = "";
            MyApplication.loginUserName = user.getUsername();
            MyApplication.currentImei = "";
        }else {
            //账号一样
            boolean isSetAlias = SharedPreferencesUtil.getValue(this, "isSetAlias", true);
            // Same account: token and IMEI are kept and isSetAlias stays as it was stored.
            SharedPreferencesUtil.putValue(this,"loginUserName",user.getUsername());
            SharedPreferencesUtil.putValue(this, "nickName", user.getNickname());
            SharedPreferencesUtil.putValue(this, "isLogin", true);
            MyApplication.loginUserName = user.getUsername();
        }
        //绑定新的账号别名
        boolean isSetAlias = SharedPreferencesUtil.getValue(this, "isSetAlias", false);
        // The default false means a device with no stored flag also binds the alias.
        if (!isSetAlias) {
            //绑定极光别名
            TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
            tagAliasBean.setAction(TagAliasOperatorHelper.ACTION_SET);
            tagAliasBean.setAlias(MyApplication.loginUserName);
            tagAliasBean.setAliasAction(true);
            // The helper's static sequence is copied and incremented locally, so the call gets
            // that value plus one while the static field itself is not changed here.
            int sequence = TagAliasOperatorHelper.sequence;
            sequence++;
            TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), sequence, tagAliasBean);
        }
        // Starts the connection service, then opens the main screen and finishes so Back doesn't
        // return to login.
        Intent service_intent = new Intent(this, RongyunConnectService.class);
        this.startService(service_intent);
        Intent intent = new Intent(this, MainActivity.class);
        ActivityChangeUtil.startActivity(this, intent);
        finish();
    }

    @Override
    public void resultFailure(String result) {
        loading.setVisibility(View.GONE);
        // Hides the loader and shows the presenter's message as a short toast.
        ToastUtil.getShortToast(this,result);

    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }
}
