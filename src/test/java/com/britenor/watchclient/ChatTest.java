package com.britenor.watchclient;

import static com.britenor.watchclient.HomeTest.home;
import static com.britenor.watchclient.HomeTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.service.RongyunConnectService;
import com.britenor.watchclient.service.RongyunUnreadMessageService;
import com.britenor.watchclient.service.VideoTimeService;
import com.britenor.watchclient.ui.activity.MainActivity;
import com.britenor.watchclient.ui.activity.PhotoViewActivity;
import com.britenor.watchclient.ui.activity.equipment.Chat2Activity;
import com.britenor.watchclient.ui.activity.equipment.RealChatActivity;
import com.britenor.watchclient.ui.activity.equipment.RechargeActivity;
import com.britenor.watchclient.ui.activity.equipment.RechargeTypeActivity;
import com.britenor.watchclient.ui.activity.equipment.RemainderMinutesActivity;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService((Class) service, i).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError(service.getSimpleName() + " not started");
    }

    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static void click(View v) {
        v.performClick();
        waitFor(() -> true);
    }

    /** Logged in with the watch bound, chat connected through the app's own start (HomeFragment). */
    private MainActivity connectedHome() throws Exception {
        boundWatch(loggedIn());
        MainActivity main = home();
        run(RongyunConnectService.class);
        waitFor(() -> RongIM.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);
        return main;
    }

    @Test
    public void connectChatKeepsTheToken() throws Exception {
        MainActivity main = connectedHome();
        assertTrue(MyApplication.token.startsWith(MyApplication.loginUserName + ":"));
        assertEquals(MyApplication.token, SharedPreferencesUtil.getValue(main, "mToken", ""));
    }

    @Test
    public void familyChatListsTheGroupAndTheWatchWithUnreadCounts() throws Exception {
        MainActivity main = connectedHome();
        String group = "g" + WATCH;
        RongIM.getInstance().clearMessagesUnreadStatus(ConversationType.GROUP, group, null);
        RongIM.getInstance().clearMessagesUnreadStatus(ConversationType.PRIVATE, WATCH, null);
        click(tile(main, "微聊"));
        Chat2Activity chat = next(main, Chat2Activity.class);
        waitFor(() -> find(chat, "小明的家庭群") != null);
        assertTrue(find(chat, "小明") != null);
        RongIM.getInstance().receiveMessage(ConversationType.GROUP, group);
        RongIM.getInstance().receiveMessage(ConversationType.GROUP, group);
        RongIM.getInstance().receiveMessage(ConversationType.PRIVATE, WATCH);
        Robolectric.buildService(RongyunUnreadMessageService.class, new Intent()).create().startCommand(0, 1);
        waitFor(() -> MyApplication.unReadMessageCount == 3);
        View row = (View) find(chat, "小明的家庭群").getParent();
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
        assertEquals("1", ((TextView) ((View) find(chat, "小明").getParent()).findViewById(R.id.tv_unread)).getText().toString());
        assertEquals("3", ((TextView) tile(main, "微聊").findViewById(R.id.tv_unread)).getText().toString());
        screen(chat, "chat-list");
        click(row);
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(RealChatActivity.class.getName(), chat.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        RealChatActivity conversation = Robolectric.buildActivity(RealChatActivity.class, open).setup().get();
        assertTrue(texts(conversation).contains("小明的家庭群"));
    }

    @Test
    public void videoCallNeedsMinutes() throws Exception {
        MainActivity main = connectedHome();
        click(tile(main, "视频通话"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("视频通话时长不足, 是否去充值?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(RechargeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        run(VideoTimeService.class);
        waitFor(() -> MyApplication.allMinute == 30);
        click(tile(main, "视频通话"));
        assertEquals(WATCH, RongCallKit.lastCallTargetId());
        assertEquals(RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO, RongCallKit.lastCallMediaType());
    }

    @Test
    public void aWatchWithNoMinutesLeftOffersToBuySome() throws Exception {
        boundWatch(loggedIn(), "868000000000003");   // seeded with 0 minutes
        MainActivity main = home();
        run(RongyunConnectService.class);
        run(VideoTimeService.class);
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
        assertEquals(30, MyApplication.allMinute);
        assertTrue(texts(minutes).contains("小明"));
    }

    @Test
    public void rechargeListsPricesAndWithoutWeChatAddsNoMinutes() throws Exception {
        boundWatch(loggedIn());
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        click(recharge.findViewById(R.id.ll_recharge));
        RechargeTypeActivity type = next(recharge, RechargeTypeActivity.class);
        waitFor(() -> find(type, "200分钟") != null);
        assertTrue(texts(type).containsAll(List.of("30分钟", "10元", "100分钟", "30元", "200分钟", "50元")));
        View plan = (View) find(type, "100分钟").getParent();
        click(plan);
        assertTrue(((CheckBox) plan.findViewById(R.id.cb_check)).isChecked());
        click(type.findViewById(R.id.btn_pay));
        waitFor(() -> find(type, "请检查是否安装微信") != null);
        assertEquals(30, call("GET", "/chat/videochatminutes/?imei=" + WATCH, null).getJSONObject("data").getIntValue("canuse_minutes"));
    }

    @Test
    public void photoViewOpensAtThePosition() throws Exception {
        ArrayList<String> urls = new ArrayList<>(List.of("/media/banner/1.png", "/media/banner/2.png", "/media/banner/3.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                .putStringArrayListExtra("urlList", urls).putExtra("position", 2);
        PhotoViewActivity photos = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) photos.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
