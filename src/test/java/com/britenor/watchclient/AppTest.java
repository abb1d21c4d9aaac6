/*
 * Base for the app's Robolectric tests. Before each test it starts a backend on a free loopback
 * port, points the app's server, update, push and IM addresses at it, and resets the static state
 * that would otherwise carry over. That state covers MyApplication fields, the IM client's stored
 * messages and unread counts, and ButterKnife's click debounce. The backend stops after each test.
 * Helpers set up data directly on the backend (users, logins, bound watches, pictures) and wait on
 * the main looper for answers. They also read or find text in the visible view tree and can dump a
 * screen to a PNG.
 */
package com.britenor.watchclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStandIn;
import butterknife.internal.DebouncingOnClickListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.TagAliasOperatorHelper;
import com.britenor.watchclient.util.common.Cons;
import io.rong.imkit.RongIM;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: a fresh backend stand-in on loopback per test, and the app's statics reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The IMEI that boundWatch binds when none is given.
     */
    protected static final String WATCH = "868000000000001";
    /**
     * Static, so numbers stay unique across all tests in the run. The first one is 13800001000,
     * and none can equal 13800000001.
     */
    private static int next = 1000;
    protected BackendStandIn backend;
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system choose a free port, and baseUrl reflects the port actually used.
        backend = BackendStandIn.start(0);
        Cons.baseUrl = backend.baseUrl();
        Cons.appUpdateUrl = backend.baseUrl() + "/apiv2/app/check";
        // The push and IM clients are pointed at the same backend through system properties.
        System.setProperty("watchclient.pushUrl", backend.baseUrl());
        System.setProperty("watchclient.imUrl", backend.baseUrl());
        // MyApplication's statics survive from one test to the next, so each is set back to a
        // fixed start value.
        MyApplication.activityList.clear();
        MyApplication.unReadMap.clear();
        MyApplication.optionList.clear();
        MyApplication.unReadMessageCount = 0;
        MyApplication.currentImei = "";
        MyApplication.equipmentSupport = null;
        MyApplication.weChatPosition = 7;
        MyApplication.allMinute = -1;
        MyApplication.isOrtherCLient = false;
        MyApplication.canLoaction = true;
        // 60 000 ms is the verification code countdown that the registration test times, 58 S
        // after 2 s.
        MyApplication.codeTime = 60 * 1000;
        MyApplication.groupId = "";
        // Disconnecting first stops an IM connection from an earlier test leaking into this one.
        RongIM.getInstance().disconnect();
        // The IM stand-in keeps its messages and unread counts for the process; each test starts with none.
        for (String kept : new String[]{"unread", "messages"}) {
            // The maps are private fields of the IM client, so they are reached by reflection and
            // cleared in place.
            Field f = RongIM.class.getDeclaredField(kept);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(RongIM.getInstance())).clear();
        }
        // ButterKnife's click debouncing is static; a test that ended right after a click leaves it off.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        // The field is static, so the target is null; true turns clicks back on.
        debounce.setBoolean(null, true);
    }

    @After
    public void stopBackend() {
        // Each test gets its own backend, so nothing stored on it carries over.
        backend.stop();
    }

    /** A phone number not used before in this run. */
    protected static String newPhone() {
        return "1380000" + (next++);
    }

    /** Calls the backend directly (setup only, not the job under test); answers the parsed JSON. */
    protected JSONObject call(String method, String path, Map<String, String> form) throws Exception {
        // A form gives a form-encoded body. A non-GET call with no form sends an empty JSON
        // object, because OkHttp rejects POST without a body, and GET is sent with none.
        RequestBody body = null;
        if (form != null) {
            FormBody.Builder b = new FormBody.Builder();
            for (Map.Entry<String, String> e : form.entrySet()) b.add(e.getKey(), e.getValue());
            body = b.build();
        } else if (!"GET".equals(method)) {
            body = RequestBody.create(MediaType.parse("application/json"), "{}");
        }
        Request request = new Request.Builder().url(backend.baseUrl() + path).method(method, body).build();
        // The whole body is read and parsed as one JSON object, so callers read fields like
        // error_no from it.
        return JSON.parseObject(http.newCall(request).execute().body().string());
    }

    /** Registers a user on the backend and saves the login, and sets the push alias, the way LoginActivity does. */
    protected String loggedIn() throws Exception {
        String phone = newPhone();
        // A verification code is requested for the number before it is registered.
        String code = call("POST", "/common/sendVeriCode/", Map.of("phone", phone, "customer", "")).getString("vericode");
        // The nickname is a fixed prefix plus the digits after the first seven. For example,
        // 13800001000 gives the prefix followed by 1000, which settings-tab tests match with
        // startsWith.
        call("POST", "/usermanager/register/", Map.of("username", phone, "password", "123456", "phone", phone,
                "nickname", "家长" + phone.substring(7), "openid", ""));
        // The same three preferences a real login saves, so screens and services treat the user as
        // logged in.
        SharedPreferencesUtil.putValue(RuntimeEnvironment.getApplication(), "isLogin", true);
        SharedPreferencesUtil.putValue(RuntimeEnvironment.getApplication(), "loginUserName", phone);
        SharedPreferencesUtil.putValue(RuntimeEnvironment.getApplication(), "pwd", "123456");
        // The in-memory user name has to match the saved one.
        MyApplication.loginUserName = phone;
        TagAliasOperatorHelper.TagAliasBean alias = new TagAliasOperatorHelper.TagAliasBean();
        alias.setAction(TagAliasOperatorHelper.ACTION_SET);
        alias.setAlias(phone);
        alias.setAliasAction(true);
        // Sets the push alias through the app's own helper, with a sequence number one past its
        // current one.
        TagAliasOperatorHelper.getInstance().handleAction(RuntimeEnvironment.getApplication(), TagAliasOperatorHelper.sequence + 1, alias);
        return phone;
    }

    /** Binds the seeded watch (or the one given) to the user as admin and makes it current, on the backend and in the app. */
    protected void boundWatch(String user) throws Exception {
        boundWatch(user, WATCH);
    }

    protected void boundWatch(String user, String imei) throws Exception {
        // Binds the watch on the backend with the user as admin and fixed child details.
        call("POST", "/common/equipmentUse/", Map.ofEntries(Map.entry("imei", imei), Map.entry("admin_user", user),
                Map.entry("nickname", "小明"), Map.entry("gender", "1"), Map.entry("birthday", "2015-01-01"),
                Map.entry("height", "130"), Map.entry("weight", "25"), Map.entry("phone", "13900001111"),
                Map.entry("relation", "爸爸"), Map.entry("kind", "watch"), Map.entry("customer", Cons.CUSTOMER)));
        // Makes the watch current in the app as well, which the backend call alone does not do.
        MyApplication.currentImei = imei;
    }

    /** Writes a small solid PNG to the file, as a picture the gallery or the crop screen hands back. */
    protected static File png(File file, int color) throws Exception {
        // The image is 240 × 240 and filled with one colour. Different colours give different
        // bytes, so upload tests can tell which file reached the backend.
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument does not change the result.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The bytes the backend serves at a path (an uploaded picture). */
    protected byte[] served(String path) throws Exception {
        // Returns the raw response bytes, so uploaded files can be compared byte for byte.
        return http.newCall(new Request.Builder().url(backend.baseUrl() + path).build()).execute().body().bytes();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), or fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 000 ms, and each round sleeps 20 ms, for about 500 rounds at most.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first delivers any answers posted since the last round. A condition that
            // already holds therefore returns with no sleep at all.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // This fails the test with "timed out" only after a check has failed past the
            // deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The sleep gives network threads time to post their answers to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts of the visible TextViews (buttons and fields included) of a screen, in layout order. */
    protected static List<String> texts(Activity activity) {
        // Walks the whole window from its decor view, so dialogs in other windows are not
        // included.
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** Prints what a screen shows and draws it to target/<name>.png (real pixels need @GraphicsMode(NATIVE)). */
    protected static void screen(Activity activity, String name) throws Exception {
        System.out.println("[" + name + "] " + activity.getClass().getSimpleName() + ": " + texts(activity));
        View root = activity.getWindow().getDecorView();
        // A bitmap cannot be created with zero width or height, so a screen not yet laid out
        // becomes a 1 × 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory is relative to the working directory the tests run in.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The first visible view of a screen that shows exactly this text, or null. */
    protected static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        // A view that is not VISIBLE hides its whole subtree, so nothing under it is searched.
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares only the characters, so styled text matches plain text with the
        // same characters.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        // The search is depth-first with the parent checked before its children, so the first
        // match in layout order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        // The same visibility rule as find applies: a hidden view's children are skipped as well.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Empty texts are left out. Buttons and EditTexts are TextViews, so their texts are
            // included.
            if (t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
