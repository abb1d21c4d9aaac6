/*
 * Logs the remembered user back in from the background. onStartCommand calls login, which reads
 * the user name held in MyApplication and the password saved in preferences, then posts both to
 * the login endpoint. On success it saves the returned user to preferences and MyApplication, may
 * register a push alias and opens MainActivity. When credentials are missing it opens
 * LoginActivity instead. Every outcome ends in stopSelf, and the request carries a tag that
 * onDestroy cancels, so a stopped service gets no late callback.
 */
package com.britenor.watchclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.User;
import com.britenor.watchclient.ui.activity.MainActivity;
import com.britenor.watchclient.ui.activity.user.LoginActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.TagAliasOperatorHelper;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class LoginService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // login only starts an asynchronous request, so this returns before any result arrives;
        // the callbacks stop the service themselves.
        login();
        return super.onStartCommand(intent, flags, startId);
    }

    private void login() {
        // A login is tried only when both the user name and the saved password are non-empty;
        // loginName is a static field dereferenced with equals, so it must not be null here.
        final String loginName = MyApplication.loginUserName;
        String pwd = SharedPreferencesUtil.getValue(this, "pwd", "");
        if (!loginName.equals("") && !pwd.equals("")) {
            // The tag "reLogin" must match the one cancelled in onDestroy, otherwise a destroyed
            // service could still receive this callback.
            OkHttpUtils
                    .post()
                    .url(Cons.baseUrl + "/usermanager/login/")
                    .addParams("username", loginName)
                    .addParams("password", pwd)
                    .tag("reLogin")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The timeout is detected by matching the exception's text, so any
                            // other wording of the same failure falls through to the generic
                            // failure toast.
                            if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                ToastUtil.getShortToast(LoginService.this, "网络连接超时");
                            } else {
                                ToastUtil.getShortToast(LoginService.this, "登录失败");
                            }
                            // Every error path stops the service, so one start performs at most
                            // one login attempt.
                            LoginService.this.stopSelf();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // error_no is read before mapping the full User; getInteger yields an
                            // Integer, so a response without that field fails when it is unboxed
                            // into int.
                            int error_no = JSON.parseObject(response).getInteger("error_no");
                            if (error_no == 0) {
                                User user = JSON.parseObject(response, User.class);
                                // Comparing with the stored name decides whether this is a
                                // different account. For example, stored "a" and returned "b"
                                // clears the alias flag, token and current IMEI, so the old
                                // account's values are not reused.
                                String oldUserName = SharedPreferencesUtil.getValue(LoginService.this, "loginUserName", "");
                                if (!oldUserName.equals(user.getUsername())) {
                                    SharedPreferencesUtil.putValue(LoginService.this, "isSetAlias", false);
                                    SharedPreferencesUtil.putValue(LoginService.this, "loginUserName", user.getUsername());
                                    SharedPreferencesUtil.putValue(LoginService.this, "nickName", user.getNickname());
                                    SharedPreferencesUtil.putValue(LoginService.this, "isLogin", true);
                                    SharedPreferencesUtil.putValue(LoginService.this, "mToken", "");
                                    MyApplication.token = "";
                                    MyApplication.loginUserName = user.getUsername();
                                    MyApplication.currentImei = "";
                                } else {
                                    SharedPreferencesUtil.getValue(LoginService.this, "isSetAlias", true);
                                    SharedPreferencesUtil.putValue(LoginService.this, "loginUserName", user.getUsername());
                                    SharedPreferencesUtil.putValue(LoginService.this, "nickName", user.getNickname());
                                    SharedPreferencesUtil.putValue(LoginService.this, "isLogin", true);
                                    MyApplication.loginUserName = user.getUsername();
                                }

                                // For a new account isSetAlias was just written false, so the
                                // alias step always runs for it; for the same account it runs only
                                // if the stored flag is still false.
                                boolean isSetAlias = SharedPreferencesUtil.getValue(LoginService.this, "isSetAlias", false);
                                if (!isSetAlias) {
                                    TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                                    tagAliasBean.setAction(TagAliasOperatorHelper.ACTION_SET);  //设置别名
                                    tagAliasBean.setAlias(MyApplication.loginUserName);
                                    tagAliasBean.setAliasAction(true);
                                    int sequence = TagAliasOperatorHelper.sequence;
                                    sequence++;
                                    // The alias is MyApplication.loginUserName, which both
                                    // branches above have just set to the user name the server
                                    // returned.
                                    TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), sequence, tagAliasBean);
                                }

                                Intent intent = new Intent(LoginService.this, MainActivity.class);
                                // NEW_TASK is needed because the activity is started from a
                                // service context, which has no task of its own; CLEAR_TOP removes
                                // activities above an existing MainActivity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ActivityChangeUtil.startActivity(LoginService.this, intent);

                            } else if (error_no == 41) {
                                ToastUtil.getShortToast(LoginService.this, "用户名或密码错误");
                            } else if (error_no == 42) {
                                ToastUtil.getShortToast(LoginService.this, "用户不存在");
                            } else {
                                ToastUtil.getShortToast(LoginService.this, "登录失败");
                            }

                            // Reached after every response code, including success after
                            // MainActivity has been launched.
                            LoginService.this.stopSelf();
                        }
                    });
        } else {
            // With no stored credentials there is nothing to retry, so the user is sent to the
            // login screen.
            Intent intent = new Intent(LoginService.this, LoginActivity.class);
            ActivityChangeUtil.startActivity(LoginService.this, intent);
            LoginService.this.stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling by tag stops a pending login whose callbacks would otherwise show toasts and
        // start activities for a service that is gone.
        OkHttpUtils.getInstance().cancelTag("reLogin");
        super.onDestroy();
    }
}
