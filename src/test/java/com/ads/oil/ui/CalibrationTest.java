/*
 * Drives the new drum's scale calibration on AdjustActivity from the home screen, with the board
 * over Bluetooth supplying raw scale readings. calibrateNewDrum drains the drum, then sets the
 * board's level for each step and taps through the empty, add-oil and keypad dialogs. It returns
 * the raw readings at empty and at 5 L, which the tests compare with the slope and offset stored
 * in ElectronicSaysMode. Before each tap the test waits for the screen to show the board's current
 * raw value, so the reading the test records is the one the screen has received.
 */
package com.ads.oil.ui;

import android.widget.TextView;

import com.ads.oil.AppRig;
import com.ads.oil.constant.EnumKey;
import com.ads.oil.inter.OilThread;
import com.ads.oil.mode.ElectronicSaysMode;
import com.ads.oil.mode.UpLoadData;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.standin.Board;
import com.ads.oil.two.R;
import com.ads.oil.util.DbXutils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Scale calibration ("calibration" on the home screen) against the board over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {
    private Board mBoard;
    private MainActivity mMain;
    private AdjustActivity mAdjust;
    private TextView mNewValue;

    @Before
    public void setUp() throws Exception {
        AppRig.grantPermissions();
        mBoard = AppRig.plugBoard();
        mMain = AppRig.home();
        mAdjust = AppRig.open(mMain, EnumKey.KEY_MAIN_CALIBRATION, AdjustActivity.class);
        mNewValue = mAdjust.findViewById(R.id.act_just_new_oil_value_tv);
        // Readings arrive uncalibrated here: a raw 1234 shows as "1234.0", so no test starts
        // before the board's first reading reaches the screen.
        AppRig.waitFor(() -> mNewValue.getText().toString().equals(mBoard.getRaw(true) + ".0"), 10000);
    }

    @After
    public void tearDown() throws Exception {
        // Unplugs the board and closes both screens.
        AppRig.unplugBoard(mAdjust, mMain);
    }

    /**
     * Drains the new drum with its button, confirms it empty, pours 5 L, confirms, and pours
     * extra litres more before typing the amount on the keypad.
     */
    private double[] calibrateNewDrum(double extra, String... keys) throws Exception {
        // Puts 1 L in the new drum so the drain has oil to pump; the wait below needs relay 1 off
        // and the level down to Board.RESIDUE.
        mBoard.setLevel(true, 1.0);
        mAdjust.findViewById(R.id.act_just_new_drum_bt).performClick();
        AppRig.waitFor(() -> !mBoard.isOn(1) && mBoard.getLevel(true) == Board.RESIDUE, 15000);
        // the pump stops before the close has ended; the scale buttons answer only once the drum button is back
        TextView drum = mAdjust.findViewById(R.id.act_just_new_drum_bt);
        AppRig.waitFor(() -> drum.getText().toString().equals(mAdjust.getString(R.string.change_output_new)), 5000);
        mAdjust.findViewById(R.id.act_just_new_scale_bt).performClick();
        okay("dialog_fragment", mAdjust.getString(R.string.adj_hint_empty,
                mAdjust.getString(R.string.change_new_oil_drum), mAdjust.getString(R.string.change_oil_next)));
        // The empty raw value is taken after the empty confirmation and before oil is added.
        double empty = mBoard.getRaw(true);
        mBoard.setLevel(true, Board.RESIDUE + 5);
        showsRaw();
        mAdjust.findViewById(R.id.act_just_old_next_bt).performClick();
        okay("hint_app_up", mAdjust.getString(R.string.adj_hint_add_oil));
        // The full raw value is taken at residue plus 5 L, before any extra is poured.
        double full = mBoard.getRaw(true);
        // Extra oil is poured after the full reading while the typed amount stays at 5. With extra
        // 0 the screen's reading and the typed amount agree.
        mBoard.setLevel(true, Board.RESIDUE + 5 + extra);
        showsRaw();
        AppRig.key(AppRig.dialog(mAdjust, "dialogKeyboard"), keys);
        // Returns {raw when empty, raw at 5 L}.
        return new double[]{empty, full};
    }

    /** Taps OK on the dialog under the tag that shows the text (the drained-drum notice shares the tag). */
    private void okay(String tag, String shows) throws InterruptedException {
        // Matches on text as well as tag, because the tag alone can find the drained-drum notice.
        AppRig.waitFor(() -> AppRig.dialogText(mAdjust, tag).contains(shows), 5000);
        AppRig.dialog(mAdjust, tag).getDialog().findViewById(R.id.dialog_custom_ok_bt).performClick();
    }

    private void showsRaw() throws InterruptedException {
        AppRig.waitFor(() -> mNewValue.getText().toString().equals(mBoard.getRaw(true) + ".0"), 5000);
    }

    @Test
    public void emptyAddOilAndKeypadAmountStoreTheNewSlope() throws Exception {
        double[] raw = calibrateNewDrum(0, "5", "确定");
        ElectronicSaysMode row = DbXutils.getInstance().findFirst(ElectronicSaysMode.class);
        // The stored slope is 5 * 1000 over the raw span. For example, empty 1000 and full 6000
        // give 5000 / 5000 = 1.0; the offset is the empty raw value itself.
        assertEquals(5 * 1000 / (raw[1] - raw[0]), row.getNewK(), 1e-9);
        assertEquals(raw[0], row.getNewV(), 0);
        String ok = mAdjust.getString(R.string.adj_scale_success, mAdjust.getString(R.string.oil_new));
        AppRig.waitFor(() -> AppRig.dialogText(mAdjust, "dialog_fragment").contains(ok), 5000);
        // With the new slope and offset, the current reading (the board still at residue plus 5 L)
        // must show as 5.00.
        AppRig.waitFor(() -> mNewValue.getText().toString().startsWith("5.00"), 5000);
    }

    @Test
    public void amountOffTheSteadyReadingByMoreThanFivePercentShowsError306() throws Exception {
        ElectronicSaysMode before = DbXutils.getInstance().findFirst(ElectronicSaysMode.class);
        // An extra 0.3 L over the 5 L typed is 6%, above the 5% the test name allows.
        calibrateNewDrum(0.3, "5", "确定");
        AppRig.waitFor(() -> AppRig.dialogText(mAdjust, "dialog_fragment").contains("306"), 5000);
        ElectronicSaysMode row = DbXutils.getInstance().findFirst(ElectronicSaysMode.class);
        // A refused calibration leaves both the stored slope and the stored offset exactly as they
        // were.
        assertEquals(before.getNewK(), row.getNewK(), 0);
        assertEquals(before.getNewV(), row.getNewV(), 0);
        // its 6200 log keeps where the error was thrown, not where it was logged
        String trace = null;
        // Keeps the last 6200 log in query order.
        for (UpLoadData log : DataBaseHelper.queryAll()) {
            trace = "6200".equals(log.getCode()) ? log.getData() : trace;
        }
        // Splitting on "\tat " puts the first stack frame at index 1; it must name OilThread,
        // where the error arose.
        assertTrue(trace, trace.split("\tat ")[1].startsWith(OilThread.class.getName()));
    }
}
