/*
 * Drives MainActivity under Robolectric against the test backend. Each test builds a fresh
 * activity with start, which stores it in main for the helpers tap, confirm and shown. tap and
 * confirm idle the main looper after each click, so dialogs, fragment switches and started intents
 * posted by the click exist before the next assertion runs. The tests check which tab fragment is
 * visible, which activities and services the activity asks to start, and which commands the
 * backend logged for WATCH. The last test also counts the broadcast receivers still registered
 * after the tab views are destroyed and rebuilt.
 */
package com.britenor.watchclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.TextureMapView;
import com.britenor.watchclient.bean.User;
import com.britenor.watchclient.service.RongyunConnectService;
import com.britenor.watchclient.ui.activity.MainActivity;
import com.britenor.watchclient.ui.activity.equipment.EquipmentAddActivity;
import com.britenor.watchclient.ui.activity.equipment.RechargeActivity;
import com.britenor.watchclient.ui.fragment.HomeFragment;
import com.britenor.watchclient.ui.fragment.LocationFragment;
import com.britenor.watchclient.ui.fragment.SettingFragment;
import io.rong.imkit.RongIM;
import java.util.List;
import me.yokeyword.fragmentation.SupportFragment;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's tabs and the broadcasts the home grid sends it. */
@Config(qualifiers = "w360dp-h1600dp")
public class MainActivityTest extends AppTest {
    /**
     * Only start assigns this field, so start must run before tap, shown or any use of main in a
     * test.
     */
    private MainActivity main;

    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    private void tap(String tile) {
        // The grid fills in asynchronously, so the tile label may not exist right after start.
        waitFor(() -> texts(main).contains(tile));
        View v = find(main, tile);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(String message) {
        // The cast assumes the newest dialog is an AlertDialog; any other dialog type fails the
        // test here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing the positive button is what triggers the follow-up action, such as a navigation
        // or a command send; the idle below lets that action run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        // Returns the first SupportFragment that is not hidden, skipping other fragments the
        // manager holds; returns null when none is visible, which makes the instanceof assertions
        // fail.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof SupportFragment && !f.isHidden()) return f;
        return null;
    }

    @Test
    public void threeTabsSwitchTheirFragments() throws Exception {
        loggedIn();
        start();
        assertTrue(texts(main).containsAll(List.of("首页", "定位", "设置")));
        assertTrue(shown() instanceof HomeFragment);
        main.findViewById(R.id.tv_location).performClick();
        // Without idling, the tab switch's fragment transaction would not have run and the old tab
        // would still be visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof LocationFragment);
        main.findViewById(R.id.tv_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof SettingFragment);
    }

    @Test
    public void withoutAWatchItAsksToBindOne() throws Exception {
        loggedIn();
        start();
        // The bind prompt appears only after start has finished, so the test polls for it rather
        // than reading it at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        confirm("请先绑定设备");
        assertEquals(EquipmentAddActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridTilesDialSendCommandsAndConnectChat() throws Exception {
        boundWatch(loggedIn());
        start();
        tap("打电话");
        // ACTION_DIAL opens the dialer with the watch's number filled in; it does not place the
        // call.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001111", dial.getDataString());

        // Each row holds the tile label, the cmd name expected in the backend log, and the exact
        // confirmation message.
        String[][] commands = {{"单项聆听", "silenceCall", "单项聆听: 设备将静默拨打您的手机, 确定吗?"},
                {"找设备", "findWatch", "找设备: 设备将响铃, 确定吗?"}, {"远程关机", "remotePowerOff", "远程关机: 设备将关机, 确定吗?"}};
        for (String[] c : commands) {
            tap(c[0]);
            confirm(c[2]);
            // The success toast is the tile label followed by a fixed suffix, and it appears only
            // after the send completes, so the test waits for it.
            waitFor(() -> (c[0] + "命令发送成功").equals(ShadowToast.getTextOfLatestToast()));
            List<JSONObject> log = backend.commandLog(WATCH);
            // Reading the last entry ties each command to its own tile, in the order the tiles
            // were tapped.
            assertEquals(c[1], log.get(log.size() - 1).getString("cmd"));
        }
        // Exactly three entries show that dialling and the confirmations sent no extra commands.
        assertEquals(3, backend.commandLog(WATCH).size());

        tap("微聊");
        assertEquals("聊天服务正在连接…", ShadowToast.getTextOfLatestToast());
        Intent connect = null;
        // Drains every queued service start and keeps the last one aimed at RongyunConnectService.
        for (Intent i; (i = shadowOf(main).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(RongyunConnectService.class.getName())) connect = i;
        }
        // Robolectric does not run started services itself, so the service is built from the
        // captured intent and started by hand.
        Robolectric.buildService(RongyunConnectService.class, connect).create().startCommand(0, 1);
        waitFor(() -> RongIM.getInstance().getCurrentConnectionStatus().name().equals("CONNECTED"));
        tap("视频通话");
        confirm("视频通话时长不足, 是否去充值?");
        assertEquals(RechargeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The activity must stay open after handing off to the recharge screen.
        assertFalse(main.isFinishing());
    }

    /** Each tab's view is destroyed and made again while its fragment lives on (as when it comes back from a back stack). */
    @Test
    public void tabViewsMadeAgainShowTheirDataOnce() throws Exception {
        boundWatch(loggedIn());
        start();
        waitFor(() -> texts(main).contains("通讯录"));
        FragmentManager fm = main.getSupportFragmentManager();
        List<Fragment> tabs = fm.getFragments();
        // Detaching destroys each tab's view but keeps the fragment instance in the manager.
        for (Fragment f : tabs) fm.beginTransaction().detach(f).commitNow();
        main.sendBroadcast(new Intent("ACTION_RECEIVER_NEED_RELOAD_EQUIPMENTSUPPORT"));   // no view to show them on
        main.sendBroadcast(new Intent("ACTION_RECEIVER_HEAD_UPLOAD").putExtra("updateUserInfoBean", new User()));
        shadowOf(Looper.getMainLooper()).idle();
        // Attaching again runs each fragment's view-creation code a second time.
        for (Fragment f : tabs) fm.beginTransaction().attach(f).commitNow();
        for (Class<?> c : new Class<?>[]{HomeFragment.class, SettingFragment.class}) {
            // Exactly one receiver per fragment class means re-creating the view did not register
            // a second receiver.
            assertEquals(c.getName(), 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                    .filter(w -> w.broadcastReceiver.getClass().getEnclosingClass() == c).count());
        }
        RecyclerView grid = fm.findFragmentByTag(HomeFragment.class.getName()).getView().findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() > 0);
        // A single child in the first row shows the banner header was added once, not again on
        // rebuild.
        assertEquals(1, ((ViewGroup) grid.getChildAt(0)).getChildCount());   // one banner header
        main.findViewById(R.id.tv_location).performClick();
        View location = fm.findFragmentByTag(LocationFragment.class.getName()).getView();
        // Exactly one marker shows the rebuilt map did not duplicate the watch's marker.
        waitFor(() -> ((TextureMapView) location.findViewById(R.id.mapView)).getMap().getMapScreenMarkers().size() == 1);
    }
}
