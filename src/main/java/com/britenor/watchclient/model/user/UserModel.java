/*
 * Performs the client's account operations (login, verification-code request, registration,
 * bound-device lookup, password reset, logout and profile update) as asynchronous HTTP calls whose
 * outcome reaches the caller only through MyCallBack. Each method runs local checks in a fixed
 * order and stops at the first failure with a message, sending nothing. Connectivity is always
 * checked first, so an offline user never sees a field error. Requests are tagged with the
 * caller's name, and each response is parsed with fastjson, reading the integer error_no before
 * anything else.
 */
package com.britenor.watchclient.model.user;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.BuildConfig;
import com.britenor.watchclient.bean.Equipment;
import com.britenor.watchclient.bean.User;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.NumberCheckUtil;
import com.britenor.watchclient.util.common.Cons;
import com.britenor.watchclient.util.common.MyRequestBody;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserModel {

    /**
     * new Handler() binds to the Looper of the thread that constructs this model, so UserModel
     * must be created on a thread that has one, such as the main thread; Android throws otherwise.
     */
    private Handler handler = new Handler();

    /**
     * Only the empty string is rejected locally, so a name made of spaces is sent as typed, and a
     * null argument passes these checks.
     */
    public void login(String className, String name, String pwd, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {//没有网络
            myCallBack.Fail("请检查网络");
            return;
        }
        if ("".equals(name)) {
            myCallBack.Fail("用户名不能为空");
            return;
        }
        if ("".equals(pwd)) {
            myCallBack.Fail("密码不能为空");
            return;
        }
        OkHttpUtils
                .post()
                .url(Cons.baseUrl + "/usermanager/login/")
                .addParams("username", name)
                .addParams("password", pwd)
                .tag(className)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The exception's text alone marks a connect timeout: a
                        // SocketTimeoutException with message "connect timed out" prints as this
                        // string, while every other failure, including timeouts with other
                        // messages, gets this method's own message. The same test recurs in every
                        // callback below.
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            myCallBack.Fail("网络连接超时");
                        } else {
                            myCallBack.Fail("登录失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The status is read first, and only on 0 is the full body bound to User.
                        // Codes 41 and 42 get specific messages, and any other code, e.g. 50,
                        // falls to the generic login failure.
                        int error_no = JSON.parseObject(response).getInteger("error_no");
                        if (error_no == 0) {//成功
                            User user = JSON.parseObject(response, User.class);
                            myCallBack.Success(user);
                        } else if (error_no == 41) {
                            myCallBack.Fail("用户名或密码错误");
                        } else if (error_no == 42) {
                            myCallBack.Fail("用户不存在");
                        } else {
                            myCallBack.Fail("登录失败");
                        }
                    }
                });
    }

    /**
     * Requests an SMS verification code for a phone number, which NumberCheckUtil validates after
     * the empty check. On success the code itself is handed back to the caller as a string.
     */
    public void getCode(String className, String phone, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {//没有网络
            myCallBack.Fail("请检查网络");
            return;
        }
        if ("".equals(phone)) {
            myCallBack.Fail("电话号码不能为空");
            return;
        }
        if (!NumberCheckUtil.isPhoneNum(phone)) {
            myCallBack.Fail("请输入正确的手机号");
            return;
        }
        // The customer parameter is always sent: "konka" when the build's ENVIRONMENT is konka,
        // and an empty value in every other build.
        String customer="";
        if (BuildConfig.ENVIRONMENT.equals("konka")){
            customer="konka";
        }
        OkHttpUtils
                .post()
                .url(Cons.baseUrl + "/common/sendVeriCode/")
                .addParams("phone", phone)
                .addParams("customer",customer)
                .tag(className)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            myCallBack.Fail("网络连接超时");
                        } else {
                            myCallBack.Fail("验证码发送失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Status 18 marks an SMS send failure; any other non-zero code is reported
                        // as a send error.
                        int error_no = JSON.parseObject(response).getInteger("error_no");
                        if (error_no == 0) {//成功
                            String vericode = JSON.parseObject(response).getString("vericode");
                            // Concatenating with "" turns a missing vericode, which getString
                            // returns as null, into the text "null" instead of a null reference.
                            myCallBack.Success(vericode + "");
                        } else if (error_no == 18) {
                            myCallBack.Fail("发送短信验证码失败");
                        } else {
                            myCallBack.Fail("发送短信验证码出错");
                        }
                    }
                });
    }

    /**
     * Registers an account whose username must be a phone number. The order of checks decides
     * which message wins: pwd "abc" with rePwd "abd" reports the mismatch, not the length, because
     * equality is tested first.
     */
    public void regist(String className, String userName, String pwd, String rePwd, String nickName, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {//没有网络
            myCallBack.Fail("请检查网络");
            return;
        }
        if ("".equals(userName)) {
            myCallBack.Fail("用户名不能为空");
            return;
        }
        if (!NumberCheckUtil.isPhoneNum(userName)) {
            myCallBack.Fail("请输入正确的手机号");
            return;
        }
        if ("".equals(pwd)) {
            myCallBack.Fail("密码不能为空");
            return;
        }
        if ("".equals(rePwd)) {
            myCallBack.Fail("重复密码不能为空");
            return;
        }
        if ("".equals(nickName)) {
            myCallBack.Fail("昵称不能为空");
            return;
        }
        if (!pwd.equals(rePwd)) {
            myCallBack.Fail("两次密码不一致");
            return;
        }
        // Length is checked after equality, so pwd and rePwd are identical here; "12345" fails and
        // "123456" passes.
        if (pwd.length() < 6) {
            myCallBack.Fail("密码长度最少6位");
            return;
        }
        // The same userName is posted as both username and phone, and openid is always posted
        // empty.
        OkHttpUtils
                .post()
                .url(Cons.baseUrl + "/usermanager/register/")
                .addParams("username", userName)
                .addParams("password", pwd)
                .addParams("phone", userName)
                .addParams("nickname", nickName)
                .addParams("openid", "")
                .tag(className)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            myCallBack.Fail("网络连接超时");
                        } else {
                            myCallBack.Fail("注册失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        int error_no = JSON.parseObject(response).getInteger("error_no");
                        if (error_no == 0) {//成功
                            // Success carries only a fixed message; no user data is parsed from
                            // the response, and status 43 means the username already exists.
                            myCallBack.Success("注册成功");
                        } else if (error_no == 43) {
                            myCallBack.Fail("用户已存在");
                        } else {
                            myCallBack.Fail("出错");
                        }
                    }
                });
    }

    /**
     * Looks up the device bound to the login user, which is appended directly as the admin_user
     * query value. error_no 0 binds the whole body to Equipment, and any other code becomes one
     * failure message.
     */
    public void getEquipmentByUser(String className, String loginUser, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {//没有网络
            myCallBack.Fail("请检查网络");
            return;
        }

        OkHttpUtils
                .get()
                .url(Cons.baseUrl + "/common/equipmentUseByUser/" + "?admin_user=" + loginUser)
                .tag(className)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            myCallBack.Fail("网络连接超时");
                        } else {
                            myCallBack.Fail("查询设备是否绑定失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        int error_no = JSON.parseObject(response).getInteger("error_no");
                        if (error_no == 0) {//成功
                            Equipment equipment = JSON.parseObject(response, Equipment.class);
                            myCallBack.Success(equipment);
                        } else {//失败
                            myCallBack.Fail("查询设备是否绑定失败");
                        }
                    }
                });
    }

    /**
     * Resets a password with a verification code. loginUser is checked only for emptiness, not
     * phone format. The length rule (e.g. "12345" rejected) runs before the code check, so a short
     * password with an empty code reports the length.
     */
    public void resetPwd(String className, String loginUser, String newPwd, String veriCode, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {//没有网络
            myCallBack.Fail("请检查网络");
            return;
        }
        if ("".equals(loginUser)) {
            myCallBack.Fail("用户名(电话)不能为空");
            return;
        }
        if ("".equals(newPwd)) {
            myCallBack.Fail("新密码不能为空");
            return;
        }
        if (newPwd.length() < 6) {
            myCallBack.Fail("密码长度最少6位");
            return;
        }
        if ("".equals(veriCode)) {
            myCallBack.Fail("验证码不能为空");
            return;
        }
        OkHttpUtils
                .post()
                .url(Cons.baseUrl + "/usermanager/resetPassword/")
                .addParams("username", loginUser)
                .addParams("newpassword", newPwd)
                .addParams("vericode", veriCode)
                .tag(className)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            myCallBack.Fail("网络连接超时");
                        } else {
                            myCallBack.Fail("修改密码失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // error_no 42 reports an unregistered user, the same code login uses for a
                        // missing user.
                        int error_no = JSON.parseObject(response).getInteger("error_no");
                        if (error_no == 0) {//成功
                            myCallBack.Success("修改密码成功");
                        } else if (error_no == 42) {
                            myCallBack.Fail("该用户暂未注册");
                        } else {
                            myCallBack.Fail("修改密码失败");
                        }
                    }
                });
    }

    /**
     * Posts the username to the logout endpoint with no local field checks; success carries a
     * fixed message rather than data.
     */
    public void logout(String simpleName, String loginUser, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {//没有网络
            myCallBack.Fail("请检查网络");
            return;
        }
        OkHttpUtils
                .post()
                .url(Cons.baseUrl + "/usermanager/logout/")
                .addParams("username", loginUser)
                .tag(simpleName)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            myCallBack.Fail("网络连接超时");
                        } else {
                            myCallBack.Fail("退出登录失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        int error_no = JSON.parseObject(response).getInteger("error_no");
                        if (error_no == 0) {//成功
                            myCallBack.Success("退出登录成功");
                        } else {
                            myCallBack.Fail("退出登录失败");
                        }
                    }
                });
    }

    /**
     * Updates nickname and phone, and uploads a new avatar when headLocalUrl names a file. Both
     * branches PUT to the same endpoint and pass the response's head string to the caller as the
     * success value.
     */
    public void updateUserInfo(String simpleName, String loginUser, String phone, String nickName, String headLocalUrl, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {//没有网络
            myCallBack.Fail("请检查网络");
            return;
        }
        // Only the nickname is required; loginUser and phone are sent unchecked.
        if ("".equals(nickName)) {
            myCallBack.Fail("昵称不能为空");
            return;
        }
        // A null or empty path selects the plain body; any other path is treated as a file to
        // upload.
        if (headLocalUrl != null && !"".equals(headLocalUrl)) {//有图片时
            try {
                File file = new File(headLocalUrl);
                String fileName = file.getName();
                // The multipart form carries the three text fields plus a head part named after
                // the file. Because the fields come from a HashMap, the order of the text parts is
                // not fixed.
                MediaType mediaType = MediaType.parse("image/*; charset=utf-8");
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);
                Map<String, String> maps = new HashMap<>();
                maps.put("username", loginUser);
                maps.put("phone", phone);
                maps.put("nickname", nickName);
                for (String key : maps.keySet()) {
                    builder.addFormDataPart(key, maps.get(key));
                }
                // OkHttp reads the file when the body is written, so a missing or unreadable file
                // is not caught here but while the request is being sent.
                builder.addFormDataPart("head", fileName, RequestBody.create(mediaType, file));
                OkHttpUtils
                        .put()
                        .url(Cons.baseUrl + "/usermanager/userInfo/")
                        .requestBody(builder.build())
                        .tag(simpleName)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                    myCallBack.Fail("网络连接超时");
                                } else {
                                    myCallBack.Fail("修改个人信息失败");
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                int error_no = JSON.parseObject(response).getInteger("error_no");
                                if (error_no == 0) {//成功
                                    // The head value is passed on as returned; if the response has
                                    // no head field the caller receives null.
                                    String headUrl = JSON.parseObject(response).getString("head");
                                    myCallBack.Success(headUrl);
                                } else {
                                    myCallBack.Fail("修改个人信息失败");
                                }
                            }
                        });
            } catch (Exception e) {
                // Only exceptions thrown while building or enqueuing the request land here, and
                // they get the same message as a server-side failure.
                myCallBack.Fail("修改个人信息失败");
            }
        } else {//无图片时
            // Without a file, the same three fields are handed to MyRequestBody.buildRequestBody
            // as a map instead of being sent as a multipart form.
            Map<String, Object> map = new HashMap<>();
            map.put("username", loginUser);
            map.put("phone", phone);
            map.put("nickname", nickName);
            OkHttpUtils
                    .put()
                    .url(Cons.baseUrl + "/usermanager/userInfo/")
                    .requestBody(MyRequestBody.buildRequestBody(map))
                    .tag(simpleName)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                myCallBack.Fail("网络连接超时");
                            } else {
                                myCallBack.Fail("修改个人信息失败");
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            int error_no = JSON.parseObject(response).getInteger("error_no");
                            if (error_no == 0) {//成功
                                // Success again carries the head value, so the caller gets
                                // whatever avatar address the server reports even when nothing was
                                // uploaded.
                                String headUrl = JSON.parseObject(response).getString("head");
                                myCallBack.Success(headUrl);
                            } else {
                                myCallBack.Fail("修改个人信息失败");
                            }
                        }
                    });
        }
    }

}
