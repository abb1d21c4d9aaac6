/*
 * Drives the alarm, class-time mute and contact screens in Robolectric against the watch bound
 * before each test, then reopens the list screen to check that edits reached storage and are not
 * just drawn on the rows. Screens start through open(), which copies intent extras through a
 * Parcel and records every snackbar text in the shared snackbars list. click, settle, row and the
 * dialog helpers then move each screen forward by letting its queued work run. Because snackbars
 * is static and SnackbarManager outlives a test, watch() clears both first. Tests that count
 * snackbars read the size before they act.
 */
package com.britenor.watchclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.Alarm;
import com.britenor.watchclient.model.equipment.AlarmModel;
import com.britenor.watchclient.model.equipment.ContactModel;
import com.britenor.watchclient.ui.activity.equipment.AlarmActivity;
import com.britenor.watchclient.ui.activity.equipment.AlarmEditActivity;
import com.britenor.watchclient.ui.activity.equipment.ClassMuteDetialActivity;
import com.britenor.watchclient.ui.activity.equipment.ClassmuteActivity;
import com.britenor.watchclient.ui.activity.equipment.ContactActivity;
import com.britenor.watchclient.ui.activity.equipment.ContactAddActivity;
import com.britenor.watchclient.ui.activity.equipment.ContactEditActivity;
import com.britenor.watchclient.util.MyCallBack;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Alarms, class-time mute and contacts: change, save, and a new instance of the list shows it kept. */
public class SettingsTest extends AppTest {
    /**
     * Runs before each test. It clears the snackbar record first, then binds WATCH to the user
     * that loggedIn() returns, so every screen has a current device to load and save for.
     */
    @Before
    public void watch() throws Exception {
        forgetSnackbars();
        boundWatch(loggedIn());
    }

    /** Snackbar messages shown so far by the screens opened with open(). */
    static final List<String> snackbars = new ArrayList<>();

    /** Forgets earlier snackbars, also in the support library's snackbar queue (a JVM-wide singleton). */
    static void forgetSnackbars() throws Exception {
        snackbars.clear();
        // Reflection is needed because SnackbarManager, its getInstance and its two record fields
        // are not public.
        Class<?> c = Class.forName("android.support.design.widget.SnackbarManager");
        Method instance = c.getDeclaredMethod("getInstance");
        instance.setAccessible(true);
        for (String f : new String[]{"currentSnackbar", "nextSnackbar"}) {
            Field field = c.getDeclaredField(f);
            field.setAccessible(true);
            // Nulling both the shown record and the queued one means no snackbar left by an
            // earlier test can sit in front of this test's snackbars.
            field.set(instance.invoke(null), null);
        }
    }

    /** Starts a screen; extras go through a Parcel as between real activities (no shared list objects). */
    static <T extends Activity> T open(Class<T> c, Intent intent) {
        if (intent != null) {
            // Writing the intent out and reading it back gives a fresh Intent whose extras are
            // unmarshalled copies; setDataPosition(0) rewinds the parcel before the read.
            Parcel p = Parcel.obtain();
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            intent = Intent.CREATOR.createFromParcel(p);
        }
        // setup() runs create through resume and visible before the listener below is attached, so
        // a snackbar added during setup itself is not recorded.
        T a = Robolectric.buildActivity(c, intent).setup().get();
        ((ViewGroup) a.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Only direct children of the content view are reported. A child counts as a
                // snackbar when it contains the support library's snackbar_text view, and its text
                // is recorded once, when it is added.
                TextView t = child.findViewById(android.support.design.R.id.snackbar_text);
                if (t != null) snackbars.add(t.getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return a;
    }

    static <T extends Activity> T open(Class<T> c) {
        return open(c, null);
    }

    /** Opens a screen and waits for its first load to end. */
    static <T extends Activity> T loaded(Class<T> c) {
        T a = open(c);
        // The load counts as ended once R.id.loading is anything but VISIBLE, whether GONE or
        // INVISIBLE.
        waitFor(() -> a.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        return a;
    }

    static <T extends Activity> T next(Activity from, Class<T> c) {
        // getNextStartedActivity takes and removes one intent the screen started, or null if there
        // is none; open then re-parcels it.
        return open(c, shadowOf(from).getNextStartedActivity());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // The condition is always true, so this is a single waitFor round that lets work posted by
        // the click run before the next step.
        waitFor(() -> true);
    }

    /** Like waitFor, but lets the app's clock run too, so frames (list layout) and snackbar animations happen. */
    static void settle(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the main looper's clock forward 50 ms and runs whatever falls due,
            // so posted frames and animation steps run before the condition is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Row i of a screen's list, once the list has been laid out. */
    static View row(Activity a, int list, int i) {
        RecyclerView rv = a.findViewById(list);
        // Children exist only after a layout pass, so this waits on the child count. getChildAt(i)
        // matches adapter position i only while the list is not scrolled.
        settle(() -> rv.getChildCount() > i);
        return rv.getChildAt(i);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Turns the hour wheel of the screen's time picker to h and confirms. */
    static void pickHour(Activity a, int h) {
        ((NumberPicker) ((ViewGroup) a.findViewById(R.id.pickerColumns)).getChildAt(0)).setValue(h);
        // Child 0 of pickerColumns is taken as the hour wheel. The submit click confirms whatever
        // all the wheels show at that moment.
        click(a, R.id.pickerSubmit);
    }

    /** Types into the text dialog the screen shows and presses 确定. */
    static void typeInDialog(String s) {
        // Only the most recent dialog is used, so this must follow the click that opened the text
        // dialog. The cast fails if that dialog is not a MaterialDialog.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_content)).setText(s);
        // The POSITIVE action runs the dialog's confirm handling with the text just set.
        d.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void alarmsSwitchAndEdit() throws Exception {
        // Part one toggles row 0's switch, saves with the title's right text and waits for the
        // screen to close. It then checks that a new AlarmActivity shows the switch on, which only
        // the saved data can explain.
        AlarmActivity list = open(AlarmActivity.class);
        row(list, R.id.recyclerView, 0).findViewById(R.id.sw_enable).performClick();
        click(list, R.id.myTitleRightText);
        waitFor(list::isFinishing);
        list = open(AlarmActivity.class);
        assertTrue(((Switch) row(list, R.id.recyclerView, 0).findViewById(R.id.sw_enable)).isChecked());

        row(list, R.id.recyclerView, 1).performClick();
        // The row click queued the edit screen's intent, and next() opens the edit screen from it.
        AlarmEditActivity edit = next(list, AlarmEditActivity.class);
        click(edit, R.id.ll_title);
        typeInDialog("午睡");
        click(edit, R.id.ll_time);
        pickHour(edit, 13);
        click(edit, R.id.ll_cycle);
        // The expected cycle names six days, but only item 5 is checked here, so the other five
        // come from the alarm's saved cycle.
        ListView days = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        days.setItemChecked(5, true);
        // The confirm button is looked up on the latest dialog again, which is still the cycle
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogConfirm).performClick();
        click(edit, R.id.myTitleRightText);
        waitFor(edit::isFinishing);
        // This is checked on the same AlarmActivity before any reopen, so the list must refresh
        // itself when the edit screen finishes. The reopen below then checks the stored label and
        // cycle as well.
        assertEquals("13:00", text(row(list, R.id.recyclerView, 1), R.id.tv_time));
        list = open(AlarmActivity.class);
        View r = row(list, R.id.recyclerView, 1);
        assertEquals(List.of("13:00", "午睡", "一、二、三、四、五、六"),
                List.of(text(r, R.id.tv_time), text(r, R.id.tv_label), text(r, R.id.tv_cycle)));
    }

    @Test
    public void classMuteSwitchAndEdit() throws Exception {
        // This is the same toggle-then-reopen check as for alarms. Note that this screen's list id
        // is spelled recyclerview.
        ClassmuteActivity list = open(ClassmuteActivity.class);
        row(list, R.id.recyclerview, 0).findViewById(R.id.sw_enable).performClick();
        click(list, R.id.myTitleRightText);
        waitFor(list::isFinishing);
        list = open(ClassmuteActivity.class);
        assertTrue(((Switch) row(list, R.id.recyclerview, 0).findViewById(R.id.sw_enable)).isChecked());

        row(list, R.id.recyclerview, 1).performClick();
        ClassMuteDetialActivity edit = next(list, ClassMuteDetialActivity.class);
        // Only the end hour changes. The expected 14:00 start comes from the row's saved data.
        click(edit, R.id.ll_endTime);
        pickHour(edit, 18);
        click(edit, R.id.myTitleRightText);
        waitFor(edit::isFinishing);
        assertEquals("14:00-18:00", text(row(list, R.id.recyclerview, 1), R.id.tv_time));
        list = open(ClassmuteActivity.class);
        assertEquals("14:00-18:00", text(row(list, R.id.recyclerview, 1), R.id.tv_time));
    }

    static boolean on(Activity a, int list, int i) {
        // One 50 ms settle step runs first, so a pending rebind of the switches is drawn before
        // the switch is read.
        settle(() -> true);
        return ((Switch) row(a, list, i).findViewById(R.id.sw_enable)).isChecked();
    }

    /** A failed save shows every toggle undone, and 重试 (also after failing again) saves them all. */
    @Test
    public void switchesFailedSaveAndRetry() throws Exception {
        for (Class<? extends Activity> c : List.of(AlarmActivity.class, ClassmuteActivity.class)) {
            // The alarm list and the mute list use differently cased ids for their RecyclerView.
            int rv = c == AlarmActivity.class ? R.id.recyclerView : R.id.recyclerview;
            Activity list = open(c);
            row(list, rv, 0).findViewById(R.id.sw_enable).performClick();
            row(list, rv, 1).findViewById(R.id.sw_enable).performClick();
            // The snackbar count before saving is the base, and each failed save must raise it by
            // exactly one.
            int n = snackbars.size();
            // An empty current IMEI makes the save fail before any request, the same refusal
            // modelsRefuseBadInput checks on the models.
            MyApplication.currentImei = "";
            click(list, R.id.myTitleRightText);
            for (String imei : new String[]{"", WATCH}) {
                // shown is a fresh effectively final copy, because the lambda cannot capture n
                // while it changes. Trace from k snackbars: the first pass waits for k+1 (the
                // first failure), then retries with the IMEI still empty, which fails again. The
                // second pass waits for k+2, restores WATCH and retries, and that retry succeeds.
                int shown = ++n;
                settle(() -> snackbars.size() == shown);
                // After each failure both switches must read off again, because the screen undoes
                // the toggles.
                assertEquals(List.of(false, false), List.of(on(list, rv, 0), on(list, rv, 1)));
                MyApplication.currentImei = imei;
                // The retry action is reached by its visible label.
                find(list, "重试").performClick();
            }
            // Only the second retry, the one that succeeds, closes the screen.
            waitFor(list::isFinishing);
            list = open(c);
            // A new instance reads the stored state, and both toggles have been kept.
            assertEquals(List.of(true, true), List.of(on(list, rv, 0), on(list, rv, 1)));
        }
    }

    /**
     * Fills in the name and phone through their text dialogs and submits. It waits for the loading
     * view to hide rather than for the screen to finish, because a refused add leaves the screen
     * open.
     */
    private ContactAddActivity addContact(ContactActivity list, String name, String phone) {
        click(list, R.id.ll_contact_add);
        ContactAddActivity add = next(list, ContactAddActivity.class);
        click(add, R.id.ll_contactName);
        typeInDialog(name);
        click(add, R.id.ll_contactPhone);
        typeInDialog(phone);
        click(add, R.id.myTitleRightText);
        waitFor(() -> add.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        return add;
    }

    @Test
    public void contactsAddRefuseDuplicateEditDelete() throws Exception {
        ContactActivity list = open(ContactActivity.class);
        ContactAddActivity add = addContact(list, "奶奶", "13911112222");
        // The first add is accepted: the screen closes, a 添加成功 toast appears and row 0 of the list
        // shows the name.
        assertTrue(add.isFinishing());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("奶奶", text(row(list, R.id.recyclerView, 0), R.id.tv_name));

        // The same phone under another name is refused with a snackbar and the screen stays open,
        // so duplicates are judged by phone number.
        add = addContact(list, "外婆", "13911112222");
        assertFalse(add.isFinishing());
        assertTrue(snackbars.contains("已添加过该联系人"));

        // Changing only the phone from the edit screen must keep the name. The reopened list shows
        // both values.
        row(list, R.id.recyclerView, 0).performClick();
        ContactEditActivity edit = next(list, ContactEditActivity.class);
        click(edit, R.id.ll_contactPhone);
        typeInDialog("13933334444");
        click(edit, R.id.myTitleRightText);
        waitFor(edit::isFinishing);
        list = open(ContactActivity.class);
        View r = row(list, R.id.recyclerView, 0);
        assertEquals(List.of("奶奶", "13933334444"), List.of(text(r, R.id.tv_name), text(r, R.id.tv_phone)));

        // This deletes from the edit screen. loaded() waits for the new list's first load, so an
        // empty adapter means no contacts rather than a load that has not finished.
        r.performClick();
        edit = next(list, ContactEditActivity.class);
        click(edit, R.id.ll_delete);
        waitFor(edit::isFinishing);
        list = loaded(ContactActivity.class);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** The refusals the models check before any request: no current watch, nothing to save. */
    @Test
    public void modelsRefuseBadInput() {
        // Each callback appends either ok or the failure text, so the list records both the order
        // and the outcome of the three calls.
        List<String> fails = new ArrayList<>();
        MyCallBack cb = new MyCallBack() {
            @Override
            public void Success(Object o) {
                fails.add("ok");
            }

            @Override
            public void Fail(String s) {
                fails.add(s);
            }
        };
        new AlarmModel().saveAlarm("t", "", List.of(new Alarm.DataBean()), cb);
        new ContactModel().updateContact("t", "add", "", new ArrayList<>(), cb);
        new AlarmModel().saveAlarm("t", WATCH, new ArrayList<>(), cb);
        // This is asserted straight after the calls with no waiting, so these refusals reach the
        // callback synchronously. An ok entry would mean a call got past its check.
        assertEquals(List.of("请先设置当前设备", "请先设置当前设备", "空数据不需要保存"), fails);
    }
}
