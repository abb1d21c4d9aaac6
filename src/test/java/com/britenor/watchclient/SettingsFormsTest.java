/*
 * Exercises the watch's settings screens one form at a time: change fields, save, then open a new
 * instance with SettingsTest's loaded or open and check that the values came back. Some tests also
 * read the backend directly with call. Before each test, the recorded snackbars are reset and a
 * logged-in user with a bound watch is set up. save is the sync point: it clicks, then waits for
 * the expected snackbar or toast text, so later steps see a finished request. The Wi-Fi test acts
 * as the activity framework itself, handing WifiSettingSetActivity's result back to the list
 * screen by hand.
 */
package com.britenor.watchclient;

import static com.britenor.watchclient.SettingsTest.click;
import static com.britenor.watchclient.SettingsTest.loaded;
import static com.britenor.watchclient.SettingsTest.next;
import static com.britenor.watchclient.SettingsTest.open;
import static com.britenor.watchclient.SettingsTest.pickHour;
import static com.britenor.watchclient.SettingsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.ui.activity.MainActivity;
import com.britenor.watchclient.ui.activity.equipment.AboutEquipmentActivity;
import com.britenor.watchclient.ui.activity.equipment.FunctionControlActivity;
import com.britenor.watchclient.ui.activity.equipment.MifiSettingActivity;
import com.britenor.watchclient.ui.activity.equipment.QuickDialActivity;
import com.britenor.watchclient.ui.activity.equipment.SOSNumSettingActivity;
import com.britenor.watchclient.ui.activity.equipment.SportActivity;
import com.britenor.watchclient.ui.activity.equipment.TimingSwitchActivity;
import com.britenor.watchclient.ui.activity.equipment.UserSettingActivity;
import com.britenor.watchclient.ui.activity.equipment.WifiSettingActivity;
import com.britenor.watchclient.ui.activity.equipment.WifiSettingListActivity;
import com.britenor.watchclient.ui.activity.equipment.WifiSettingSetActivity;
import com.britenor.watchclient.ui.activity.equipment.WorkModeActivity;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The watch's one-page settings: change, save, and a new instance of the screen shows it kept. */
public class SettingsFormsTest extends AppTest {
    @Before
    public void watch() throws Exception {
        // SettingsTest.snackbars is static and shared between tests, so it is reset before any
        // screen is opened.
        SettingsTest.forgetSnackbars();
        boundWatch(loggedIn());
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    /** Clicks, then waits for the message the screen shows (snackbar or toast). */
    static void save(Activity a, int id, String shown) {
        click(a, id);
        // Either channel is accepted because the screens differ in how they report a save.
        waitFor(() -> SettingsTest.snackbars.contains(shown) || shown.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sosAndQuickDialNumbers() throws Exception {
        SOSNumSettingActivity sos = loaded(SOSNumSettingActivity.class);
        type(sos, R.id.et_sosPhone1, "13800001111");
        type(sos, R.id.et_sosPhone2, "138-0000");
        // A hyphen makes the number invalid, and the screen rejects it with the digits-only
        // message.
        save(sos, R.id.btn_save, "输入号码有误，必须是纯数字");
        // An empty field is accepted and saved as a blank slot.
        type(sos, R.id.et_sosPhone2, "");
        save(sos, R.id.btn_save, "设置SOS号码成功");
        // A fresh instance reloads from the backend, so matching values prove they were stored,
        // not just left in the old form.
        sos = loaded(SOSNumSettingActivity.class);
        assertEquals(List.of("13800001111", ""), List.of(text(sos, R.id.et_sosPhone1), text(sos, R.id.et_sosPhone2)));

        QuickDialActivity dial = loaded(QuickDialActivity.class);
        type(dial, R.id.et_phone3, "13800002222");
        save(dial, R.id.btn_save, "设置快捷拨号成功");
        dial = loaded(QuickDialActivity.class);
        assertEquals("13800002222", text(dial, R.id.et_phone3));
    }

    /** The watch holds fewer than the three numbers the screen shows. */
    @Test
    public void sosSavedWhenTheWatchHoldsOneNumber() throws Exception {
        // Seeds the watch with a single number before the screen opens.
        call("PUT", "/equipmentsetting/sosnumbers/", Map.of("imei", WATCH, "data", "[{\"phone\":\"13800001111\"}]"));
        SOSNumSettingActivity sos = loaded(SOSNumSettingActivity.class);
        type(sos, R.id.et_sosPhone3, "13800003333");
        save(sos, R.id.btn_save, "设置SOS号码成功");
        sos = loaded(SOSNumSettingActivity.class);
        // The second slot comes back empty while the third keeps its number, so blank positions
        // are kept in place.
        assertEquals(List.of("13800001111", "", "13800003333"),
                List.of(text(sos, R.id.et_sosPhone1), text(sos, R.id.et_sosPhone2), text(sos, R.id.et_sosPhone3)));
    }

    /** A failed save puts back only the rows changed since the last save, as they were before. */
    @Test
    public void functionSwitchesAfterAFailedSave() throws Exception {
        FunctionControlActivity func = loaded(FunctionControlActivity.class);
        // Saving this toggle first sets the baseline that a later failed save must restore to.
        row(func, R.id.recyclerview, 1).findViewById(R.id.sw_enable).performClick();
        save(func, R.id.btn_save, "修改功能开关成功");
        // Toggling row 0 twice returns its switch to its earlier value, but the row still counts
        // as changed.
        row(func, R.id.recyclerview, 0).findViewById(R.id.sw_enable).performClick();
        row(func, R.id.recyclerview, 0).findViewById(R.id.sw_enable).performClick();
        // An empty current IMEI makes the next save fail.
        MyApplication.currentImei = "";
        click(func, R.id.btn_save);
        // After the failure, row 0 shows its state from before the failed save and row 1 keeps its
        // saved value.
        assertEquals(List.of(true, false), List.of(SettingsTest.on(func, R.id.recyclerview, 0), SettingsTest.on(func, R.id.recyclerview, 1)));
    }

    @Test
    public void timingWorkModeFunctionsAndCare() throws Exception {
        TimingSwitchActivity timing = loaded(TimingSwitchActivity.class);
        click(timing, R.id.sw_open);
        click(timing, R.id.rl_openTime);
        // pickHour picks hour 6 on the dialog opened by the row click above.
        pickHour(timing, 6);
        save(timing, R.id.btn_save, "修改定时开关机信息成功");
        timing = loaded(TimingSwitchActivity.class);
        // The hour comes back zero-padded, with minutes at zero.
        assertEquals("06:00", text(timing, R.id.tv_openTime));
        assertTrue(checked(timing, R.id.sw_open));

        WorkModeActivity mode = loaded(WorkModeActivity.class);
        click(mode, R.id.rl_trace);
        // This screen saves from the title-bar text, not from a save button.
        save(mode, R.id.myTitleRightText, "修改工作模式成功");
        mode = loaded(WorkModeActivity.class);
        assertEquals(View.VISIBLE, mode.findViewById(R.id.iv_trace_right).getVisibility());
        // INVISIBLE rather than GONE: the check mark of the mode not chosen keeps its space.
        assertEquals(View.INVISIBLE, mode.findViewById(R.id.iv_normal_right).getVisibility());

        FunctionControlActivity func = loaded(FunctionControlActivity.class);
        row(func, R.id.recyclerview, 1).findViewById(R.id.sw_enable).performClick();
        save(func, R.id.btn_save, "修改功能开关成功");
        func = loaded(FunctionControlActivity.class);
        assertFalse(((CompoundButton) row(func, R.id.recyclerview, 1).findViewById(R.id.sw_enable)).isChecked());
        assertTrue(((CompoundButton) row(func, R.id.recyclerview, 0).findViewById(R.id.sw_enable)).isChecked());

        UserSettingActivity care = loaded(UserSettingActivity.class);
        click(care, R.id.sw_phone);
        save(care, R.id.myTitleRightText, "贴心设置保存成功");
        care = loaded(UserSettingActivity.class);
        // Only sw_phone was toggled, so the other two switches must stay off after the reload.
        assertEquals(List.of(true, false, false), List.of(checked(care, R.id.sw_phone), checked(care, R.id.sw_powerOff), checked(care, R.id.sw_autoAnswer)));
    }

    /** The watch reports its networks by push, not over HTTP: after the list screen asks (wifiListReport). */
    @Test
    public void wifiChooseNetworkThenSwitchOff() throws Exception {
        WifiSettingActivity wifi = open(WifiSettingActivity.class);
        click(wifi, R.id.ll_open);
        // next returns the activity started by the click on ll_open.
        WifiSettingListActivity list = next(wifi, WifiSettingListActivity.class);
        ListView networks = list.findViewById(R.id.listView);
        // The networks arrive by push from the watch, so the count is polled until all three
        // appear.
        waitFor(() -> networks.getCount() == 3);   // the seeded networks of the watch, pushed
        // wifiListReport as the first logged command shows that the list screen's own request
        // caused the push.
        assertEquals("wifiListReport", backend.commandLog(WATCH).get(0).getString("cmd"));
        assertTrue(texts(list).containsAll(List.of("Home-5G", "Home-2.4G", "ChinaNet-8F2A")));
        networks.performItemClick(null, 0, 0);
        Intent ask = shadowOf(list).getNextStartedActivity();
        // Opening the exact intent the list started carries its extras, such as wifiName, into the
        // new screen.
        WifiSettingSetActivity set = open(WifiSettingSetActivity.class, ask);
        assertEquals("Home-5G", set.getIntent().getStringExtra("wifiName"));
        type(set, R.id.et_password, "pass1234");
        click(set, R.id.btn_save);
        // Saving hands the name and password back as a result and finishes the screen; the setting
        // is sent by the list screen afterwards.
        assertTrue(set.isFinishing());
        // Robolectric does not pass results between activities, so the result intent is delivered
        // to the list by hand.
        shadowOf(list).receiveResult(ask, Activity.RESULT_OK, shadowOf(set).getResultIntent());
        waitFor(() -> SettingsTest.snackbars.contains("WIFI设置成功"));
        JSONObject kept = call("GET", "/equipmentsetting/wifiSetting/?imei=" + WATCH, null);
        // The backend keeps is_open as the string "true", so the comparison is on strings.
        assertEquals(List.of("Home-5G", "pass1234", "true"),
                List.of(kept.getString("wifi_name"), kept.getString("wifi_password"), kept.getString("is_open")));

        save(wifi, R.id.ll_close, "关闭WIFI成功");
        // Closing Wi-Fi changes only the open flag on the backend.
        assertEquals("false", call("GET", "/equipmentsetting/wifiSetting/?imei=" + WATCH, null).getString("is_open"));
    }

    @Test
    public void mifiNamePasswordSwitch() throws Exception {
        MifiSettingActivity mifi = open(MifiSettingActivity.class);
        type(mifi, R.id.et_ssid, "小明的热点");
        type(mifi, R.id.et_password, "12345678");
        click(mifi, R.id.sw_open);
        // sw_open is clicked once before saving, and the reloaded screen reads it as off.
        save(mifi, R.id.btn_save, "Mi-Fi设置成功");
        mifi = open(MifiSettingActivity.class);
        assertEquals(List.of("小明的热点", "12345678", false),
                List.of(text(mifi, R.id.et_ssid), text(mifi, R.id.et_password), checked(mifi, R.id.sw_open)));
        // Also checks the saved SSID on the backend, not only in the reloaded form.
        assertEquals("小明的热点", call("GET", "/equipmentsetting/mifiSetting/?imei=" + WATCH, null).getString("ssid"));
    }

    @Test
    public void aboutTheWatchAndItsUploadSwitch() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();   // the home tab reads the watch's model and version
        // Polling for a non-empty version keeps the next screen from opening before the home tab
        // has loaded it.
        waitFor(() -> !"".equals(MyApplication.softVersion));
        AboutEquipmentActivity about = loaded(AboutEquipmentActivity.class);
        assertFalse(checked(about, R.id.sw_upload));
        // Toggling the switch saves at once; this screen has no separate save button.
        save(about, R.id.sw_upload, "设置售后回传成功");
        about = loaded(AboutEquipmentActivity.class);
        // The screen shows the model, the software version and the watch's IMEI.
        assertTrue(texts(about).containsAll(List.of("BW-K1", "K1_V1.2.0", WATCH)));
        assertTrue(checked(about, R.id.sw_upload));
    }

    @Test
    public void stepsOfTheDay() throws Exception {
        SportActivity sport = loaded(SportActivity.class);
        // The screen shows the backend's step count for the day as plain digits.
        assertEquals("6532", text(sport, R.id.tv_steps));
    }
}
