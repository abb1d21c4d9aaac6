/*
 * Tests the location tab, the day's track, safe zones and the message centre against the test
 * backend's seeded watch. `openLocationTab` logs in, opens the tab, stores the activity, tab view
 * and notice text in fields, and returns the backend's last position so tests can compare against
 * it. Helpers copy a started activity's intent through a `Parcel` before building it, and find
 * views by exact text. Failures are forced by setting `MyApplication.currentImei` to an id the
 * backend does not know, and it is set back to `WATCH` afterwards. Timed fallbacks are reached by
 * moving the paused main looper's clock.
 */
package com.britenor.watchclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.ui.activity.MainActivity;
import com.britenor.watchclient.ui.activity.equipment.MessageCenterActivity;
import com.britenor.watchclient.ui.activity.location.ElectricFenceListActivity;
import com.britenor.watchclient.ui.activity.location.ElectricFenceUpdateActivity;
import com.britenor.watchclient.ui.activity.location.FootmarkActivity;
import com.britenor.watchclient.ui.activity.location.MapActivity;
import com.britenor.watchclient.ui.fragment.LocationFragment;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The location tab, the day's track, safe zones and the watch's messages. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationTest extends AppTest {
    /**
     * Indexed by the fix's "mode" value to give the text the notice shows.
     */
    private static final String[] MODES = {"未知", "基站定位", "WIFI定位", "GPS定位"};
    /**
     * Set by `openLocationTab`, or directly by a test that opens home on its own.
     */
    private MainActivity main;
    private View tab;
    private TextView notice;

    /** Logs in with the seeded watch bound, opens the 定位 tab and waits for the watch's last position. */
    private JSONObject openLocationTab() throws Exception {
        // A static flag, so it is set before the fragment is built.
        LocationFragment.isRequestAccurateAddress = false;
        boundWatch(loggedIn());
        // Read before the screen opens, so its time is known when the notice is waited for.
        JSONObject last = call("GET", "/location/last/?imei=" + WATCH, null).getJSONObject("data");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tv_location));
        tab = main.getSupportFragmentManager().findFragmentByTag(LocationFragment.class.getName()).getView();
        notice = tab.findViewById(R.id.tv_notice);
        // Also waits for `MyApplication.optionList` to fill.
        waitFor(() -> notice.getText().toString().contains(last.getString("time")) && !MyApplication.optionList.isEmpty());
        return last;
    }

    private static void click(View v) {
        // `performClick` returns true only when a click listener ran, so a view with no listener
        // fails here. The main looper is then idled so the work the click posted runs.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AMap map(View root) {
        return ((TextureMapView) root.findViewById(R.id.mapView)).getMap();
    }

    /** Starts the activity the given one started, its extras copied as across processes. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is written to a `Parcel` and read back, so its extras must be parcelable and
        // the new activity gets copies of them, as it would across processes.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        return Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(p)).setup().get();
    }

    private static View withText(View v, String text) {
        // Searches depth first, in child order, for an exact match of the whole text. The first
        // match is returned, and null if nothing matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void lastPositionIsOnTheMapWithItsDetailsOrSaidToBeMissing() throws Exception {
        JSONObject last = openLocationTab();
        screen(main, "location");
        // The notice has three lines: the address, then time and mode, then accuracy in metres and
        // battery percent.
        assertEquals(last.getString("address") + "\n定位时间: " + last.getString("time") + "   定位方式: " + MODES[last.getIntValue("mode")]
                + "\n定位精度: " + last.getIntValue("deviation") + "米   电量: " + last.getIntValue("battery") + "%", notice.getText().toString());
        List<Marker> markers = map(tab).getMapScreenMarkers();
        LatLng point = new LatLng(last.getJSONObject("point").getDoubleValue("latitude"), last.getJSONObject("point").getDoubleValue("longitude"));
        // The first marker sits on the last position, and the camera is centred on the same point.
        assertEquals(point, markers.get(0).getPosition());
        assertEquals(point, map(tab).getCameraPosition().target);

        MyApplication.currentImei = "868000000000003";   // a seeded watch that has sent no position
        // Switching tabs away and back makes the tab load again for the new watch.
        click(main.findViewById(R.id.tv_home));
        click(main.findViewById(R.id.tv_location));
        waitFor(() -> notice.getText().toString().equals("暂无设备位置信息"));
        // A tap sends a command to the watch and disables the button. With no push, the 30 s
        // fallback re-enables it.
        click(tab.findViewById(R.id.ll_loaction));   // that watch pushes no fix: after 30 s the button is back
        waitFor(() -> {
            // Each poll moves the paused looper clock by 1 s, so the 30 s fallback is reached
            // after about 30 polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return tab.findViewById(R.id.ll_loaction).isEnabled();
        });
        waitFor(() -> notice.getText().toString().equals("暂无设备位置信息"));
        click(tab.findViewById(R.id.ll_loaction));   // again, and this time the fallback's last position fails
        // The id changes after the tap, so the fallback's last-position query asks for a watch the
        // backend does not know.
        MyApplication.currentImei = "868000000000099";
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return notice.getText().toString().equals("查询最后位置失败");
        });
        MyApplication.currentImei = "868000000000003";   // a new tap still asks the watch
        click(tab.findViewById(R.id.ll_loaction));
        // Three commands for that watch, one per tap: the failed fallback does not stop a new tap
        // from being sent.
        waitFor(() -> backend.commandLog("868000000000003").size() == 3);
    }

    @Test
    public void accuratePositioningSendsTheCommandAndShowsThePushedFix() throws Exception {
        openLocationTab();
        click(tab.findViewById(R.id.ll_loaction));
        waitFor(() -> !backend.commandLog(WATCH).isEmpty());
        JSONObject command = backend.commandLog(WATCH).get(0);
        assertEquals("accuratePositioning", command.getString("cmd"));
        // The button stays disabled while the command is waiting for an answer.
        assertFalse(tab.findViewById(R.id.ll_loaction).isEnabled());
        // The watch's fix comes by push, long before the 30 s fallback (the paused clock never gets there).
        waitFor(() -> notice.getText().toString().contains(command.getString("time")));
        // The pushed fix shows GPS as its mode with 10 m accuracy, and the button is enabled
        // again.
        assertTrue(notice.getText().toString(), notice.getText().toString().contains("定位方式: GPS定位\n定位精度: 10米"));
        assertTrue(tab.findViewById(R.id.ll_loaction).isEnabled());
    }

    @Test
    public void mapModeMyPositionAndZoom() throws Exception {
        openLocationTab();
        AMap map = map(tab);
        click(tab.findViewById(R.id.iv_mode));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Picking satellite sets the map type and closes the popup.
        click(popup.getContentView().findViewById(R.id.btn_pop_satellite));
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertFalse(popup.isShowing());

        click(tab.findViewById(R.id.ll_address));   // no fix on the phone and none saved: the app's failure message
        assertEquals("获取位置失败", ShadowToast.getTextOfLatestToast());

        float zoom = map.getCameraPosition().zoom;
        click(tab.findViewById(R.id.btn_increase));
        // Each zoom button changes the camera's zoom by exactly 1. One step up and two steps down
        // leave it 1 below where it started.
        assertEquals(zoom + 1, map.getCameraPosition().zoom, 0);
        click(tab.findViewById(R.id.btn_decrease));
        click(tab.findViewById(R.id.btn_decrease));
        assertEquals(zoom - 1, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void ownPositionFromThePhoneCentresTheMapsAndOpensTheNavigationChoices() throws Exception {
        // Permission and a last known fix are set before the tab opens, so the app can read the
        // phone's position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager phone = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5333);
        fix.setLongitude(114.05);
        shadowOf(phone).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        openLocationTab();
        click(tab.findViewById(R.id.ll_address));
        LatLng own = new LatLng(22.5333, 114.05);
        waitFor(() -> own.equals(map(tab).getCameraPosition().target));
        click(tab.findViewById(R.id.ll_navigation));
        screen(main, "own");
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_gaode));
        String route = shadowOf(main).getNextStartedActivity().getDataString();
        // The route handed to the navigation app starts at longitude then latitude, with a text of
        // the coordinates to five decimals.
        assertTrue(route, route.contains("from=114.05,22.5333,北纬22.53330 东经114.05000附近"));

        fix.setLatitude(22.54);   // the phone moves: the update follows
        // A new fix from the phone is followed by the map.
        shadowOf(phone).simulateLocation(fix);
        LatLng moved = new LatLng(22.54, 114.05);
        waitFor(() -> moved.equals(map(tab).getCameraPosition().target));
        click(tab.findViewById(R.id.myTitleRightImage));
        FootmarkActivity track = next(main, FootmarkActivity.class);
        // The track screen and the safe-zone editor also centre on the phone's newest fix.
        waitFor(() -> moved.equals(map(track.getWindow().getDecorView()).getCameraPosition().target));
        click(tab.findViewById(R.id.ll_fence));
        ElectricFenceListActivity zones = next(main, ElectricFenceListActivity.class);
        waitFor(() -> zones.findViewById(R.id.loading).getVisibility() == View.GONE);
        click(zones.findViewById(R.id.ll_addFence));
        ElectricFenceUpdateActivity add = next(zones, ElectricFenceUpdateActivity.class);
        waitFor(() -> moved.equals(map(add.getWindow().getDecorView()).getCameraPosition().target));
        screen(add, "own-fence");
    }

    /** Picks yesterday on the picker the tap opened and confirms it; answers the picker's title. */
    private static String pickYesterday(FootmarkActivity a, int field) {
        // The tap opens a date picker inside `ll_pick_containner`.
        click(a.findViewById(field));
        ViewGroup box = a.findViewById(R.id.ll_pick_containner);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        List<View> pickers = new ArrayList<>();
        // The pickers are collected in layout order, which is year, month and day.
        collectPickers(box, pickers);
        ((NumberPicker) pickers.get(0)).setValue(c.get(Calendar.YEAR) - 1900);
        ((NumberPicker) pickers.get(1)).setValue(c.get(Calendar.MONTH));
        ((NumberPicker) pickers.get(2)).setValue(c.get(Calendar.DAY_OF_MONTH) - 1);
        String title = ((TextView) box.findViewById(R.id.pickerTitle)).getText().toString();
        click(box.findViewById(R.id.pickerSubmit));
        return title;
    }

    private static void collectPickers(View v, List<View> out) {
        // Searches depth first, so pickers come out in the order they are laid out.
        if (v instanceof NumberPicker) out.add(v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectPickers(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void yesterdaysTrackIsJoinedOnTheMapWithStartAndEnd() throws Exception {
        openLocationTab();
        click(tab.findViewById(R.id.myTitleRightImage));
        FootmarkActivity track = next(main, FootmarkActivity.class);
        // The end time is picked first, and each picker's title names the field it sets.
        assertEquals("结束时间", pickYesterday(track, R.id.ll_endTime));
        assertEquals("开始时间", pickYesterday(track, R.id.ll_startTime));
        // Yesterday is 86400000 ms, one day, before now, formatted as the start field shows it.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        assertEquals(day, ((TextView) track.findViewById(R.id.tv_startTime)).getText().toString());
        click(track.findViewById(R.id.myTitleRightText));
        AMap map = map(track.getWindow().getDecorView());
        // The same day's history from 00:01 to 23:59, read from the backend for the expected
        // points.
        JSONArray seeded = call("GET", "/location/history/?imei=" + WATCH + "&starttime=" + day + "T00:01&endtime=" + day + "T23:59", null).getJSONArray("data");
        // One marker per point, then one at the start and one at the end, hence two more than the
        // points.
        waitFor(() -> map.getMapScreenMarkers().size() == seeded.size() + 2);   // each point, then start and end
        List<Polyline> lines = map.getPolylines();
        assertEquals(1, lines.size());
        assertEquals(seeded.size(), lines.get(0).getPoints().size());
        JSONObject first = seeded.getJSONObject(0).getJSONObject("point"), end = seeded.getJSONObject(seeded.size() - 1).getJSONObject("point");
        assertEquals(new LatLng(first.getDoubleValue("latitude"), first.getDoubleValue("longitude")), lines.get(0).getPoints().get(0));
        List<Marker> markers = map.getMapScreenMarkers();
        // The start marker follows the point markers and sits on the line's first point; the end
        // marker comes last, on the last point.
        assertEquals(lines.get(0).getPoints().get(0), markers.get(seeded.size()).getPosition());
        assertEquals(new LatLng(end.getDoubleValue("latitude"), end.getDoubleValue("longitude")), markers.get(seeded.size() + 1).getPosition());
        screen(track, "track");

        MyApplication.currentImei = "868000000000099";   // an unknown watch: the query fails and the spinner goes
        click(track.findViewById(R.id.myTitleRightText));
        waitFor(() -> texts(track).contains("查询历史轨迹失败"));
        assertEquals(View.GONE, track.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void safeZoneIsAddedSwitchedOffAndDeleted() throws Exception {
        openLocationTab();
        click(tab.findViewById(R.id.ll_fence));
        ElectricFenceListActivity zones = next(main, ElectricFenceListActivity.class);
        waitFor(() -> zones.findViewById(R.id.loading).getVisibility() == View.GONE);

        click(zones.findViewById(R.id.ll_addFence));
        ElectricFenceUpdateActivity add = next(zones, ElectricFenceUpdateActivity.class);
        TextureMapView mapView = add.findViewById(R.id.mapView);
        // An up event at the map's centre picks the zone's centre there.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mapView.getWidth() / 2f, mapView.getHeight() / 2f, 0));
        ((SeekBar) add.findViewById(R.id.seekBar)).setProgress(30);
        ((TextView) add.findViewById(R.id.et_name)).setText("学校");
        shadowOf(Looper.getMainLooper()).idle();   // the geocoder's answer
        screen(add, "fence");
        click(add.findViewById(R.id.myTitleRightText));
        // Saving closes the editor, and the list then shows the new zone.
        waitFor(add::isFinishing);
        waitFor(() -> texts(zones).contains("学校"));
        JSONObject zone = saved().getJSONObject(0);
        assertEquals(300, zone.getIntValue("radius"));
        // The address is the geocoder's address for the tapped point, and a new zone is enabled.
        assertTrue(texts(zones).contains(zone.getString("address")));   // the geocoder's address of the tapped point
        assertTrue(zone.getBooleanValue("enable"));

        View loading = zones.findViewById(R.id.loading);
        // The switch is flipped first, and the change only reaches the backend when the title
        // button saves it.
        click(zones.findViewById(R.id.sw_enable));
        click(zones.findViewById(R.id.myTitleRightText));
        waitFor(() -> loading.getVisibility() == View.GONE);   // the answer has reached the screen
        assertFalse(saved().getJSONObject(0).getBooleanValue("enable"));

        MyApplication.currentImei = "868000000000099";   // an unknown watch: saves fail; a toggle is put back, no toggle nothing
        click(zones.findViewById(R.id.myTitleRightText));
        waitFor(() -> loading.getVisibility() == View.GONE);
        click(zones.findViewById(R.id.sw_enable));
        click(zones.findViewById(R.id.myTitleRightText));
        waitFor(() -> loading.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The failed save put the toggle back, so the switch shows off as before it was flipped.
        assertFalse(((Switch) zones.findViewById(R.id.sw_enable)).isChecked());
        click(zones.findViewById(R.id.sw_enable));   // the same row twice: the state before the first tap is put back
        click(zones.findViewById(R.id.sw_enable));
        click(zones.findViewById(R.id.myTitleRightText));
        waitFor(() -> loading.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two flips of one row then a failed save leave the row as it was before the first flip.
        assertFalse(((Switch) zones.findViewById(R.id.sw_enable)).isChecked());
        MyApplication.currentImei = WATCH;

        SwipeMenuRecyclerView list = zones.findViewById(R.id.recyclerview);
        // The menu opens only when the list draws a frame, so the list is drawn into a bitmap.
        list.smoothOpenRightMenu(0, 0);   // as a swipe would; it scrolls open when the next frame is drawn
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        click((View) withText(list, "删除").getParent());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        click(dialog.getActionButton(DialogAction.POSITIVE));
        // Confirming the delete removes the zone on the backend, then on the screen.
        waitFor(() -> saved().isEmpty());
        waitFor(() -> !texts(zones).contains("学校"));
    }

    @Test
    public void fenceListFollowsADeleteAndARefresh() throws Exception {
        openLocationTab();
        JSONArray two = new JSONArray();
        // Two enabled zones with a 500 m radius are seeded on the backend.
        for (String name : new String[]{"学校", "公园"}) two.add(new JSONObject().fluentPut("name", name).fluentPut("enable", true).fluentPut("radius", 500)
                .fluentPut("latitude", "22.5").fluentPut("longitude", "114.05").fluentPut("address", name + "门口").fluentPut("kind", 1));
        call("PUT", "/equipmentsetting/elecfence/", Map.of("imei", WATCH, "data", two.toJSONString()));
        click(tab.findViewById(R.id.ll_fence));
        ElectricFenceListActivity zones = next(main, ElectricFenceListActivity.class);
        waitFor(() -> texts(zones).contains("公园"));
        SwipeMenuRecyclerView list = zones.findViewById(R.id.recyclerview);
        click(list.getChildAt(1).findViewById(R.id.sw_enable));   // 公园 off, then 学校 deleted: the delete saves both
        list.smoothOpenRightMenu(0, 0);
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        click((View) withText(list, "删除").getParent());
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        waitFor(() -> zones.findViewById(R.id.loading).getVisibility() == View.GONE);   // the answer has reached the screen
        // One zone is left, and it is the one switched off, so the delete sent the unsaved toggle
        // along with it.
        assertTrue(saved().size() == 1 && !saved().getJSONObject(0).getBooleanValue("enable"));

        MyApplication.currentImei = "868000000000099";   // a failing save then has nothing to put back
        click(zones.findViewById(R.id.myTitleRightText));
        waitFor(() -> zones.findViewById(R.id.loading).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Nothing is put back after the failed save: the row stays and stays off.
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(((Switch) zones.findViewById(R.id.sw_enable)).isChecked());
        MyApplication.currentImei = WATCH;

        call("PUT", "/equipmentsetting/elecfence/", Map.of("imei", WATCH, "data", "[]"));   // removed elsewhere, then a pull to refresh
        // The listener is read by reflection and called directly, because the pull's animation
        // ends without it being called.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");   // Robolectric ends the pull's animation unheard
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(zones.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        waitFor(() -> zones.findViewById(R.id.loading).getVisibility() == View.GONE);
        // After the refresh the list is empty, so saving sends an empty list.
        click(zones.findViewById(R.id.myTitleRightText));   // sends back what the list still holds
        waitFor(() -> zones.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertTrue(saved().isEmpty());
    }

    /**
     * Wraps the checked exception so the call can be used in `waitFor` lambdas.
     */
    private JSONArray saved() {
        try {
            return call("GET", "/equipmentsetting/elecfence/?imei=" + WATCH, null).getJSONArray("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void messagesAreReadOnTheMapAndDeleted() throws Exception {
        boundWatch(loggedIn());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> withText(main.getWindow().getDecorView(), "消息中心") != null);
        View tile = withText(main.getWindow().getDecorView(), "消息中心");
        while (!(tile.getParent() instanceof RecyclerView)) tile = (View) tile.getParent();
        click(tile);
        MessageCenterActivity messages = next(main, MessageCenterActivity.class);
        // Two location messages are listed, and both start unread.
        waitFor(() -> texts(messages).stream().filter(t -> t.contains("福田区")).count() == 2);
        assertEquals(2, texts(messages).stream().filter("未读"::equals).count());
        JSONObject first = call("GET", "/message/pushinfo/?imei=" + WATCH + "&kind=1", null).getJSONArray("data").getJSONObject(0);

        View row = messages.<RecyclerView>findViewById(R.id.recyclerView).getChildAt(0);
        click(row);
        // Tapping a row marks it read and opens it on the map.
        assertEquals(1, texts(messages).stream().filter("未读"::equals).count());
        MapActivity onMap = next(messages, MapActivity.class);
        Marker marker = map(onMap.getWindow().getDecorView()).getMapScreenMarkers().get(0);
        JSONObject at = JSONObject.parseObject(first.getString("content"));
        // The marker's position comes from the message's "content" JSON, and its snippet is the
        // address in "summary".
        assertEquals(new LatLng(at.getDoubleValue("latitude"), at.getDoubleValue("longitude")), marker.getPosition());
        assertEquals(JSONObject.parseObject(first.getString("summary")).getString("address"), marker.getSnippet());

        MessageCenterActivity again = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();   // read state kept locally
        waitFor(() -> texts(again).stream().filter(t -> t.contains("福田区")).count() == 2);
        // A new instance still shows one unread, so read state survives without being sent to the
        // backend.
        assertEquals(1, texts(again).stream().filter("未读"::equals).count());
        again.<RecyclerView>findViewById(R.id.recyclerView).getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(again).stream().filter(t -> t.contains("福田区")).count() == 1);
        // A long press then confirm deletes the message on the backend too.
        assertEquals(1, call("GET", "/message/pushinfo/?imei=" + WATCH + "&kind=1", null).getJSONArray("data").size());

        // Pairs each tab's button with the message kind the backend lists for it.
        for (int[] tab : new int[][]{{R.id.rb_fence, 2}, {R.id.rb_battery, 3}}) {   // one seeded message each, with a position
            JSONObject msg = call("GET", "/message/pushinfo/?imei=" + WATCH + "&kind=" + tab[1], null).getJSONArray("data").getJSONObject(0);
            String address = JSONObject.parseObject(msg.getString("summary")).getString("address");
            again.findViewById(tab[0]).performClick();
            // Waits until the tab's list has replaced the previous one and shows that message's
            // address.
            waitFor(() -> texts(again).stream().filter(t -> t.contains("福田区")).count() == 1 && texts(again).stream().anyMatch(t -> t.contains(address)));
            click(again.<RecyclerView>findViewById(R.id.recyclerView).getChildAt(0));
            JSONObject pos = JSONObject.parseObject(msg.getString("content"));
            Marker m = map(next(again, MapActivity.class).getWindow().getDecorView()).getMapScreenMarkers().get(0);
            assertEquals(new LatLng(pos.getDoubleValue("latitude"), pos.getDoubleValue("longitude")), m.getPosition());
        }
    }
}
