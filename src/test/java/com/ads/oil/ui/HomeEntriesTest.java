package com.ads.oil.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.ads.oil.AppRig;
import com.ads.oil.constant.AuiUrl;
import com.ads.oil.constant.EnumKey;
import com.ads.oil.mode.DataMode;
import com.ads.oil.mode.UpLoadData;
import com.ads.oil.mode.VersionDataControl;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.standin.Servers;
import com.ads.oil.two.R;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.BluetoothUtil;
import com.ads.oil.util.DbXutils;
import com.ads.oil.util.EncryptAESUtil;
import com.ads.oil.util.FileUtils;
import com.ads.oil.util.NativeInterface;
import com.ads.oil.util.SharedFileUtil;
import com.ads.oil.view.ImageEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's other entries against the server stand-in: help videos, hot line,
 * instructions, college, data and software update, login.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {
    private MainActivity mMain;

    /**
     * Home after its first-run init, with no board in reach (a link an earlier test left is dropped);
     * long_code set afterwards so events are kept and no device check runs.
     */
    @Before
    public void home() throws Exception {
        Field link = BluetoothUtil.class.getDeclaredField("sBluetoothUtil");
        link.setAccessible(true);
        link.set(null, null);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        SharedFileUtil.getInstance().add("save_language", "zh");
        Servers.publish(0, 0, "", Collections.emptyMap());
        DbXutils.getInstance().cleanTable(VersionDataControl.class);
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRig.waitFor(() -> SharedFileUtil.getInstance().get("dbVersion", 0) > 0, 20000);
        SharedFileUtil.getInstance().add("long_code", "112233445566778899AABBCC");
        DataBaseHelper.getInstance();
        DataBaseHelper.deleteAll();
    }

    @After
    public void nothingPublished() {
        Servers.publish(0, 0, "", Collections.emptyMap());
    }

    private void tap(EnumKey key) {
        GridView grid = mMain.findViewById(R.id.act_main_gv);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((DataMode) grid.getItemAtPosition(i)).getEnumKey() == key) {
                AppRig.tapItem(grid, i);
            }
        }
    }

    /** Waits for the home's dialog that shows the text (the tag is shared by every hint). */
    private void dialogShows(String text) throws InterruptedException {
        AppRig.waitFor(() -> AppRig.dialogText(mMain, "dialog_fragment").contains(text), 10000);
    }

    private static List<String> events() {
        List<String> codes = new ArrayList<>();
        for (UpLoadData event : DataBaseHelper.queryEventData()) {
            codes.add(event.getCode());
        }
        return codes;
    }

    @Test
    public void hotLineShowsTheAfterSalesNumber() throws Exception {
        tap(EnumKey.KEY_MAIN_HOT_LINE);
        dialogShows("400-000-0000");
        assertTrue(events().contains("6050"));
    }

    @Test
    public void instructionsShowTheirAddressAsQrCode() throws Exception {
        tap(EnumKey.KEY_MAIN_INSTRUCTIONS);
        assertEquals(AuiUrl.HELP_INSTRUCTIONS, AppRig.dialog(mMain, "dialog_fragment").getArguments().getString("content"));
        assertTrue(events().contains("6049"));
    }

    @Test
    public void helpVideosListTheServersVideosAtFullVolumeEachWithItsQrCode() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        tap(EnumKey.KEY_MAIN_HELP_VIDEO);
        HelpVideoActivity videos = AppRig.next(HelpVideoActivity.class);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        GridView grid = videos.findViewById(R.id.act_help_viodeo_gv);
        AppRig.waitFor(() -> grid.getAdapter() != null, 10000);
        assertEquals(2, grid.getAdapter().getCount());
        AppRig.tapItem(grid, 1);
        assertTrue(AppRig.dialogText(videos, "show_message").contains("电子秤校准"));
        assertEquals("https://app.oilapp.example/download/ADS-OIL/video/scale.mp4",
                AppRig.dialog(videos, "show_message").getArguments().getString("content"));
        videos.onBackPressed();
        assertTrue(videos.isFinishing());
        assertTrue(events().containsAll(List.of("6006", "6051")));
    }

    @Test
    public void collegeLoadsItsPageAndItsScriptCanCloseIt() throws Exception {
        tap(EnumKey.KEY_MAIN_COLLEGE);
        LBCollegeActivity college = AppRig.next(LBCollegeActivity.class);
        WebView web = college.findViewById(R.id.act_college_wv);
        assertEquals(AuiUrl.LB_COLLEGE, shadowOf(web).getLastLoadedUrl());
        NativeInterface bridge = (NativeInterface) shadowOf(web).getJavascriptInterface("android");
        Thread script = new Thread(bridge::closeActivity); // the page calls on the WebView's thread
        script.start();
        script.join();
        AppRig.idle(0);
        assertTrue(college.isFinishing());
        assertTrue(events().containsAll(List.of("6007", "6052")));
    }

    /** The shipped car data with one more brand, as the server would publish it. */
    private static byte[] carDataWith(String file, String brand) throws Exception {
        File copy = File.createTempFile("car", ".bin");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("db/" + file)) {
            Files.write(copy.toPath(), in.readAllBytes());
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("insert into tb_c (brand, model, year_model, at_model, aui_suit, aui_infoid, status) "
                + "select ?, model, year_model, at_model, aui_suit, aui_infoid, status from tb_c limit 1",
                new Object[]{EncryptAESUtil.encrypt("YOUR_AES_KEY", brand)});
        db.close();
        byte[] bytes = Files.readAllBytes(copy.toPath());
        copy.delete();
        return bytes;
    }

    @Test
    public void dataUpdateReplacesTheCarDataAndRecordsItsVersion() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        files.put("cnauidata.bin", carDataWith("cnauidata.bin", "宝马"));
        files.put("enauidata.bin", carDataWith("enauidata.bin", "BMW"));
        Servers.publish(3, 0, "新增宝马车型", files);

        tap(EnumKey.KEY_MAIN_UP_DATA);
        dialogShows("新增宝马车型");
        AppRig.dialog(mMain, "dialog_fragment").getView().findViewById(R.id.dialog_custom_ok_bt).performClick();
        dialogShows("数据升级完成");

        assertArrayEquals(files.get("cnauidata.bin"), Files.readAllBytes(new File(FileUtils.FILE_DB_DIR, "cnauidata.bin").toPath()));
        assertEquals(3, DbXutils.getInstance().findFirst(VersionDataControl.class).getDataResVersion());
        tap(EnumKey.KEY_MAIN_SMART_OIL);
        GridView brands = AppRig.dialogView(R.id.dialog_car_brand_gv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < brands.getCount(); i++) {
            names.add(((TextView) brands.getAdapter().getView(i, null, brands).findViewById(R.id.item_car_serial_tv)).getText().toString());
        }
        assertEquals(List.of("奥迪", "宝马", "本田", "大众", "丰田"), names);
        assertTrue(events().containsAll(List.of("6046", "6047")));

        // 同一版本再查: 已是最新
        tap(EnumKey.KEY_MAIN_UP_DATA);
        dialogShows("已是最新版本");
    }

    @Test
    public void softwareUpdateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        // FileUtils fixed its folders under the external storage of this sandbox's first test: the phone's
        // external storage is that one, as on a device, so the installer's file provider finds the apk there
        ShadowEnvironment.setExternalStorageDirectory(new File(FileUtils.FILE_VERSION_DIR).getParentFile().getParentFile().toPath());
        byte[] apk = "PK\u0003\u0004 stand-in apk".getBytes();
        Servers.publish(0, 20201027, "修正若干问题", Collections.singletonMap("20201027.apk", apk));

        tap(EnumKey.KEY_MAIN_UP_SOFTWARE);
        dialogShows("修正若干问题");
        AppRig.dialog(mMain, "dialog_fragment").getView().findViewById(R.id.dialog_custom_ok_bt).performClick();
        AppRig.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.ads.oil.two.fileprovider", install.getData().getAuthority());
        assertArrayEquals(apk, Files.readAllBytes(new File(FileUtils.FILE_VERSION_DIR, "20201027.apk").toPath()));
        assertTrue(events().contains("6048"));
    }

    @Test
    public void withNothingNewerBothUpdatesSaySoAndDownloadNothing() throws Exception {
        tap(EnumKey.KEY_MAIN_UP_DATA);
        dialogShows("已是最新版本");
        AppRig.dialog(mMain, "dialog_fragment").dismiss();
        tap(EnumKey.KEY_MAIN_UP_SOFTWARE);
        dialogShows("已是最新版本");
        assertTrue(DbXutils.getInstance().selectSort(VersionDataControl.class, "DataResVersion", true, 1).isEmpty());
    }

    @Test
    public void aDataUpdateWhoseFilesCannotBeHadKeepsTheCarDataAndRecordsNoNewVersion() throws Exception {
        Servers.publish(4, 0, "缺少文件的版本", Collections.emptyMap());
        tap(EnumKey.KEY_MAIN_UP_DATA);
        dialogShows("缺少文件的版本");
        AppRig.dialog(mMain, "dialog_fragment").getView().findViewById(R.id.dialog_custom_ok_bt).performClick();
        dialogShows("下载失败");
        // the 6200 log keeps where the failure was thrown, not where it was logged
        String trace = null;
        for (UpLoadData log : DataBaseHelper.queryAll()) {
            trace = "6200".equals(log.getCode()) ? log.getData() : trace;
        }
        assertFalse(trace, trace.split("\tat ")[1].startsWith(AuiLittleMethods.class.getName()));
        assertTrue(DbXutils.getInstance().selectSort(VersionDataControl.class, "DataResVersion", true, 1).isEmpty());
        try (InputStream shipped = RuntimeEnvironment.getApplication().getAssets().open("db/cnauidata.bin")) {
            assertArrayEquals(shipped.readAllBytes(), Files.readAllBytes(new File(FileUtils.FILE_DB_DIR, "cnauidata.bin").toPath()));
        }
    }

    private static void fill(Activity screen, int id, String text) {
        ((ImageEdit) screen.findViewById(id)).setText(text);
    }

    /** A tap on the field's right icon, as a finger lifts there. */
    private static void tapRightIcon(ImageEdit edit) {
        edit.setRightIconVisible(true);
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, edit.getWidth() - 1, 1, 0));
    }

    @Test
    public void loginScreensShowPasswordAndStepThroughRegistration() throws Exception {
        tap(EnumKey.KEY_MAIN_LOGIN);
        LoginActivity login = AppRig.next(LoginActivity.class);
        ImageEdit password = login.findViewById(R.id.act_login_user_pass_word_et);
        // 密码框右侧的图标: 显示密码时仍是文本输入(类为TEXT), 再点隐藏
        tapRightIcon(password);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        tapRightIcon(password);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        login.findViewById(R.id.act_login_bt).performClick();
        assertEquals("登录", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.act_login_register_tv).performClick();
        LoginRegisterActivity register = AppRig.next(LoginRegisterActivity.class);
        fill(register, R.id.act_login_register_garage_name_ie, "修理厂");
        register.findViewById(R.id.act_login_next_bt).performClick();
        assertEquals(View.VISIBLE, register.findViewById(R.id.act_login_register_phone).getVisibility());
        register.findViewById(R.id.act_login_register_bt).performClick();
        assertEquals("修理厂", ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.act_login_next_bt).performClick();
        assertEquals(View.VISIBLE, register.findViewById(R.id.act_login_register_message_ll).getVisibility());

        login.findViewById(R.id.act_login_forget_tv).performClick();
        AppRig.next(LoginForgetActivity.class).findViewById(R.id.act_login_forget_bt).performClick();
        assertEquals("找回密码", ShadowToast.getTextOfLatestToast());
    }
}
