/*
 * Drives a settings screen that shows the logged-in user's nickname and avatar, opens other
 * screens, and checks for app updates. The fragment is the view half of a presenter pair. It asks
 * the presenter for user info on lazy init and on swipe-to-refresh, and for update info when the
 * update row is tapped. The presenter answers through the result callbacks below. A broadcast
 * receiver keeps the nickname and avatar current when another screen uploads a new head, and the
 * nickname and head path are mirrored into shared preferences. When a newer build exists, a
 * download service is started and bound so that the update dialog's confirm button can hand it the
 * download URL.
 */
package com.britenor.watchclient.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.britenor.watchclient.BuildConfig;
import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.AppUpdateInfo;
import com.britenor.watchclient.bean.User;
import com.britenor.watchclient.presenter.fagment.SettingFragmentPresenter;
import com.britenor.watchclient.service.download.DownloadService;
import com.britenor.watchclient.ui.activity.common.AboutActivity;
import com.britenor.watchclient.ui.activity.common.HelpActivity;
import com.britenor.watchclient.ui.activity.equipment.EquipmentListActivity;
import com.britenor.watchclient.ui.activity.equipment.MagicAnswerActivity;
import com.britenor.watchclient.ui.activity.equipment.SystemMessageActivity;
import com.britenor.watchclient.ui.activity.user.UserInfoActivity;
import com.britenor.watchclient.ui.fragment.base.BaseMvpFragment2;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.ApplicationInfoUtil;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.util.common.Cons;
import com.britenor.watchclient.util.glideOption.MyOption;
import com.britenor.watchclient.view.fragment.ISettingView;
import com.britenor.watchclient.widgets.CircleImageView;
import com.britenor.watchclient.widgets.MyAppUpdateInfoDialog;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

/**
 * Implements ISettingView so the presenter built in createPresenter can call the requestLoading
 * and result methods of this fragment.
 */
public class SettingFragment extends BaseMvpFragment2<ISettingView, SettingFragmentPresenter> implements ISettingView {


    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.ll_magicAnswer)
    LinearLayout llMagicAnswer;
    @BindView(R.id.iv_help)
    ImageView ivHelp;
    @BindView(R.id.ll_help)
    LinearLayout llHelp;
    @BindView(R.id.ll_about)
    LinearLayout llAbout;
    @BindView(R.id.iv_about)
    ImageView ivAbout;
    /**
     * Not bound by ButterKnife; it is looked up by hand in onCreateView and must be set before any
     * result callback or broadcast writes to it.
     */
    TextView tvNickName;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.rl_user)
    RelativeLayout rlUser;
    @BindView(R.id.ll_equipment)
    LinearLayout llEquipment;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.loading)
    MKLoader loading;


    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * The last user returned by the presenter or patched by the receiver; it stays null until the
     * first successful load.
     */
    private User userBean;
    private MyAppUpdateInfoDialog updateInfoDialog;
    /**
     * Overwritten on every newer-version result and read when confirm is clicked, so confirm
     * always downloads the most recently fetched URL.
     */
    private String appUpdateUrl = "";
    private MyBroadCastReceiver myBroadCastReceiver;
    /**
     * Set only in onServiceConnected, so onDestroy calls unbindService only after a bind has
     * actually connected.
     */
    private boolean isConnection;
    /**
     * Null until the service connects; confirm checks it, so a confirm before the connection
     * completes starts no download.
     */
    private DownloadService.DownloadBinder downloadBinder;

    /**
     * Attaches an empty arguments bundle; no parameters are passed.
     */
    public static SettingFragment newInstance() {
        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        // Binding must come before any use of myTitle, llMagicAnswer or swipeRefreshLayout, since
        // those fields are null until then.
        unbinder = ButterKnife.bind(this, view);
        tvNickName = (TextView) view.findViewById(R.id.tv_nickName);
        myTitle.setTitle("设置");
        // The magic-answer row is shown only for one build environment value; otherwise GONE
        // removes it from the layout entirely.
        if ("konka".equals(BuildConfig.ENVIRONMENT)) {
            llMagicAnswer.setVisibility(View.VISIBLE);
        } else {
            llMagicAnswer.setVisibility(View.GONE);
        }


        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Shows the cached nickname at once, or an empty string if none was saved, before the
        // network result arrives.
        tvNickName.setText(SharedPreferencesUtil.getValue(getContext(), "nickName", ""));

        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_RECEIVER_HEAD_UPLOAD");
        // On API 33 and above, registration is marked not-exported, so only broadcasts from inside
        // the app reach the receiver; older versions use the two-argument form. Because it
        // registers on the activity, onDestroyView must unregister it each time the view is torn
        // down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(myBroadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(myBroadCastReceiver, intentFilter);
        }
        setListeners();
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Starts the first user-info request, passing simpleName and the logged-in user name.
        getPresenter().getUserInfo(simpleName, MyApplication.loginUserName);
    }

    private void setListeners() {
        // Pull-to-refresh repeats the same request; both the success and the failure callbacks
        // stop the refresh spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPresenter().getUserInfo(simpleName, MyApplication.loginUserName);
            }
        });
    }


    /**
     * A single handler serves every row, dispatched by view id. Only the update row stays on this
     * screen; the other rows open activities.
     */
    @OnClick({R.id.rl_user, R.id.ll_equipment, R.id.ll_systemMessage, R.id.ll_update, R.id.ll_magicAnswer, R.id.ll_help, R.id.ll_about})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_user://用户信息
                //跳转到个人信息页面
                Intent userIntent = new Intent(getActivity(), UserInfoActivity.class);
                // userBean can still be null here if the row is tapped before the first successful
                // load.
                userIntent.putExtra("userBean", userBean);
                ActivityChangeUtil.startActivity(getActivity(), userIntent);
                break;
            case R.id.ll_equipment://我的设备
                //跳转到我的设备页面
                Intent equipmentIntent = new Intent(getActivity(), EquipmentListActivity.class);
                ActivityChangeUtil.startActivity(getActivity(), equipmentIntent);
                break;
            case R.id.ll_systemMessage://系统消息
                //跳转到系统消息页面
                Intent messageIntent = new Intent(getActivity(), SystemMessageActivity.class);
                ActivityChangeUtil.startActivity(getActivity(), messageIntent);
                break;
            case R.id.ll_update://查看系统更新
                //请求版本更新信息
                getPresenter().getAppUpdateInfo(simpleName);
                break;
            case R.id.ll_magicAnswer://魔法答题
                //跳转到魔法答题页面
                Intent magicIntent = new Intent(getActivity(), MagicAnswerActivity.class);
                ActivityChangeUtil.startActivity(getActivity(), magicIntent);
                break;
            case R.id.ll_help://帮助手册
                //跳转到帮助手册页面
                Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
                ActivityChangeUtil.startActivity(getActivity(), helpIntent);
                break;
            case R.id.ll_about://关于
                //跳转到关于页面
                Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
                ActivityChangeUtil.startActivity(getActivity(), aboutIntent);
                break;
        }
    }

    @Override
    public void requestLoading() {
        // Every result callback hides the loader again, whether the call succeeds or fails.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultGetUserInfoSuccess(User user) {
        userBean = user;
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);


        //保存昵称
        String oldNickName = SharedPreferencesUtil.getValue(getActivity(), "nickName", "");
        // Writes the nickname preference only when it differs from the cached value, so an
        // unchanged name causes no write.
        if (!oldNickName.equals(user.getNickname())) {
            SharedPreferencesUtil.putValue(getActivity(), "nickName", user.getNickname());
        }

        tvNickName.setText(user.getNickname());
        String headPath = user.getHead();
        // An empty or null head path is stored as an empty string; otherwise the server path is
        // cached.
        if (headPath == null || "".equals(headPath)) {
            SharedPreferencesUtil.putValue(getActivity(), "headPath", "");
        } else {
            //保存路径
            SharedPreferencesUtil.putValue(getActivity(), "headPath", headPath);
        }
        // The image URL is Cons.baseUrl followed by the head path, and the options built from the
        // default head drawable are applied to the load.
        Glide.with(getActivity()).load(Cons.baseUrl + headPath).apply(MyOption.getOption(R.drawable.head)).into(ivHead);
    }

    @Override
    public void resultGetUserInfoFailure(String result) {
        // On failure the nickname is cleared and the avatar is reset to the default, so stale data
        // is not left on screen. The snackbar is anchored to the title.
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        SnackbarUtils.Short(myTitle, result).backColor(getResources().getColor(R.color.colorPrimary)).show();
        tvNickName.setText("");
        ivHead.setImageResource(R.drawable.head);

    }

    @Override
    public void resultGetAppUpdateInfoSuccess(AppUpdateInfo appUpdateInfo) {
        loading.setVisibility(View.GONE);
        // A null result shows a "no update info" toast. Otherwise the server build number is
        // parsed as an int and compared with the installed version code. For example, a server
        // value of 12 against an installed 11 opens the update flow, while 11 or lower shows the
        // "already latest" toast.
        if (appUpdateInfo != null) {
            //获取当前版本
            int nowVersionCode = ApplicationInfoUtil.getAppVersion(getActivity());
            //与最新版本比较
            if (Integer.parseInt(appUpdateInfo.getData().getBuildVersionNo()) > nowVersionCode) {


                //开启并绑定下载服务
                Intent intent = new Intent(getActivity(), DownloadService.class);
                // The service is started so that it can outlive the binding, then bound with
                // BIND_AUTO_CREATE. The binder arrives later through connection, so downloadBinder
                // may still be null while the dialog is visible.
                intent.putExtra("appUpdateInfo", appUpdateInfo);
                getActivity().startService(intent); //启动服务
                getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE); // 绑定服务
                final String info = appUpdateInfo.getData().getBuildUpdateDescription();
                appUpdateUrl = appUpdateInfo.getData().getDownloadURL();
                String contnet;
                // An empty description falls back to a default note. The text reads "version V"
                // plus the build version, then a newline, an update-content header, another
                // newline, two spaces and the description.
                if (info == null || info.equals("")) {
                    contnet = "版本号  V" + appUpdateInfo.getData().getBuildVersion() + "\n更新内容:\n" + "  " + "修复了一些bug";
                } else {
                    contnet = "版本号  V" + appUpdateInfo.getData().getBuildVersion() + "\n更新内容:\n" + "  " + info;
                }
                // One dialog is reused across checks; its content and listener are reset on every
                // newer-version result.
                if (updateInfoDialog == null) {
                    updateInfoDialog = new MyAppUpdateInfoDialog(getActivity());
                }
                updateInfoDialog.show();
                updateInfoDialog.setContent(contnet + "");
                //获取屏幕的宽
                WindowManager windowManager = getActivity().getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = updateInfoDialog.getWindow().getAttributes();
                // The dialog width is set to 70% of the display width after show; for example, a
                // 1080 px display gives a width of 756.
                lp.width = (int) (display.getWidth() * 0.7); //设置宽度
                updateInfoDialog.getWindow().setAttributes(lp);

                // Cancel only dismisses the dialog. Confirm dismisses it and starts the download
                // of appUpdateUrl, but only if the service is already bound.
                updateInfoDialog.setOnSubmitListener(new MyAppUpdateInfoDialog.OnSubmitListener() {
                    @Override
                    public void cancelClick() {
                        updateInfoDialog.dismiss();
                    }

                    @Override
                    public void confirmCLick() {
                        updateInfoDialog.dismiss();
                        if (downloadBinder != null) {
                            downloadBinder.startDownload(appUpdateUrl);
                        }
                    }
                });
            } else {
                ToastUtil.getShortToast(getActivity(), "当前已是最新版本,无需更新");
            }


        } else {
            ToastUtil.getShortToast(getActivity(), "未查询到版本更新信息");
        }
    }

    @Override
    public void resultGetAppUpdateInfoFailure(String result) {
        // The failure message comes straight from the presenter and is shown as a toast.
        loading.setVisibility(View.GONE);
        ToastUtil.getShortToast(getActivity(), result);
    }

    @Override
    protected SettingFragmentPresenter createPresenter() {
        return new SettingFragmentPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with onCreateView: it releases the view bindings and the activity-level receiver
        // registration.
        unbinder.unbind();
        getActivity().unregisterReceiver(myBroadCastReceiver);
    }

    @Override
    public void onDestroy() {
        // Dismisses a still-visible update dialog and unbinds the download service only if a
        // connection was made; the service itself was started separately.
        if (updateInfoDialog != null && updateInfoDialog.isShowing()) {
            updateInfoDialog.dismiss();
        }
        if (isConnection) {
            getActivity().unbindService(connection);
        }
        // Hides the soft keyboard through the base fragment before the parent teardown runs.
        hideSoftInput();
        super.onDestroy();
    }

    /**
     * An inner class, so it updates this fragment's fields and views directly. It receives only
     * the head-upload action registered in onCreateView.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_RECEIVER_HEAD_UPLOAD".equals(action)) {
                User updateUserBean = (User) intent.getSerializableExtra("updateUserInfoBean");
                // A broadcast without the user extra is ignored. If no user has loaded yet, only
                // the views and the preference are updated.
                if (updateUserBean != null) {
                    if (userBean != null) {
                        userBean.setHead(updateUserBean.getHead());
                        userBean.setNickname(updateUserBean.getNickname());
                    }
                    tvNickName.setText(updateUserBean.getNickname());
                    Glide.with(getActivity()).load(Cons.baseUrl + updateUserBean.getHead()).apply(MyOption.getOption(R.drawable.head)).into(ivHead);
                    // Only the head path is written to preferences here; the nickname preference
                    // is left as it was.
                    SharedPreferencesUtil.putValue(getActivity(), "headPath", updateUserBean.getHead());
                }
            }
        }
    }

    //创建ServiceConnection的匿名类
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        //服务被绑定成功之后执行
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Marks the binding as live so that onDestroy unbinds it. The cast requires
            // DownloadService to return a DownloadBinder from its bind.
            isConnection = true;
            downloadBinder = (DownloadService.DownloadBinder) service;
        }
    };
}
