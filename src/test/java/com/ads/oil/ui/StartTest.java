/*
 * Robolectric tests of app start-up. The first test follows the launcher's timer to the home
 * screen, checks that first-run init saves dbVersion, and checks that leaving and returning during
 * the timer still starts home only once. The second runs ThreadInitData alone and reads back the
 * scale row and count file it seeds. It then checks that an activity reading the count leaves the
 * file unchanged and logs no 6207 event.
 */
package com.ads.oil.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ads.oil.AppRig;
import com.ads.oil.inter.ThreadInitData;
import com.ads.oil.mode.ElectronicSaysMode;
import com.ads.oil.mode.UpLoadData;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.two.R;
import com.ads.oil.util.DbXutils;
import com.ads.oil.util.FileUtils;
import com.ads.oil.util.SharedFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesHomeAfterItsTimerAndFirstRunInitSavesDbVersion() throws Exception {
        AppRig.startServers();
        AppRig.grantPermissions();
        AuiWelcomeActivity welcome = Robolectric.buildActivity(AuiWelcomeActivity.class).setup().get();
        Dialog permissionHint = ShadowDialog.getLatestDialog();
        // After this click, 3900 ms of idling start nothing, and 200 ms more start MainActivity,
        // so the timer ends between those totals.
        permissionHint.findViewById(R.id.dialog_permission_next_bt).performClick();
        AppRig.idle(3900);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        AppRig.idle(200);
        MainActivity main = AppRig.next(MainActivity.class);
        assertTrue(welcome.isFinishing());
        // Waits up to 20000 ms for first-run init to save this dbVersion; a fresh install then
        // reads an oil count of 0.
        AppRig.waitFor(() -> SharedFileUtil.getInstance().get("dbVersion", 0) == 20201026, 20000);
        assertEquals(0, main.oilCount());

        // left and back within the timer: the home screen starts only once
        ActivityController<AuiWelcomeActivity> again = Robolectric.buildActivity(AuiWelcomeActivity.class).setup();
        AppRig.idle(2000);
        // The activity is left and resumed 2000 ms into its timer, then idled 4100 ms more. The
        // two reads below require exactly one MainActivity start.
        again.pause().stop().restart().start().resume();
        AppRig.idle(4100);
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void initThreadSeedsScaleRowAndCountFileTheAppReadsThenSends10002() throws Exception {
        final List<Integer> messages = new ArrayList<>();
        // Records every message what on the main looper, so the first message ThreadInitData sends
        // can be checked.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        new ThreadInitData(RuntimeEnvironment.getApplication(), SharedFileUtil.getInstance(), handler).start();
        AppRig.waitFor(() -> !messages.isEmpty(), 20000);
        assertEquals(Integer.valueOf(10002), messages.get(0));
        ElectronicSaysMode row = DbXutils.getInstance().findFirst(ElectronicSaysMode.class);
        // The seeded zero points and slopes are the same values as Board's OLD_ZERO, OLD_SLOPE,
        // NEW_ZERO and NEW_SLOPE, so scale counts from Board convert with them.
        assertEquals("Ocean", row.Ocean);
        assertEquals(1.150748, row.getOldK(), 1e-9);
        assertEquals(34295, row.getOldV(), 1e-9);
        assertEquals(1.149425, row.getNewK(), 1e-9);
        assertEquals(34054, row.getNewV(), 1e-9);
        String countFile = FileUtils.readFile(FileUtils.FILE_DB_DIR, "20170613.dat", "");
        assertTrue(!"-1".equals(countFile));
        SharedFileUtil.getInstance().add("long_code", "112233445566778899AABBCC"); // 错误日志需要机器码
        // Creating any BaseActivity reads the count: 0 here. The file must read back unchanged
        // afterwards.
        BaseActivity reader = Robolectric.buildActivity(SelectLanguageActivity.class).create().get();
        assertEquals(0, reader.oilCount());
        assertEquals(countFile, FileUtils.readFile(FileUtils.FILE_DB_DIR, "20170613.dat", ""));
        // No recorded upload log may have code 6207.
        for (UpLoadData log : DataBaseHelper.queryAll()) {
            assertTrue(!"6207".equals(log.getCode()));
        }
    }
}
