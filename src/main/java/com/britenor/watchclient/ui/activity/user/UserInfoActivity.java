/*
 * Shows the logged-in user's nickname, phone and avatar, and lets the user change the nickname or
 * avatar, open the change-password flow, or log out. Data comes from the "userBean" extra, or from
 * shared preferences when the extra is absent. Both edits go through updateUserInfo, which keeps
 * the intended nickname in newNickName; resultUpdateUserInfoSuccess then commits it, saves both
 * values and broadcasts the updated user. An avatar change is a chain of two results: the gallery
 * pick (request 7), then the crop (request 8). Logout clears stored session state, opens login and
 * finishes every tracked activity.
 */
package com.britenor.watchclient.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;
import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.User;
import com.britenor.watchclient.presenter.user.UserInfoPresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.util.common.Cons;
import com.britenor.watchclient.util.glideOption.MyOption;
import com.britenor.watchclient.view.user.IUserInfoView;
import com.britenor.watchclient.widgets.CircleImageView;
import com.britenor.watchclient.widgets.MyTitle;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.tuyenmonkey.mkloader.MKLoader;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息：头像、昵称、修改密码、退出登录
 */
public class UserInfoActivity extends BaseMvpActivity<IUserInfoView, UserInfoPresenter> implements IUserInfoView {
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_nickName)
    TextView tvNickName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.loading)
    MKLoader loading;
    private BGAPhotoHelper mPhotoHelper;
    /**
     * nickName and headPath hold the confirmed values on screen; newNickName is the pending name
     * until the server accepts it.
     */
    private String nickName, headPath, phone, newNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        myTitle.setTitle("个人信息");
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
        User user = (User) getIntent().getSerializableExtra("userBean");
        if (user != null) {
            nickName = user.getNickname();
            headPath = user.getHead();
            phone = user.getPhone();
        } else {
            nickName = SharedPreferencesUtil.getValue(this, "nickName", "");
            headPath = SharedPreferencesUtil.getValue(this, "headPath", "");
        }
        // The phone sent with each update defaults to the login name when it is missing or empty.
        if (phone == null || "".equals(phone)) {
            phone = MyApplication.loginUserName;
        }
        // The phone row always shows the login name, not the phone field.
        tvPhone.setText(MyApplication.loginUserName);
        showUser();
        // Picked and cropped images go under the external storage root; mkdirs creates any missing
        // parent folders.
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "watchclient/camera/head");
        if (!takePhotoDir.exists()) {
            takePhotoDir.mkdirs();
        }
        mPhotoHelper = new BGAPhotoHelper(takePhotoDir);
    }

    private void showUser() {
        tvNickName.setText(nickName);
        // headPath is a path appended to Cons.baseUrl, not a full URL.
        Glide.with(this).load(Cons.baseUrl + headPath).apply(MyOption.getOption(R.drawable.head)).into(ivHead);
    }

    @OnClick({R.id.rl_head, R.id.ll_nickName, R.id.ll_changePwd, R.id.btn_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_head:
                // Request code 7 leads to the crop step in onActivityResult.
                ActivityChangeUtil.startActivityForResult(this, mPhotoHelper.getChooseSystemGalleryIntent(), 7);
                break;
            case R.id.ll_nickName:
                showNickNameDialog();
                break;
            case R.id.ll_changePwd:
                Intent intent = new Intent(this, FindPwdActivity.class);
                // The "type" extra marks the request as changePwd for FindPwdActivity.
                intent.putExtra("type", "changePwd");
                ActivityChangeUtil.startActivity(this, intent);
                break;
            case R.id.btn_logout:
                // Stored state is cleared only in resultLogoutSuccess, so a failed logout keeps
                // the user signed in.
                getPresenter().logout(simpleName, MyApplication.loginUserName);
                break;
        }
    }

    private void showNickNameDialog() {
        View customView = View.inflate(this, R.layout.dialog_edittext2, null);
        final EditText etContent = (EditText) customView.findViewById(R.id.et_content);
        // Nicknames are limited to 11 characters; the current name is prefilled with the cursor at
        // its end.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etContent.setText(nickName);
        etContent.setSelection(etContent.getText().length());
        new MaterialStyledDialog.Builder(this)
                .setTitle("昵称")
                .setStyle(Style.HEADER_WITH_TITLE)
                .setCancelable(false)
                .setCustomView(customView)
                .setNegativeText("取消")
                .setPositiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // An empty second argument means no new avatar file; an empty nickname is
                        // not blocked here.
                        updateUserInfo(etContent.getText().toString().trim(), "");
                    }
                }).show();
    }

    private void updateUserInfo(String nick, String headLocalUrl) {
        // Held until the server replies, so a failed update leaves the shown name unchanged.
        newNickName = nick;
        getPresenter().updateUserInfo(simpleName, MyApplication.loginUserName, phone, nick, headLocalUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop returns here and leaves the user unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 7 && data != null) {
            try {
                // The picked URI is turned into a file path for a 200×200 crop; any exception
                // deletes the crop file and shows a notice instead.
                String path = BGAPhotoHelper.getFilePathFromUri(data.getData());
                ActivityChangeUtil.startActivityForResult(this, mPhotoHelper.getCropIntent(path, 200, 200), 8);
            } catch (Exception e) {
                mPhotoHelper.deleteCropFile();
                BGAPhotoPickerUtil.show("设备不支持选取图片");
            }
        } else if (requestCode == 8) {
            // The current nickname is passed, so only the avatar changes and newNickName ends up
            // equal to nickName.
            updateUserInfo(nickName, mPhotoHelper.getCropFilePath());
        }
    }

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultUpdateUserInfoSuccess(String headUrl) {
        loading.setVisibility(View.GONE);
        nickName = newNickName;
        // A null or empty URL, as from a nickname-only update, keeps the old avatar path.
        if (headUrl != null && !"".equals(headUrl)) {
            headPath = headUrl;
        }
        SharedPreferencesUtil.putValue(this, "nickName", nickName);
        SharedPreferencesUtil.putValue(this, "headPath", headPath);
        showUser();
        User user = new User();
        user.setUsername(MyApplication.loginUserName);
        user.setPhone(phone);
        user.setNickname(nickName);
        user.setHead(headPath);
        // The broadcast is limited to this app's package and carries a new User built from the
        // saved values.
        Intent intent = new Intent("ACTION_RECEIVER_HEAD_UPLOAD");
        intent.putExtra("updateUserInfoBean", user);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        ToastUtil.getShortToast(this, "修改个人信息成功");
    }

    @Override
    public void resultUpdateUserInfoFail(String result) {
        loading.setVisibility(View.GONE);
        SnackbarUtils.Long(myTitle, result)
                .backColor(getResources().getColor(R.color.colorPrimary)).show();
    }

    @Override
    public void resultLogoutSuccess(String result) {
        loading.setVisibility(View.GONE);
        SharedPreferencesUtil.putValue(this, "isLogin", false);
        SharedPreferencesUtil.putValue(this, "pwd", "");
        SharedPreferencesUtil.putValue(this, "mToken", "");
        MyApplication.token = "";
        MyApplication.loginUserName = "";
        MyApplication.currentImei = "";
        RongIM.getInstance().disconnect();
        // Looping over a copy means changes to MyApplication.activityList while activities finish
        // cannot disturb the loop.
        List<Activity> activities = new ArrayList<>(MyApplication.activityList);
        // Login is started first, then every activity in the copy is finished.
        ActivityChangeUtil.startActivity(this, new Intent(this, LoginActivity.class));
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    @Override
    public void resultLogoutFail(String result) {
        loading.setVisibility(View.GONE);
        SnackbarUtils.Long(myTitle, result)
                .backColor(getResources().getColor(R.color.colorPrimary)).show();
    }

    @Override
    protected UserInfoPresenter createPresenter() {
        return new UserInfoPresenter();
    }
}
