package com.ads.oil.ui;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ads.oil.AppRig;
import com.ads.oil.mode.OilChangeMode;
import com.ads.oil.standin.Board;
import com.ads.oil.standin.BoardBluetooth;
import com.ads.oil.two.R;
import com.ads.oil.util.SharedFileUtil;
import com.aui.version.VersionSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The exchange screen (IntroActivity) running each of its processes against the board over
 * Bluetooth, with the usage count and lease grant as the screen spends them.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
    /**
     * Read when the test object is built, so tearDown can restore the static softwareType that
     * some tests set to 4.
     */
    private final int mSoftwareType = VersionSetting.softwareType;
    private final SharedFileUtil mShared = SharedFileUtil.getInstance();
    private Board mBoard;
    private MainActivity mMain;
    private IntroActivity mIntro;

    @Before
    public void setUp() throws Exception {
        // The assertions match Chinese strings, so the language is fixed to zh.
        mShared.add("save_language", "zh");
        AppRig.grantPermissions();
        mBoard = AppRig.plugBoard();
        mBoard.setFlowRate(1);
        mMain = AppRig.home();
    }

    @After
    public void tearDown() throws Exception {
        VersionSetting.softwareType = mSoftwareType;
        // Unplugs from the exchange screen when one was opened, otherwise from home.
        AppRig.unplugBoard(mIntro == null ? mMain : mIntro, mMain);
    }

    /** Home → smart oil change → 丰田 → first series and year → start: the exchange screen at the step. */
    private void openExchange(int step) throws Exception {
        openExchange(step, null);
    }

    private void openExchange(int step, String oilValue) throws Exception {
        AppRig.tapItem((GridView) mMain.findViewById(R.id.act_main_gv), 0);
        GridView brands = null;
        // The brand grid lives in a dialog; the scan keeps the showing dialog that holds it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dialog_car_brand_gv) != null) brands = d.findViewById(R.id.dialog_car_brand_gv);
        }
        // Index 3 is the brand 丰田 in the shipped data.
        AppRig.tapItem(brands, 3);
        GridView cars = AppRig.next(CarSerialActivity.class).findViewById(R.id.act_select_car_serial_lv);
        // Tapped twice: the first tap picks the series, the second picks the first year the grid
        // then lists.
        AppRig.tapItem(cars, 0);
        AppRig.tapItem(cars, 0);
        OilMessageActivity info = AppRig.next(OilMessageActivity.class);
        info.findViewById(R.id.act_message_start_oil_bt).performClick();
        // The confirmation dialog appears unless business_mode is 1.
        if (mShared.get("business_mode", 0) != 1) {
            AppRig.dialog(info, "dialog_fragment").getDialog().findViewById(R.id.dialog_custom_ok_bt).performClick();
        }
        // The amount is changed on the pending intent, which peek leaves in place, so AppRig.next
        // starts the screen with it.
        if (oilValue != null) {
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            ((OilChangeMode) start.getParcelableExtra("key_oil_change_mode")).setOilValue(oilValue);
        }
        mIntro = AppRig.next(IntroActivity.class);
        // A digit in the new-oil field shows that a board reading has arrived.
        AppRig.waitFor(() -> text(R.id.act_info_oli_new_tv).matches(".*\\d.*"), 10000);
        for (int i = 0; i < step; i++) {
            mIntro.findViewById(R.id.act_info_oli_next_bt).performClick();
        }
    }

    /** The exchange screen's open dialogs, each as all of its text. */
    private String shown() {
        // Texts are joined with '|' so one contains() can search all dialogs.
        return String.join("|", showing(null).keySet());
    }

    /**
     * Idles first so dialogs just posted are shown. It keys each showing DialogFragment's dialog
     * by its visible text; dialogs with no visible text are skipped, and a null filter keeps all.
     * Two dialogs with the same text keep only the later one.
     */
    private Map<String, Dialog> showing(String containing) {
        AppRig.idle(0);
        Map<String, Dialog> dialogs = new LinkedHashMap<>();
        for (Fragment f : mIntro.getSupportFragmentManager().getFragments()) {
            Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            StringBuilder all = new StringBuilder();
            if (d != null && d.isShowing()) texts(d.getWindow().getDecorView(), all);
            if (all.length() > 0 && (containing == null || all.toString().contains(containing))) dialogs.put(all.toString(), d);
        }
        return dialogs;
    }

    private static void texts(View view, StringBuilder all) {
        // Only the TextView's own visibility is checked, not its parents'; each text is followed
        // by a space.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) all.append(((TextView) view).getText()).append(' ');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), all);
        }
    }

    /** Taps a button of the dialog showing the text. */
    private void answer(String text, int button) {
        // Taps in the first matching dialog; with none, next() throws NoSuchElementException.
        showing(text).values().iterator().next().findViewById(button).performClick();
        AppRig.idle(0);
    }

    /** Taps a button of the screen, then the keys on the keypad it opens. */
    private void press(int button, String... keys) {
        mIntro.findViewById(button).performClick();
        if (keys.length > 0) AppRig.key(AppRig.dialog(mIntro, "dialogKeyboard"), keys);
        AppRig.idle(0);
    }

    private String text(int id) {
        return ((TextView) mIntro.findViewById(id)).getText().toString();
    }

    private void waitText(int id, String text) throws InterruptedException {
        until(() -> text.equals(text(id)), 10000);
    }

    /**
     * Waits as AppRig.waitFor does, but runs the main looper as often as a phone's main thread:
     * the screen then answers each reading before the board thread's next pass.
     */
    private static void until(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // Checks the condition before each sleep, so a condition already true returns without
        // idling.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + timeoutMillis + " ms");
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fillStopsAtTheTargetAndReportsFilledAgainstExpected() throws Exception {
        openExchange(4);
        press(R.id.act_info_oli_input_bt, "1", "确定");
        // The fill is done once the expected 1.00 L is shown; the filled amount must then read
        // 1.xx.
        until(() -> shown().contains("预计加注1.00升"), 10000);
        assertTrue(shown(), shown().contains("新油加注完成：已加注1."));
        waitText(R.id.act_info_oli_input_bt, "加注新油");
        assertFalse(mBoard.isOn(1));
        // The new drum starts at 20 L, so below 19.05 means at least 0.95 L was pumped.
        assertTrue(mBoard.getLevel(true) < 19.05);
    }

    @Test
    public void recycleStopsAtTheTargetAndReportsTheRecycledAmount() throws Exception {
        openExchange(4);
        press(R.id.act_info_oli_output_bt, "1", "确定");
        until(() -> shown().contains("旧油回收完成：已回收1."), 10000);
        waitText(R.id.act_info_oli_output_bt, "回收旧油");
        assertFalse(mBoard.isOn(3));
        // The old drum starts at 2 L, so above 2.95 means at least 0.95 L came in.
        assertTrue(mBoard.getLevel(false) > 2.95);
    }

    @Test
    public void equalExchangeAlternatesPausesAfterEachFillSliceAndSpendsOneCount() throws Exception {
        mShared.add("business_mode", 0);
        mShared.add("enable_count", true);
        // Count mode with 3 uses left, as the title confirms.
        mMain.initValue(3);
        openExchange(4);
        assertEquals("3", text(R.id.tool_title_right));
        press(R.id.act_info_oli_exchange_bt, "0", ".", "8", "确定");
        // Starting the exchange spends one use at once: 3 becomes 2.
        assertEquals(2, mIntro.oilCount());
        assertEquals("2", text(R.id.tool_title_right));
        // R recycling, F filling, P the pause counted down in the title
        StringBuilder phases = new StringBuilder(" ");
        until(() -> {
            // Recycle relay 3 is checked before fill relay 1; with both off, a countdown like
            // "(5s)" in the title counts as the pause.
            char p = mBoard.isOn(3) ? 'R' : mBoard.isOn(1) ? 'F' : text(R.id.tool_title_center).matches(".*\\(\\d+s\\)") ? 'P' : ' ';
            if (p != ' ' && p != phases.charAt(phases.length() - 1)) phases.append(p);
            return shown().contains("换油完成");
        }, 30000);
        // 0.8 L runs in two slices: recycle, fill, pause, recycle, fill, and no pause after the
        // last fill.
        assertEquals(" RFPRF", phases.toString());
        assertTrue(shown(), shown().matches(".*换油完成：回收旧油0\\.[89]\\d升，加注新油0\\.[89]\\d升，差值0\\.\\d\\d升。.*"));
        until(() -> !mBoard.isOn(1), 5000);
        // Still 2 after completion: the exchange spent only one use.
        assertEquals(2, mIntro.oilCount());
    }

    @Test
    public void leaseGrantIsClearedWhenAnExchangeCompletes() throws Exception {
        mShared.add("business_mode", 1);
        mShared.add("is_recharge", true);
        openExchange(4);
        press(R.id.act_info_oli_exchange_bt, "0", ".", "4", "确定");
        // The lease grant holds while the exchange runs and is cleared only at completion.
        assertTrue(mShared.get("is_recharge", false));
        until(() -> shown().contains("换油完成"), 10000);
        assertFalse(mShared.get("is_recharge", true));
    }

    @Test
    public void emptyCountInCountModeBlocksTheScreenAndLeavesIt() throws Exception {
        mShared.add("business_mode", 0);
        mShared.add("enable_count", true);
        // No uses left: the screen must block as soon as it opens.
        mMain.initValue(0);
        openExchange(0);
        answer("次数已经用尽，请解锁。", R.id.dialog_custom_ok_bt);
        until(() -> {
            // Idles 500 on each check while the screen finishes.
            AppRig.idle(500);
            return mIntro.isFinishing();
        }, 5000);
        Intent up = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Leaving the blocked screen starts MainActivity.
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
    }

    @Test
    public void drainEndsWhenTheLevelStopsFallingAndOnType4ItsValveClosesAfterTheDelay() throws Exception {
        openExchange(0);
        // 1.5 L so the drain ends at Board.RESIDUE well within the timeout.
        mBoard.setLevel(true, 1.5);
        press(R.id.act_info_oil_new_drum_bt);
        answer("排空新油桶", R.id.dialog_custom_ok_bt);
        until(() -> text(R.id.tool_title_center).endsWith("排空新油桶"), 5000);
        until(() -> mBoard.getLevel(true) == Board.RESIDUE, 10000);
        // The level has reached residue, yet the pump keeps running until 20 readings stay still.
        assertTrue("pump runs on until 20 readings stay still", mBoard.isOn(1));
        until(() -> shown().contains("新油桶排空完成"), 10000);
        waitText(R.id.act_info_oil_new_drum_bt, "排空新油桶");
        assertFalse(mBoard.isOn(1) || mBoard.isOn(18));

        // From here on, type 4 closes the valve (relay 18) only after the delay_close of 700.
        VersionSetting.softwareType = 4;
        mShared.add("delay_close", 700);
        press(R.id.act_info_oil_old_drum_bt);
        answer("排空旧油桶", R.id.dialog_custom_ok_bt);
        until(() -> mBoard.getLevel(false) == Board.RESIDUE, 10000);
        until(() -> text(R.id.tool_title_center).endsWith("关闭"), 10000);
        assertTrue("valve open during the delay", mBoard.isOn(18) && !mBoard.isOn(1));
        // Runs the main looper with 30000 so the delayed close can happen.
        AppRig.idle(30000);
        waitText(R.id.act_info_oil_old_drum_bt, "排空旧油桶");
        assertFalse(mBoard.isOn(18));
    }

    @Test
    public void heatingHandsOverToCirculationWhenTheHeaterReaches95OnType4() throws Exception {
        VersionSetting.softwareType = 4;
        // A high heat rate so the heater sensor reaches 95 quickly.
        mBoard.setHeatRate(50);
        openExchange(3);
        press(R.id.act_info_oli_heat_bt);
        answer(mIntro.getString(R.string.dialog_message_heat), R.id.dialog_custom_ok_bt);
        until(() -> mBoard.isOn(20), 5000);
        waitText(R.id.act_info_oli_heat_bt, "停止加热");
        // Relay 20 off with 17 and 19 on marks the handover to circulation.
        until(() -> !mBoard.isOn(20) && mBoard.isOn(17) && mBoard.isOn(19), 10000);
        assertTrue(mBoard.getTemp(22) >= 95);
        waitText(R.id.act_info_oli_heat_bt, "加热");
        assertEquals("停止循环", text(R.id.act_info_oli_cycle_bt));
    }

    @Test
    public void amountsOutsideTheRulesAreRefused() throws Exception {
        openExchange(4);
        // 25 is outside 0 to 20, so the keypad refuses it with a toast.
        press(R.id.act_info_oli_input_bt, "2", "5", "确定");
        assertEquals("请输入0到20之间的数值", ShadowToast.getTextOfLatestToast());
        AppRig.dialog(mIntro, "dialogKeyboard").getDialog().findViewById(R.id.dialog_number_close_iv).performClick();
        mBoard.setLevel(true, 3);
        until(() -> text(R.id.act_info_oli_new_tv).contains("3.00"), 5000);
        // 3 L in the new drum minus 2.8 leaves 0.2 L, under the 0.5 L an exchange must leave, so
        // it is refused and no pump starts.
        press(R.id.act_info_oli_exchange_bt, "2", ".", "8", "确定");
        assertTrue(shown(), shown().contains("等量交换后新油桶应剩余0.5L油"));
        AppRig.idle(500);
        assertFalse(mBoard.isOn(1) || mBoard.isOn(3));
    }

    @Test
    public void oilValueThatIsNoNumberSuggestsTheDefaultAmount() throws Exception {
        // "约6.5" parses as no number, so the hint falls back to 10 L.
        openExchange(0, "约6.5");
        assertTrue(text(R.id.act_info_hint_message_tv), text(R.id.act_info_hint_message_tv).contains("准备10升"));
    }

    @Test
    public void pressingARunningProcessesButtonCancelsIt() throws Exception {
        openExchange(4);
        press(R.id.act_info_oli_input_bt, "5", "确定");
        waitText(R.id.act_info_oli_input_bt, "停止加注");
        // A second press while running cancels: the label returns and pump 1 stops.
        press(R.id.act_info_oli_input_bt);
        waitText(R.id.act_info_oli_input_bt, "加注新油");
        assertFalse(mBoard.isOn(1));
        press(R.id.act_info_oli_exchange_bt, "5", "确定");
        waitText(R.id.act_info_oli_exchange_bt, "停止交换");
        press(R.id.act_info_oli_exchange_bt);
        waitText(R.id.act_info_oli_exchange_bt, "等量交换");
        assertFalse(mBoard.isOn(3));
        // A cancelled process shows no completion dialog.
        assertFalse(shown(), shown().contains("完成"));
    }

    @Test
    public void droppedLinkResetsTheButtonsAndIsRetried() throws Exception {
        // 另一台已配对、读不出名字的设备排在前面
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device whose name cannot be read is bonded ahead of the board, so the link must skip
        // it.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(adapter.getRemoteDevice("00:11:22:33:44:66"),
                adapter.getRemoteDevice(BoardBluetooth.ADDRESS))));
        openExchange(4);
        press(R.id.act_info_oli_input_bt, "5", "确定");
        waitText(R.id.act_info_oli_input_bt, "停止加注");
        // Dropping the board mid-fill must reset the fill button before the failure dialog is
        // shown.
        mBoard.unplug();
        waitText(R.id.act_info_oli_input_bt, "加注新油");
        AppRig.waitFor(() -> shown().contains(mIntro.getString(R.string.dialog_bluetooth_failure)), 15000);
        // the stand-in's link comes up before it drops, so each retry also sends a late "linked":
        // the board threads those start fail in turn while the board is away
        AppRig.idle(500);
        // Waits until every board thread that a late "linked" started has failed, so the new
        // thread is the only one running once the board is back.
        AppRig.waitFor(AppRig::boardThreadsEnded, 15000);
        mBoard.plug();
        // Picks the dialog's second button after plugging back in, then AppRig.linked reports the
        // new link.
        answer(mIntro.getString(R.string.dialog_bluetooth_failure), R.id.dialog_custom_not_bt);
        AppRig.linked();
        // readings are back and the new board thread's first pass switches off the pump left running
        AppRig.waitFor(() -> text(R.id.tool_title_center).contains("12.0V") && !mBoard.isOn(1), 10000);
    }
}
