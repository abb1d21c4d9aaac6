/*
 * Robolectric tests that walk the account screens end to end against the per-test backend set up
 * by AppTest. They cover login errors and success, SMS registration and its countdown, password
 * find and change, nickname and head-picture edits, automatic re-login, app updates, and the about
 * and help pages. Each screen is driven by setting fields and clicking views, then the next one is
 * opened from the intent the previous screen started. Network answers arrive on the main looper,
 * so checks on their results wait with waitFor. Saved preferences and MyApplication statics are
 * shared between app and test, and each test reads them after the flow.
 */
package com.britenor.watchclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.User;
import com.britenor.watchclient.model.equipment.EquipmentInfoModel;
import com.britenor.watchclient.model.user.UserModel;
import com.britenor.watchclient.service.CheckAppVersionService;
import com.britenor.watchclient.service.LoginService;
import com.britenor.watchclient.service.RongyunConnectService;
import com.britenor.watchclient.service.TimerService;
import com.britenor.watchclient.service.download.DownloadService;
import com.britenor.watchclient.ui.activity.AboutDetialActivity;
import com.britenor.watchclient.ui.activity.MainActivity;
import com.britenor.watchclient.ui.activity.common.AboutActivity;
import com.britenor.watchclient.ui.activity.common.HelpActivity;
import com.britenor.watchclient.ui.activity.user.FindPwdActivity;
import com.britenor.watchclient.ui.activity.user.LoginActivity;
import com.britenor.watchclient.ui.activity.user.RegistActivity;
import com.britenor.watchclient.ui.activity.user.ResetPwdActivity;
import com.britenor.watchclient.ui.activity.user.UserInfoActivity;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.widgets.MyAppUpdateInfoDialog;
import cn.jpush.android.api.JPushInterface;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Log in, register, passwords, profile, re-login, updates, about. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTest {
    /**
     * The Robolectric application, used for preferences, app-level started intents and
     * cache/external file locations.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a fresh number directly on the backend with password 123456. Nothing is saved in
     * the app, so the user starts logged out.
     */
    private String registered() throws Exception {
        String phone = newPhone();
        call("POST", "/usermanager/register/", Map.of("username", phone, "password", "123456", "phone", phone, "nickname", "家长", "openid", ""));
        return phone;
    }

    /**
     * Sets the text with no key events, so only listeners that react to text changes or read the
     * field later see it.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper after the click runs work the click posted to it. Answers from the
     * network still need waitFor.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each started screen can be
     * taken once. The screen is then built with that same intent so its extras reach it, and setup
     * runs it through create, start and resume.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * With a null toast the caller waits for the outcome itself, for example the login screen
     * finishing. Otherwise this blocks, for up to 10 s, until the latest toast shows that text.
     */
    private static void login(LoginActivity a, String name, String pwd, String toast) {
        type(a, R.id.et_username, name);
        type(a, R.id.et_password, pwd);
        click(a, R.id.bt_login);
        if (toast != null) waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Gets the SMS code on the find/change password screen, enters it, and sets the new password. */
    private static ResetPwdActivity newPassword(FindPwdActivity find, String pwd) {
        click(find, R.id.btn_getCode);
        waitFor(() -> {   // the code has come once the countdown starts
            // Reading a started service removes it from the queue; one that is not the timer is
            // dropped and polling continues.
            Intent started = shadowOf(find).getNextStartedService();
            return started != null && TimerService.class.getName().equals(started.getComponent().getClassName());
        });
        // The code the screen received is read from its static field, so the test needs no real
        // SMS.
        type(find, R.id.et_code, ReflectionHelpers.getStaticField(FindPwdActivity.class, "veriCode"));
        click(find, R.id.btn_findPwd);
        // Entering the right code moves on to the reset screen, whose intent is taken here.
        ResetPwdActivity reset = next(find, ResetPwdActivity.class);
        type(reset, R.id.et_password, pwd);
        type(reset, R.id.et_rePassword, pwd);
        click(reset, R.id.btn_reset);
        // The reset screen is returned so callers can check which screens finished and what it
        // started next.
        waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        return reset;
    }

    private MainActivity settingsTab() throws Exception {
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home load ends, with no watch, in MainActivity's offer to bind one: let it end first.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        // Dismissing the offer keeps it from covering the tab, and lets later getLatestDialog
        // checks see only newer dialogs.
        ShadowDialog.getLatestDialog().dismiss();
        click(main, R.id.tv_setting);
        return main;
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersAnswer() throws Exception {
        String phone = registered();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(a, "", "", "用户名不能为空");
        login(a, phone, "", "密码不能为空");
        login(a, "13899990000", "123456", "用户不存在");
        login(a, phone, "654321", "用户名或密码错误");
        assertFalse(a.isFinishing());
    }

    @Test
    public void loginSavesTheNewAccountAndOpensMain() throws Exception {
        // A previous user's name, token and alias flag are saved first, so the asserts below prove
        // login overwrites or clears them.
        SharedPreferencesUtil.putValue(app, "loginUserName", "13800000001");
        SharedPreferencesUtil.putValue(app, "mToken", "token-of-the-previous-user");
        SharedPreferencesUtil.putValue(app, "isSetAlias", true);
        String phone = registered();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(a, phone, "123456", null);
        waitFor(a::isFinishing);
        // Started services and started activities are queued separately, so the IM connect service
        // is checked before MainActivity is taken.
        assertEquals(RongyunConnectService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        MainActivity main = next(a, MainActivity.class);
        assertTrue(texts(main).containsAll(List.of("首页", "定位", "设置")));
        assertEquals(phone, SharedPreferencesUtil.getValue(app, "loginUserName", ""));
        assertEquals("123456", SharedPreferencesUtil.getValue(app, "pwd", ""));
        assertTrue(SharedPreferencesUtil.getValue(app, "isLogin", false));
        // The old token is cleared rather than kept from the previous user.
        assertEquals("", SharedPreferencesUtil.getValue(app, "mToken", ""));
        // The push alias now equals the new user's phone number.
        assertEquals(phone, JPushInterface.alias());
    }

    @Test
    public void registerWithTheSmsCodeAndRefuseATakenNumber() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_newUser);
        RegistActivity a = next(login, RegistActivity.class);
        String phone = newPhone();
        type(a, R.id.et_username, phone);
        click(a, R.id.btn_getCode);
        Intent[] timer = new Intent[1];
        // The first service the screen starts is taken as the timer intent.
        waitFor(() -> (timer[0] = shadowOf(a).getNextStartedService()) != null);
        // Robolectric does not run started services by itself, so the timer is created and started
        // by hand with the intent the screen sent.
        Robolectric.buildService(TimerService.class, timer[0]).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView button = a.findViewById(R.id.btn_getCode);
        // Two seconds into the 60 000 ms countdown set in AppTest, 60 − 2 = 58 seconds remain, and
        // the button stays disabled until the end.
        assertEquals("58S后重新发送", button.getText().toString());
        assertFalse(button.isEnabled());
        // A further 60 s takes the countdown past zero, so the button shows its starting text
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", button.getText().toString());
        String code = ReflectionHelpers.getStaticField(RegistActivity.class, "veriCode");
        fill(a, phone, code);
        // Registration succeeds only when the success toast has shown and the screen has finished.
        waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()) && a.isFinishing());
        // Logging in directly on the backend returns error_no 0, which shows the account really
        // exists.
        assertEquals(0, call("POST", "/usermanager/login/", Map.of("username", phone, "password", "123456")).getIntValue("error_no"));
        // A new screen using the same number and code must show the backend's refusal as text on
        // the screen, not as a toast.
        RegistActivity second = Robolectric.buildActivity(RegistActivity.class).setup().get();
        fill(second, phone, code);
        waitFor(() -> texts(second).contains("用户已存在"));
    }

    /**
     * Fills in every field the registration form needs, with matching passwords, then submits.
     */
    private static void fill(RegistActivity r, String phone, String code) {
        type(r, R.id.et_username, phone);
        type(r, R.id.et_code, code);
        type(r, R.id.et_nickName, "小明妈妈");
        type(r, R.id.et_password, "123456");
        type(r, R.id.et_repeat_password, "123456");
        click(r, R.id.btn_regist);
    }

    @Test
    public void findPasswordResetsItAndLogsInWithTheNewOne() throws Exception {
        String phone = registered();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_findPwd);
        FindPwdActivity find = next(login, FindPwdActivity.class);
        assertEquals("找回密码", ((TextView) find.findViewById(R.id.tv_type)).getText().toString());
        type(find, R.id.et_username, phone);
        ResetPwdActivity reset = newPassword(find, "abcdef");
        assertTrue(find.isFinishing());
        LoginActivity again = next(reset, LoginActivity.class);
        login(again, phone, "abcdef", null);
        waitFor(again::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileChangesTheNicknameOpensChangePasswordAndLogsOut() throws Exception {
        MainActivity main = settingsTab();
        waitFor(() -> texts(main).stream().anyMatch(t -> t.startsWith("家长")));
        main.findViewById(R.id.rl_user).performClick();
        UserInfoActivity info = next(main, UserInfoActivity.class);
        click(info, R.id.ll_nickName);
        // The nickname row opens a MaterialDialog with one text field, and the positive button
        // submits it.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("小明爸爸");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The new nickname must reach both the settings tab and the profile screen, not just the
        // backend.
        waitFor(() -> texts(main).contains("小明爸爸"));
        assertTrue(texts(info).contains("小明爸爸"));

        click(info, R.id.ll_changePwd);
        FindPwdActivity change = next(info, FindPwdActivity.class);
        assertEquals("修改密码", ((TextView) change.findViewById(R.id.tv_type)).getText().toString());
        // In change mode the username is filled from the logged-in user and cannot be focused, so
        // it cannot be edited.
        assertEquals(MyApplication.loginUserName, ((TextView) change.findViewById(R.id.et_username)).getText().toString());
        assertFalse(change.findViewById(R.id.et_username).isFocusable());
        ResetPwdActivity reset = newPassword(change, "abcdef");
        // Back on the profile, still logged in with the new password: no second login screen.
        assertTrue(reset.isFinishing() && change.isFinishing() && !info.isFinishing());
        // In change mode the reset screen starts nothing, unlike the find flow, which opens login.
        assertNull(shadowOf(reset).getNextStartedActivity());
        assertEquals("abcdef", SharedPreferencesUtil.getValue(app, "pwd", ""));

        // Logging out finishes the profile and the main screen, opens login, and clears the saved
        // login flag and the static user name.
        click(info, R.id.btn_logout);
        waitFor(info::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(SharedPreferencesUtil.getValue(app, "isLogin", true));
        assertEquals("", MyApplication.loginUserName);
    }

    @Test
    public void profileHeadIsPickedCroppedUploadedAndReachesTheSettingsTab() throws Exception {
        MainActivity main = settingsTab();
        waitFor(() -> texts(main).stream().anyMatch(t -> t.startsWith("家长")));
        click(main, R.id.rl_user);
        UserInfoActivity info = next(main, UserInfoActivity.class);
        click(info, R.id.rl_head);
        // Tapping the head starts a gallery pick for a result. The test answers it with a red PNG
        // as if the user had picked it.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = png(new File(app.getCacheDir(), "photo.png"), 0xFFFF0000);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The pick result leads to a crop request on the picked file. The crop's output path comes
        // from EXTRA_OUTPUT, and the test writes a green PNG there as the cropped image.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(photo), crop.getData());
        File cropped = png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xFF00FF00);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(() -> "修改个人信息成功".equals(ShadowToast.getTextOfLatestToast()));
        String head = call("GET", "/usermanager/userInfo/?username=" + MyApplication.loginUserName, null).getString("head");
        assertTrue(head.startsWith("/media/head/"));
        // The served bytes equal the green cropped file, not the red picked one, so the crop
        // output is what was uploaded.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), served(head));
        click(main, R.id.rl_user);
        // The settings tab passes the updated User, with the new head path, to the profile screen
        // it opens.
        assertEquals(head, ((User) shadowOf(main).getNextStartedActivity().getSerializableExtra("userBean")).getHead());
    }

    /** A head picture whose file name is not ASCII is sent like any other (the user's and the watch's). */
    @Test
    public void headPicturesWithChineseFileNamesAreSent() throws Exception {
        String user = loggedIn();
        boundWatch(user);
        File head = png(new File(app.getCacheDir(), "头像.png"), 0xFF0000FF);
        List<String> got = new ArrayList<>();
        // Records "ok" or the failure text, so a failed upload shows its message in the list
        // assertion below.
        MyCallBack cb = new MyCallBack() {
            @Override public void Success(Object o) { got.add("ok"); }
            @Override public void Fail(String s) { got.add(s); }
        };
        new UserModel().updateUserInfo("t", user, user, "家长", head.getPath(), cb);
        new EquipmentInfoModel().changeEquipmentInfo("t", user, WATCH, "13900001111", "小明", "男", "2015-01-01", "130cm", "25kg", "爸爸", head.getPath(), cb);
        // Both uploads answer on the main looper, in any order, so the wait is for two entries.
        waitFor(() -> got.size() == 2);
        assertEquals(List.of("ok", "ok"), got);
        assertArrayEquals(Files.readAllBytes(head.toPath()), served(call("GET", "/usermanager/userInfo/?username=" + user, null).getString("head")));
    }

    @Test
    public void loginServiceLogsInAgainOrOpensLogin() throws Exception {
        loggedIn();
        Robolectric.buildService(LoginService.class).create().startCommand(0, 1);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        SharedPreferencesUtil.putValue(app, "pwd", "");
        Robolectric.buildService(LoginService.class).create().startCommand(0, 1);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateByHandOffersTheNewVersionAndDownloadsIt() throws Exception {
        // Robolectric does not bind real services. This makes bindService on DownloadService hand
        // back the binder of the instance created here.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        MainActivity main = settingsTab();
        click(main, R.id.ll_update);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyAppUpdateInfoDialog);
        MyAppUpdateInfoDialog dialog = (MyAppUpdateInfoDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the newer version that the backend's update check offers.
        assertTrue(((TextView) dialog.findViewById(R.id.tvDialogContent)).getText().toString().contains("V1.7.6"));
        dialog.findViewById(R.id.tvDialogConfirm).performClick();
        File apk = new File(app.getExternalFilesDir(null), "智守护.apk");
        // Confirming starts the download into the app's external files directory. The finished
        // toast is the signal that the file is complete.
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("stand-in package of version 1.7.6", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // After downloading, an install intent is started with the Android package MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void updateCheckOnItsOwnShowsTheOffer() throws Exception {
        // A bound watch keeps the home load from ending in the offer to bind one, so the update
        // dialog can become the latest dialog.
        boundWatch(loggedIn());
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent[] check = new Intent[1];
        // Services MainActivity starts before the version check are taken from the queue and
        // ignored.
        waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedService();
            if (i != null && i.getComponent().getClassName().equals(CheckAppVersionService.class.getName())) check[0] = i;
            return check[0] != null;
        });
        // The check service is run by hand with the intent MainActivity sent, and it must end with
        // the update dialog showing.
        Robolectric.buildService(CheckAppVersionService.class, check[0]).create().startCommand(0, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyAppUpdateInfoDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aboutAndHelpShowTheAppNameAndVersion() throws Exception {
        MainActivity main = settingsTab();
        click(main, R.id.ll_about);
        AboutActivity about = next(main, AboutActivity.class);
        assertTrue(texts(about).contains("当前版本:  1.3.2"));
        click(about, R.id.ll_detial);
        assertTrue(texts(next(about, AboutDetialActivity.class)).contains("智守护  版本 1.3.2"));
        click(main, R.id.ll_help);
        assertTrue(texts(next(main, HelpActivity.class)).contains("智守护  版本 1.3.2"));
    }
}
