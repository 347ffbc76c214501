/*
 * Tests the zeroing screen against the Board from standin. setUp plugs the board, opens home and
 * ReSetActivity, and waits until the title shows 12.0 V, which proves the link is live before any
 * test acts; tearDown unplugs the board and closes both screens. Tests set drum levels, press the
 * screen's buttons, and watch the new-oil value text, the board outputs and the ElectronicSaysMode
 * row read through DbXutils.
 */
package com.ads.oil.ui;

import android.widget.TextView;

import com.ads.oil.AppRig;
import com.ads.oil.constant.EnumKey;
import com.ads.oil.mode.ElectronicSaysMode;
import com.ads.oil.standin.Board;
import com.ads.oil.two.R;
import com.ads.oil.util.DbXutils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Scale zeroing ("scale zero" on the home screen) against the board over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class ScaleZeroTest {
    private Board mBoard;
    private MainActivity mMain;
    private ReSetActivity mReset;
    /**
     * The new-oil value text; tests poll its prefix to know a reading has arrived.
     */
    private TextView mNewValue;

    @Before
    public void setUp() throws Exception {
        AppRig.grantPermissions();
        mBoard = AppRig.plugBoard();
        mMain = AppRig.home();
        mReset = AppRig.open(mMain, EnumKey.KEY_MAIN_MAIN_ZERO, ReSetActivity.class);
        TextView title = mReset.findViewById(R.id.tool_title_center);
        AppRig.waitFor(() -> title.getText().toString().contains("12.0 V"), 10000);
        mNewValue = mReset.findViewById(R.id.act_reset_new_oil_value_tv);
    }

    @After
    public void tearDown() throws Exception {
        AppRig.unplugBoard(mReset, mMain);
    }

    @Test
    public void zeroingADrainedDrumChangesTheScaleRow() throws Exception {
        mBoard.setLevel(true, Board.RESIDUE);
        // Waits until the RESIDUE level is shown as 0.30, so the raw value saved by zeroing is
        // that level's.
        AppRig.waitFor(() -> mNewValue.getText().toString().startsWith("0.30"), 5000);
        ElectronicSaysMode before = DbXutils.getInstance().findFirst(ElectronicSaysMode.class);
        mReset.findViewById(R.id.act_reset_new_zero_bt).performClick();
        AppRig.dialog(mReset, "dialog_fragment").getDialog().findViewById(R.id.dialog_custom_ok_bt).performClick();
        ElectronicSaysMode row = DbXutils.getInstance().findFirst(ElectronicSaysMode.class);
        // Zeroing stores the board's current raw value as newV and leaves newK and oldV as they
        // were; afterwards the same level reads 0.00.
        assertEquals(mBoard.getRaw(true), row.getNewV(), 0);
        assertEquals(before.getNewK(), row.getNewK(), 0);
        assertEquals(before.getOldV(), row.getOldV(), 0);
        AppRig.waitFor(() -> mNewValue.getText().toString().startsWith("0.00"), 5000);
    }

    @Test
    public void drainStopsWhenTheLevelStopsFallingAndClosesAfterTheCountdown() throws Exception {
        mBoard.setLevel(true, 1.0);
        mReset.findViewById(R.id.act_reset_new_drum_bt).performClick();
        // The drain stops once the level reaches RESIDUE and falls no further, yet output 1 stays
        // on through the countdown. The two waits check that order.
        AppRig.waitFor(() -> mBoard.getLevel(true) == Board.RESIDUE, 10000);
        assertTrue("pump still on while the countdown runs", mBoard.isOn(1));
        AppRig.waitFor(() -> !mBoard.isOn(1), 10000);
        String over = mReset.getString(R.string.change_output_oil_over, mReset.getString(R.string.change_new_oil_drum));
        AppRig.waitFor(() -> AppRig.dialogText(mReset, "dialog_fragment").contains(over), 5000);
        TextView drumButton = mReset.findViewById(R.id.act_reset_new_drum_bt);
        AppRig.waitFor(() -> drumButton.getText().toString().equals(mReset.getString(R.string.change_output_new)), 5000);
        // Output 18 must also be off once the drain is over.
        assertFalse(mBoard.isOn(18));
    }

    @Test
    public void lostBoardIsRetriedTwiceThenFailsAndReconnectsWhenBackInReach() throws Exception {
        mBoard.unplug();
        // After unplugging, the screen reports a Bluetooth failure and offers a retry; the 15 s
        // wait leaves room for the retries.
        AppRig.waitFor(() -> AppRig.dialogText(mReset, "dialog_fragment")
                .contains(mReset.getString(R.string.dialog_bluetooth_failure)), 15000);
        assertTrue(AppRig.dialogText(mReset, "dialog_fragment").contains(mReset.getString(R.string.dialog_neg_retry)));
        // the app gives up: the 1002s of its retried links land and every reading thread ends (3 failed passes)
        AppRig.idle(500);
        AppRig.waitFor(AppRig::boardThreadsEnded, 15000);
        // back in reach: a tap while unlinked asks to connect, and connecting brings the readings back
        mBoard.plug();
        mBoard.setLevel(true, 7);
        AppRig.dialog(mReset, "dialog_fragment").getDialog().findViewById(R.id.dialog_custom_close_iv).performClick();
        mReset.findViewById(R.id.act_reset_new_drum_bt).performClick();
        TextView connect = AppRig.dialog(mReset, "dialog_fragment").getDialog().findViewById(R.id.dialog_custom_ok_bt);
        assertEquals(mReset.getString(R.string.dialog_pos_link), connect.getText().toString());
        connect.performClick();
        AppRig.linked();
        AppRig.waitFor(() -> mNewValue.getText().toString().startsWith("7.00"), 10000);
    }
}
