/*
 * Checks the home tab, the grid of tiles built from what the bound watch supports, grouped under
 * section titles, and what each tile opens or sends. `home` builds `MainActivity` and waits for
 * the grid or the end of loading, `tiles` reads the grid adapter's data, and `tile` finds a tile's
 * view by its name. A second watch id, bound through the backend with `bind`, gives a watch with a
 * different set of features, and the tests switch between the two watches.
 */
package com.britenor.watchclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import backend.BackendStandIn;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.service.RongyunUnreadMessageService;
import com.britenor.watchclient.ui.activity.MainActivity;
import com.britenor.watchclient.ui.activity.equipment.EquipmentAddActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.britenor.watchclient.bean.MainBean;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The home tab: the watch's dashboard, its tiles, and where each tile leads. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class HomeTest extends AppTest {
    /**
     * A second watch id, bound by `bind` in some tests in addition to or instead of the seeded
     * watch.
     */
    static final String WATCH2 = "868000000000002";

    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Stops either when tiles are present or when loading has ended, so a failed load returns
        // too instead of waiting forever.
        waitFor(() -> tiles(main).size() > 0 || main.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        return main;
    }

    private static RecyclerView grid(MainActivity main) {
        // Assumes the home fragment is the first fragment the activity's manager holds.
        return main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
    }

    /** The names of the grid's rows, section titles included. */
    @SuppressWarnings("unchecked")
    private static List<String> tiles(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (MainBean b : ((BaseQuickAdapter<MainBean, ?>) grid(main).getAdapter()).getData()) {
            // Section headers are written as "[title]" so they can be told apart from tile names
            // in the expected lists.
            names.add(b.isHeader ? "[" + b.header + "]" : b.t.getName());
        }
        return names;
    }

    static View tile(MainActivity main, String name) {
        return (View) find(main, name).getParent();
    }

    private void bind(String user, String imei) throws Exception {
        // Binds the watch to the user on the backend with a fixed nickname, relation and phone.
        call("POST", "/common/equipmentUse/", Map.of("imei", imei, "admin_user", user, "nickname", "小红",
                "relation", "妈妈", "kind", "watch", "phone", "13900002222"));
    }

    @Test
    public void dashboardShowsTheTilesTheWatchSupports() throws Exception {
        bind(loggedIn(), WATCH2);
        MainActivity main = home();
        screen(main, "home");
        // The second watch gets only a subset of tiles, in grid order, under three headers.
        assertEquals(List.of("[主要功能]", "打电话", "单项聆听", "消息中心", "通讯录", "微聊", "[附加功能]", "找设备", "闹钟", "上课禁用",
                "[设置]", "SOS号码", "安全区域", "贴心设置", "设备信息", "工作模式", "亲情号码", "关于设备"), tiles(main));
        assertEquals(WATCH2, MyApplication.currentImei);
        assertTrue(texts(main).containsAll(List.of("首页", "主要功能", "微聊", "亲情号码")));
    }

    @Test
    public void withNoWatchADeviceTileOffersBinding() throws Exception {
        loggedIn();
        MainActivity main = home();
        // Without a bound watch, home opens a dialog first, and it is dismissed so the tile can be
        // tapped.
        ShadowDialog.getLatestDialog().dismiss();
        tile(main, "通讯录").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先绑定设备", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(EquipmentAddActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backendDownShowsTheNetworkPageAndRetryLoads() throws Exception {
        boundWatch(loggedIn());
        // The backend is stopped to make home's load fail, then restarted on the same port so the
        // app's address still reaches it.
        int port = backend.port();
        backend.stop();
        MainActivity main = home();
        assertTrue(texts(main).contains("网络连接失败,点击重试"));
        assertEquals(0, tiles(main).size());
        backend = BackendStandIn.start(port);
        // The restarted backend has to be given the login and the binding again before the retry.
        boundWatch(loggedIn());
        find(main, "网络连接失败,点击重试").performClick();
        waitFor(() -> tiles(main).size() > 0);
        assertTrue(texts(main).containsAll(List.of("主要功能", "通讯录")));
        assertFalse(texts(main).contains("网络连接失败,点击重试"));
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        boundWatch(loggedIn());
        MainActivity main = home();
        String[][] expected = {{"打电话", "ACTION_RECEIVER_CALL"}, {"单项聆听", "ACTION_RECEIVER_SILENCE_CALL"},
                {"消息中心", "MessageCenterActivity"}, {"通讯录", "ContactActivity"}, {"健康计步", "SportActivity"},
                {"微聊", "ACTION_RECEIVER_NO_TOEKN"}, {"视频通话", "ACTION_RECEIVER_NO_CONNECT"}, {"充值", "RechargeActivity"},
                {"找设备", "ACTION_RECEIVER_FINDWATCH"}, {"闹钟", "AlarmActivity"}, {"上课禁用", "ClassmuteActivity"},
                {"远程关机", "ACTION_RECEIVER_REMOTEPOWEROFF"}, {"SOS号码", "SOSNumSettingActivity"},
                {"安全区域", "ElectricFenceListActivity"}, {"贴心设置", "UserSettingActivity"}, {"设备信息", "EquipmentInfoActivity"},
                {"工作模式", "WorkModeActivity"}, {"功能开关", "FunctionControlActivity"}, {"定时开关机", "TimingSwitchActivity"},
                {"Wi-Fi设置", "WifiSettingActivity"}, {"亲情号码", "QuickDialActivity"}, {"关于设备", "AboutEquipmentActivity"},
                {"Mi-Fi设置", "MifiSettingActivity"}};
        // The grid also holds three header rows besides the expected tiles.
        assertEquals(expected.length + 3, tiles(main).size());
        for (String[] e : expected) {
            // The broadcast count is taken before the click, so a broadcast this tile sends is the
            // one found at that index afterwards.
            int sent = shadowOf(main).getBroadcastIntents().size();
            tile(main, e[0]).performClick();
            waitFor(() -> true);
            List<Intent> broadcasts = shadowOf(main).getBroadcastIntents();
            Intent started = shadowOf(main).getNextStartedActivity();
            // A tile either sends a broadcast, whose action is compared, or starts an activity.
            // The regex strips everything up to the last dot, so only the class name is compared.
            String got = broadcasts.size() > sent ? broadcasts.get(sent).getAction() : started.getComponent().getShortClassName().replaceAll(".*\\.", "");
            while (shadowOf(main).getNextStartedActivity() != null) ;
            // The tile name is the assertion message, so a failure shows which tile was wrong.
            assertEquals(e[0], e[1], got);
        }
    }

    @Test
    public void unreadCountLandsOnTheChatTileAfterAWatchSwitch() throws Exception {
        String user = loggedIn();
        bind(user, WATCH2);
        MainActivity main = home();
        boundWatch(user);
        // This broadcast makes home reload the watch's features for the watch just bound. The
        // seeded watch has a health tile, which shows the switch has landed.
        main.sendBroadcast(new Intent("ACTION_RECEIVER_NEED_RELOAD_EQUIPMENTSUPPORT"));
        waitFor(() -> tiles(main).contains("健康计步"));
        RongIM.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, WATCH, "我到家了");
        // Run directly with an empty intent, not through a start the app recorded.
        Robolectric.buildService(RongyunUnreadMessageService.class, new Intent()).create().startCommand(0, 1);
        // The count waits for the family group query; the redraw may put a new view in the tile.
        waitFor(() -> tile(main, "微聊").findViewById(R.id.tv_unread).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) tile(main, "微聊").findViewById(R.id.tv_unread)).getText().toString());
    }
}
