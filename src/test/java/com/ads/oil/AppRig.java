/*
 * Drives the app under Robolectric as a phone and its machine would. The usual order is
 * grantPermissions, then plugBoard, then starting a screen, then ready or linked, then open, next
 * and tapItem, and finally unplugBoard. sLink is the one piece of shared state: plugBoard installs
 * a Board behind the Bluetooth link, and unplugBoard first backs out of the screens, waits until
 * no OilThread is alive, and then uninstalls the link. Work runs on the app's own threads, so
 * waitFor polls a condition in real time while draining the main looper. Tests read dialogs and
 * views through these helpers and save PNG pictures through shot.
 */
package com.ads.oil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ads.oil.constant.EnumKey;
import com.ads.oil.inter.OilThread;
import com.ads.oil.mode.DataMode;
import com.ads.oil.mode.ElectronicSaysMode;
import com.ads.oil.standin.Board;
import com.ads.oil.standin.BoardBluetooth;
import com.ads.oil.standin.Servers;
import com.ads.oil.two.R;
import com.ads.oil.ui.MainActivity;
import com.ads.oil.util.BluetoothUtil;
import com.ads.oil.util.DbXutils;
import com.ads.oil.util.SharedFileUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.ex.DbException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The wiring of the stand-ins that the start host and the tests share: the phone's part that
 * Robolectric plays (permissions granted), the machine's board within Bluetooth reach, moving from
 * screen to screen, and pictures of each screen.
 */
public final class AppRig {

    /**
     * This is the link currently installed, or null when there is none. Being static, it carries
     * over between tests in the same JVM, so it is uninstalled before it is replaced.
     */
    private static BoardBluetooth sLink;

    private AppRig() {
    }

    /** What a person grants on the welcome screen's permission request. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted on the shadow application, so any screen that checks them
        // sees them already granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /**
     * Switches the machine on next to the phone: a new board joined to the Bluetooth link the app
     * opens. Call on the main thread before a screen that links is started.
     */
    public static Board plugBoard() throws Exception {
        // 主页读到机器码后做设备校验: 服务器替身要先在
        startServers();
        // The scale row is cleared before the board is built, so a calibration saved earlier
        // cannot change the readings of the new board.
        clearScaleData();
        // a link left by a test that failed midway must not join the new board too
        if (sLink != null) sLink.uninstall();
        Board board = new Board();
        sLink = BoardBluetooth.install(board);
        return board;
    }

    /** Leaves the screens as a person does (back), so their board threads end. */
    public static void leave(Activity... screens) throws InterruptedException {
        for (Activity screen : screens) {
            // Each pass presses back only while the screen is not yet finishing, then runs 500 ms
            // of looper time. If one press does not finish the screen, it is pressed again until
            // 10 s have passed.
            waitFor(() -> {
                if (!screen.isFinishing()) screen.onBackPressed();
                idle(500);
                return screen.isFinishing();
            }, 10000);
        }
    }

    /** Leaves the screens, lets the board threads end, then drops the board's link. */
    public static void unplugBoard(Activity... screens) throws InterruptedException {
        try {
            leave(screens);
            // the board threads' last readings land within this test, not in the next one's setup
            waitFor(AppRig::boardThreadsEnded, 15000);
            idle(0);
        } finally {
            // The finally block uninstalls the link and clears the scale row even when leaving or
            // waiting times out, so the next plugBoard starts clean.
            if (sLink != null) sLink.uninstall();
            sLink = null;
            clearScaleData();
        }
    }

    /**
     * The app's xUtils database outlives a test (its path is a static of the sandbox), so the scale
     * row a test calibrates is cleared before and after, as settings' "clear scale data" does: the
     * app then reads the board with the default zero points and slopes the board is built to.
     */
    public static void clearScaleData() {
        try {
            // This removes every ElectronicSaysMode row. The checked DbException is rethrown
            // unchecked, so callers need not declare it.
            DbXutils.getInstance().cleanTable(ElectronicSaysMode.class);
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The home screen, started directly, once {@link #ready} holds. */
    public static MainActivity home() throws InterruptedException {
        // setup() runs the activity's create, start and resume steps before ready starts waiting.
        return ready(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Waits for the home screen's first-run init and its machine code read (long_code saved). */
    public static MainActivity ready(MainActivity main) throws InterruptedException {
        // get("dbVersion", 0) returns 0 until the init thread saves a version, so this waits for
        // first-run init before waiting for the link and the machine code.
        waitFor(() -> SharedFileUtil.getInstance().get("dbVersion", 0) > 0, 20000);
        linked();
        waitFor(() -> !"".equals(SharedFileUtil.getInstance().get("long_code", "")), 10000);
        return main;
    }

    /** Waits for the app's Bluetooth link to come up, then lets its 1002 (linked, 500 ms later) land. */
    public static void linked() throws InterruptedException {
        waitFor(() -> BluetoothUtil.getInstance().isLinkState(), 10000);
        idle(500);
    }

    /** Whether none of the app's board threads (OilThread) is running. */
    public static boolean boardThreadsEnded() {
        // This scans a snapshot of every live thread; any OilThread found means board work is
        // still running.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof OilThread) return false;
        }
        return true;
    }

    /** Taps the home entry for the key and starts the screen it opens. */
    public static <T extends Activity> T open(MainActivity main, EnumKey key, Class<T> screen) {
        // Every grid item whose key matches is clicked. If none matches, nothing is clicked and
        // next throws AssertionError.
        GridView grid = main.findViewById(R.id.act_main_gv);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((DataMode) grid.getItemAtPosition(i)).getEnumKey() == key) {
                grid.performItemClick(null, i, i);
            }
        }
        return next(screen);
    }

    /** The dialog fragment shown under the tag, or null. */
    public static DialogFragment dialog(Activity screen, String tag) {
        // Fragment commits run later on the main looper, so the looper is drained first; without
        // it, a dialog just shown would not be found yet.
        idle(0);
        return (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** All the text a dialog fragment shows, or "" when none is shown under the tag. */
    public static String dialogText(Activity screen, String tag) {
        DialogFragment dialog = dialog(screen, tag);
        // The fragment can still be found while its dialog is null, so both are checked before the
        // window is read.
        return dialog == null || dialog.getDialog() == null ? "" : text(dialog.getDialog().getWindow().getDecorView());
    }

    private static String text(View view) {
        // Views that are invisible or gone are skipped together with their children. Each
        // TextView, including subclasses such as Button, adds its text and a newline; a title "A"
        // and a button "OK" give "A\nOK\n". The loop condition also serves as the ViewGroup check,
        // so a plain View adds nothing.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * The view under the id in the newest shown dialog that holds it: the dialog a tap opened,
     * whatever dialog the screen shows after it (the home's device check answers when it will).
     */
    public static <T extends View> T dialogView(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs are listed in the order they were shown, so walking backwards returns the match
        // from the newest dialog that is still showing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            T view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null) return view;
        }
        // The resource name makes the failure message readable instead of showing a bare number.
        throw new AssertionError("no shown dialog holds " + RuntimeEnvironment.getApplication().getResources().getResourceName(id));
    }

    /** Taps a keypad key by its text ("0".."9", ".", "确定"). */
    public static void key(DialogFragment keypad, String... keys) {
        // Each key taps every item whose text equals it, and a key with no such item is skipped
        // without an error.
        GridView grid = keypad.getDialog().findViewById(R.id.dialog_number_keypad_gv);
        for (String k : keys) {
            for (int i = 0; i < grid.getCount(); i++) {
                if (k.equals(((DataMode) grid.getItemAtPosition(i)).getTxt())) {
                    grid.performItemClick(null, i, i);
                }
            }
        }
    }

    /**
     * Starts the stand-in servers and points the Retrofit base URL (setting "base_url") at them,
     * before any call, so that the fixed IP is never asked; the lease URL's name resolves to them.
     */
    public static void startServers() throws Exception {
        Servers.start();
        // base_url is saved before any screen makes a network call, so every call goes to the
        // Servers instance.
        SharedFileUtil.getInstance().add("base_url", Servers.httpUrl());
    }

    /** Lets the main looper run its messages, delayed ones up to the given time. */
    public static void idle(long millis) {
        // idleFor moves the looper clock forward and runs the messages due by then. The second
        // idle runs whatever those messages posted for the same moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits in real time for work on other threads (the init thread, the board link, the network),
     * running the main looper meanwhile, until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // This uses the real clock, not the looper's. The condition is checked first, so one that
        // already holds returns at once; otherwise each 50 ms sleep gives the other threads time
        // before the looper is drained again.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the activity that the last startActivity asked for, the way the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each start request can be taken
        // only once. A null intent or a different class fails at once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // The intent is passed on so the new screen receives its extras, just as a real start
        // would deliver them.
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        idle(0);
        return controller.get();
    }

    /** A tap on one row or cell of a list or grid, built the way the list shows it. */
    public static void tapItem(AdapterView<?> list, int position) {
        // A fresh row is built through the adapter (convertView null), so the tap works even when
        // the list has not laid out any children.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle(0);
    }

    /** The activity a dialog's context wraps (a dialog of another screen is not drawn on this one). */
    private static Activity owner(Context context) {
        // A dialog's context can be wrapped, for example by a theme wrapper, so base contexts are
        // unwrapped until an Activity appears. If the chain ends without one, the result is null.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Writes a picture of the activity, with its open dialogs on top, to target/screens/name.png. */
    public static File shot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a zero size, so a window not yet laid out still gets a
        // 1×1 picture.
        int w = Math.max(decor.getWidth(), 1);
        int h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null && owner(dialog.getContext()) == activity) {
                View d = dialog.getWindow().getDecorView();
                canvas.save();
                // Each dialog is drawn centred on the screen: a 400×300 dialog on a 960×600 screen
                // is moved by (280, 150). save and restore stop one dialog's offset from adding to
                // the next.
                canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
                d.draw(canvas);
                canvas.restore();
            }
        }
        // The path is relative to the working directory. A second shot under the same name
        // overwrites the first.
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
