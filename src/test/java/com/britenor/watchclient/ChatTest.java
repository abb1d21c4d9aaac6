/*
 * Drives the app's chat, video-call, minutes and recharge screens under Robolectric against the
 * test backend, checking both the screens and the backend's records. Robolectric only records
 * service and activity starts, so `run` and `next` take a recorded start and build it by hand,
 * which lets each test follow the app's own chain of screens. `connectedHome` logs in, binds the
 * watch, opens home and runs the connect service until IM reports CONNECTED, and most chat tests
 * start from it. Results are also read from static fields on `MyApplication`, such as the token,
 * the minute count and the other-client flag.
 */
package com.britenor.watchclient;

import static com.britenor.watchclient.HomeTest.home;
import static com.britenor.watchclient.HomeTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.service.LoginService;
import com.britenor.watchclient.service.RongyunConnectService;
import com.britenor.watchclient.service.RongyunProviderService;
import com.britenor.watchclient.service.RongyunUnreadMessageService;
import com.britenor.watchclient.service.VideoTimeService;
import com.britenor.watchclient.ui.activity.MainActivity;
import com.britenor.watchclient.ui.activity.PhotoViewActivity;
import com.britenor.watchclient.ui.activity.equipment.Chat2Activity;
import com.britenor.watchclient.ui.activity.equipment.RealChatActivity;
import com.britenor.watchclient.ui.activity.equipment.RechargeActivity;
import com.britenor.watchclient.ui.activity.equipment.RechargeTypeActivity;
import com.britenor.watchclient.ui.activity.equipment.RemainderMinutesActivity;
import com.britenor.watchclient.ui.activity.user.LoginActivity;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.widgets.MyNoticeDialog2;
import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Chat, video calls, the minutes they use, and buying more. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class ChatTest extends AppTest {

    /** Runs the first started service of this class (the app starts it; Robolectric only records it). */
    private static void run(Class<?> service) {
        Intent i;
        // Drains the application's queue of recorded service starts, so a start for another
        // service that comes before the match is used up and lost. Calls must therefore follow the
        // order in which the app starts its services.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getName().equals(i.getComponent().getClassName())) {
                // Builds the service with the recorded intent so its extras reach
                // `onStartCommand`, with flags 0 and start id 1. The raw cast is there because
                // `buildService` expects a `Service` subclass type.
                Robolectric.buildService((Class) service, i).create().startCommand(0, 1);
                return;
            }
        }
        // Reached when the queue runs out without a match, which also happens when an earlier
        // `run` already used up that start.
        throw new AssertionError(service.getSimpleName() + " not started");
    }

    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> cls) {
        // Takes the next activity start recorded on `from`, checks its target class, then builds
        // that activity from the same intent through `setup()`.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static void click(View v) {
        // The `waitFor` whose condition already holds makes whatever `waitFor` does before its
        // check run once after the click, before the test goes on.
        v.performClick();
        waitFor(() -> true);
    }

    /** Logged in with the watch bound, chat connected through the app's own start (HomeFragment). */
    private MainActivity connectedHome() throws Exception {
        boundWatch(loggedIn());
        MainActivity main = home();
        // The home screen only records the start of the connect service, so the service is run
        // here to make the connection happen.
        run(RongyunConnectService.class);
        // The connection completes later, so the test polls the IM status instead of checking it
        // once.
        waitFor(() -> RongIM.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);
        return main;
    }

    @Test
    public void connectChatKeepsTheToken() throws Exception {
        MainActivity main = connectedHome();
        // The app's IM token starts with the logged-in user name followed by a colon.
        assertTrue(MyApplication.token.startsWith(MyApplication.loginUserName + ":"));
        // The same token is also stored in shared preferences under "mToken".
        assertEquals(MyApplication.token, SharedPreferencesUtil.getValue(main, "mToken", ""));
    }

    /** Another phone's app connects to the IM with the same account's token. */
    private boolean otherPhone(String token, String path) {
        try {
            // A connect is POSTed with the token and client name in the body, while any other path
            // is a GET with them in the query. Both reply with JSON carrying the boolean "newest".
            return path.equals("/im/connect/") ? call("POST", path, Map.of("token", token, "client", "other-phone")).getBooleanValue("newest")
                    : call("GET", path + "?token=" + token + "&client=other-phone", null).getBooleanValue("newest");
        } catch (Exception e) {
            // Checked exceptions are wrapped so this call can be used inside `waitFor` lambdas.
            throw new RuntimeException(e);
        }
    }

    private static List<MyNoticeDialog2> otherClientDialogs() {
        List<MyNoticeDialog2> shown = new ArrayList<>();
        // The class is compared with `==`, so subclasses of `MyNoticeDialog2` are not counted. The
        // list holds every dialog shown so far, dismissed ones included, which is why a second
        // prompt later brings the count to two.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.getClass() == MyNoticeDialog2.class) shown.add((MyNoticeDialog2) d);
        return shown;
    }

    @Test
    public void signedInElsewhereAsksOnceThenLogsInAgainOrQuits() throws Exception {
        connectedHome();
        String token = MyApplication.token;
        // Waits 1.5 s of wall-clock time after connecting, so a sign-out caused by the app's own
        // connect would have had time to show a prompt before the check below.
        long registered = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > registered);
        assertTrue(otherClientDialogs().isEmpty()); // the app's own connect does not sign it out
        // The other client's connect is reported as the newest one.
        assertTrue(otherPhone(token, "/im/connect/"));
        waitFor(() -> otherClientDialogs().size() == 1 && otherClientDialogs().get(0).isShowing());
        // Besides the dialog, the app sets this static flag when another client takes over.
        assertTrue(MyApplication.isOrtherCLient);
        MyNoticeDialog2 dialog = otherClientDialogs().get(0);
        assertEquals("该账号已在其他设备登录,请重新登录!!!", ((TextView) dialog.findViewById(R.id.tvDialogContent)).getText().toString());
        click(dialog.findViewById(R.id.tvDialogCancel)); // 重新登陆
        // The re-login choice starts `LoginService`, which must be run here for the login to
        // happen.
        run(LoginService.class);
        // The array is a one-slot holder, so the lambda can keep the intent it polls for. The
        // start is recorded on the application rather than on an activity, because it comes from
        // the service.
        Intent[] again = new Intent[1];
        waitFor(() -> (again[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, again[0]).setup().get();
        // The new home screen starts the connect service again, and it is run so this phone takes
        // the session back.
        run(RongyunConnectService.class);
        // Polls the online check for the other client until it reports that client as no longer
        // the newest.
        waitFor(() -> !otherPhone(token, "/im/online/")); // now the other phone is the one signed out
        assertEquals(ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());

        // The other client takes the session a second time; its reply is not needed.
        otherPhone(token, "/im/connect/");
        waitFor(() -> otherClientDialogs().size() == 2);
        assertEquals(2, otherClientDialogs().size()); // on the screen in front only, not on the first home still alive
        click(otherClientDialogs().get(1).findViewById(R.id.tvDialogConfirm)); // 退出
        // The quit choice leads to the login screen, which shows why the user was signed out.
        LoginActivity login = next(main, LoginActivity.class);
        waitFor(() -> texts(login).contains("账号在其他设备登录"));
    }

    /** The unread badge a row or tile shows, "" when none. */
    private static String badge(View row) {
        TextView t = row.findViewById(R.id.tv_unread);
        // A hidden badge reads as "", so a count of zero and no badge compare the same.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    /** Taps a chat-list row; IMKit's intent must land on RealChatActivity. */
    private static ActivityController<RealChatActivity> open(Chat2Activity chat, String name) {
        // The row is the parent of the text that shows the conversation's name.
        click((View) find(chat, name).getParent());
        Intent open = shadowOf(chat).getNextStartedActivity();
        // The intent is resolved through the package manager, which checks that the manifest
        // routes IMKit's intent to `RealChatActivity` and not only that some intent was sent.
        assertEquals(RealChatActivity.class.getName(), chat.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ActivityController<RealChatActivity> conversation = Robolectric.buildActivity(RealChatActivity.class, open).setup();
        waitFor(() -> true);
        return conversation;
    }

    /** Leaves a conversation; the recount it starts redraws the badges. */
    private static void leave(ActivityController<RealChatActivity> conversation) {
        // Runs the lifecycle through to destroy, then runs the unread recount that leaving starts.
        // Without that run the badges would keep their old counts.
        conversation.pause().stop().destroy();
        run(RongyunUnreadMessageService.class);
    }

    @Test
    public void chatCountsUnreadShowsAndKeepsTheMessages() throws Exception {
        String group = "g" + WATCH;
        // Messages arrive before the app connects: two private messages from the watch and one in
        // the group "g"+WATCH. That gives badges of 2 and 1 on the rows and 3 on the tile.
        RongIM.getInstance().receiveMessage(ConversationType.PRIVATE, WATCH, "我到学校了");
        RongIM.getInstance().receiveMessage(ConversationType.GROUP, group, "今晚吃饺子");
        RongIM.getInstance().receiveMessage(ConversationType.PRIVATE, WATCH, "放学来接我");
        MainActivity main = connectedHome();
        run(RongyunUnreadMessageService.class);
        waitFor(() -> badge(tile(main, "微聊")).equals("3"));
        click(tile(main, "微聊"));
        Chat2Activity chat = next(main, Chat2Activity.class);
        waitFor(() -> find(chat, "小明的家庭群") != null);
        assertEquals("2", badge((View) find(chat, "小明").getParent()));
        assertEquals("1", badge((View) find(chat, "小明的家庭群").getParent()));
        screen(chat, "chat-list");

        ActivityController<RealChatActivity> watch = open(chat, "小明");
        // The texts read in screen order: the title, the messages oldest first, then the send
        // button's label.
        assertEquals(List.of("小明", "我到学校了", "放学来接我", "发送"), texts(watch.get()));
        ((EditText) watch.get().findViewById(R.id.et_message)).setText("好的");
        click(watch.get().findViewById(R.id.btn_send));
        click(watch.get().findViewById(R.id.btn_send)); // the field is empty now: nothing is sent
        // The user's own message is prefixed with "我: " and appears only once, although send was
        // tapped twice.
        assertEquals(List.of("小明", "我到学校了", "放学来接我", "我: 好的", "发送"), texts(watch.get()));
        leave(watch);
        // Once the private chat is read, only the group's 1 remains on the tile.
        waitFor(() -> badge(tile(main, "微聊")).equals("1"));
        assertEquals("", badge((View) find(chat, "小明").getParent()));

        ActivityController<RealChatActivity> family = open(chat, "小明的家庭群");
        assertEquals(List.of("小明的家庭群", "今晚吃饺子", "发送"), texts(family.get()));
        leave(family);
        // With nothing unread the tile's badge is hidden.
        waitFor(() -> badge(tile(main, "微聊")).equals(""));
        assertEquals("", badge((View) find(chat, "小明的家庭群").getParent()));

        ActivityController<RealChatActivity> again = open(chat, "小明");
        screen(again.get(), "conversation");
        // Reopening the private chat still shows the message sent earlier.
        assertEquals(List.of("小明", "我到学校了", "放学来接我", "我: 好的", "发送"), texts(again.get()));
    }

    @Test
    public void videoCallNeedsMinutes() throws Exception {
        MainActivity main = connectedHome();
        click(tile(main, "视频通话"));
        // Before `VideoTimeService` runs, the app holds no minutes, so the call tile asks whether
        // to recharge instead of calling.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("视频通话时长不足, 是否去充值?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(RechargeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        run(VideoTimeService.class);
        // Running the service loads the watch's 30 minutes into `MyApplication.allMinute`.
        waitFor(() -> MyApplication.allMinute == 30);
        click(tile(main, "视频通话"));
        // With minutes available, the same tile places a video call to the watch through
        // `RongCallKit`.
        assertEquals(WATCH, RongCallKit.lastCallTargetId());
        assertEquals(RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO, RongCallKit.lastCallMediaType());
    }

    @Test
    public void stickyServicesRestartedWithNoIntentStillWork() throws Exception {
        boundWatch(loggedIn());
        // After the process was killed, the system restarts a sticky service with a null intent.
        Robolectric.buildService(RongyunProviderService.class).create().get().onStartCommand(null, 0, 1);
        Robolectric.buildService(VideoTimeService.class).create().get().onStartCommand(null, 0, 1);
        // Both services must still load the minutes and connect IM when they get a null intent.
        waitFor(() -> MyApplication.allMinute == 30 && RongIM.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);
    }

    @Test
    public void aWatchWithNoMinutesLeftOffersToBuySome() throws Exception {
        boundWatch(loggedIn(), "868000000000003");   // seeded with 0 minutes
        MainActivity main = home();
        run(RongyunConnectService.class);
        run(VideoTimeService.class);
        // Both services are run, so the prompt below cannot come from minutes that were never
        // loaded. With 0 minutes the tile still asks to recharge.
        waitFor(() -> MyApplication.allMinute == 0 && RongIM.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);
        click(tile(main, "视频通话"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("视频通话时长不足, 是否去充值?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void minutesShowTheWatchsMinutes() throws Exception {
        boundWatch(loggedIn());
        MainActivity main = home();
        click(tile(main, "充值"));
        RechargeActivity recharge = next(main, RechargeActivity.class);
        click(recharge.findViewById(R.id.ll_minutes));
        RemainderMinutesActivity minutes = next(recharge, RemainderMinutesActivity.class);
        waitFor(() -> find(minutes, "30分钟") != null);
        // Opening the minutes screen also sets the app-wide minute count.
        assertEquals(30, MyApplication.allMinute);
        // The screen names the watch it counts for.
        assertTrue(texts(minutes).contains("小明"));
    }

    @Test
    public void rechargeListsPricesAndWithoutWeChatAddsNoMinutes() throws Exception {
        boundWatch(loggedIn());
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        click(recharge.findViewById(R.id.ll_recharge));
        RechargeTypeActivity type = next(recharge, RechargeTypeActivity.class);
        waitFor(() -> find(type, "200分钟") != null);
        // Each plan shows its minutes and its price.
        assertTrue(texts(type).containsAll(List.of("30分钟", "10元", "100分钟", "30元", "200分钟", "50元")));
        View plan = (View) find(type, "100分钟").getParent();
        click(plan);
        // Tapping a row selects that plan by checking its box.
        assertTrue(((CheckBox) plan.findViewById(R.id.cb_check)).isChecked());
        click(type.findViewById(R.id.btn_pay));
        // Paying when WeChat is not installed only shows a message.
        waitFor(() -> find(type, "请检查是否安装微信") != null);
        // The backend still reports 30 minutes for the watch, so no minutes were added.
        assertEquals(30, call("GET", "/chat/videochatminutes/?imei=" + WATCH, null).getJSONObject("data").getIntValue("canuse_minutes"));
    }

    @Test
    public void payWithNoPlansLoadedDoesNothing() throws Exception {
        boundWatch(loggedIn());
        // With no active network the plan list cannot load, and the screen shows its empty-list
        // text.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RechargeTypeActivity type = Robolectric.buildActivity(RechargeTypeActivity.class).setup().get();
        waitFor(() -> find(type, "暂无数据") != null);
        click(type.findViewById(R.id.btn_pay));
        // Pay with no plan loaded starts nothing, and the loading view stays hidden.
        assertEquals(View.GONE, type.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void photoViewOpensAtThePosition() throws Exception {
        ArrayList<String> urls = new ArrayList<>(List.of("/media/banner/1.png", "/media/banner/2.png", "/media/banner/3.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                .putStringArrayListExtra("urlList", urls).putExtra("position", 2);
        PhotoViewActivity photos = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        // The position extra is a zero-based page index, so 2 opens the third of the three URLs.
        assertEquals(2, ((ViewPager) photos.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
