/*
 * Robolectric tests that walk the smart oil change flow from the home screen to the exchange
 * screen. The flow runs through the brand dialog, the series and year grid, and the oil
 * information screen. They check the car data shown in Chinese and English, back navigation among
 * series and years, a deleted data file, the count-mode start, lease-mode unlock and QR payment
 * against Servers, and the location stamped on uploaded events. The helpers build on each other:
 * openBrands waits for the car data before tapping, pickCar starts from openBrands, and
 * openExchange starts from pickCar. Tests that need the board install a BoardBluetooth link and
 * remove it in finally, so no link reaches a later test.
 */
package com.ads.oil.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ads.oil.AppRig;
import com.ads.oil.standin.Board;
import com.ads.oil.standin.BoardBluetooth;
import com.ads.oil.standin.Servers;
import com.ads.oil.two.R;
import com.ads.oil.util.FileUtils;
import com.ads.oil.util.MapIntentService;
import com.ads.oil.util.SharedFileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartOilTest {
    /**
     * Brand labels as the brand dialog listed them; only pickCar sets this, so tests that call
     * openBrands directly leave it null.
     */
    private List<String> mBrands;

    /**
     * Every test starts in Chinese; a test that needs another language writes the same key again
     * before its first screen opens.
     */
    @Before
    public void chooseChinese() {
        SharedFileUtil.getInstance().add("save_language", "zh");
    }

    /** Home (its first run copies the car data) → smart oil change: the brands. */
    private static GridView openBrands() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ends once dbVersion leaves the default of 0 passed here, which this helper
        // takes as the car data being ready; it gives up after 20000 ms.
        AppRig.waitFor(() -> SharedFileUtil.getInstance().get("dbVersion", 0) > 0, 20000);
        AppRig.tapItem((GridView) main.findViewById(R.id.act_main_gv), 0);
        // The brands are in a dialog rather than a new activity, so the grid is fetched through
        // AppRig.dialogView and not AppRig.next.
        return AppRig.dialogView(R.id.dialog_car_brand_gv);
    }

    /** → brand → series → year: the oil information. */
    private OilMessageActivity pickCar(String brand, String series, String year) throws Exception {
        GridView brands = openBrands();
        // The labels are read before any tap, so a test can check the order the dialog offered
        // them in.
        mBrands = texts(brands, R.id.item_car_serial_tv);
        tap(brands, brand);
        // Series and years share this one grid: tapping a series replaces its rows with that
        // series' years, so the same reference serves both taps below.
        GridView grid = AppRig.next(CarSerialActivity.class).findViewById(R.id.act_select_car_serial_lv);
        tap(grid, series);
        tap(grid, year);
        return AppRig.next(OilMessageActivity.class);
    }

    /**
     * Builds each row by calling adapter.getView with no recycled view, so rows that are not laid
     * out on screen still count. A row with hint "A" and an item_message_tv of "B" gives "A B"; a
     * row without the message view gives just "A". The row must have a textId view, or hint is
     * null and the call throws.
     */
    private static List<String> texts(AdapterView<?> grid, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            TextView hint = row.findViewById(textId);
            TextView message = row.findViewById(R.id.item_message_tv);
            texts.add(hint.getText() + (message == null ? "" : " " + message.getText()));
        }
        return texts;
    }

    /**
     * Matches by substring and taps the first row that contains text, so when one label contains
     * another the earlier row wins. When nothing matches, the AssertionError lists every label
     * that was offered.
     */
    private static void tap(GridView grid, String text) {
        List<String> texts = texts(grid, R.id.item_car_serial_tv);
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).contains(text)) {
                AppRig.tapItem(grid, i);
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts);
    }

    /** → 丰田 凯美瑞 2019款 → start in count mode → confirm: the exchange screen. */
    private IntroActivity openExchange() throws Exception {
        OilMessageActivity info = pickCar("丰田", "凯美瑞", "2019款");
        info.findViewById(R.id.act_message_start_oil_bt).performClick();
        // Lets the work posted by the click run, so the confirmation fragment can be found by its
        // tag on the next line.
        AppRig.idle(0);
        // Confirming this dialog is what starts IntroActivity in count mode; the lease-mode test
        // shows the other path, an unlock dialog.
        info.getSupportFragmentManager().findFragmentByTag("dialog_fragment").getView()
                .findViewById(R.id.dialog_custom_ok_bt).performClick();
        return AppRig.next(IntroActivity.class);
    }

    /**
     * Oil information rows use item_hint_tv for the label and item_message_tv for the value,
     * joined by texts.
     */
    private static List<String> hints(OilMessageActivity info) {
        return texts((GridView) info.findViewById(R.id.act_massage_hint_lv), R.id.item_hint_tv);
    }

    @Test
    public void pickingACarShowsItsOilDataDecryptedWithBrandsInPinyinOrder() throws Exception {
        OilMessageActivity info = pickCar("丰田", "凯美瑞", "2019款");
        // The expected order follows the pinyin of the Chinese names. By code point the last name,
        // which starts with U+4E30, would sort first.
        assertEquals(Arrays.asList("奥迪", "本田", "大众", "丰田"), mBrands);
        // The toolbar title is the brand, the series and a third field, joined by colons.
        assertEquals("丰田:凯美瑞:U760E", ((Toolbar) info.findViewById(R.id.act_toolbar)).getTitle().toString());
        // Each entry is a label and its value from the decoded car data. Five rows are expected,
        // and their order is part of the check.
        assertEquals(Arrays.asList("油品型号 丰田 WS", "冷却液型号 丰田超长效冷却液", "换油量 约9升", "滤芯 无需更换",
                "底部放油量 3.5升"), hints(info));
    }

    @Test
    public void englishChosenReadsTheEnglishCarData() throws Exception {
        // Overrides the Chinese set by chooseChinese before any screen opens; the English brands
        // then come in plain alphabetical order.
        SharedFileUtil.getInstance().add("save_language", "en");
        OilMessageActivity info = pickCar("Volkswagen", "Magotan", "2020");
        assertEquals(Arrays.asList("Audi", "Honda", "Toyota", "Volkswagen"), mBrands);
        assertEquals(Arrays.asList("Oil type VW G 052 182", "Coolant type G13", "Exchange quantity about 8 L",
                "Filter Every 60,000 km", "Bottom drain quantity 5.5 L"), hints(info));
    }

    @Test
    public void backFromTheYearsReturnsToTheSeriesWithTheChosenOneMarked() throws Exception {
        tap(openBrands(), "大众");
        CarSerialActivity serial = AppRig.next(CarSerialActivity.class);
        GridView grid = serial.findViewById(R.id.act_select_car_serial_lv);
        tap(grid, "迈腾");
        // After a series is tapped, the grid holds only that series' years. Here that is one row
        // whose label carries tab- and newline-separated fields.
        assertEquals(Arrays.asList("2020款\tDQ381\n1.8T"), texts(grid, R.id.item_car_serial_tv));
        // Back at the year level returns to the series rows inside the same activity; the final
        // assertion checks that the activity is not finishing.
        serial.onBackPressed();
        AppRig.idle(0);
        assertEquals(Arrays.asList("帕萨特", "迈腾"), texts(grid, R.id.item_car_serial_tv));
        // Row 1 is the series tapped before. The cast requires its background to be a
        // ColorDrawable, so any other drawable fails the test with an exception.
        View marked = grid.getAdapter().getView(1, null, grid);
        assertEquals(serial.getColor(R.color.tag_selected), ((ColorDrawable) marked.getBackground()).getColor());
        assertFalse(serial.isFinishing());
    }

    @Test
    public void brandWhoseCarDataIsGoneShowsNoDataToast() throws Exception {
        GridView brands = openBrands();
        // The file is deleted after the brand dialog is open but before a brand is tapped, so the
        // series screen finds it missing. A false return fails the test at once.
        assertTrue(new File(FileUtils.FILE_DB_DIR, "cnauidata.bin").delete());
        tap(brands, "本田");
        CarSerialActivity serial = AppRig.next(CarSerialActivity.class);
        assertEquals("未查出数据", ShadowToast.getTextOfLatestToast());
        // With no data, the series grid is left empty rather than showing stale rows.
        assertEquals(0, ((GridView) serial.findViewById(R.id.act_select_car_serial_lv)).getAdapter().getCount());
    }

    /**
     * Compares the step text and then the photo grid's adapter items, in order, by equals. The
     * cast makes Arrays.asList yield a List<Object> to match shown.
     */
    private static void assertStep(IntroActivity intro, String text, String... photos) {
        assertEquals(text, ((TextView) intro.findViewById(R.id.act_info_hint_message_tv)).getText().toString());
        AdapterView<?> grid = intro.findViewById(R.id.act_oil_info_gv);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add(grid.getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList((Object[]) photos), shown);
    }

    @Test
    public void countModeStartOpensExchangeScreenWhoseStepsWalkBothWays() throws Exception {
        // Serves the exchange screen's Bluetooth requests from a fresh Board with default levels;
        // the finally block removes it even when an assertion fails.
        BoardBluetooth link = BoardBluetooth.install(new Board());
        try {
            IntroActivity intro = openExchange();
            TextView newOil = intro.findViewById(R.id.act_info_oli_new_tv);
            // Each poll idles 100 ms; the wait ends when the new-oil text first contains a digit,
            // meaning a scale reading has arrived, and gives up after 10000 ms.
            AppRig.waitFor(() -> { // 连上电路板 (1002 在 500 ms 后), 第一次读数
                AppRig.idle(100);
                return newOil.getText().toString().matches(".*\\d.*");
            }, 10000);
            assertStep(intro, "1、检查电子秤：放好新油桶，确认读数正常。\n准备12升丰田 WS新油。", "step_scale.png", "step_new_drum.png");
            Button prev = intro.findViewById(R.id.act_info_oli_prev_bt);
            Button next = intro.findViewById(R.id.act_info_oli_next_bt);
            // Prev on step 1 does not move; it only shows the change_first toast.
            prev.performClick();
            assertEquals(intro.getString(R.string.change_first), ShadowToast.getTextOfLatestToast());
            next.performClick();
            assertStep(intro, "2、油质检查：起动发动机，检查变速箱有无泄漏，观察油压。", "step_check.png");
            // Four clicks from step 2 reach step 6, the last. There the next button's label
            // changes to change_oil_over.
            for (int i = 0; i < 4; i++) {
                next.performClick();
            }
            assertStep(intro, "6、检查油位：油温40℃时检查油位，不足时补加。", "step_level.png");
            assertEquals(intro.getString(R.string.change_oil_over), next.getText().toString());
            prev.performClick();
            assertStep(intro, "5、等量交换：油温升到40℃后开始等量交换，共6.5升，用对应的清洗。", "step_exchange.png");
            prev.performClick(); // 第4步: 两张图片, 点第二张
            // Tapping photo index 1 opens a pager fragment that starts on that same photo.
            AppRig.tapItem((GridView) intro.findViewById(R.id.act_oil_info_gv), 1);
            Fragment picture = intro.getSupportFragmentManager().findFragmentByTag("dialog_fragment");
            assertEquals(1, ((ViewPager) picture.getView()).getCurrentItem());
            intro.onBackPressed();
            // Leaving the screen must stop its board threads before the finally unplugs the link.
            // The test waits up to 15000 ms for that, then idles 500 ms for posted work.
            AppRig.waitFor(AppRig::boardThreadsEnded, 15000);
            AppRig.idle(500);
        } finally {
            link.uninstall();
        }
    }

    @Test
    public void leaseModeRefusesTheUnlockCodeAndOpensTheExchangeOnceItsPaymentQrIsPaid() throws Exception {
        Servers.start();
        // Drops requests recorded so far, so orders().get(0) below is this test's first order.
        Servers.clear();
        SharedFileUtil shared = SharedFileUtil.getInstance();
        // Mode 1 makes the start button open the unlock dialog instead of the count-mode
        // confirmation used by openExchange.
        shared.add("business_mode", 1);
        shared.add("long_code", "112233445566778899AABBCC");
        shared.add("loc_lat", "22.54");
        shared.add("loc_lon", "113.95");
        OilMessageActivity info = pickCar("丰田", "凯美瑞", "2019款");
        FragmentManager fm = info.getSupportFragmentManager();
        info.findViewById(R.id.act_message_start_oil_bt).performClick();
        AppRig.waitFor(() -> fm.findFragmentByTag("unlock_fragment") != null, 10000);
        // The order request carries the saved location and the chosen series: loc_lon as lon,
        // loc_lat as lan, and the series name as cartype.
        JsonObject order = new Gson().fromJson(Servers.orders().get(0).request, JsonObject.class);
        assertEquals("113.95", order.get("lon").getAsString());
        assertEquals("22.54", order.get("lan").getAsString());
        assertEquals("凯美瑞", order.get("cartype").getAsString());

        View unlock = fm.findFragmentByTag("unlock_fragment").getView();
        ((EditText) unlock.findViewById(R.id.dialog_unlock_code_et)).setText("123456");
        unlock.findViewById(R.id.dialog_unlock_ok_bt).performClick();
        AppRig.waitFor(() -> fm.findFragmentByTag("dialog_fragment") != null, 10000);
        View refused = fm.findFragmentByTag("dialog_fragment").getView();
        assertEquals("密钥认证失败", ((TextView) refused.findViewById(R.id.dialog_custom_title_tv)).getText().toString());
        refused.findViewById(R.id.dialog_custom_ok_bt).performClick();
        AppRig.idle(0);

        info.findViewById(R.id.act_message_start_oil_bt).performClick();
        AppRig.waitFor(() -> fm.findFragmentByTag("unlock_fragment") != null, 10000);
        // The change button switches from the unlock code to QR payment, which records a second
        // order, index 1.
        fm.findFragmentByTag("unlock_fragment").getView().findViewById(R.id.dialog_unlock_change_bt).performClick();
        AppRig.waitFor(() -> fm.findFragmentByTag("dialog_fragment") != null, 10000);
        View qr = fm.findFragmentByTag("dialog_fragment").getView();
        assertEquals("微信扫码支付9.9元/每次", ((TextView) qr.findViewById(R.id.dialog_qr_hint_tv)).getText().toString());
        Servers.Order paying = Servers.orders().get(1);
        // Each round sleeps 300 ms of real time, so requests on other threads can reach Servers.
        // It then idles 5000 ms, so the app's polling timer fires again.
        for (int i = 0; i < 3; i++) { // 每5秒查询一次支付结果
            Thread.sleep(300);
            AppRig.idle(5000);
        }
        // Confirming an unpaid QR closes the order without payment. is_recharge stays false, and
        // no activity is started.
        qr.findViewById(R.id.dialog_qr_ok_bt).performClick();
        AppRig.waitFor(() -> paying.closed, 10000);
        AppRig.idle(100);
        assertFalse(paying.paid);
        assertFalse(shared.get("is_recharge", false));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // 付款码 → 返回 → 5秒内再换付款码, 然后付款: 只有一个查询在跑, 确认一次, 换油界面开一次
        info.findViewById(R.id.act_message_start_oil_bt).performClick();
        AppRig.waitFor(() -> fm.findFragmentByTag("unlock_fragment") != null, 10000);
        // The first pass opens the QR and goes back to the unlock dialog within the 5 s poll
        // period; the second pass opens it again and leaves it showing.
        for (int i = 0; i < 2; i++) {
            fm.findFragmentByTag("unlock_fragment").getView().findViewById(R.id.dialog_unlock_change_bt).performClick();
            AppRig.waitFor(() -> fm.findFragmentByTag("dialog_fragment") != null, 10000);
            Thread.sleep(300);
            AppRig.idle(1000);
            if (i == 0) {
                fm.findFragmentByTag("dialog_fragment").getView().findViewById(R.id.dialog_qr_back_bt).performClick();
                AppRig.waitFor(() -> fm.findFragmentByTag("dialog_fragment") == null && fm.findFragmentByTag("unlock_fragment") != null, 10000);
            }
        }
        // Marks order index 2 paid; the three 5000 ms rounds that follow give the poll time to see
        // it.
        Servers.markPaid(Servers.orders().get(2).orderNo);
        for (int i = 0; i < 3; i++) {
            Thread.sleep(300);
            AppRig.idle(5000);
        }
        Thread.sleep(300);
        AppRig.idle(0);
        // Exactly one confirm post, one IntroActivity start and no second start: the repeated QR
        // must not leave two queries that each act on the payment.
        assertEquals(1, Servers.posted("/qrcode/order/confirm").size());
        assertEquals(IntroActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(shared.get("is_recharge", false));
        assertTrue(Servers.plain().toString(), Servers.plain().stream().noneMatch(path -> path.startsWith("/qrcode"))); // 付款走 https
    }

    @Test
    public void exchangeScreensLocationFixStampsTheEventsInsertedAfterIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedFileUtil.getInstance().add("long_code", "112233445566778899AABBCC");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // The GPS fix is set before the exchange opens, so MapIntentService reads this location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        BoardBluetooth link = BoardBluetooth.install(new Board());
        try {
            IntroActivity intro = openExchange();
            // Robolectric only records started services, so the test builds MapIntentService from
            // the recorded intent and runs handleIntent itself.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(MapIntentService.class.getName(), started.getComponent().getClassName());
            Robolectric.buildIntentService(MapIntentService.class, started).create().handleIntent(); // 系统运行服务
            AppRig.idle(0);
            // Clears requests before the second MainActivity, so posted("/device/event").get(0) is
            // the upload that follows it.
            Servers.clear();
            Robolectric.buildActivity(MainActivity.class).setup(); // 6002, 然后上传事件
            AppRig.waitFor(() -> !Servers.posted("/device/event").isEmpty(), 10000);
            JsonObject home = null;
            // Keeps the last event whose code is 6002. If there is none, home stays null, and the
            // next assertion throws.
            for (JsonElement event : new Gson().fromJson(Servers.posted("/device/event").get(0), JsonObject.class).getAsJsonArray("data")) {
                if ("6002".equals(event.getAsJsonObject().get("code").getAsString())) home = event.getAsJsonObject();
            }
            // The stamped event must carry the simulated fix exactly, to within 1e-9 degrees.
            assertEquals(31.2304, home.get("lat").getAsDouble(), 1e-9);
            assertEquals(121.4737, home.get("lng").getAsDouble(), 1e-9);
            intro.onBackPressed();
            AppRig.waitFor(AppRig::boardThreadsEnded, 15000);
            AppRig.idle(500);
        } finally {
            link.uninstall();
        }
    }
}
