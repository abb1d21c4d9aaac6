/*
 * Drives the watch binding, watch list and watch profile screens in Robolectric. Results are
 * checked both on the views and through call() to the server paths. Screens are built with
 * start(), which aims the intent at the class and idles the main looper. click and input also idle
 * after each action, so most steps need no extra waiting; waitFor covers the background loads.
 * Each test logs in its own users and binds WATCH and WATCH2 as needed. It walks a chain of
 * screens by taking each started intent and starting the next screen from it, or by feeding a
 * screen's result back through receiveResult.
 */
package com.britenor.watchclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import backend.BackendStandIn;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.service.VideoTimeService;
import com.britenor.watchclient.ui.activity.MainActivity;
import com.britenor.watchclient.ui.activity.equipment.BindRelationshipActivity;
import com.britenor.watchclient.ui.activity.equipment.EquipmentAdd2Activity;
import com.britenor.watchclient.ui.activity.equipment.EquipmentAddActivity;
import com.britenor.watchclient.ui.activity.equipment.EquipmentInfoActivity;
import com.britenor.watchclient.ui.activity.equipment.EquipmentListActivity;
import com.britenor.watchclient.ui.activity.equipment.MyScanActivity;
import com.britenor.watchclient.ui.activity.equipment.RelationshipActivity;
import com.britenor.watchclient.ui.activity.equipment.SystemMessageActivity;
import com.britenor.watchclient.util.db.RelationshipUtil;
import com.britenor.watchclient.widgets.MyTitle;
import com.google.zxing.BarcodeFormat;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Binding watches (IMEI, album QR, relationship, admin profile, bind requests), the list, the profile. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchesTest extends AppTest {
    /**
     * The second IMEI, which tests bind through bindSecond; boundWatch binds WATCH instead.
     */
    private static final String WATCH2 = "868000000000002";

    @Test
    public void typedImeiCheckAnswersEachCode() throws Exception {
        // WATCH is bound to the first user. The four answers below differ by who types which IMEI.
        boundWatch(loggedIn());
        // An unregistered IMEI gets a toast and starts nothing, hence the null intent.
        assertNull(checkTyped("860000000000999"));
        assertEquals("设备尚未注册", ShadowToast.getTextOfLatestToast());
        assertNull(checkTyped(WATCH));
        assertEquals("您已经绑定该设备，无需再次绑定", ShadowToast.getTextOfLatestToast());
        // WATCH2 is registered but bound to nobody, so the bind screen opens with error_no 0.
        assertBind(checkTyped(WATCH2), WATCH2, 0);
        // A second user types WATCH, which the first user already holds, and the bind screen opens
        // with error_no 26.
        loggedIn();
        assertBind(checkTyped(WATCH), WATCH, 26);
    }

    @Test
    public void scanButtonReadsQrFromAlbum() throws Exception {
        loggedIn();
        EquipmentAddActivity add = start(EquipmentAddActivity.class, null);
        click(add.findViewById(R.id.btn_scan));
        // The scan button starts MyScanActivity for a result. That request's intent is kept so the
        // scan's result can be routed back later.
        IntentForResult scanRequest = shadowOf(add).getNextStartedActivityForResult();
        MyScanActivity scan = start(MyScanActivity.class, scanRequest.intent);
        // The scan title's right text opens the album picker, also for a result.
        click(((MyTitle) scan.findViewById(R.id.myTitle)).getRightTextView());
        IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        // The picker answers with a list of file paths under EXTRA_SELECTED_PHOTOS. Here the list
        // holds one QR PNG of WATCH2.
        ArrayList<String> photos = new ArrayList<>(List.of(qrPng(WATCH2)));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // native graphics decode on the test thread
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", photos));
        waitFor(scan::isFinishing);
        // After decoding, the scan screen both starts the bind screen for WATCH2 and sets a
        // result. The next line feeds that result to the add screen, which fills in the IMEI
        // field.
        assertBind(shadowOf(scan).getNextStartedActivity(), WATCH2, 0);
        shadowOf(add).receiveResult(scanRequest.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals(WATCH2, ((EditText) add.findViewById(R.id.et_imei)).getText().toString());
    }

    @Test
    public void relationshipThenAdminProfileOrRequest() throws Exception {
        String a = loggedIn();
        // This opens the bind screen for WATCH with error_no 0, as the check gives for a watch
        // bound to nobody.
        BindRelationshipActivity rel = start(BindRelationshipActivity.class, bindIntent(WATCH, 0));
        RecyclerView grid = rel.findViewById(R.id.recyclerView);
        // Fourteen relationships are offered at first, so an added one lands at position 14.
        assertEquals(14, grid.getAdapter().getItemCount());
        click(rel.findViewById(R.id.ll_add));
        input("干爹");
        assertEquals("干爹", ((TextView) row(grid, 14).findViewById(R.id.tv_relation)).getText().toString());
        // A long-press and then a confirm delete the custom entry. The two count checks show it
        // left both the grid and the RelationshipUtil store.
        row(grid, 14).performLongClick();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(14, grid.getAdapter().getItemCount());
        assertEquals(14, new RelationshipUtil(RuntimeEnvironment.getApplication()).queryAllRelationship().size());

        // Picking row 0 and submitting passes the relation 爸爸 on to the profile screen.
        click(row(grid, 0));
        click(((MyTitle) rel.findViewById(R.id.myTitle)).getRightTextView());
        Intent next = shadowOf(rel).getNextStartedActivity();
        assertEquals("爸爸", next.getStringExtra("relation"));
        EquipmentAdd2Activity profile = start(EquipmentAdd2Activity.class, next);
        click(profile.findViewById(R.id.ll_nickName));
        input("小红");
        click(profile.findViewById(R.id.ll_phone));
        input("13900003333");
        click(((MyTitle) profile.findViewById(R.id.myTitle)).getRightTextView());
        waitFor(profile::isFinishing);
        // Saving the profile finishes the screen and opens the watch list. The server then lists
        // WATCH for user a with the nickname, admin permission and relation.
        assertEquals(EquipmentListActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        JSONObject watch = list(a).getJSONObject(0);
        assertEquals("小红 admin 爸爸", watch.getString("nickname") + " " + watch.getString("permission") + " " + watch.getString("relation"));

        // User b comes to the bind screen with error_no 26 and picks row 1. Here submitting sends
        // a bind request instead of opening a profile. The request is stored as a kind=10 push
        // whose content names b as common_user and carries the relation 妈妈.
        String b = loggedIn();
        rel = start(BindRelationshipActivity.class, bindIntent(WATCH, 26));
        click(row(rel.findViewById(R.id.recyclerView), 1));
        click(((MyTitle) rel.findViewById(R.id.myTitle)).getRightTextView());
        waitFor(rel::isFinishing);
        assertEquals("已发送绑定请求,需等待管理员同意", ShadowToast.getTextOfLatestToast());
        JSONObject request = call("GET", "/message/pushinfo/?imei=" + WATCH + "&kind=10", null).getJSONArray("data").getJSONObject(0);
        assertTrue(request.getString("content").contains("\"common_user\":\"" + b + "\""));
        assertTrue(request.getString("content").contains("妈妈"));
    }

    @Test
    public void adminAnswersBindRequestsInSystemMessages() throws Exception {
        // a logs in last, so the screens below act for a, who binds WATCH.
        String b = loggedIn(), c = loggedIn(), d = loggedIn(), a = loggedIn();
        boundWatch(a);
        for (String u : new String[]{b, c}) {
            // b and c each ask to bind WATCH, which is already a's, so each leaves a request for a
            // to answer.
            call("POST", "/common/equipmentUse/", Map.of("imei", WATCH, "admin_user", u, "relation", "妈妈", "customer", ""));
        }
        bindSecond(d);   // c also asks another admin's watch: refusing c on WATCH leaves that request
        call("POST", "/common/equipmentUse/", Map.of("imei", WATCH2, "admin_user", c, "relation", "妈妈", "customer", ""));
        // This goes to the settings tab, then to system messages. Only the two WATCH requests are
        // a's to answer; c's WATCH2 request goes to d.
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.tv_setting));
        click(main.findViewById(R.id.ll_systemMessage));
        SystemMessageActivity sys = start(SystemMessageActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView rows = sys.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Agreeing on row 0 and then refusing the remaining row removes one row each time. The
        // asserts below show row 0 was b's request.
        click(row(rows, 0).findViewById(R.id.btn_agree));
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        click(row(rows, 0).findViewById(R.id.btn_disagree));
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals("不同意绑定成功", ShadowToast.getTextOfLatestToast());
        // b is now bound as a plain user and c has no watch. WATCH has no requests left, and c's
        // WATCH2 request is untouched.
        assertEquals("user", list(b).getJSONObject(0).getString("permission"));
        assertEquals(0, list(c).size());
        assertEquals(0, call("GET", "/message/pushinfo/?imei=" + WATCH + "&kind=10", null).getJSONArray("data").size());
        assertEquals(1, call("GET", "/message/pushinfo/?imei=" + WATCH2 + "&kind=10", null).getJSONArray("data").size());
    }

    @Test
    public void myWatchesOpenAndDeleteCurrent() throws Exception {
        String a = loggedIn();
        EquipmentListActivity list = listOfTwo(a);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        assertTrue(texts(list).contains("小明 (管理员)"));
        // Row order is read from where each label falls in texts(list). current is the index of
        // 小明's row, and the other row belongs to 小刚.
        int current = texts(list).indexOf("小明 (管理员)") < texts(list).indexOf("小刚 (管理员)") ? 0 : 1;
        click(find(row(rows, 1 - current), "小刚 (管理员)"));
        // Tapping 小刚's row starts a screen for WATCH2.
        assertEquals(WATCH2, shadowOf(list).getNextStartedActivity().getStringExtra("imei"));

        // smoothOpenRightMenu(0) opens the swipe menu with no animation time, and computeScroll
        // applies the scroll, so the delete item is in place to click.
        SwipeMenuLayout swiped = (SwipeMenuLayout) row(rows, current);
        swiped.smoothOpenRightMenu(0);
        swiped.computeScroll();
        click(find(swiped, "删除"));
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        // Deleting 小明's watch makes WATCH2, the one left, current, and the server keeps one watch
        // for a.
        waitFor(() -> WATCH2.equals(MyApplication.currentImei));
        assertEquals(1, list(a).size());
        List<String> services = new ArrayList<>();
        // Drains every queued service start to reach the last one.
        for (Intent s; (s = shadowOf(list.getApplication()).getNextStartedService()) != null; ) services.add(s.getComponent().getClassName());
        assertEquals(VideoTimeService.class.getName(), services.get(services.size() - 1)); // after the new watch is picked
    }

    @Test
    public void currentDeletedOfflineOffersRetryOnAListWithNoPermissions() throws Exception {
        String a = loggedIn();
        // WATCH2 is bound first and WATCH second.
        bindSecond(a);   // 小刚 is the active watch
        boundWatch(a);
        // Cleared so that the list has to choose the current watch itself.
        MyApplication.currentImei = "";
        // Reflection reaches BackendStandIn's binds map so permission can be removed from every
        // bind record.
        Field binds = BackendStandIn.class.getDeclaredField("binds");
        binds.setAccessible(true);
        ((Map<String, JSONObject>) binds.get(backend)).values().forEach(b -> b.remove("permission")); // a server that sends none
        EquipmentListActivity list = start(EquipmentListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // The list picks WATCH2. With no permission field, the user is not taken as admin.
        waitFor(() -> WATCH2.equals(MyApplication.currentImei));
        assertFalse(MyApplication.isAdmin);
        // Row 0 is 小刚's, as the texts checked after the delete show.
        SwipeMenuLayout swiped = (SwipeMenuLayout) row(rows, 0);
        swiped.smoothOpenRightMenu(0);
        swiped.computeScroll();
        click(find(swiped, "删除"));
        ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(cm).setActiveNetworkInfo(null); // the delete is sent; the list query after it fails
        waitFor(() -> find(list, "请检查网络") != null);
        // Lays the list out, so that the rows' texts are in the view tree when texts() reads them.
        row(rows, 0);
        assertTrue(texts(list).contains("小明") && !texts(list).contains("小刚"));
        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, 重试 reloads the list, which then makes WATCH, the only watch left,
        // current.
        click(find(list, "重试"));
        waitFor(() -> WATCH.equals(MyApplication.currentImei));
    }

    @Test
    public void secondProfileEditAfterTheListResortedKeepsTheOtherRow() throws Exception {
        EquipmentListActivity list = listOfTwo(loggedIn());
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Row 0 starts as 小刚's row. The renames below move it.
        click(find(row(rows, 0), "小刚 (管理员)"));
        for (String name : new String[]{"小张", "小周"}) { // 小张 sorts after 小明; the second edit opens as the home tile does
            // Each pass opens the profile fresh from an imei-only intent, waits until the nickname
            // has loaded, then renames the watch and saves.
            EquipmentInfoActivity info = start(EquipmentInfoActivity.class, new Intent().putExtra("imei", WATCH2));
            waitFor(() -> !text(info, R.id.tv_nickName).isEmpty());
            click(info.findViewById(R.id.ll_nickName));
            input(name);
            click(((MyTitle) info.findViewById(R.id.myTitle)).getRightTextView());
            waitFor(info::isFinishing);
        }
        // After both saves, 小周 must sit in its own row beside 小明, which shows the second save did
        // not overwrite 小明's row.
        row(rows, 1);
        assertTrue(texts(list).containsAll(List.of("小明 (管理员)", "小周 (管理员)")));
    }

    @Test
    public void watchProfileEditRelationshipAndCurrent() throws Exception {
        String a = loggedIn();
        boundWatch(a);
        bindSecond(a);
        EquipmentInfoActivity info = openInfo();
        click(info.findViewById(R.id.ll_height));
        // Submitting the height and weight pickers unchanged keeps the bound values, 130 and 25.
        click(info.findViewById(R.id.pickerSubmit));
        click(info.findViewById(R.id.ll_weight));
        click(info.findViewById(R.id.pickerSubmit));
        assertEquals("130cm 25kg", text(info, R.id.tv_height) + " " + text(info, R.id.tv_weight));
        click(info.findViewById(R.id.ll_nickName));
        input("刚刚");
        click(info.findViewById(R.id.ll_phone));
        input("13900002222");
        click(info.findViewById(R.id.ll_gender));
        // Gender item 1 is saved as 2, as the server read below shows; bindSecond had stored 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(info.findViewById(R.id.ll_relationship));
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        // The relationship picker opens with the current relation, 爸爸.
        assertEquals("爸爸", pick.intent.getStringExtra("relationship"));
        RelationshipActivity rel = start(RelationshipActivity.class, pick.intent);
        click(row(rel.findViewById(R.id.recyclerView), 1));
        click(((MyTitle) rel.findViewById(R.id.myTitle)).getRightTextView());
        // Hands the picker's result back to the profile, which now holds row 1's relation, 妈妈.
        shadowOf(info).receiveResult(pick.intent, shadowOf(rel).getResultCode(), shadowOf(rel).getResultIntent());
        click(((MyTitle) info.findViewById(R.id.myTitle)).getRightTextView());
        waitFor(info::isFinishing);
        // All six fields are read back from the server after the save.
        JSONObject saved = call("GET", "/equipmentsetting/equipmentInfo/?imei=" + WATCH2 + "&admin_user=" + a, null);
        assertEquals("刚刚 13900002222 2 妈妈 130 25", saved.getString("nickname") + " " + saved.getString("phone") + " "
                + saved.getString("gender") + " " + saved.getString("relation") + " " + saved.getString("height") + " " + saved.getString("weight"));

        // Reopened here. The wait in openInfo accepts both 小刚 and 刚刚 because the nickname has just
        // changed.
        info = openInfo();
        // Making WATCH2 current updates currentImei, sends the reload broadcast and sets the
        // server's active watch. All three are checked below.
        click(info.findViewById(R.id.ll_setCurrentEquipment));
        waitFor(info::isFinishing);
        assertEquals(WATCH2, MyApplication.currentImei);
        assertTrue(shadowOf(info.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "ACTION_RECEIVER_NEED_RELOAD_EQUIPMENTSUPPORT".equals(i.getAction())));
        assertEquals(WATCH2, call("GET", "/common/equipmentActiveUseByUser/?admin_user=" + a, null).getString("imei"));
    }

    @Test
    public void watchHeadIsPickedCroppedAndSaved() throws Exception {
        String a = loggedIn();
        bindSecond(a);
        EquipmentInfoActivity info = openInfo();
        click(info.findViewById(R.id.iv_head));
        // Clicking the head first asks for permissions, and their answer is delivered by hand.
        String[] asked = shadowOf(info).getLastRequestedPermission().requestedPermissions;
        // A new int array holds only zeros, and zero is PackageManager.PERMISSION_GRANTED.
        info.onRequestPermissionsResult(13, asked, new int[asked.length]); // the user grants them
        click(shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pop_local));
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked photo is a PNG in the cache dir. Its URI must come back as the crop intent's
        // data.
        File photo = png(new File(info.getCacheDir(), "photo.png"), 0xFF0000FF);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(photo), crop.getData());
        // The test writes the cropped image itself, a PNG with another fill, at the EXTRA_OUTPUT
        // path, then reports success.
        File cropped = png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xFFFFFF00);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        byte[] upload = Files.readAllBytes(cropped.toPath()); // shrunk in place by the screen
        click(((MyTitle) info.findViewById(R.id.myTitle)).getRightTextView());
        waitFor(info::isFinishing);
        String head = call("GET", "/equipmentsetting/equipmentInfo/?imei=" + WATCH2 + "&admin_user=" + a, null).getString("head");
        assertTrue(head.startsWith("/media/head/"));
        // The server returns exactly the bytes the screen left in the cropped file.
        assertArrayEquals(upload, served(head));
    }

    private Intent checkTyped(String imei) {
        // Resetting makes getLatestToast null until this check shows a toast.
        ShadowToast.reset();
        EquipmentAddActivity add = start(EquipmentAddActivity.class, null);
        ((EditText) add.findViewById(R.id.et_imei)).setText(imei);
        click(add.findViewById(R.id.btn_add));
        // The screen either closes after starting the bind screen, or shows a toast and stays
        // open. In the toast case the returned intent is null.
        waitFor(() -> add.isFinishing() || ShadowToast.getLatestToast() != null);
        return shadowOf(add).getNextStartedActivity();
    }

    private static void assertBind(Intent bind, String imei, int errorNo) {
        assertEquals(BindRelationshipActivity.class.getName(), bind.getComponent().getClassName());
        // The two values are joined into one string so a failure shows both. -1 shows up when
        // error_no is missing.
        assertEquals(imei + " " + errorNo, bind.getStringExtra("imei") + " " + bind.getIntExtra("error_no", -1));
    }

    private static Intent bindIntent(String imei, int errorNo) {
        return new Intent().putExtra("imei", imei).putExtra("error_no", errorNo);
    }

    private void bindSecond(String user) throws Exception {
        // Binds WATCH2 with a full profile straight on the server: nickname 小刚, relation 爸爸. The
        // user then shows as its admin in the list.
        call("POST", "/common/equipmentUse/", Map.ofEntries(Map.entry("imei", WATCH2), Map.entry("admin_user", user),
                Map.entry("nickname", "小刚"), Map.entry("gender", "1"), Map.entry("birthday", "2015-01-01"),
                Map.entry("height", "130"), Map.entry("weight", "25"), Map.entry("phone", "13900001112"),
                Map.entry("relation", "爸爸"), Map.entry("kind", "watch"), Map.entry("customer", "")));
    }

    /** The watch list of a user with both watches bound, once it has loaded. */
    private EquipmentListActivity listOfTwo(String user) throws Exception {
        boundWatch(user);
        bindSecond(user);
        EquipmentListActivity list = start(EquipmentListActivity.class, null);
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 2);
        return list;
    }

    private EquipmentInfoActivity openInfo() {
        EquipmentInfoActivity info = start(EquipmentInfoActivity.class, new Intent().putExtra("imei", WATCH2));
        waitFor(() -> "小刚".equals(text(info, R.id.tv_nickName)) || "刚刚".equals(text(info, R.id.tv_nickName)));
        return info;
    }

    private JSONArray list(String user) throws Exception {
        return call("GET", "/equipmentsetting/equipmentInfoList/?admin_user=" + user, null).getJSONArray("data");
    }

    /** A QR code PNG of the text, as a photo picked from the album. */
    private static String qrPng(String text) throws Exception {
        // Paints each BitMatrix cell as one opaque black or white pixel on a 300 by 300 bitmap. It
        // writes the result as a PNG to qr.png in the cache dir, replacing any earlier file.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) bitmap.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass changes the passed intent itself and aims it at cls, so an intent taken from
        // another screen, or a bare one, starts this class. A null intent stays null. Idling the
        // main looper after setup runs what the screen posted.
        T activity = Robolectric.buildActivity(cls, intent == null ? null : intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks the view, or the nearest parent that listens for clicks. */
    private static void click(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        // The loop above climbs to the nearest ancestor with a click listener and stops at the
        // root. The idle afterwards runs the work the click posted.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the open dialog_edittext2 dialog and confirms it. */
    private static void input(String text) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        click(dialog.getActionButton(DialogAction.POSITIVE));
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView bind the holders
        // that fit. A position outside that area has no holder, and the call throws
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View find(View view, String text) {
        // Searches depth-first in child order for an exact text match. The first match wins, and
        // null means nothing matched.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
